/*
 * Edits one goods item's price and stock: callers fill the fields with the chained setters, then
 * override returnInputText to receive the values. Confirm reads both fields. It passes them on and
 * dismisses only when checkStringNoNull accepts both; otherwise the dialog stays open and shows a
 * toast. Each delete button clears its own field, and cancel just dismisses.
 */
package com.selmetix.ui.dialog;

import android.content.Context;
import android.view.View;

import com.selmetix.R;
import com.zhy.http.okhttp.utils.StringUtil;

public class AlterGoodsItemPriceDialog extends BaseDialog {
    public AlterGoodsItemPriceDialog(Context context) {
        super(context);
        // Each id registered here needs a matching case in onClick, because that is where these
        // clicks are handled.
        setViewClick(R.id.stock_delete);
        setViewClick(R.id.price_delete);

        setViewClick(R.id.dialog_cancel_btn);
        setViewClick(R.id.dialog_affirm_btn);
        initCenterLayout();
    }

    public AlterGoodsItemPriceDialog setTitleText(String title){
        setText(R.id.title_view,title);
        return this;
    }

    public AlterGoodsItemPriceDialog setRealPeice(String price){
        // The price is put into a format string resource, so that resource must hold a placeholder
        // for one string argument.
        setText(R.id.real_price,String.format(mContext.getString(R.string.system_0046),price));
        return this;
    }

    public AlterGoodsItemPriceDialog setEditPrice(String price){
        setText(R.id.price_view,price);
        return this;
    }
    public AlterGoodsItemPriceDialog setEditStock(String stock){
        setText(R.id.stock_view,stock);
        return this;
    }
    /**
     * Reads the field's live text, so it returns what the user typed, not the value last passed to
     * setEditPrice.
     */
    public String getEditPeice(){
        return  getEditText(R.id.price_view).getText().toString();
    }
    public String getEditStock(){
        return  getEditText(R.id.stock_view).getText().toString();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_alter_goods_item_price;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.stock_delete:
                setText(R.id.stock_view,"");

                break;
            case R.id.price_delete:
                setText(R.id.price_view,"");

                break;
            case R.id.dialog_affirm_btn:
              String  price=  getEditPeice();
              String  stock=  getEditStock();
              if (StringUtil.checkStringNoNull(price)&&StringUtil.checkStringNoNull(stock)){
                  // Only the price goes through fromTowDecimal; the stock is passed on exactly as
                  // typed.
                  returnInputText(StringUtil.fromTowDecimal(price),stock);
                  dismiss();
              }else{
                  toast(mContext.getString(R.string.system_0089));
              }
                break;
            case R.id.dialog_cancel_btn:
                dismiss();
                break;


        }

    }
    // Overridden by callers to receive the entered price and stock.
    public void returnInputText(String edit_price,String edit_stock){

    }
}
