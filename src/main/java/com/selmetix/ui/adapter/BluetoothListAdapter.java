/*
 * Lists Bluetooth devices by name, shows bluetooth_ico only on rows whose isConnect flag is true,
 * and sends taps on the name to the adapter's child click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.BluetoothBean;

import java.util.List;

/**
 * 蓝牙列表
 * adapter
 *
 */
public class BluetoothListAdapter extends BaseQuickAdapter<BluetoothBean, BaseViewHolder> {
    public BluetoothListAdapter(@Nullable List<BluetoothBean> data) {
        super(R.layout.layout_text_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BluetoothBean item) {
        helper.setText(R.id.text_view, item.mBluetoothName)
                .setGone(R.id.bluetooth_ico, item.isConnect)
                .addOnClickListener(R.id.text_view);
    }

}
