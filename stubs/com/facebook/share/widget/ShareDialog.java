// Stand-in for the Facebook SDK's ShareDialog: it hands the share to the system as an
// ACTION_SEND text intent.
package com.facebook.share.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareContent;

public class ShareDialog {

    /**
     * The SDK opens Facebook's own share flow instead.
     */
    public static void show(Fragment fragment, ShareContent content) {
        fragment.startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.text));
    }
}
