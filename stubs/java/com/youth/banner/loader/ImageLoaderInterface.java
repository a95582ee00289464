// Stand-in for the youth banner library's ImageLoaderInterface (not served by any registry here): only what this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    /** Fills imageView with the picture that path stands for. */
    void displayImage(Context context, Object path, T imageView);

    /** Creates the view one banner page shows. */
    T createImageView(Context context);
}
