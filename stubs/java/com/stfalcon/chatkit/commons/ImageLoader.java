// Stand-in for chatkit's ImageLoader (com.stfalcon.chatkit), written from its callers in kickoff.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/**
 * Loads an avatar picture into a view; Chatter implements it with Universal Image Loader.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
