// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable (not served by any registry here): only what this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** The rows shown right after this one while it is expanded. */
    List<T> getSubItems();

    int getLevel();
}
