/*
 * Shows the member list for a store and opens the member editor for adding or editing. init reads
 * the user's level: level "1" loads members with an empty store id and also fetches the store list
 * that builds the picker, level "2" loads members for the user's own store, and other levels load
 * nothing. Picking a store sets storeId and storeName and reloads the list. Each load rebuilds the
 * adapter around the new list. Row taps open EditVipActivity with a "type" of 1, and the add and
 * menu taps open it with a "type" of 2.
 */
package com.selmetix.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.StoreListBean;
import com.selmetix.bean.VipManageBean;
import com.selmetix.ui.adapter.VipManageAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.Constant;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipManageActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener{
    /**
     * Replaced as a whole by each successful load; onItemChildClick reads rows by position from
     * it, so it matches the adapter currently shown.
     */
    private List<VipManageBean.DataBean> bean = new ArrayList<>();
    private VipManageAdapter adapter;
    private String level;
    private String storeName;

    @Override
    protected String getJurString() {
        return "/member/memberIndex";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_vip_manage;
    }

    @Override
    protected void init() {
        level=UserUtil.getUser().getLevel();
        storeName=UserUtil.getUser().getStoreName();
        // The store button is shown only when isMainAccc2 is true, and it is hidden otherwise.
        if(ActivityUtil.isMainAccc2()){
            setVisibility(R.id.vip_store_btn,View.VISIBLE);
        }else{
            setVisibility(R.id.vip_store_btn,View.GONE);
        }
        if(level.equals("1")){
            // storeId is still its initial "" here, because field initializers run before init, so
            // the first level "1" query sends an empty storeId.
            QueryVipList();
            cardItemData();
        }else if(level.equals("2")){
            // Level "2" is fixed to the user's own store and never builds the picker.
            storeId= UserUtil.getUser().getStoreId();
            QueryVipList();
        }
        setText(R.id.title, R.string.system_101);
        Drawable rightDrawable= getResources().getDrawable(R.drawable.ico_add);
        rightDrawable.setBounds(0,0,rightDrawable.getMinimumWidth(),rightDrawable.getMinimumHeight());
        getTextView(R.id.menu).setCompoundDrawables(null,null,rightDrawable,null);
        setViewClick(R.id.menu);
        setViewClick(R.id.add_vip_btn);
        setViewClick(R.id.menu);
        setViewClick(R.id.vip_store_btn);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart shows members added or edited in EditVipActivity.
        QueryVipList();
    }

    private void QueryVipList(){
        Map<String,String> map=new HashMap<>();
        // The token is read from the user's getData value on every query.
        map.put("token", UserUtil.getUser().getData());
        map.put("storeId",storeId);
        OkHttpUtils.post().url(UrlAddress.SELECT_MEMBER_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<VipManageBean>(this) {

                    @Override
                    protected void onSuccess(VipManageBean data) {
                        // A reply without SUCCEED_CODE leaves the previous list and adapter
                        // untouched.
                        if(data.getHttpCode()==Constant.SUCCEED_CODE){
                            bean=data.getData();
                            // An empty list hides the RecyclerView and shows the vip_linear
                            // placeholder instead; any other size does the opposite.
                            if(bean.size()==0){
                                setVisibility(R.id.recyclerView,View.GONE);
                                setVisibility(R.id.vip_linear,View.VISIBLE);
                            }else{
                                setVisibility(R.id.recyclerView,View.VISIBLE);
                                setVisibility(R.id.vip_linear,View.GONE);
                            }
                            // A new adapter is made for each load, so the layout manager and the
                            // child-click listener are set again for it.
                            setRecyclerViewAdapter(R.id.recyclerView,adapter=new VipManageAdapter(bean));
                            setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(VipManageActivity.this));
                            adapter.setOnItemChildClickListener(VipManageActivity.this);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    //----------------------------------------------选择门店弹框
    private OptionsPickerView pvCustomOptions;
    private List<StoreListBean.DataBean> cardItem = new ArrayList<>();
    /**
     * Starts as "" rather than null so the first query for level "1" sends an empty storeId.
     */
    private String storeId="";
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardItem.get(options1).getName();
                // The picked entry supplies the new storeId, and its name becomes both storeName
                // and the button text before the list reloads.
                storeId = cardItem.get(options1).getId();
                storeName=tx;
                setText(R.id.vip_store_btn,storeName);
                QueryVipList();
            }
        })

                .setLayoutRes(R.layout.store_list_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current selection to the
                                // OnOptionsSelectListener above, which reloads the list; the
                                // cancel button only dismisses.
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

        // The picker is a single level over cardItem and is built only after the store list has
        // arrived.
        pvCustomOptions.setPicker(cardItem);//一级选择器
    }

    private void cardItemData(){
        Map<String,String> map=new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreListBean>(this) {

                    @Override
                    protected void onSuccess(StoreListBean data) {

                        // cardItem is replaced by the server's list, then one blank DataBean is
                        // appended as the last row before the picker is built.
                        cardItem=data.getData();
                        cardItem.add(new StoreListBean.DataBean());
                        initCustomOptionPicker();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.menu:
                bundleData=new Bundle();
                // Both the menu and add_vip_btn open the editor with type 2 and no member data.
                bundleData.putInt("type",2);
                skip(EditVipActivity.class);
                break;
            case R.id.add_vip_btn:
                bundleData=new Bundle();
                bundleData.putInt("type",2);
                skip(EditVipActivity.class);
                break;
            case R.id.vip_store_btn:
                // pvCustomOptions exists only after the store list loads, so a tap before then
                // does nothing.
                if (pvCustomOptions != null) pvCustomOptions.show();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch(view.getId()) {
            case R.id.vip_item:
                bundleData=new Bundle();
                // Type 1 is sent with the tapped row's store id, id, name and mobile, read from
                // bean at that position.
                bundleData.putInt("type",1);
                bundleData.putString("storeId",bean.get(position).getStoreId());
                bundleData.putString("id",bean.get(position).getId());
                bundleData.putString("name",bean.get(position).getName());
                bundleData.putString("photo",bean.get(position).getMobile());
                skip(EditVipActivity.class);
                break;
        }
    }
}
