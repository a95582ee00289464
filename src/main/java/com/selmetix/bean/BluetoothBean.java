/*
 * Mutable holder with public fields and no accessors for one discovered printer and its connection
 * state.
 */
package com.selmetix.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的蓝牙打印机。
 */
public class BluetoothBean {
    public String mBluetoothName;
    public String mBluetoothAddress;
    public int bondState;
    public boolean isConnect;
    public BluetoothDevice mBluetoothDevice;
}
