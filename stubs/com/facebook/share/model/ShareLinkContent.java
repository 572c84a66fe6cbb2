// Stand-in for the Facebook SDK's ShareLinkContent: a link share whose title, description and
// URLs are joined into one text.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private ShareLinkContent(String text) {
        super(text);
    }

    public static class Builder {
        private Uri mImageUrl;
        private Uri mContentUrl;
        private String mTitle;
        private String mDescription;

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            mDescription = description;
            return this;
        }

        /**
         * Flattens the set parts into one text; the SDK's build keeps title, description and URLs
         * as separate fields.
         */
        public ShareLinkContent build() {
            StringBuilder text = new StringBuilder();
            for (Object part : new Object[]{mTitle, mDescription, mContentUrl, mImageUrl}) {
                if (part != null) {
                    text.append(part).append('\n');
                }
            }
            return new ShareLinkContent(text.toString().trim());
        }
    }
}
