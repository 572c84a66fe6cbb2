// Stand-in for the Facebook SDK's ShareContent, which is not served as a jar here: what a share
// carries, as plain text.
package com.facebook.share.model;

public abstract class ShareContent {

    /**
     * The SDK's ShareContent has no text field.
     */
    public final String text;

    protected ShareContent(String text) {
        this.text = text;
    }
}
