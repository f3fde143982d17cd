/*
 * A bottom-sheet birthday picker with year, month and day wheels that share one layout. The
 * constructor builds the year and month lists, parses the preset date and fills the wheels. The
 * day list depends on both year and month, so fillDays rebuilds it whenever either wheel changes.
 * Confirm joins the three selected texts into "yyyy-MM-dd". The lists are fields because fillDays
 * and the click handler read them after the constructor returns.
 */
package com.lanterel.jianjiao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.widgets.wheelview.ListWheelAdapter;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnWheelChangedListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Birthday picker with year, month and day wheels. Years run from 60 to 18 years back, so the
 * user is an adult; the day wheel follows the month's length. It shows itself when built and
 * reports "yyyy-MM-dd".
 */
public class BirthdaySelectDialog {

    /** Receives the chosen date as "yyyy-MM-dd". */
    public interface BitrhdaySelect {
        void selectComplete(String birthday);
    }

    private final AlertDialog mDialog;
    /**
     * These lists back the wheels' adapters. days starts empty and is only ever filled by
     * fillDays.
     */
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    /**
     * The year at index 0 of the year wheel. Any year converts to an index as year - firstYear.
     */
    private final int firstYear;

    /**
     * @param current the date to preselect as "yyyy-MM-dd"; empty or unparsable selects 25
     *                years back, January 1st
     */
    public BirthdaySelectDialog(Context ct, String title, String current, final BitrhdaySelect select) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        firstYear = thisYear - 60;
        // The list holds 43 entries, from 60 years back up to 18 years back, oldest first.
        for (int y = firstYear; y <= thisYear - 18; y++) {
            years.add(String.valueOf(y));
        }
        for (int m = 1; m <= 12; m++) {
            // Zero-padded ("01" to "12") so the confirmed text always has two-digit months. The
            // same holds for days.
            months.add(String.format(Locale.US, "%02d", m));
        }
        int year = thisYear - 25, month = 1, day = 1;
        // The pattern is anchored at the start and matched with find(), so text after the day,
        // such as a time, is ignored. "1990-3-7" is accepted and gives month 3 and day 7.
        Matcher matcher = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(current == null ? "" : current);
        if (matcher.find()) {
            year = Integer.parseInt(matcher.group(1));
            month = Integer.parseInt(matcher.group(2));
            day = Integer.parseInt(matcher.group(3));
        }

        mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_wheel_select);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((TextView) window.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "请选择" : title);

        final WheelView wheelYear = (WheelView) window.findViewById(R.id.dialog_wheelView_first);
        final WheelView wheelMonth = (WheelView) window.findViewById(R.id.dialog_wheelView_second);
        final WheelView wheelDay = (WheelView) window.findViewById(R.id.dialog_wheelView_third);
        wheelYear.setAdapter(new ListWheelAdapter<>(years));
        wheelMonth.setAdapter(new ListWheelAdapter<>(months));
        wheelDay.setAdapter(new ListWheelAdapter<>(days));
        // The index is the offset from firstYear, for example firstYear + 5 gives index 5.
        wheelYear.setCurrentItem(year - firstYear);
        wheelMonth.setCurrentItem(month - 1);
        // Days are filled only after year and month are set, because the day count depends on
        // both. The day index can be set only once that list exists.
        fillDays(wheelYear.getCurrentItem(), wheelMonth.getCurrentItem(), wheelDay);
        // Wheel indices start at 0, so day 7 is index 6 ("07").
        wheelDay.setCurrentItem(day - 1);

        // The same listener watches both wheels. The year matters as well as the month, because
        // February has 29 days only in leap years.
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillDays(wheelYear.getCurrentItem(), wheelMonth.getCurrentItem(), wheelDay);
            }
        };
        wheelYear.addChangingListener(dayUpdater);
        wheelMonth.addChangingListener(dayUpdater);

        window.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is built from the backing lists at click time, for example "1990" + "-"
                // + "03" + "-" + "07".
                String birthday = years.get(wheelYear.getCurrentItem()) + "-" + months.get(wheelMonth.getCurrentItem())
                        + "-" + days.get(wheelDay.getCurrentItem());
                if (select != null) {
                    select.selectComplete(birthday);
                }
                mDialog.dismiss();
            }
        });
        window.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /** Refills the day wheel with the days of the chosen month, keeping the day where it fits. */
    private void fillDays(int yearIndex, int monthIndex, WheelView wheelDay) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time fields, so set() below gives exactly the 1st of the chosen
        // month.
        calendar.clear();
        // Month indices 0 to 11 match Calendar's zero-based months, so index 1 means February.
        calendar.set(firstYear + yearIndex, monthIndex, 1);
        // The number of days in that month, for example 28 or 29 for February depending on the
        // year.
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The current day is read before the adapter is replaced, so the selection can be restored
        // afterwards.
        int current = wheelDay.getCurrentItem();
        days.clear();
        for (int d = 1; d <= count; d++) {
            days.add(String.format(Locale.US, "%02d", d));
        }
        wheelDay.setAdapter(new ListWheelAdapter<>(days));
        // The day is clamped into the new month. With day index 30 ("31") and a switch to April
        // (30 days), the index becomes 29 ("30").
        wheelDay.setCurrentItem(Math.min(current, count - 1));
    }
}
