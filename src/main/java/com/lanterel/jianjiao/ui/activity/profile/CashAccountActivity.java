/*
 * Shows the cash balance in a list header and a paged list of transaction records from
 * API_PAY_RECORD. A right-hand title button opens WithDrawalActivity with the same balance.
 * loadInitData and loadNewData fetch page 1 with request code 100, and loadMoreData fetches the
 * next page with code 102. The success callback replaces or appends to data, then setUI rebuilds
 * the list through setAdapter. When the list is empty, a placeholder record with the empty flag is
 * inserted, and MyAdapter draws it as an empty-state row.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.TransactionRecordsDomain;
import com.lanterel.jianjiao.domain.profile.TransactionRecordsListDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.TimeTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CashAccountActivity extends BaseListFragmentActivity {
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	private TextView tv_cash_count;
	private int balance = 0;

	@Override
	protected boolean intentData() {
		// The balance integer defaults to 0 when the extra is missing and is shown after passing
		// through FormatTool.fen2Yuan.
		balance = preIntent.getIntExtra("extra_int", 0);
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		MyViewTool.setTitle(this, "返回", "现金账户");
		tv_right.setText("提现");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, WithDrawalActivity.class);
				intent.putExtra("extra_int", balance);
				IntentTool.startActivity(intent);
			}
		});

		actualListView.setDividerHeight(0);
		setLoadProgerss(true);
		// headerView must run first, because it is what assigns tv_cash_count, which the next line
		// uses.
		headerView();
		tv_cash_count.setText("￥" + FormatTool.fen2Yuan(balance));
		loadInitData();
	}

	private void headerView() {
		View headerV = LayoutInflater.from(ct).inflate(R.layout.header_cash_account, null);
		tv_cash_count = (TextView) headerV.findViewById(R.id.tv_cash_count);
		actualListView.addHeaderView(headerV);
	}

	private MyAdapter adapter = null;
	private List<TransactionRecordsDomain> data = new ArrayList<>();
	private TransactionRecordsListDomain transaction = null;

	@Override
	public void setAdapter(boolean isSetNoMoreData) {
		if (data == null) {
			data = new ArrayList<>();
		}
		// An empty result gets one placeholder record so that MyAdapter can draw the empty-state
		// row inside the list.
		if (data.size() == 0) {
			data.add(new TransactionRecordsDomain(true));
		}
		if (adapter == null) {
			adapter = new MyAdapter(this);
			adapter.setData(data);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
		if (data.size() == 0) {
			showEmptyMessage("暂无明细", R.drawable.blank_nodetail);
		} else {
			hideEmptyMessage();
		}
		// PageIndex follows the page the server reports, and when it reaches TotalPages, for
		// example page 3 of 3, loading more is turned off. transaction is set in the success
		// callback before setUI, so it is not null on that path.
		PageIndex = transaction.PageIndex;
		if (PageIndex >= transaction.TotalPages) {
			hasMoreData(false);
		}
	}

	@Override
	protected void loadMoreData() {
		// PageIndex is advanced before the request. On failure, errorCallBack moves it back, so a
		// retry asks for the same page.
		PageIndex++;
		getData(102);
	}

	@Override
	protected void loadNewData() {
		loadInitData();
	}

	@Override
	protected void setUI() {
		onPullDownUpRefreshComplete();
		setAdapter(true);
		setProgerssDismiss();
	}

	private void getData(final int tpye) {
		mParamsMap.clear();
		mParamsMap.put("PageIndex", PageIndex);
		mParamsMap.put("CurrencyType", 1);
		// The request code tpye comes back as what, and the callbacks use it to tell page-one
		// loads (100) from load-more requests (102).
		request(tpye, PathHttpApi.API_PAY_RECORD, false, false, mParamsMap, new INoHttpCallBack<TransactionRecordsListDomain>() {

			@Override
			public void successCallBack(int what, TransactionRecordsListDomain result) {
				transaction = result;
				// Anything other than a load-more starts a new list, so a refresh replaces the old
				// records rather than appending to them.
				if (what != 102) {
					//不是加载更多清除数据
					data = new ArrayList<TransactionRecordsDomain>();
					data.clear();
				}
				data.addAll(result.List);
				setUI();
			}

			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
				if (what == 102) {
					PageIndex--;
				}
				onPullDownUpRefreshComplete();
				setProgerssDismiss();
			}
		}, TransactionRecordsListDomain.class);
	}

	@Override
	protected void loadInitData() {
		PageIndex = 1;
		getData(100);
	}

	private class MyAdapter extends CommonAdapter<TransactionRecordsDomain> {

		public MyAdapter(Context mContext) {
			super(mContext, R.layout.item_cash_detail_list);
		}

		public void setData(List<TransactionRecordsDomain> data) {
			mData = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Only the first row can be the placeholder. Every other row, and any real record,
			// goes through CommonAdapter, which calls convert.
			if (position == 0) {
				TransactionRecordsDomain charmListDomain = mData.get(position);
				if (charmListDomain.empty) {
					view = View.inflate(mContext, R.layout.include_list_empty_view, null);
					view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
					((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.blank_nodetail);
					((TextView) view.findViewById(R.id.empty)).setText("暂无明细");
					return view;
				}
			}
			view = super.getView(position, convertView, parent);
			return view;
		}

		@Override
		public void convert(ViewHolder holder, TransactionRecordsDomain item) {
			holder.setText(R.id.tv_name, item.Comment);
			holder.setText(R.id.tv_time, TimeTool.getTimeFormat(item.CreateDate, "yyyy-MM-dd HH:mm"));
			TextView tv_money = (TextView) holder.findView(R.id.tv_money);
			// Income is shown in pink with a plus sign, and spending in dark with a minus sign,
			// both using the amount formatted by fen2Yuan.
			if (item.IsIncome) {
				tv_money.setTextColor(Color.parseColor("#e54184"));
				tv_money.setText("+" + FormatTool.fen2Yuan(item.Amount));
			} else {
				tv_money.setTextColor(Color.parseColor("#222231"));
				tv_money.setText("-" + FormatTool.fen2Yuan(item.Amount));
			}
		}
	}
}
