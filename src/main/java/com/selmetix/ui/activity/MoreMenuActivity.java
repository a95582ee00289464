/*
 * Shows a fixed two-section menu page. init sets the title, builds two lists of icon-and-label
 * entries, wraps each list in a section with its own heading string, and gives the section list to
 * a list-view adapter. All content comes from resources, and nothing here reloads or changes it
 * after init.
 */
package com.selmetix.ui.activity;

import com.selmetix.R;
import com.selmetix.bean.IndexMenuItemData;
import com.selmetix.bean.IndexMenuListData;
import com.selmetix.ui.adapter.MenuListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 更多菜单
 */

public class MoreMenuActivity extends BaseActivity {

    MenuListAdapter adapter;
    /**
     * Section list given to the adapter; each entry pairs a heading string resource with its list
     * of items.
     */
    List<IndexMenuListData> menuList = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_more_menu;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0021);
        // The first section gets nine entries and the second gets three, and the order in which
        // they are added is the order the adapter receives them.
        List<IndexMenuItemData> itemData1 = new ArrayList<>();
        itemData1.add(new IndexMenuItemData(R.drawable.ico_778, R.string.system_0006));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_779, R.string.system_0008));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_members, R.string.system_0013));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_800, R.string.system_0010));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_780, R.string.system_0011));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_library, R.string.system_0012));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_789, R.string.system_0009));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_c021, R.string.system_0014));
        itemData1.add(new IndexMenuItemData(R.drawable.ico_814, R.string.system_0015));

        List<IndexMenuItemData> itemData2 = new ArrayList<>();
        itemData2.add(new IndexMenuItemData(R.drawable.ico_801, R.string.system_0016));
        itemData2.add(new IndexMenuItemData(R.drawable.ico_802, R.string.system_0017));
        itemData2.add(new IndexMenuItemData(R.drawable.ico_783, R.string.system_0018));
        setListViewAdapter(R.id.listView, adapter = new MenuListAdapter(menuList, this));
        menuList.add(new IndexMenuListData(R.string.system_0019, itemData1));
        menuList.add(new IndexMenuListData(R.string.system_0020, itemData2));
    }
}
