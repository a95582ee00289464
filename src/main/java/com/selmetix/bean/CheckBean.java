/*
 * Holds a position and a checked flag; check defaults to false, and position can be set but has no
 * getter.
 */
package com.selmetix.bean;

/**
 * 权限格子是否勾选。
 */
public class CheckBean {
    private int position;
    private boolean check;

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
