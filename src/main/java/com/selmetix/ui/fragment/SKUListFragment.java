/*
 * Shows the shared recycler-view layout and does no setup or loading in init.
 */
package com.selmetix.ui.fragment;

import com.selmetix.R;

public class SKUListFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void init() {

    }
}
