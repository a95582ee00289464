/*
 * Pairs a tab title with the support-library Fragment shown as that tab's content.
 */
package com.selmetix.bean;

import android.support.v4.app.Fragment;

public class TabFragmengData {
    //导航标题
    public String tltles;
    //内容
    public Fragment fragments;

    public TabFragmengData(String tltles, Fragment fragments) {
        this.tltles = tltles;
        this.fragments = fragments;
    }
}
