/*
 * Shows the account's membership tiers as a swipeable pair of cards. init creates an empty card
 * adapter, finds the ViewPager and posts one user-info request. The success callback fills in the
 * name header and the current-tier label, adds two cards whose text depends on the senior-VIP
 * flag, and only then attaches the adapter, shadow transformer and page margin to the pager. Until
 * a response succeeds the pager has no adapter, and a failed request leaves the screen in that
 * state.
 */
package com.selmetix.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.UserInfoBean;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.TimeUtil;
import com.selmetix.viewpager_cards.CardItem;
import com.selmetix.viewpager_cards.CardPagerAdapter;
import com.selmetix.viewpager_cards.ShadowTransformer;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
*@Desc  会员权益
*
*/
public class MoreVsFragment  extends BaseFragment {
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager viewPager;
    @Override
    protected int getContentViewId() {
        return R.layout.more_vs_fragment;
    }
    @Override
    protected void init() {
        // The adapter exists before the request so the callback can add cards to it; it is only
        // handed to the pager after both cards are added.
        mCardAdapter = new CardPagerAdapter();
        viewPager= (ViewPager) mView.findViewById(R.id.viewPager);
        request();
    }
    private void request() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(com.selmetix.utils.UrlAddress.GET_USER_INFON)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<UserInfoBean>(getContext()) {
                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        // The main account shows its own name. A sub-account shows the store name
                        // only when the stored user's level is "0"; any other level leaves the
                        // layout's default text in place.
                        if (ActivityUtil.isMainAccc()) {
                            setText(R.id.name, data.getData().getName());
                        } else {
                            if (UserUtil.getUser().getLevel().equals("0")) {
                                setText(R.id.name, data.getData().getStoreName());
                            }
                        }
                        // The flag is compared as the string "false", so any other value,
                        // including "true", takes the paid branch.
                        if (data.getData().getIsSeniorvip().equals("false")) {
                            setText(R.id.vs, R.string.system_52);
                            // In the free case the paid card shows the yearly price and an upgrade
                            // action, and the free card is marked as in use.
                            mCardAdapter.addCardItem(new CardItem(R.string.system_51, "365/年",
                                    "升级至高级版", "1", getBaseActivity(),getBaseActivity().getWindow()));
                            mCardAdapter.addCardItem(new CardItem(R.string.system_52,
                                    "当前使用", "永久免费", "0", getBaseActivity(),getBaseActivity().getWindow()));
                        } else {
                            // In the paid case endTime is parsed as a long and formatted by
                            // TimeUtil; a non-numeric value makes Long.valueOf throw
                            // NumberFormatException inside this callback.
                            mCardAdapter.addCardItem(new CardItem(R.string.system_51,
                                    "有效期至" + TimeUtil.formatMsecConvertTime2(Long.valueOf(data.getData().getEndTime())),
                                    "高级版续费", "1", getBaseActivity(),getBaseActivity().getWindow()));
                            mCardAdapter.addCardItem(new CardItem(R.string.system_52,
                                    "" , "永久免费", "0", getBaseActivity(),getBaseActivity().getWindow()));
                            setText(R.id.vs, R.string.system_51);
                        }
                        // The transformer is built from both the pager and the filled adapter, so
                        // it is created after the cards are added.
                        mCardShadowTransformer =
                                new ShadowTransformer(viewPager, mCardAdapter);
                        viewPager.setAdapter(mCardAdapter);
                        viewPager.setPageTransformer(false, mCardShadowTransformer);
                        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_5_dip));

                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }

    }



}
