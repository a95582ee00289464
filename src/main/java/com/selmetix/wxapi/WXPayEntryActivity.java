package com.selmetix.wxapi;

import android.content.Intent;

import com.selmetix.R;
import com.selmetix.ui.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信付款后打开。成功时发出 "action.refreshFriend" 广播，
 * 由正在付款的页面（FullServiceActivity、CardPagerAdapter、SubmitOrdersActivity）生成订单，然后关闭。
 * The app id comes with each pay order from the server (paras.appid) and is not stored in the
 * app; handling the callback intent does not need it.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_wx_pay_entry;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.added_pay_result_title);
        // Created with a null app id: only handleIntent is used here, and it reads the callback
        // intent.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the open page is brought back with a new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                toast(getString(R.string.added_pay_ok));
                // Only a successful payment sends the broadcast; cancel and failure just show a
                // message.
                sendBroadcast(new Intent("action.refreshFriend"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                toast(getString(R.string.added_pay_cancel));
            } else {
                toast(getString(R.string.added_pay_fail));
            }
        }
        // Closes after any response, even one that is not a pay result.
        finish();
    }
}
