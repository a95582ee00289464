/*
 * Groups index menu entries under a title held as a string resource id; the list is stored as
 * passed.
 */
package com.selmetix.bean;

import java.util.List;

public class IndexMenuListData {

    public List<IndexMenuItemData> menuItemData;

    public int title_str_id;

    public IndexMenuListData(int title_str_id, List<IndexMenuItemData> menuItemData) {
        this.title_str_id = title_str_id;
        this.menuItemData = menuItemData;
    }
}
