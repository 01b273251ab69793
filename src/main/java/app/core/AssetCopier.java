/*
 * Copies a bundled asset to a file path in 1024-byte chunks.
 */
package app.core;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AssetCopier {

    /**
     * Overwrites destPath with the asset; the streams are closed on an exception too.
     */
    public static void copyAsset(Context context, String assetName, String destPath) throws IOException {
        try (OutputStream out = new FileOutputStream(destPath);
             InputStream in = context.getAssets().open(assetName)) {
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which stops the loop; a 2500-byte asset goes out
            // as writes of 1024, 1024 and 452 bytes.
            for (int i = in.read(buffer); i > 0; i = in.read(buffer))
                out.write(buffer, 0, i);
            out.flush();
        }
    }

}
