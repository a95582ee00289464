/*
 * Turns an OkHttp response into a typed result for an Android screen. parseNetworkResponse returns
 * the body text, then onResponse reads its status code through BaseBean and, on success, parses
 * the same JSON into T for onSuccess. The context must implement BasicsActivityInter, whose
 * loading indicator is shown on construction and closed on error, on failure and, by default,
 * after success.
 */
package com.zhy.http.okhttp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.inter.BasicsActivityInter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class HttpArrayCallback<T> extends Callback<String> {
    BasicsActivityInter activityInter;
    /**
     * When false, a successful response leaves the loading indicator open; the failure and error
     * paths still close it.
     */
    private boolean closeProgress = true;
    private Context context;

    /**
     * http请求开始时使用
     *
     * @param context 上下文对象
     */
    public HttpArrayCallback(Context context) {
        // Throws ClassCastException if the context does not implement BasicsActivityInter.
        activityInter = (BasicsActivityInter) context;
        this.context = context;
        activityInter.showLoadingMessage();
    }

    /**
     * http请求开始时使用
     *
     * @param context       上下文对象
     * @param closeProgress 是否关闭活动进度条
     */
    public HttpArrayCallback(Context context, boolean closeProgress) {
        activityInter = (BasicsActivityInter) context;
        this.context = context;
        this.closeProgress = closeProgress;
        activityInter.showLoadingMessage();
    }
    /**
     * 请求成功事件
     */
    protected abstract void onSuccess(T response);
    /**
     * 请求失败事件
     */
    protected abstract void onFail(int errCode, String errorMsg);

    protected void onResponse(String response) {
    }
    public String response;

    public String getResponse() {
        return response;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {

        Log.e(Constant.TAG, response.request().url().toString());

        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only timeouts and other IO errors show a toast, but every error closes the loading
        // indicator.
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, context.getString(R.string.string9000), Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            Toast.makeText(context, context.getString(R.string.string9001), Toast.LENGTH_SHORT).show();
        }
        activityInter.closeLoadingMessage();

    }

    @Override
    public void onResponse(String response, int id) {
        this.response = response;
        Log.e(Constant.TAG, response);

        Gson gson = new Gson();
        BaseBean baseBean = gson.fromJson(response, BaseBean.class);
        if (baseBean.getHttpCode() == Constant.SUCCEED_CODE) {
            //执行服务器返回数据为实体的请求
            Type superClass = getClass().getGenericSuperclass();
            // T comes from this subclass's generic superclass, so callers must subclass directly
            // with a concrete type, e.g. new HttpArrayCallback<UserBean>(ctx){...}; otherwise the
            // ParameterizedType cast fails.
            Class<T> entityClass = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
            T data = gson.fromJson(response, entityClass);
            onSuccess(data);
            onResponse(response);
        } else if (baseBean.getHttpCode() == Constant.OVERDUE_CODE) { //token过期
            if (activityInter != null) {
                activityInter.outAccAction();
                // Cleared so the closing check below is skipped and no later response reaches this
                // screen.
                activityInter = null;
            }
        } else {
            if (activityInter != null) {
                activityInter.showAffirmMessage(baseBean.getMsg());
                activityInter.closeLoadingMessage();
            }
            // onFail runs even when the screen reference was cleared by an earlier expiry
            // response.
            onFail(baseBean.getHttpCode(), baseBean.getMsg());
        }

        if (closeProgress && activityInter != null) {
            activityInter.closeLoadingMessage();
        }
    }
}
