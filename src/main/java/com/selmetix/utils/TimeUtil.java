/*
 * Date and time helpers built on shared static SimpleDateFormat objects, plus a countdown for a
 * verify-code button. Each helper that uses `format` applies its own pattern first, so none
 * depends on the pattern left by an earlier call. SimpleDateFormat is not thread-safe, so these
 * shared instances must be used from one thread. getWeek and getTimeInterval parse yyyy-MM-dd
 * strings with dateFormat and turn them into weekday labels or a Monday-to-Sunday range.
 */
package com.selmetix.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Always two decimal places: 3.456 formats as "3.46".
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static String getSyatemDateText() {
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String getSyatemDateText2() {
        format.applyPattern("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Unparseable text returns 0, the same value as the epoch, so callers can't tell the two
     * apart.
     */
    public static long formatTimeConvertMsec(String time) {

        long time1;
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            time1 = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time1 = 0;
        }
        return time1;
    }

    public static String formatMsecConvertTime(long time) {
        return formatMsecConvertTime("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatMsecConvertTime2(long time) {
        return formatMsecConvertTime("yyyy-MM-dd", time);
    }

    public static String formatMsecConvertTime(String pattern, long time) {

        format.applyPattern(pattern);
        return format.format(new Date(time));
    }

    public static void startTimer(final WeakReference<TextView> tvVerifyCode, final String defaultString, int max, final int interval) {
        // The reference must still hold the view when this is called. The button stays disabled
        // until onFinish.
        tvVerifyCode.get().setEnabled(false);
        // Runs for max seconds and ticks every interval seconds less 10 ms.
        new CountDownTimer(max * 1000, interval * 1000 - 10) {
            public void onTick(long millisUntilFinished) {
                // The weak reference lets the TextView be collected; once it is gone the timer
                // cancels itself.
                if (tvVerifyCode.get() == null) {
                    cancel();
                } else {
                    // Adding 15 ms before the integer division keeps a slightly late tick from
                    // dropping a second: 59995 ms shows "60s" instead of "59s".
                    tvVerifyCode.get().setText((millisUntilFinished + 15) / 1000 + "s");
                }
            }

            public void onFinish() {
                if (tvVerifyCode.get() == null) {
                    cancel();
                } else {
                    tvVerifyCode.get().setEnabled(true);
                    tvVerifyCode.get().setText(defaultString);
                }
            }
        }.start();
    }


    public static String getWeek(String pTime) {
        String s = "";
        int week;
        Calendar cal = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current time, so the weekday of today is returned.
            cal.setTime(dateFormat.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        week = cal.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case Calendar.MONDAY:
                s = "周一";
                break;
            case Calendar.TUESDAY:
                s = "周二";
                break;
            case Calendar.WEDNESDAY:
                s = "周三";
                break;
            case Calendar.THURSDAY:
                s = "周四";
                break;
            case Calendar.FRIDAY:
                s = "周五";
                break;
            case Calendar.SATURDAY:
                s = "周六";
                break;
            case Calendar.SUNDAY:
                s = "周日";
                break;
        }
        return s;
    }

    public static String getTimeInterval(String date) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);

        // Sunday (1) steps back to Saturday, so it falls in the week that began on the Monday six
        // days earlier.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        cal.setFirstDayOfWeek(Calendar.MONDAY);

        // DAY_OF_WEEK constants don't change with setFirstDayOfWeek, and day is now Monday (2) to
        // Saturday (7). The offset 2 - day is therefore 0 to -5; for example, Thursday (5) moves
        // back 3 days.
        int day = cal.get(Calendar.DAY_OF_WEEK);

        // Moves to that week's Monday; adding 6 days then gives Sunday. Both are formatted as
        // plain dates with dateFormat.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        String weekBegin = dateFormat.format(cal.getTime());


        cal.add(Calendar.DATE, 6);
        String weekEnd = dateFormat.format(cal.getTime());

        return weekBegin + " " + "周一" + " " + "至 " + weekEnd + " " + "周日";


    }


    public static int getTimeMonth() {

        // Calendar.MONTH is 0-based, so January returns 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 1-based numbers of the previous month and the one before it, wrapping past January.
     */
    public static int[] getTimeMonths() {
        Calendar calendar = Calendar.getInstance();

        // add rolls the year back as needed, so in January this returns {12, 11}.
        calendar.add(Calendar.MONTH, -1);
        int month = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.MONTH, -1);
        int monthBefore = calendar.get(Calendar.MONTH) + 1;

        return new int[]{month, monthBefore};
    }


}
