/*
 * Goods detail screen for hardware items. It reads id, title, subtitle, price and HTML detail from
 * the launching intent, shows pictures from the list held in APPlication.goodsBean in an
 * autoplaying banner, and renders the HTML in a WebView. The buy button passes the goods id and
 * price to SubmitOrdersActivity and closes this screen.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.selmetix.APPlication;
import com.selmetix.R;
import com.selmetix.bean.HardwareBean;
import com.selmetix.utils.GlideImageLoader;
import com.selmetix.utils.UrlAddress;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class DetailsHardwareActivity extends BaseActivity {

    private Banner banner;
    private String title;
    private String subtitle;
    private String price;
    private String detail;
    private String id;

    private WebView webView;
    private List<HardwareBean.DataBean.ListBean.PicturesBean> pictures = new ArrayList<>();
    List<String> list = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_details_hardware;
    }

    @Override
    protected void init() {

        setText(R.id.title, "商品详情");
        id = getIntent().getStringExtra("id");
        subtitle = getIntent().getStringExtra("subtitle");
        price = getIntent().getStringExtra("price");
        detail = getIntent().getStringExtra("detail");
        // The picture list comes from the application object, not the intent, so it must be set
        // before this screen starts; a null list would fail in the loop below.
        pictures = APPlication.getInstance().goodsBean;

        setText(R.id.goods_title, getIntent().getStringExtra("title"));
        setText(R.id.goods_price, "¥ " + getIntent().getStringExtra("price"));

        webView = (WebView) findViewById(R.id.goods_content);
        for (int i = 0; i < pictures.size(); i++) {
            // Each picture's resourceId is put into the IMAGE_HOST format to form a banner image
            // URL.
            list.add(String.format(UrlAddress.IMAGE_HOST, pictures.get(i).getResourceId()));
        }
        setViewClick(R.id.shop_now_btn);
        banner = (Banner) findViewById(R.id.banner);
        // The banner height is set to the screen width, which makes the banner square.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (getWindowManager().getDefaultDisplay().getWidth() / 1) * 1));
        banner();
        LoadWebView();
    }

    private void LoadWebView() {
        webView.getSettings().setDefaultTextEncodingName("UTF -8");
        // The detail extra must be present; loadData shows it as UTF-8 HTML.
        String htmlData = getIntent().getStringExtra("detail").toString();
        webView.loadData(htmlData, "text/html; charset=UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_now_btn:

                bundleData = new Bundle();
                bundleData.putString("goodsId", id);
                bundleData.putString("price", price);
                skip(SubmitOrdersActivity.class);
                // Calling finish after skip removes this screen from the back stack.
                finish();
                break;
        }
    }

    /**
     * Must run after list is filled in init, because setImages receives the list before start; the
     * images rotate every 3000 ms.
     */
    public void banner() {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(list);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

}
