/*
 * Shows one group's attribute values as selectable chips followed by a trailing end cell. A tap
 * toggles a chip's isSelete flag, and updateSeleteState repaints every bound chip by switching its
 * text view's enabled state, using views cached on the items. The end cell reports taps through
 * the child click listener, with the group id in its tag. Unselecting a stored chip outside add
 * mode first needs the server's approval.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.ProductitemData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductMultiSelectAdapter extends BaseMultiItemQuickAdapter<ProductitemData, BaseViewHolder> {
    private String mGId;
    public boolean isAdd;

    public ProductMultiSelectAdapter(String groupId, @Nullable List<ProductitemData> data) {
        // Passing null and then calling setNewData sends the first list through the override
        // below, so the end item is appended from the start; both item types are registered in the
        // constructor.
        super(null);
        mGId = groupId;
        setNewData(data);
        addItemType(0, R.layout.item_product3);
        addItemType(-1, R.layout.item_product3_end_layout);
    }

    // Ensures the list always ends with a single end-type (-1) item
    @Override
    public void setNewData(@Nullable List<ProductitemData> data) {
        // Appends the -1 end item to the caller's list in place unless one is already last: []
        // becomes [end], [A, B] becomes [A, B, end], and [A, end] stays as it is. data must be
        // non-null and modifiable.
        if (data.size() == 0) {
            data.add(new ProductitemData(-1));
        } else if (data.get(data.size() - 1).getItemType() != -1) {
            data.add(new ProductitemData(-1));
        }
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductitemData item) {

        switch (item.getItemType()) {
            case 0:
                // The view is cached on the item so updateSeleteState can refresh visible chips
                // without rebinding; a recycled view is first taken from the item it showed.
                for (ProductitemData other : getData()) {
                    if (other.text_view == helper.getView(R.id.text_view)) other.text_view = null;
                }
                item.text_view = helper.getView(R.id.text_view);
                // Long presses on the chip go to the child long click listener.
                helper.setText(R.id.text_view, item.type).addOnLongClickListener(R.id.item_layout);
                helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chip toggles at once in add mode, when it is being selected, or when
                        // the item has no group id. Only unselecting a stored item (isSelete true,
                        // groupId present, not in add mode) takes the server branch.
                        if (isAdd || !item.isSelete || !StringUtil.checkStringNoNull(item.groupId)) {
                            item.isSelete = !item.isSelete;
                            updateSeleteState();
                        } else {
                            // The request sends goodsId only when present, plus the group id as id
                            // and attributeType as type.
                            Map<String,String> map=new HashMap<>();
                            if(StringUtil.checkStringNoNull(item.goodsId)) {
                                map.put("goodsId", item.goodsId);
                            }
                            map.put("id", item.groupId);
                            map.put("type",item.attributeType);

                            OkHttpUtils.post().url(UrlAddress.URL_CHECK_ATTRIBUTE).params(map).build().execute(new HttpArrayCallback<MessageData>(mContext) {
                                @Override
                                protected void onSuccess(MessageData data) {
                                    // The chip toggles only when the server answers with the
                                    // string "true"; any other answer, or a failure, leaves it
                                    // selected.
                                    if (data.getData().equals("true")) {
                                        item.isSelete = !item.isSelete;
                                        updateSeleteState();
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg) {

                                }
                            });

                        }
                    }
                });
                item.text_view.setEnabled(item.isSelete);
                break;
            case -1:
                // The tag carries the group id, so a shared listener can tell which group's end
                // cell was tapped.
                helper.addOnClickListener(R.id.end_layout_text_view).setTag(R.id.end_layout_text_view, mGId);
                break;

        }
    }


    public void updateSeleteState() {
        List<ProductitemData> dataList = getData();
        for (int i = 0; i < dataList.size(); i++) {
            ProductitemData item = dataList.get(i);
            // Items without a cached view are skipped; convert gives them their state when they
            // are next bound.
            if (item.text_view != null) {
                if (item.isSelete) {
                    item.text_view.setEnabled(true);
                } else {
                    item.text_view.setEnabled(false);
                }
            }
        }
    }
}
