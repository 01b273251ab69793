/*
 * Wraps one private preferences file in a lazily created singleton that reads through the app
 * context and writes through one shared editor, committing each put at once.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.liu.night.phone.MyApplication;

public class PrefsStore  {

    private String sharedName = "SHARED_NAME";

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private static PrefsStore instance;

    /**
     * Needs MyApplication.appContext set before the first getInstance call.
     */
    private PrefsStore() {
        prefs = MyApplication.appContext.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance(){
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue){
        return prefs.getInt(key, defaultValue);
    }

    public void incrementMainDestroyTimes() {
        int destroyTimes = PrefsStore.getInstance().getInt(
                "MAIN_DESTROY_TIMES", 0);
        // Counts up and wraps to 0 past 2147483637: a stored 2147483637 becomes 2147483638, over
        // the limit, so 0 is saved; a stored 5 saves 6.
        if (++destroyTimes > 2147483637) {
            destroyTimes = 0;
        }
        PrefsStore.getInstance().putInt("MAIN_DESTROY_TIMES", destroyTimes);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }



}
