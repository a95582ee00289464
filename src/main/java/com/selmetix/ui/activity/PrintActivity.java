/*
 * Lets the user find a Bluetooth printer, connect to it and print whichever sale, stock in/out or
 * transfer record arrived in the launching intent. A search registers PrintBroadcastReceiver,
 * which gathers found devices into mBluetoothList, and showBluetoothPop splits that list into the
 * paired and unpaired adapters. Tapping a device starts a ConnectThread that opens an RFCOMM
 * socket and hands its output stream to PrintUtils. The commit button then writes the receipt
 * through PrintUtils on a worker thread. The socket, the progress dialog, and the stream and line
 * size kept in PrintUtils are shared by all of these steps.
 */
package com.selmetix.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.BluetoothBean;
import com.selmetix.bean.OutInRecordPrintData;
import com.selmetix.bean.SellPringData;
import com.selmetix.bean.TransfersPringData;
import com.selmetix.ui.adapter.BluetoothListAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.PrintUtils;
import com.selmetix.utils.Versions;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 打印
 */
public class PrintActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set by the first search, and null before it; the receiver and ConnectThread use it, and both
     * can only run after a search has set it.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Every named device found in the current search, each address at most once; recreated empty
     * on each search, so results from an earlier search are dropped.
     */
    private List<BluetoothBean> mBluetoothList;
    /**
     * The one socket shared by the connect threads and disBluetoothConnect; it is non-null only
     * while a connection is open or being attempted.
     */
    private BluetoothSocket bluetoothSocket;
    private PrintBroadcastReceiver printBroadcastReceiver;
    private RadioGroup radioGroup;
    /**
     * Reused for both the connecting and the printing messages, so a later show replaces what the
     * dialog says.
     */
    private ProgressDialog pdConnect;
    /**
     * The latest connect thread, kept so that a new tap can interrupt it.
     */
    private ConnectThread mThread;

    /**
     * The standard Bluetooth Serial Port Profile UUID, used to open an RFCOMM channel to the
     * printer.
     */
    private final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    /**
     * Rebuilt from mBluetoothList by showBluetoothPop; they hold the same BluetoothBean objects,
     * so flag changes made on a bean show in both places.
     */
    private List<BluetoothBean> mPpairData = new ArrayList<>(), mNonePairData = new ArrayList<>();
    private BluetoothListAdapter mPpairAdapter, mNonePpairAdapter;

    /**
     * Any of the three records may be present, and each non-null one is handled on its own
     * wherever it is used.
     */
    private SellPringData sellPringData;
    private OutInRecordPrintData outInRecordPrintData;
    private TransfersPringData transfersPringData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_print;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0131);
        setText(R.id.menu, R.string.system_0035);
        setViewClick(R.id.commit_print);
        setViewClick(R.id.print_preview);

        // The keys read here match the keys that print_preview uses when it passes a record on.
        sellPringData = getIntent().getParcelableExtra("SellPringData");
        outInRecordPrintData = getIntent().getParcelableExtra("OutInRecordPrintData");
        transfersPringData=getIntent().getParcelableExtra("TransfersPringData");

        // At least one record is needed; without one the screen closes, and the return skips the
        // adapter setup below.
        if (sellPringData == null && outInRecordPrintData == null&&transfersPringData==null) {
            toast(getString(R.string.system_0324));
            finish();
            return;
        }

        setRecyclerViewAdapter(R.id.recyclerView1, mPpairAdapter = new BluetoothListAdapter(mPpairData));
        setRecyclerViewLayoutManager(R.id.recyclerView1, new LinearLayoutManager(this));
        setRecyclerViewAdapter(R.id.recyclerView2, mNonePpairAdapter = new BluetoothListAdapter(mNonePairData));
        setRecyclerViewLayoutManager(R.id.recyclerView2, new LinearLayoutManager(this));

        mPpairAdapter.setOnItemChildClickListener(PrintActivity.this);
        mNonePpairAdapter.setOnItemChildClickListener(PrintActivity.this);

        // Builds the dialog once and hides it at once, so pdConnect is never null when
        // showBluetoothPop or the print methods call dismiss or setMessage on it.
        pdConnect = ProgressDialog.show(this, "", "", true, true);
        pdConnect.setCanceledOnTouchOutside(false);
        pdConnect.dismiss();

        radioGroup = getRadioGroup(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(PrintActivity.this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.menu:
                // loading1 stays visible from the start of a search until discovery finishes, so a
                // second tap during a search does nothing.
                if (getView(R.id.loading1).getVisibility() != View.VISIBLE)
                    searchBlueToothDevice();
                break;
            case R.id.print_preview:
                // One Bundle collects each non-null record in turn, so if more than one record is
                // present the later screens get the earlier keys as well.
                bundleData = new Bundle();
                if (sellPringData != null) {
                    bundleData.putParcelable("SellPringData", sellPringData);
                    skip(PringPreviewActivity.class);
                }
                if (outInRecordPrintData != null) {
                    bundleData.putParcelable("OutInRecordPrintData", outInRecordPrintData);
                    skip(OutInPringPreviewActivity.class);
                }
                if(transfersPringData!=null){
                    bundleData.putParcelable("TransfersPringData", transfersPringData);
                    skip(TransfersPringPreviewActivity.class);
                }
                break;
            case R.id.commit_print:
                boolean isConnect = false;
                // A print needs a paired bean marked connected and a stream held by PrintUtils; if
                // either is missing the user sees a toast and nothing is written.
                for (int i = 0; i < mPpairData.size(); i++) {
                    BluetoothBean bluetoothBean = mPpairData.get(i);
                    if (bluetoothBean.isConnect) {
                        isConnect = true;
                    }
                }
                if (!isConnect || PrintUtils.getOutputStream() == null) {
                    toast(getString(R.string.system_0323));
                    return;
                } else {
                    // Each record that is present starts its own print thread, and all of them
                    // write to the same PrintUtils stream.
                    if (sellPringData != null)
                        stateSellPringData();
                    if (outInRecordPrintData != null)
                        stateOutInPringData();
                    if(transfersPringData!=null)
                        stateTransfersPringData();
                }
                break;
        }
    }

    /**
     * 搜索可用的蓝牙设备
     */
    public void searchBlueToothDevice() {
        // Starts each search with an empty list and drops any open connection, so nothing can
        // print until a device is tapped again.
        mBluetoothList = new ArrayList<>();
        disBluetoothConnect();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null)
            toast(getString(R.string.system_0144));
        else {
            //判断蓝牙是否已经打开
            List<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // The search goes ahead only when ActivityUtil.hasPermission returns true; otherwise
            // the method does nothing more here.
            if (ActivityUtil.hasPermission(this, permission, Build.VERSION_CODES.M, 0)) {
                // When Bluetooth is off, the method only asks the system to turn it on and returns
                // without searching, so the user has to tap search again.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivity(intent);
                } else if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.startDiscovery();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                    intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    // The receiver of an earlier search is replaced, so onDestroy unregisters the
                    // only one left.
                    if (printBroadcastReceiver != null)
                        unregisterReceiver(printBroadcastReceiver);
                    printBroadcastReceiver = new PrintBroadcastReceiver();
                    registerReceiver(printBroadcastReceiver, intentFilter);
                    setVisibility(R.id.loading1, View.VISIBLE);
                    setVisibility(R.id.loading2, View.VISIBLE);
                    toast(getString(R.string.system_0138));
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The clicked bean is taken from whichever adapter sent the event, so taps in the paired
        // and unpaired lists work the same way.
        BluetoothBean bluetooth = (BluetoothBean) baseQuickAdapter.getData().get(position);
        // Every bond state, unknown values included, falls through to the same branch, so any
        // device in either list gets a connect attempt with no separate pairing step.
        switch (bluetooth.mBluetoothDevice.getBondState()) {
            case BluetoothDevice.BOND_NONE:
            case BluetoothDevice.BOND_BONDING:
            case BluetoothDevice.BOND_BONDED:
            default:
                pdConnect = ProgressDialog.show(this, "", getString(R.string.system_0140), true, true);
                pdConnect.setCanceledOnTouchOutside(false);
                pdConnect.show();
                connect(bluetooth);
                break;
        }
    }


    /**
     * 建立蓝牙连接
     *
     * @param bluetooth
     */
    public synchronized void connect(BluetoothBean bluetooth) {
        // The older thread is interrupted, and disBluetoothConnect then closes the shared socket.
        // Closing the socket is what makes a blocking connect in that thread fail, and
        // synchronized keeps two taps from swapping threads at the same time.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        disBluetoothConnect();
        mThread = new ConnectThread(bluetooth);
        mThread.start();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // pring_58 sets a line size of 32 and pring_88 sets 48. Any other id leaves the size
        // PrintUtils already holds, and the print methods below use that size.
        switch (checkedId) {
            case R.id.pring_58:
                PrintUtils.setLineSize(32);
                break;
            case R.id.pring_88:
                PrintUtils.setLineSize(48);
                break;
        }
    }

    //广播接收者类
    public class PrintBroadcastReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread. ACTION_ACL_CONNECTED is registered in the filter but has no
         * branch here, so it is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Devices without a name are skipped, so only named devices ever reach the lists.
                if (device == null || device.getName() == null)
                    return;
                BluetoothBean bluetoothBean = new BluetoothBean();
                bluetoothBean.mBluetoothName = device.getName();
                bluetoothBean.mBluetoothAddress = device.getAddress();
                bluetoothBean.bondState = device.getBondState();
                // The bean keeps the adapter's remote device for this address, and
                // onItemChildClick and ConnectThread later read its bond state and open sockets
                // from it.
                bluetoothBean.mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(bluetoothBean.mBluetoothAddress);
                // Deduplicates by address: discovery can report one device several times, and only
                // the first report is kept.
                for (int i = 0; i < mBluetoothList.size(); i++) {
                    BluetoothBean listed = mBluetoothList.get(i);
                    if (listed.mBluetoothAddress.equals(device.getAddress()))
                        return;
                }
                mBluetoothList.add(bluetoothBean);
                showBluetoothPop();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(R.id.loading1, View.GONE);
                        setVisibility(R.id.loading2, View.GONE);
                    }
                });
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Clears the connected flag of a device whose link dropped, so commit_print
                // refuses to print until it is connected again.
                updateBluetoothConnectStart(false, device);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the printer link and stops any discovery still running, so neither outlives the
        // screen.
        super.onDestroy();
        disBluetoothConnect();
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
        // Only the receiver from the latest search is still registered, so this is the only
        // unregister needed.
        if (printBroadcastReceiver != null)
            unregisterReceiver(printBroadcastReceiver);
    }

    //连接线程
    private class ConnectThread extends Thread {

        /**
         * Each thread keeps its own copy of the socket in mmSocket, so its error handling can tell
         * its own socket apart from one a newer thread has made.
         */
        private BluetoothBean mBluetooth;
        private BluetoothSocket mmSocket;
        private OutputStream mmOutStream;

        public ConnectThread(BluetoothBean bluetooth) {
            this.mBluetooth = bluetooth;
        }

        /**
         * Discovery is stopped first because an ongoing inquiry slows down or disrupts an RFCOMM
         * connect.
         */
        public void run() {
            //连接前关闭设备查找
            mBluetoothAdapter.cancelDiscovery();
            try {
                // connect() has just closed and cleared the shared socket, so a new one is
                // normally made for the chosen device.
                if (bluetoothSocket == null)
                    bluetoothSocket = mBluetooth.mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket = bluetoothSocket;
                if (bluetoothSocket != null) {
                    if (!bluetoothSocket.isConnected())
                        bluetoothSocket.connect();
                    mmOutStream = bluetoothSocket.getOutputStream();
                    // From here on, every PrintUtils write in the print methods goes to this
                    // socket.
                    PrintUtils.setOutputStream(mmOutStream);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPpairAdapter.notifyDataSetChanged();
                        }
                    });
                    // Only one device is marked connected at a time: all flags are cleared before
                    // the chosen bean is set.
                    for (int i = 0; i < mBluetoothList.size(); i++) {
                        BluetoothBean bluetoothBean = mBluetoothList.get(i);
                        bluetoothBean.isConnect = false;
                    }
                    mBluetooth.isConnect = true;
                    // Forcing BOND_BONDED makes showBluetoothPop move the bean into the paired
                    // list, and that list is the one commit_print checks.
                    mBluetooth.bondState = BluetoothDevice.BOND_BONDED;
                    // The lists behind the adapters change on the UI thread only.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBluetoothPop();
                        }
                    });
                    showAffirmMessage(getString(R.string.system_0143));
                } else
                    showAffirmMessage(getString(R.string.system_0142));
            } catch (IOException connectException) {
                // On a connect failure this thread's socket is closed and dropped, so the next
                // attempt creates a fresh one; a newer attempt's socket is left alone.
                try {
                    if (mmSocket != null) {
                        mmSocket.close();
                        if (bluetoothSocket == mmSocket)
                            bluetoothSocket = null;
                    }
                } catch (Exception closeException) {

                } finally {
                    showAffirmMessage(getString(R.string.system_0142));
                }
            } finally {
                // Runs whether the connect succeeded or failed, so the connecting dialog never
                // stays up.
                pdConnect.dismiss();
            }
        }
    }

    /**
     * 关闭蓝牙连接
     */
    private void disBluetoothConnect() {
        // Safe to call repeatedly; after the first close the field is null and later calls do
        // nothing.
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when close throws, so the next connect always makes a new socket.
            bluetoothSocket = null;
        }
    }

    /**
     * Synchronized so that the main-thread and worker-thread callers never clear and refill the
     * two lists at the same time.
     */
    private synchronized void showBluetoothPop() {
        mPpairData.clear();
        mNonePairData.clear();
        // Called after a search result and after a connection, so the dialog is dismissed
        // whenever the lists change.
        pdConnect.dismiss();
        for (int i = 0; i < mBluetoothList.size(); i++) {
            // BOND_NONE goes to the unpaired list, and BOND_BONDING or BOND_BONDED go to the
            // paired list; any other value is left out of both. For example, a device found
            // unbonded and then connected moves from the unpaired list to the paired list on the
            // next call.
            switch (mBluetoothList.get(i).bondState) {
                case BluetoothDevice.BOND_NONE:
                    mNonePairData.add(mBluetoothList.get(i));
                    break;
                case BluetoothDevice.BOND_BONDING:
                case BluetoothDevice.BOND_BONDED:
                    mPpairData.add(mBluetoothList.get(i));
                    break;
            }
        }
        // Callers run on the UI thread, so the adapters are refreshed at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPpairAdapter.notifyDataSetChanged();
                mNonePpairAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The only caller passes false. Every bean whose address matches gets the flag, and the
     * adapters are refreshed to show it.
     */
    private void updateBluetoothConnectStart(boolean connect, BluetoothDevice device) {
        // This is the same name filter as ACTION_FOUND, so unnamed devices, which are never
        // listed, are ignored here too.
        if (device == null || device.getName() == null)
            return;
        for (int i = 0; i < mBluetoothList.size(); i++) {
            BluetoothBean bluetoothBean = mBluetoothList.get(i);
            if (bluetoothBean.mBluetoothAddress.equals(device.getAddress())) {
                bluetoothBean.isConnect = connect;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPpairAdapter.notifyDataSetChanged();
                mNonePpairAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 销售
     * 销售单打印
     */
    private void stateSellPringData() {
        // Sets the printing message before showing the dialog, since the same dialog was last used
        // for connecting.
        pdConnect.setMessage(getString(R.string.system_0141));
        pdConnect.show();
        new Thread() {
            @Override
            public void run() {
                // RESET and the default line spacing come first, so settings left over from an
                // earlier print do not carry into this receipt.
                PrintUtils.selectCommand(PrintUtils.RESET);
                PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);

                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                // Only the title is printed at double height and width; NORMAL and left alignment
                // then reset the style before the body, which would otherwise stay enlarged.
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                PrintUtils.printText(sellPringData.title + "\n\n");
                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                // The separator is printed twice to make a double rule under the title.
                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.pringLins());
                // Each trailing newline is part of the last column's text, so the helper ends the
                // line as it lays out the two columns.
                PrintUtils.printText(PrintUtils.printTwoData("单号:", sellPringData.orderId + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("时间:", sellPringData.time + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("会员:", sellPringData.memberName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("会员联系方式:", sellPringData.memberPhone + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("销售人员:", sellPringData.salesName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("操作人员:", sellPringData.operator + "\n"));

                PrintUtils.printText(PrintUtils.pringLins());
                // Column headings for item, quantity, unit price and amount; each item below
                // prints its name and spec on their own lines, then an unnamed row holding the
                // three figures.
                PrintUtils.printText(PrintUtils.printFourData("商品", "数量","单价", "金额\n"));
                PrintUtils.printText(PrintUtils.pringLins());
                for (int i = 0; i < sellPringData.goods.size(); i++) {
                    SellPringData.Goods goods = sellPringData.goods.get(i);
                    PrintUtils.printText(goods.name + "\n");
                    PrintUtils.printText(goods.spec + "\n");
                    PrintUtils.printText(PrintUtils.printFourData("", goods.sum, goods.price,goods.sumPrice + "\n"));
                }
                PrintUtils.printText(PrintUtils.pringLins());
                // The totals row leaves the unit price column empty and fills quantity and amount
                // from the record's totals.
                PrintUtils.printText(PrintUtils.printFourData("合计",sellPringData.totalNum, "", sellPringData.totalMoney + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("结算方式:", sellPringData.payType + "\n"));

                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.printTwoData("店铺:", sellPringData.storeName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("门店:", sellPringData.shopName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("联系人:", sellPringData.contactPerson + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("联系方式:", sellPringData.contactPhone + "\n"));
                PrintUtils.printText(PrintUtils.pringLins());
                // The footer with the app version is right-aligned; the five newlines after it end
                // the receipt with blank lines.
                PrintUtils.selectCommand(PrintUtils.ALIGN_RIGHT);
                PrintUtils.printText(getString(R.string.system_0325)+ Versions.getVersionName(PrintActivity.this));
                PrintUtils.printText("\n\n\n\n\n");
                // The body runs on its own thread, so this dismissal comes only after all data has
                // been written.
                pdConnect.dismiss();
            }
        }.start();
    }

    /**
     * 库存
     * 出入库记录详情
     */
    private void stateOutInPringData() {
        pdConnect.setMessage(getString(R.string.system_0141));
        pdConnect.show();
        new Thread() {
            @Override
            public void run() {
                // Same layout as the sale receipt, but with the stock record's own header fields
                // and footer rows.
                PrintUtils.selectCommand(PrintUtils.RESET);
                PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);

                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                PrintUtils.printText(outInRecordPrintData.title + "\n\n");
                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.printTwoData("出入库类型:", outInRecordPrintData.type + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("单号:", outInRecordPrintData.orderId + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("操作员:", outInRecordPrintData.operator + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("时间:", outInRecordPrintData.time + "\n"));

                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.printFourData("商品", "数量","单价", "金额\n"));
                PrintUtils.printText(PrintUtils.pringLins());
                for (int i = 0; i < outInRecordPrintData.goods.size(); i++) {
                    OutInRecordPrintData.Goods goods = outInRecordPrintData.goods.get(i);
                    PrintUtils.printText(goods.name + "\n");
                    PrintUtils.printText(goods.spec + "\n");
                    // unit price in the 单价 column; the record has no line amount
                    PrintUtils.printText(PrintUtils.printFourData("", goods.sum, goods.price, "\n"));
                }
                PrintUtils.printText(PrintUtils.pringLins());
                // The totals row has the total count in the quantity column and the total money in
                // the amount column.
                PrintUtils.printText(PrintUtils.printFourData("总计:",outInRecordPrintData.totalNum+ "", "", outInRecordPrintData.totalMoney + "\n"));

                PrintUtils.printText(PrintUtils.pringLins());
                // The store row is filled from the record's goodsName field.
                PrintUtils.printText(PrintUtils.printTwoData("门店:", outInRecordPrintData.goodsName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("备注:", outInRecordPrintData.remark + "\n"));
                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.selectCommand(PrintUtils.ALIGN_RIGHT);
                PrintUtils.printText(getString(R.string.system_0325) + Versions.getVersionName(PrintActivity.this));
                PrintUtils.printText("\n\n\n\n\n");
                pdConnect.dismiss();
            }
        }.start();
    }

    /**
     *  调拨单打印
     */
    private void stateTransfersPringData() {
        pdConnect.setMessage(getString(R.string.system_0141));
        pdConnect.show();
        new Thread() {
            @Override
            public void run() {
                // Same reset and title style as the other receipts; the state line follows the
                // title before NORMAL, so it is also printed enlarged.
                PrintUtils.selectCommand(PrintUtils.RESET);
                PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);

                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                PrintUtils.printText(transfersPringData.title + "\n");
                PrintUtils.printText(transfersPringData.state+"\n\n");
                PrintUtils.selectCommand(PrintUtils.NORMAL);
                PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.printText(PrintUtils.printTwoData("单号:", transfersPringData.orderId + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("调入门店:", transfersPringData.toStoreName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("调出门店:", transfersPringData.fromStoreName + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("操作人员:", transfersPringData.operator + "\n"));

                PrintUtils.printText(PrintUtils.pringLins());
                // Here the second column heading is attribute and the third is blank, because item
                // rows put the spec and the quantity in two columns.
                PrintUtils.printText(PrintUtils.printFourData("商品","属性", "", "数量\n"));
                PrintUtils.printText(PrintUtils.pringLins());
                for (int i = 0; i < transfersPringData.goods.size(); i++) {
                    TransfersPringData.Goods goods = transfersPringData.goods.get(i);
                    PrintUtils.printText(goods.name + "\n");
                    // Each item prints its name on one line, then its spec and quantity laid out
                    // as two columns.
                    PrintUtils.printText(PrintUtils.printTwoData(goods.spec,goods.sum + "\n"));
                }
                PrintUtils.printText(PrintUtils.pringLins());
                // Only the total quantity is printed, in the last column; a transfer has no money
                // total.
                PrintUtils.printText(PrintUtils.printFourData("总计:",  "", "", transfersPringData.totalNum + "\n"));
                PrintUtils.printText(PrintUtils.printTwoData("备注:", transfersPringData.remark + "\n"));

                PrintUtils.printText(PrintUtils.pringLins());
                PrintUtils.selectCommand(PrintUtils.ALIGN_RIGHT);
                PrintUtils.printText(getString(R.string.system_0325)+ Versions.getVersionName(PrintActivity.this));
                PrintUtils.printText("\n\n\n\n\n");
                pdConnect.dismiss();
            }
        }.start();
    }

    //按字节计算字符串长度
    private static int getBytesLength(String msg) {
        // Counts GB2312 bytes rather than characters: each Chinese character takes two bytes and
        // each ASCII character one, so "单号:" measures 5.
        return msg.getBytes(Charset.forName("GB2312")).length;
    }
}
