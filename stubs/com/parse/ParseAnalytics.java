// Stand-in for Parse's analytics, which is not served as a jar here: it logs each event name.
package com.parse;

import android.util.Log;

public class ParseAnalytics {

    /**
     * Logs synchronously; Parse sends events in the background.
     */
    public static void trackEventInBackground(String name) {
        Log.i("ParseAnalytics", name);
    }
}
