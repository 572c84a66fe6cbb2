// Stand-in for Twitter's TweetComposer, which is not served as a jar here: show() hands the tweet
// to the system as an ACTION_SEND intent, with the image as EXTRA_STREAM when one was given.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        /**
         * The SDK opens Twitter's own composer, in its app or on the web, rather than firing a
         * generic ACTION_SEND.
         */
        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType(mImage == null ? "text/plain" : "image/jpeg")
                    .putExtra(Intent.EXTRA_TEXT, mText + " " + mUrl);
            if (mImage != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImage);
            }
            mContext.startActivity(intent);
        }
    }
}
