/*
 * A bottom-sheet province and city picker. It loads the province list once, shows it on the first
 * wheel and fills the second wheel with the chosen province's cities. Turning the province wheel
 * refills the city wheel and resets it to its first city. Confirm passes both selected
 * AddressDomain objects to the listener, then dismisses. The two lists are fields because
 * fillCities and the click handler both use them.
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
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.ui.widgets.wheelview.ListWheelAdapter;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnWheelChangedListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city picker over the app's city list (assets "sjytcity", read by
 * MyViewTool.getCitys). The city wheel follows the chosen province. It shows itself when built
 * and reports both AddressDomains.
 */
public class CitySelectDialog {

    private final AlertDialog mDialog;
    /**
     * Never null: an absent list from MyViewTool.getCitys becomes an empty one.
     */
    private final List<AddressDomain> provinces;
    /**
     * Refilled in place by fillCities for the province on the first wheel.
     */
    private final List<AddressDomain> cities = new ArrayList<>();

    /**
     * @param province name of the province to preselect (null, empty or unknown selects the first)
     * @param city     name of the city to preselect within it
     */
    public CitySelectDialog(Context ct, String title, String province, String city, final OnSelectCompletedCityListener completedListener) {
        List<AddressDomain> list = MyViewTool.getCitys();
        provinces = list == null ? new ArrayList<AddressDomain>() : list;
        mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_wheel_select);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((TextView) window.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "请选择" : title);
        window.findViewById(R.id.dialog_wheelView_third).setVisibility(View.GONE);

        final WheelView wheelProvince = (WheelView) window.findViewById(R.id.dialog_wheelView_first);
        final WheelView wheelCity = (WheelView) window.findViewById(R.id.dialog_wheelView_second);
        // The wheel shows the provinces through ListWheelAdapter, as given.
        wheelProvince.setAdapter(new ListWheelAdapter<>(provinces));
        // An unknown or empty name gives index 0, the first province.
        wheelProvince.setCurrentItem(indexOf(provinces, province));
        // Cities must be filled before a city is chosen, because the city index is looked up in
        // the freshly filled list.
        fillCities(wheelProvince.getCurrentItem(), wheelCity);
        wheelCity.setCurrentItem(indexOf(cities, city));
        wheelProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the province index just reached. The old city selection is dropped
                // because the new province has other cities.
                fillCities(newValue, wheelCity);
                wheelCity.setCurrentItem(0);
            }
        });

        window.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list (no asset) has nothing to report.
                if (completedListener != null && !provinces.isEmpty() && !cities.isEmpty()) {
                    // Both objects are read from the lists at click time, matching what the wheels
                    // show.
                    completedListener.selectComplete(provinces.get(wheelProvince.getCurrentItem()), cities.get(wheelCity.getCurrentItem()));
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

    private void fillCities(int provinceIndex, WheelView wheelCity) {
        cities.clear();
        // An index past the end, such as 0 on an empty province list, or a province whose Citys is
        // null, leaves the city wheel empty.
        if (provinceIndex < provinces.size() && provinces.get(provinceIndex).Citys != null) {
            cities.addAll(provinces.get(provinceIndex).Citys);
        }
        // A new adapter is installed each time so the wheel shows the refilled list.
        wheelCity.setAdapter(new ListWheelAdapter<>(cities));
    }

    private static int indexOf(List<AddressDomain> list, String name) {
        // The loop condition checks name first, so a null or empty name returns 0 without
        // scanning. With duplicate names the first match wins.
        for (int i = 0; !TextUtils.isEmpty(name) && i < list.size(); i++) {
            if (name.equals(list.get(i).name)) {
                return i;
            }
        }
        return 0;
    }
}
