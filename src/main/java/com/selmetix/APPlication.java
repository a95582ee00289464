/*
 * Sets up process-wide state when the app starts: a static handle to itself, the preferences file
 * and the HTTP client used by OkHttpUtils. Other code reaches sp and goodsBean through
 * getInstance(), which returns null until onCreate has run.
 */
package com.selmetix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selmetix.bean.HardwareBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class APPlication extends Application {

    private static APPlication instance;

    /**
     * 应用级配置：isInitApp（是否已看过引导页）、styleId / updateStyle（主题）
     */
    public SharedPreferences sp;

    /**
     * 硬件详情页要展示的图片（由 HardwareFragment 放入）
     */
    public List<HardwareBean.DataBean.ListBean.PicturesBean> goodsBean;

    public static APPlication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = getSharedPreferences("selmetix", Context.MODE_PRIVATE);

        // 已登录时每个请求都带上 token 头
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read on every request, so a token stored after start-up
                        // takes effect without rebuilding the client; an empty or null value sends
                        // no header.
                        String token = UserUtil.getUser().getData();
                        if (token != null && token.length() > 0) {
                            // header() replaces any token header the request already carries
                            // instead of adding a second one.
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Must run before any OkHttpUtils request so that calls pick up these timeouts and the
        // interceptor.
        OkHttpUtils.initClient(client);
    }
}
