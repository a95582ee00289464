// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served by any registry here): only what this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** Picks the layout registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
