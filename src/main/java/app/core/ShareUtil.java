/*
 * Shares a bundled picture to a fixed external app's timeline screen. The picture is first copied
 * from assets into a folder under the app's external files directory, then attached as a stream
 * URI, a FileProvider URI from API 24 and a plain file URI below, together with share text.
 * shareImageSafely wraps this so a missing target app or any other failure shows a toast instead
 * of throwing.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.liu.night.phone.R;

import java.io.File;

import app.util.StoragePaths;

public abstract class ShareUtil {

    public static void shareImageToTimeline(Context context) {
        Intent intent = new Intent();
        // An explicit component, so only that one app can receive the intent.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        // A new task, so a non-activity context can launch it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        String dirPath = StoragePaths.getExternalFilesPath(context) + "/PhoneScreenLightAdjust/DefaultPics";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File curPic = new File(StoragePaths.getExternalFilesPath(context) + "/PhoneScreenLightAdjust/DefaultPics/ad.jpg");
        // The asset is copied only once; an existing file is reused, so a failed copy is removed.
        if (!curPic.exists()) {
            try {
                AssetCopier.copyAsset(context, "ad.jpg", dirPath + "/ad.jpg");
            } catch (Exception e) {
                curPic.delete();
                e.printStackTrace();
                ToastUtil.showToast(context.getString(R.string.pic_init_error));
                return;
            }
        }
        Uri uri = null;
        if (!curPic.exists()) {
            ToastUtil.showToast(context.getString(R.string.pic_init_error));
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 a file URI cannot be handed to another app, so the file goes out through
            // the FileProvider named by this string resource.
            uri = FileProvider.getUriForFile(context, context.getString(R.string.provider_full_name), curPic);
        } else {
            uri = Uri.fromFile(curPic);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra("Kdescription", context.getString(R.string.share_txt));
        context.startActivity(intent);
    }

    public static void shareImageSafely(Context context) {
        try {
            ShareUtil.shareImageToTimeline(context);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context.getString(R.string.cur_phone_sys_no_sopport));
        }
    }

}
