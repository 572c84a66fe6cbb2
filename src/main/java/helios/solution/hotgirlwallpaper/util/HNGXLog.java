/*
 * Forwards error messages unchanged to android.util.Log.e under the caller's tag.
 */
package helios.solution.hotgirlwallpaper.util;

import android.util.Log;

public class HNGXLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
