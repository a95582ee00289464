/*
 * Shows the goods classes from the server as a tappable list and lets the user add, rename and
 * delete them. http() fetches the classes and rebuilds two parallel lists: mGoodsClassDatas keeps
 * the server objects, and datas holds VipData rows for the adapter, so adapter position i maps to
 * mGoodsClassDatas.get(i). A tap returns the chosen class to the caller, a long press opens a
 * two-button dialog, and the menu button opens the text dialog for a new name. One shared text
 * dialog serves both add and rename: the Message passed to show() carries arg1 as the action tag
 * and obj as the edited class, and affirmReturnTextListener reads them back. Every change is
 * posted by updateList, whose success reloads the list through http().
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.VipData;
import com.selmetix.bean.http.GoodsClassData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.adapter.TextListAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.CommonEditViewDialog;
import com.selmetix.ui.dialog.TwoSelectDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择商品分类
 */

public class SelectClassifyActivity extends BaseActivity implements  BaseQuickAdapter.OnItemChildClickListener
        , CommonEditViewDialog.OnAffirmReturnTextListener, BaseQuickAdapter.OnItemChildLongClickListener {

    TextListAdapter adapter;
    List<VipData> datas = new ArrayList<>();
    View null_view;
    /**
     * Reused for both adding and renaming; each show() sets title, text and length again so
     * settings from the last use don't carry over.
     */
    CommonEditViewDialog commonEditViewDialog;
    /**
     * Server class objects in the same order as datas; the returned result, long press, rename and
     * delete all index or read this list.
     */
    ArrayList<GoodsClassData.Data> mGoodsClassDatas = new ArrayList<>();
    /**
     * Its buttons call this activity's onClick, and its msg field carries the long-pressed class
     * to those handlers.
     */
    TwoSelectDialog twoSelectDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0084);
        getTextView(R.id.menu).setCompoundDrawables(null,null,getBoundedDrawable(R.drawable.ico_jia),null);
        setViewClick(R.id.menu);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new TextListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.setEmptyView(null_view = LayoutInflater.from(this).inflate(R.layout.layout_select_vip_null, null, false));
        TextView null_text = (TextView) null_view.findViewById(R.id.null_text);
        // Blanking the empty view's text makes an empty list show the empty layout with no
        // message.
        null_text.setText("");

        commonEditViewDialog = new CommonEditViewDialog(this).setTitleText(R.string.system_0085)
                .setEditHintText(R.string.system_0086);
        commonEditViewDialog.setOnAffirmReturnTextListener(this);
        twoSelectDialog = new TwoSelectDialog(this);
        twoSelectDialog.setOnClickListener(this);
        // Initial load; later reloads come from updateList after a successful change.
        http();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.menu:
                Message msg = new Message();
                // arg1 tags the request as an add, which affirmReturnTextListener uses to choose
                // the add URL and send only className.
                msg.arg1 = R.id.menu;
                // The text is cleared and the title reset because a rename may have left its own
                // title and the old name in the shared dialog; names are capped at 6 characters.
                commonEditViewDialog.setTitleText(R.string.system_0085).setEditText("").setEditMaxLength(6).show(msg);
                break;
            case R.id.dialog_type1_btn://修改
                twoSelectDialog.dismiss();
                // The Message set by onItemChildLongClick, whose obj is the long-pressed class.
                Message editMsg = twoSelectDialog.msg;
                final GoodsClassData.Data data = (GoodsClassData.Data) editMsg.obj;
                if(editMsg == null){
                    toast(getString(R.string.system_0098));
                }
                // Re-tagging the same Message as a rename makes affirmReturnTextListener send the
                // update URL with the class id taken from obj.
                editMsg.arg1 = R.id.dialog_type1_btn;

                commonEditViewDialog
                        .setTitleText(getString(R.string.system_0096))
                        .setEditMaxLength(6)
                        .setEditInputTyp(InputType.TYPE_CLASS_TEXT)
                        .setEditText(data.getName())
                        .show(editMsg);


                break;
            case R.id.dialog_type2_btn://删除
                twoSelectDialog.dismiss();
                final Message deleteMsg = twoSelectDialog.msg;
                final GoodsClassData.Data deleteData = (GoodsClassData.Data) deleteMsg.obj;
                if(deleteMsg == null){
                    toast(getString(R.string.system_0098));
                }

                // A new confirm dialog is built for each delete; deleteData is captured, so the id sent
                // is the item chosen when it opened.
                final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()){
                            // Only the confirm button sends the delete; the list then refreshes
                            // through updateList's success callback.
                            case R.id.dialog_affirm_btn:
                                Map map = new HashMap();
                                map.put("classNameId", deleteData.getId());
                                updateList(UrlAddress.URL_DEL_GOODS_CLASS,map);
                                affirmMessageDialog.dismiss();
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.system_0091);

                break;
        }
    }

    private void http(){
        Map map = new HashMap();
        // The request carries no parameters; each success replaces both local lists.
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_CLASS).params(map)
                .build().execute(new HttpArrayCallback<GoodsClassData>(this){
            @Override
            protected void onSuccess(GoodsClassData httpData) {
                // An empty server list empties the screen and returns early.
                if(httpData.getData().size() == 0){
                    mGoodsClassDatas.clear();
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }

                mGoodsClassDatas.clear();
                datas.clear();
                mGoodsClassDatas.addAll(httpData.getData());

                // Each server class becomes a VipData of its id and name, keeping both lists in
                // the same order.
                for(int i = 0;i < mGoodsClassDatas.size();i++){
                    datas.add(new VipData(mGoodsClassDatas.get(i).getId(),mGoodsClassDatas.get(i).getName()));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returns the class at the tapped position as the Parcelable "classData" inside a Bundle
        // stored under "bundle", with RESULT_OK.
        bundle.putParcelable("classData",mGoodsClassDatas.get(i));
        intent.putExtra("bundle",bundle);
        finish(RESULT_OK,intent);
    }

    @Override
    public boolean affirmReturnTextListener(String text, Message message) {
        commonEditViewDialog.dismiss();
        // url starts empty and is set by the arg1 tag: menu sends only className to the add URL,
        // while dialog_type1_btn also sends the id of the class in message.obj to the update URL.
        String url = "";
        Map map = new HashMap();
        switch (message.arg1){
            case R.id.menu:
                map.put("className", text);
                url = UrlAddress.URL_ADD_GOODS_CLASS;
                break;
            case R.id.dialog_type1_btn:
                GoodsClassData.Data data = (GoodsClassData.Data) message.obj;
                url = UrlAddress.URL_UPD_GOODS_CLASS;
                map.put("className", text);
                map.put("classNameId", data.getId());
                break;
        }
        updateList(url,map);
        return true;
    }

    /**
     * Posts a change request and, on success, fetches the whole class list again instead of
     * patching the local lists; onFail does nothing here, so the list stays as it was.
     */
    public void updateList(String url,Map map){
        OkHttpUtils.post().url(url).params(map)
                .build().execute(new HttpArrayCallback<MessageData>(this){
            @Override
            protected void onSuccess(MessageData httpData) {
                http();
            }
            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Stores the long-pressed class in a fresh Message on the dialog so that edit and delete
        // act on that item; returning true consumes the long click.
        Message msg = new Message();
        msg.obj = mGoodsClassDatas.get(i);
        twoSelectDialog.setBtnText(R.string.system_0096,R.string.system_0097);
        twoSelectDialog.msg = msg;
        twoSelectDialog.show();
        return true;
    }
}
