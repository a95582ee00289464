/*
 * Lists the methods an activity must provide to show and close loading messages, show confirmation
 * messages, and run outAccAction.
 */
package com.zhy.http.okhttp.inter;

/**
 * Activity接口
 */
public interface BasicsActivityInter {

    //消息框

    void showLoadingMessage();

    void showLoadingMessage(boolean cancelable);

    void closeLoadingMessage();

    void showAffirmMessage(String msg);

    //Action

    void outAccAction();
}
