/*
 * Shows a bottom wheel picker over a list of strings and reports the chosen string and its
 * position to a listener. The constructor preselects the entry equal to currentStr, builds and
 * shows the dialog with only the first of three wheels visible, and binds the confirm and cancel
 * rows. Confirming calls complete(), which reads the wheel position, looks up the string in the
 * same list the adapter shows, notifies the listener and dismisses.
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
import com.lanterel.jianjiao.ui.widgets.wheelview.ListWheelAdapter;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedSingleLineListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.WheelView;

import java.util.List;

public class SelectCompletedSingleDialog {

	private AlertDialog mDialog;
	OnSelectCompletedSingleLineListener completedListener;
	private WheelView wheelView_first;
	/**
	 * The list that this instance reads in complete().
	 */
	private List<String> data;
	private int current_index = 0;
	private TextView tv_title;

	public SelectCompletedSingleDialog(Context ct, String currentStr,
			List<String> data,
			OnSelectCompletedSingleLineListener completedListener,
			String title) {
		this.data = data;
		// A null or empty list returns before the dialog exists, leaving nothing on screen and no
		// title view for setDialogtitle.
		if (data == null || data.size() == 0) {
			return;
		}
		if (completedListener != null) {
			this.completedListener = completedListener;
		}

		// The first exact match sets the starting position, and with no match the wheel starts at
		// index 0; currentStr must not be null, since equals is called on it.
		int size = data.size();
		for (int i = 0; i < size; i++) {
			if (currentStr.equals(data.get(i))) {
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

		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("请选择");
		}

		wheelView_first = (WheelView) window
				.findViewById(R.id.dialog_wheelView_first);

		window.findViewById(R.id.dialog_wheelView_second).setVisibility(View.GONE);
		window.findViewById(R.id.dialog_wheelView_third).setVisibility(View.GONE);

		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		wheelView_first.setLayoutParams(firstParams);

		// The adapter gets the same list object that complete() reads, so the wheel position is
		// directly a valid index into it.
		wheelView_first
				.setAdapter(new ListWheelAdapter<String>(data));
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

	public void  setDialogtitle(String title) {
		if (tv_title!=null) {
			tv_title.setText(title);
		}
	}

	/**
	 * Shows again the dialog that the constructor has already shown once.
	 */
	public void show() {
		mDialog.show();
	}

	/**
	 * Passes both the string and its index. Example: data x, y, z confirmed at position 2 sends z
	 * and 2. The dialog is dismissed whether or not a listener was set.
	 */
	public void complete() {
		int index = wheelView_first.getCurrentItem();
		String value = data.get(index);
		if (completedListener != null) {
			completedListener.selectComplete(value,index);
		}
		mDialog.dismiss();
	}

}
