/*
 * A bottom-sheet dialog for picking a range from two lists of texts. The constructor does all the
 * work: it shows the shared three-wheel layout with the third wheel hidden, fills each wheel from
 * its list and preselects the given texts. Pressing confirm reads both wheels, orders the two
 * bounds when both are numbers, calls the listener and dismisses. Cancel only dismisses.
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
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedStringListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

import java.util.List;

/**
 * Range picker with two wheels (lower and upper bound, e.g. ages or heights, "不限" for no
 * bound). It shows itself when built; confirming reports the two texts, lower first.
 */
public class AgeSelectDialog {

    /**
     * Created and shown in the constructor, and dismissed by either button. No other code reaches
     * it.
     */
    private final AlertDialog mDialog;

    /**
     * @param first  text to preselect on the lower wheel; unknown text selects its first item
     * @param second text to preselect on the upper wheel; unknown text selects its last item
     */
    public AgeSelectDialog(Context ct, String title, String first, String second,
                           final List<String> firstList, final List<String> secondList,
                           final OnSelectCompletedStringListener completedListener) {
        // show() runs before the window content is set because an AlertDialog installs its own
        // layout when it is first shown, which would replace a custom view set earlier.
        mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_wheel_select);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((TextView) window.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "请选择" : title);
        // The layout has three wheels and BirthdaySelectDialog uses all of them. A range needs
        // only two.
        window.findViewById(R.id.dialog_wheelView_third).setVisibility(View.GONE);

        final WheelView wheelFirst = (WheelView) window.findViewById(R.id.dialog_wheelView_first);
        final WheelView wheelSecond = (WheelView) window.findViewById(R.id.dialog_wheelView_second);
        wheelFirst.setAdapter(new ListWheelAdapter<>(firstList));
        wheelSecond.setAdapter(new ListWheelAdapter<>(secondList));
        // indexOf gives -1 for text that is not in the list, including null. The next two lines
        // map -1 to a default end of each wheel.
        int firstIndex = firstList.indexOf(first);
        int secondIndex = secondList.indexOf(second);
        wheelFirst.setCurrentItem(firstIndex < 0 ? 0 : firstIndex);
        // If the upper text is missing from a list of, say, 10 items, this selects index 9, the
        // widest upper bound.
        wheelSecond.setCurrentItem(secondIndex < 0 ? secondList.size() - 1 : secondIndex);

        window.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read when confirm is pressed, so they are whatever the wheels
                // show at that moment.
                String low = firstList.get(wheelFirst.getCurrentItem());
                String high = secondList.get(wheelSecond.getCurrentItem());
                // Two bounds given the wrong way round are swapped, so the range stays valid.
                Integer lowValue = number(low), highValue = number(high);
                // For example, low "30" and high "25" give 30 > 25, so the listener gets ("25",
                // "30"). If either text is "不限", number returns null and nothing is swapped.
                if (lowValue != null && highValue != null && lowValue > highValue) {
                    String swap = low;
                    low = high;
                    high = swap;
                }
                if (completedListener != null) {
                    completedListener.selectComplete(low, high);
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

    /** The leading digits of an item such as "25" or "170cm"; null for "不限". */
    private static Integer number(String text) {
        // The regex removes everything from the first non-digit to the end. "170cm" becomes "170",
        // and "不限" becomes "", which yields null.
        String digits = text == null ? "" : text.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? null : Integer.valueOf(digits);
    }
}
