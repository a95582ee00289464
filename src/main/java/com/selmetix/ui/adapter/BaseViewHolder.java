package com.selmetix.ui.adapter;

import android.view.View;

/**
 * The app's own holder type for its adapters; the (View) constructor stays public because the
 * adapter base creates holders of this class by reflection.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    /**
     * Removing or narrowing this constructor breaks the reflective creation described above.
     */
    public BaseViewHolder(View view) {
        super(view);
    }
}
