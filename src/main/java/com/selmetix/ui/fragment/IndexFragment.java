/*
 * Home screen: a fixed grid of six menu entries in three columns, today's, yesterday's and this
 * month's sales totals, a banner of images, and buttons for the cashier desk and a new bill. init
 * builds the menu once per fragment instance. Each onResume runs http for the totals, and only
 * after that succeeds does http2 load the banner images. Menu taps go to
 * ActivityUtil.menuCommonSkip with the entry's text resource id. GlideImageLoader turns each
 * banner item's resource id into an image URL.
 */
package com.selmetix.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.IndexMenuItemData;
import com.selmetix.bean.http.HomeSaleData;
import com.selmetix.bean.http.IndexImageData;
import com.selmetix.ui.activity.BillingActivity;
import com.selmetix.ui.activity.CashierDeskActivity;
import com.selmetix.ui.adapter.IndexRecyclerAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, OnBannerListener {

    /**
     * Fixed menu entries pairing an icon drawable with a text string resource. The text id doubles
     * as the key menuCommonSkip uses to choose a destination.
     */
    List<IndexMenuItemData> menuList = new ArrayList<>();
    IndexRecyclerAdapter adapter;
    Banner mBanner;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_index;
    }

    @Override
    protected void init() {
        menuList.add(new IndexMenuItemData(R.drawable.ico_778, R.string.system_0006));
        menuList.add(new IndexMenuItemData(R.drawable.ico_779, R.string.system_0008));
        menuList.add(new IndexMenuItemData(R.drawable.ico_789, R.string.system_0009));
        menuList.add(new IndexMenuItemData(R.drawable.ico_800, R.string.system_0010));
        menuList.add(new IndexMenuItemData(R.drawable.ico_780, R.string.system_0011));
        menuList.add(new IndexMenuItemData(R.drawable.ico_more, R.string.system_0022));
        mBanner = getView(R.id.banner);
        // Six entries in three columns give two rows.
        setRecyclerViewLayoutManager(R.id.recyclerView, new GridLayoutManager(getBaseActivity(),3));
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new IndexRecyclerAdapter(menuList));
        adapter.setOnItemChildClickListener(this);
        setViewClick(R.id.open_bill_btn);
        setViewClick(R.id.cashier_desk_btn);
    }

    /**
     * Refreshing here means the totals and banner reload every time the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        http();
    }

    private void http(){
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_GET_HOMESALE).
                params(map)
                .build().execute(new HttpArrayCallback<HomeSaleData>(mContext) {
            @Override
            protected void onSuccess(HomeSaleData data) {
                setText(R.id.nowadayMoney, data.getData().getNowadayMoney());
                setText(R.id.yestdayMoney, data.getData().getYestdayMoney());
                setText(R.id.monthMoney, data.getData().getMonthMoney());
                // The banner request is chained inside the totals callback, so a failed totals
                // request also leaves the banner unloaded.
                http2();
            }

            @Override
            protected void onFail(int code,String msg) {

            }
        });
    }

    private void http2(){
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_ADD).
                params(map)
                .build().execute(new HttpArrayCallback<IndexImageData>(mContext,false) {
            @Override
            protected void onSuccess(IndexImageData data) {
                // An empty image list hides the banner. The banner is still given the empty list
                // and started.
                if(data.getData().size() == 0){
                    mBanner.setVisibility(View.GONE);
                }else{
                    mBanner.setVisibility(View.VISIBLE);
                }
                // GlideImageLoader expects each element to be an IndexImageData.Data, which is
                // what data.getData() supplies here.
                mBanner.setImages(data.getData())
                        .setImageLoader(new GlideImageLoader())
                        .start();
                mBanner.setOnBannerListener(IndexFragment.this);
            }

            @Override
            protected void onFail(int code,String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cashier_desk_btn:
                skip(CashierDeskActivity.class);
                break;
            case R.id.open_bill_btn:
                // clearCart=true is passed so BillingActivity starts a new bill; the cashier
                // button sends no extras.
                bundleData = new Bundle();
                bundleData.putBoolean("clearCart",true);
                skip(BillingActivity.class);
                break;
        }
    }

    /**
     * The item is taken from the adapter's own data, so the position always matches what was
     * tapped.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        IndexMenuItemData data = (IndexMenuItemData) adapter.getData().get(position);
        ActivityUtil.menuCommonSkip(getBaseActivity(),data.text_id);
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Banner image loader: each banner object carries a resource id that is formatted into
     * UrlAddress.IMAGE_HOST and loaded with a cross-fade.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object object, ImageView imageView) {
            // The cast fails if the banner is given anything other than IndexImageData.Data
            // elements.
            IndexImageData.Data data = (IndexImageData.Data) object;
            Glide.with(context.getApplicationContext())
                    .load(String.format(UrlAddress.IMAGE_HOST, data.getResourceId()))
                    .crossFade().into(imageView);
        }
    }
}
