/*
 * Shows profit statistics for one period and, optionally, one store. The radio group picks
 * yesterday, today, this week or this month, and a bottom picker picks either a store or one of
 * three month labels. Every choice writes the shared fields time, month and storeId and then calls
 * http(), which posts all three and fills the gross-profit text and the level list from the reply.
 * The picker is rebuilt on each open from position, and its select callback reads the same
 * position to know which list options1 indexes. Data also reloads whenever the fragment becomes
 * visible to the user.
 */
package com.selmetix.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selmetix.R;
import com.selmetix.bean.SellProfitData;
import com.selmetix.bean.StoreListBean;
import com.selmetix.ui.adapter.SellProfitAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsProfitFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Replaced on every open by initCustomOptionPicker; the confirm button's listener reads this
     * field, so it acts on the picker that is currently shown.
     */
    private OptionsPickerView pvCustomOptions;
    private List<SellProfitData.DataBean.LevelBean> datas = new ArrayList<>();
    /**
     * Period sent as "time": "yesterday", "nowaday", "week" or "month", or empty when a past month
     * is picked and month carries it instead.
     */
    private String time = "nowaday";
    /**
     * Empty except after picking a month other than the current one; then it holds the label's
     * digits, e.g. "5月" becomes "5".
     */
    private String month = "";
    /**
     * Empty until loadStoreList() succeeds, so the store picker has no rows before that.
     */
    private List<StoreListBean.DataBean> storeList = new ArrayList<>();
    private List<String> monthLabels = new ArrayList<>();
    /**
     * Index 0 is the current month and indexes 1 and 2 come from TimeUtil.getTimeMonths(); init
     * turns them into monthLabels in that order.
     */
    String[] months = new String[3];
    /**
     * Sent as an empty string unless init fills it for a level "2" user or a store is picked.
     */
    private String storeId = "";
    private String storeName;
    /**
     * 0 means the picker shows stores, 1 means months; onClick must set it before
     * initCustomOptionPicker() runs.
     */
    private int position = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected void init() {
        // A user whose level equals "2" starts with their own store id, so requests are scoped to
        // it without picking.
        if (UserUtil.getUser().getLevel().equals("2")) {
            storeId = UserUtil.getUser().getStoreId();
        }
        // The store button, and so the only way to change storeId, is shown only when
        // isMainAccc2() is true.
        if (ActivityUtil.isMainAccc2()) {
            setVisible(R.id.statis_store_btn, true);
        } else {
            setVisible(R.id.statis_store_btn, false);
        }

        // The listener is attached first so that checking top_btn2 below runs the "today" case,
        // which sets the label and requests data, as long as the button was not already checked.
        getRadioGroup(R.id.radioGroup).setOnCheckedChangeListener(this);
        getRadioButton(R.id.top_btn2).setChecked(true);
        // Both statistics fragments inflate fragment_statistics; this one keeps only the profit
        // section visible.
        setVisible(R.id.sell_layout, false);
        setVisible(R.id.profit_layout, true);

        setViewClick(R.id.in_switching);
        setViewClick(R.id.statis_store_btn);
        // Asynchronous; storeList stays empty until the reply arrives.
        loadStoreList();

        // Labels follow months order; e.g. if the current month is 6 and getTimeMonths() gives 5
        // and 4, the picker lists "6月", "5月", "4月".
        months[0] = TimeUtil.getTimeMonth() + "";
        months[1] = String.valueOf(TimeUtil.getTimeMonths()[0]);
        months[2] = String.valueOf(TimeUtil.getTimeMonths()[1]);
        for (int i = 0; i < months.length; i++) {
            monthLabels.add(months[i] + "月");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads with the current time, month and storeId each time the page is shown, not only
        // when the user changes a choice.
        if (isVisibleToUser) {
            http();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.in_switching:
                // 弹出月份
                position = 1;
                initCustomOptionPicker();
                pvCustomOptions.show();
                break;
            case R.id.statis_store_btn:
                // 选择门店
                position = 0;
                initCustomOptionPicker();
                pvCustomOptions.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every case clears month so a past month picked earlier is not sent with the new period;
        // only "this month" shows the month switch button.
        switch (checkedId) {
            case R.id.top_btn1: //昨天
                setVisible(R.id.in_switching, false);
                time = "yesterday";
                month = "";
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                // The pattern ends in a space, so yesterday keeps it in both the label and the
                // string given to getWeek.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd ");
                String yesterday = sf.format(cal.getTime());
                setText(R.id.show_time, yesterday + " " + TimeUtil.getWeek(yesterday));
                http();
                break;
            case R.id.top_btn2: //今天
                setVisible(R.id.in_switching, false);
                time = "nowaday";
                month = "";
                setText(R.id.show_time, TimeUtil.getSyatemDateText2() + " " + TimeUtil.getWeek(TimeUtil.getSyatemDateText2()));
                http();
                break;
            case R.id.top_btn3: //本周
                setVisible(R.id.in_switching, false);
                time = "week";
                month = "";
                setText(R.id.show_time, TimeUtil.getTimeInterval(TimeUtil.getSyatemDateText2()));
                http();
                break;
            case R.id.top_btn4: //本月
                setVisible(R.id.in_switching, true);
                month = "";
                time = "month";
                setText(R.id.show_time, "本月");
                http();
                break;
        }
    }

    //网络请求
    private void http() {
        // All three keys are always posted, empty ones included.
        Map<String, String> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("time", time);
        map.put("month", month);
        OkHttpUtils.post().url(UrlAddress.PROFIT_STAT)
                .params(map)//
                .build()//
                .execute(new HttpArrayCallback<SellProfitData>(getContext()) {

                    @Override
                    protected void onSuccess(SellProfitData data) {
                        // A success replaces the adapter and layout manager, so the list is
                        // rebuilt from the new level entries.
                        setText(R.id.gross_profit, "¥ " + data.getData().getProfit());
                        datas = data.getData().getLevel();
                        setRecyclerViewAdapter(R.id.recyclerView, new SellProfitAdapter(datas, getContext()));
                        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
                    }

                    // Nothing happens on failure, so the figures from the last successful reply
                    // stay on screen.
                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes whichever list was passed to setPicker, so it must be read with
                // the same position value used when the picker was built. Before the store list
                // has loaded there is no store to choose.
                if (position == 0 && options1 < storeList.size()) {
                    String tx = storeList.get(options1).getName();
                    // The blank DataBean appended in loadStoreList() is the last entry. Picking it
                    // sets storeId and the label to that bean's unset id and name.
                    storeId = storeList.get(options1).getId();
                    storeName = tx;
                    setText(R.id.statis_store_btn,storeName);
                    http();
                } else if (position == 1) {
                    String tx = monthLabels.get(options1);
                    // Picking the current month's label returns to the same state as the "this
                    // month" button; e.g. with current month 6, "6月" sends time "month" and empty
                    // month, while "5月" sends empty time and month "5".
                    if ((monthLabels.get(options1).replace("月", "")).equals(TimeUtil.getTimeMonth() + "")) {
                        setText(R.id.show_time,"本月");
                        month = "";
                        time = "month";
                    } else {
                        setText(R.id.show_time,tx);
                        month = monthLabels.get(options1).replace("月", "");
                        time = "";
                    }
                    http();
                }
            }
        })
                .setLayoutRes(R.layout.store_list_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() passes the wheel's current index to onOptionsSelect
                                // before the picker closes; cancel only closes it.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();
        // storeList is read at open time, so stores loaded later appear on the next open.
        if (position == 0) {
            pvCustomOptions.setPicker(storeList);
        } else if (position == 1) {
            pvCustomOptions.setPicker(monthLabels);
        }
    }

    //门店
    private void loadStoreList() {
        Map<String, String> map = new HashMap<>();
        // The list request is authorised with the token stored as the user's data.
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST)
                .params(map)//
                .build()//
                .execute(new HttpArrayCallback<StoreListBean>(getContext()) {

                    @Override
                    protected void onSuccess(StoreListBean data) {
                        // The reply's list replaces the field, and a blank DataBean is appended as
                        // its last row.
                        storeList = data.getData();
                        storeList.add(new StoreListBean.DataBean());
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }
}
