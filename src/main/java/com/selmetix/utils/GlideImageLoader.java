package com.selmetix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader for plain image addresses: each banner item is the URL itself.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf turns a null item into the text "null" instead of throwing.
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }
}
