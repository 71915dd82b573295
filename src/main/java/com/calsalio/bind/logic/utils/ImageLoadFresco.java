/*
 * A one-shot builder that keeps a Fresco view and a URL string; build passes the string to
 * setImageURI, and the view then loads the image itself.
 */
package com.calsalio.bind.logic.utils;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a picture from its URL into a Fresco view.
 */
public class ImageLoadFresco {

    public static class LoadImageFrescoBuilder {
        private final SimpleDraweeView view;
        private final String url;

        public LoadImageFrescoBuilder(Context context, SimpleDraweeView view, String url) {
            this.view = view;
            this.url = url;
        }

        public void build() {
            view.setImageURI(url);
        }
    }
}
