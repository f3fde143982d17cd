/*
 * Shows a bottom wheel picker over a list of text-value items and reports the chosen item's text
 * and value to a listener. The constructor does all the work: it finds the preselected index,
 * builds and shows the dialog, hides two of the layout's three wheels, and binds the confirm and
 * cancel rows. Confirming calls complete(), which maps the wheel position back to the stored list,
 * notifies the listener and dismisses.
 */
package com.lanterel.jianjiao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.global.BasicTextValueDomain;
import com.lanterel.jianjiao.ui.widgets.wheelview.ListWheelAdapter;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedSingleLineListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

import java.util.List;

public class SelectCompletedInComeDialog {

	private AlertDialog mDialog;
	OnSelectCompletedSingleLineListener completedListener;
	private WheelView wheelView_first;
	/**
	 * The items shown by this picker; each instance keeps its own list.
	 */
	private List<BasicTextValueDomain> data;
	private int current_index = 0;
	private TextView tv_title;

	public SelectCompletedInComeDialog(Context ct, String currentStr,
			List<BasicTextValueDomain> data,
			OnSelectCompletedSingleLineListener completedListener,
			String title) {
		// The list is assigned before the empty check.
		this.data = data;
		// A null or empty list returns before any dialog is built or listener stored, so nothing
		// appears on screen and tv_title stays null.
		if (data == null || data.size() == 0) {
			return;
		}
		if (completedListener != null) {
			this.completedListener = completedListener;
		}

		// Preselection compares currentStr, which must not be null, with each item's Text; the
		// first match wins and no match leaves index 0. Example: items A, B, B with currentStr B
		// start the wheel at index 1.
		int size = data.size();
		for (int i = 0; i < size; i++) {
			if (currentStr.equals(data.get(i).Text)) {
				current_index = i;
				break;
			}
		}

		mDialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom)
				.create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.dialog_select_third_time);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tv_title = (TextView) window.findViewById(R.id.tv_title);

		// An empty or null title falls back to a fixed default text.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("请选择");
		}

		wheelView_first = (WheelView) window
				.findViewById(R.id.dialog_wheelView_first);

		// The shared layout has three wheels; the second and third are hidden so the first can
		// take the full width.
		window.findViewById(R.id.dialog_wheelView_second).setVisibility(View.GONE);
		window.findViewById(R.id.dialog_wheelView_third).setVisibility(View.GONE);

		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		wheelView_first.setLayoutParams(firstParams);

		// The wheel shows the converted list while complete() indexes the original list with the
		// wheel position, so both must keep the same order and length.
		wheelView_first
				.setAdapter(new ListWheelAdapter<>(UITool.convertList(data)));
		wheelView_first.setCurrentItem(this.current_index);

		TextView btn_sure = (TextView) window.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				complete();
			}
		});

		TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Has no effect when the constructor returned early, because tv_title was never looked up.
	 */
	public void  setDialogtitle(String title) {
		if (tv_title!=null) {
			tv_title.setText(title);
		}
	}

	/**
	 * The constructor already shows the dialog; this shows the same instance again, for example
	 * after cancel has dismissed it.
	 */
	public void show() {
		mDialog.show();
	}

	// 把选中项的Text和Value值传给监听
	public void complete() {
		// The wheel position is used directly as an index into this picker's list.
		int index = wheelView_first.getCurrentItem();
		// The listener receives the item's Text and Value, not the index, and the dialog closes
		// even when no listener was given.
		BasicTextValueDomain value = data.get(index);
		if (completedListener != null) {
			completedListener.selectComplete(value.Text,value.Value);
		}
		mDialog.dismiss();
	}

}
