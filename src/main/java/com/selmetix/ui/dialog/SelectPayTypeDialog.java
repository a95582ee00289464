/*
 * Bottom dialog for choosing how to pay: setMoney puts the amount into a string resource shown as
 * HTML. Each of the four pay buttons maps to a fixed type code that is passed to
 * OnSelectPayClickListener. Every registered click, cancel included, dismisses the dialog
 * afterwards.
 */
package com.selmetix.ui.dialog;

import android.content.Context;
import android.view.View;

import com.selmetix.R;
import com.zhy.http.okhttp.utils.StringUtil;

public class SelectPayTypeDialog extends BaseDialog {
    public SelectPayTypeDialog(Context context) {
        super(context);
        initBottomLayout();
        setViewClick(R.id.dialog_cash_btn);
        setViewClick(R.id.dialog_card_btn);
        setViewClick(R.id.dialog_alipay_btn);
        setViewClick(R.id.dialog_weixin_btn);
        setViewClick(R.id.dialog_cancel_btn);
    }
    public SelectPayTypeDialog setMoney(String money){
        // setHtmlText is used, so the resource may carry markup around the amount.
        setHtmlText(R.id.money_view,String.format(mContext.getString(R.string.system_0025),money));
        return this;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_select_pay;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel matches no case, so its type keeps this empty starting value when the
        // checkStringNoNull test below runs.
        String type="";
        switch (v.getId()){
            case R.id.dialog_alipay_btn:
                type="alipay";
                break;
            case R.id.dialog_card_btn:
                type="cardpay";
                break;
            case R.id.dialog_cash_btn:
                type="cash";
                break;
            case R.id.dialog_weixin_btn:
                type="wxpay";
                break;
        }
        if (StringUtil.checkStringNoNull(type)){
            if (onSelectPayClickListener!=null){
                onSelectPayClickListener.onSelectPayClick(type);
            }
        }
        // Dismiss runs after the listener call, so the listener still sees the dialog showing.
        dismiss();
    }
    OnSelectPayClickListener onSelectPayClickListener;

    public void setOnSelectPayClickListener(OnSelectPayClickListener onSelectPayClickListener) {
        this.onSelectPayClickListener = onSelectPayClickListener;
    }

    public interface OnSelectPayClickListener {
        void onSelectPayClick(String payType);
    }
}
