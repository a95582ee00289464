/*
 * Lists the staff of a store and lets the user add, edit, delete and authorize staff members. init
 * reads the user's level: level "1" gets a store picker filled by cardItemData, and level "2" is
 * fixed to the user's own storeId. queryStaff posts the token and storeId, then rebuilds the
 * RecyclerView from the response. A long press puts the pressed row into twoSelectDialog.msg. The
 * dialog's buttons come back through onClick, which reads that row to open the edit or authorize
 * screen or to confirm a delete. Deleting a staff member and returning to this screen both run
 * queryStaff again.
 */
package com.selmetix.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.StaffManageBean;
import com.selmetix.bean.StoreListBean;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.adapter.StaffManageAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.TwoSelectDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//员工管理
public class StaffManageActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * Store entries for the picker. cardItemData replaces this list with the server list plus one
     * blank entry, and the picker's selected index is read back from it.
     */
    private List<StoreListBean.DataBean> cardItem = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    private StaffManageAdapter adapter;
    /**
     * Rows shown by the adapter. Each successful query replaces the whole list, and the position
     * given to the item callbacks indexes into it.
     */
    private List<StaffManageBean.DataBean.ListBean> bean = new ArrayList<>();
    /**
     * Read once in init. "1" and "2" are the only values the code branches on in init; any other
     * level loads no staff list at all.
     */
    private String level;
    /**
     * Sent with every staff query and passed to the add screen. Level "2" sets it from the user in
     * init, and level "1" sets it when a store is picked.
     */
    private String storeId = "";
    private String storeName;
    /**
     * Long-press menu. Its public msg field carries the pressed row from onItemChildLongClick to
     * the dialog-button cases in onClick.
     */
    TwoSelectDialog twoSelectDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_staff_manage;
    }

    @Override
    protected void init() {
        level = UserUtil.getUser().getLevel();
        storeName = UserUtil.getUser().getStoreName();
        // Only level "1" also loads the store list, so only that level ever gets a picker behind
        // staff_store_btn.
        if (level.equals("1")) {
            queryStaff();
            cardItemData();
            setVisibility(R.id.staff_store_btn, View.VISIBLE);
        } else if (level.equals("2")) {
            storeId = UserUtil.getUser().getStoreId();
            queryStaff();
            setVisibility(R.id.staff_store_btn, View.GONE);
        }


        setText(R.id.title, R.string.system_83);
        //菜单右侧显示添加图标
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ico_add);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its own minimum size first.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        getTextView(R.id.menu).setCompoundDrawables(null, null, rightDrawable, null);
        twoSelectDialog = new TwoSelectDialog(this);
        // The dialog's button clicks are sent to this activity's onClick, which is why the
        // dialog_type ids appear in its switch.
        twoSelectDialog.setOnClickListener(this);

        // The third dialog button is hidden by default and shown here; it leads to
        // AuthorizeActivity.
        twoSelectDialog.findViewById(R.id.dialog_type3_btn).setVisibility(View.VISIBLE);

        setViewClick(R.id.menu);
        setViewClick(R.id.staff_store_btn);
    }

    /**
     * Uses the current storeId. For level "1" that is the last store picked, or the initial empty
     * value until a store has been picked.
     */
    private void queryStaff() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("storeId", storeId);
        OkHttpUtils.post().url(UrlAddress.QUERY_STAFF_LIST)
                .params(map)
                .build().
                execute(new HttpArrayCallback<StaffManageBean>(this) {
                    @Override
                    protected void onSuccess(StaffManageBean data) {
                        if (bean != null) {
                            // Empties the old list before the field is pointed at the new one, so
                            // an adapter still holding the old list sees no rows.
                            bean.clear();
                        }
                        bean = data.getData().getList();
                        // A new layout manager and adapter are made on every success, so the
                        // child-click listeners have to be attached again each time.
                        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(StaffManageActivity.this));
                        adapter = new StaffManageAdapter(bean);
                        setRecyclerViewAdapter(R.id.recyclerView, adapter);
                        adapter.setOnItemChildClickListener(StaffManageActivity.this);
                        adapter.setOnItemChildLongClickListener(StaffManageActivity.this);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int code, String failMsg) {
                    }
                });
    }

    //删除员工
    public void deleteStaff(String url, Map map) {
        // Posts the given map to the given url. Only a success reloads the list; on failure the
        // rows stay as they were.
        OkHttpUtils.post().url(url)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        queryStaff();
                    }

                    @Override
                    protected void onFail(int code, String failMsg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles its own click ids first; this switch adds the ids specific to this
        // screen.
        super.onClick(v);


        switch (v.getId()) {
            case R.id.dialog_type1_btn:
                twoSelectDialog.dismiss();
                // The row placed here by the last long press.
                Message message = twoSelectDialog.msg;
                StaffManageBean.DataBean.ListBean beans = (StaffManageBean.DataBean.ListBean) message.obj;
                bundleData = new Bundle();
                bundleData.putInt("type", 1);
                bundleData.putString("storeId", beans.getStoreId());
                bundleData.putString("id", beans.getId());
                bundleData.putString("name", beans.getName());
                // The row's account value is passed under the key "photo".
                bundleData.putString("photo", beans.getAccount());
                bundleData.putString("store", beans.getStoreName());
                skip(AlterAddStaffActivity.class);
                break;

            case R.id.dialog_type2_btn:
                twoSelectDialog.dismiss();
                Message deleteMessage = twoSelectDialog.msg;
                StaffManageBean.DataBean.ListBean deleteBean = (StaffManageBean.DataBean.ListBean) deleteMessage.obj;
                if (deleteMessage == null) {
                    toast(getString(R.string.system_0098));
                }
                // Nothing is deleted until the confirm dialog's affirm button is pressed, and then
                // only the staff id is sent.
                AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                Map map = new HashMap<>();
                                map.put("id", deleteBean.getId());
                                deleteStaff(UrlAddress.DELETE_STAFF_LIST, map);
                                affirmMessageDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.system_0091);

                break;
            case R.id.dialog_type3_btn:
                Message authorizeMessage = twoSelectDialog.msg;
                // Reads the row before dismissing the dialog and passes only its id.
                StaffManageBean.DataBean.ListBean authorizeBean = (StaffManageBean.DataBean.ListBean) authorizeMessage.obj;
                twoSelectDialog.dismiss();
                bundleData = new Bundle();
                bundleData.putString("id", authorizeBean.getId());
                skip(AuthorizeActivity.class);
                break;
            case R.id.menu:
                bundleData = new Bundle();
                // Type 2 carries only the current storeId, unlike type 1, which carries the
                // selected row's fields.
                bundleData.putInt("type", 2);
                bundleData.putString("storeId", storeId);
                skip(AlterAddStaffActivity.class);
                break;
            case R.id.staff_store_btn:
                // pvCustomOptions exists only after cardItemData has returned, so a tap before
                // then does nothing; the button is shown only for level "1".
                if (pvCustomOptions != null) pvCustomOptions.show();
                break;
            default:
                break;
        }
    }


    /**
     * 门店选择器
     */
    private void initCustomOptionPicker() {
        //条件选择器
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1).getName();
                storeId = cardItem.get(options1).getId();
                storeName = tx;
                setText(R.id.staff_store_btn, storeName);

                queryStaff();

            }
        })
                .setLayoutRes(R.layout.store_list_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onOptionsSelect with the current selection,
                                // which applies it; cancel only dismisses, so the store stays
                                // unchanged.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();

        // The store list is the picker's single column, so its indexes match cardItem.
        pvCustomOptions.setPicker(cardItem);

    }


    //门店下拉选择数据
    private void cardItemData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build().execute(new HttpArrayCallback<StoreListBean>(this) {
            @Override
            protected void onSuccess(StoreListBean data) {
                cardItem = data.getData();
                cardItem.add(new StoreListBean.DataBean());
                // The picker is built only after the store list arrives, which is why
                // staff_store_btn checks it for null.
                initCustomOptionPicker();

            }

            @Override
            protected void onFail(int code, String failMsg) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.staff_item_id:
                bundleData = new Bundle();
                // For level "1", a tap on row 0 is ignored and any other row opens the edit
                // screen. For other levels, every row opens it; for example, position 3 passes
                // bean.get(3).
                if (level.equals("1")) {
                    if (position != 0) {
                        bundleData.putInt("type", 1);
                        bundleData.putString("id", bean.get(position).getId());
                        bundleData.putString("name", bean.get(position).getName());
                        bundleData.putString("photo", bean.get(position).getAccount());
                        bundleData.putString("store", bean.get(position).getStoreName());
                        bundleData.putString("storeId", bean.get(position).getStoreId());
                        skip(AlterAddStaffActivity.class);
                    }
                } else {
                    bundleData.putInt("type", 1);
                    bundleData.putString("id", bean.get(position).getId());
                    bundleData.putString("name", bean.get(position).getName());
                    bundleData.putString("photo", bean.get(position).getAccount());
                    bundleData.putString("store", bean.get(position).getStoreName());
                    bundleData.putString("storeId", bean.get(position).getStoreId());
                    skip(AlterAddStaffActivity.class);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the same rule as a tap: for level "1", row 0 gets no menu.
        Message msg = new Message();
        if (level.equals("1")) {
            if (position != 0) {
                msg.obj = bean.get(position);
                twoSelectDialog.setBtnText(R.string.system_116, R.string.system_117);
                twoSelectDialog.msg = msg;
                twoSelectDialog.show();
            }
        } else {
            msg.obj = bean.get(position);
            twoSelectDialog.setBtnText(R.string.system_116, R.string.system_117);
            twoSelectDialog.msg = msg;
            twoSelectDialog.show();
        }
        // Returns true so the long press is consumed even when no menu is shown.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the staff list on return, so changes made on the add, edit or authorize screens
        // appear.
        queryStaff();

    }
}
