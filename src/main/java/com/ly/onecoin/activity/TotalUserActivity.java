/*
 * Shows how the joined-people total changes: a line chart from a head request made once in
 * initViews, and a paged list of detail rows switchable between day, week and month. The list
 * state lives in current, period and datas; the first load, pull-down and each tab switch start
 * from page 1, while pull-up asks for the next page. Every list request takes a number from
 * requests, and a reply is applied only if it is still the latest. Handling that touches the list
 * or chart runs through runOnUiThread.
 */
package com.ly.onecoin.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.onecoin.R;
import com.ly.onecoin.adapter.CommonAdapter;
import com.ly.onecoin.adapter.ViewHolder;
import com.ly.onecoin.bean.JoinedPeople;
import com.ly.onecoin.bean.JoinedPeopleDetail;
import com.ly.onecoin.bean.PeopleChain;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.view.LineChartView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TotalUserActivity extends BaseActivity {

	private LineChartView2 lineChartView;
	private TextView dayTv, weekTv, monthTv;
	private PullToRefreshListView mListView;

	/**
	 * Rows from every page loaded so far for the current period; the adapter reads this same list.
	 */
	private List<JoinedPeopleDetail> datas = new ArrayList<>();
	private List<PeopleChain> datasHead = new ArrayList<>();
	private CommonAdapter<JoinedPeopleDetail> adapter;

	/**
	 * 1-based page number for the next list request.
	 */
	private int current = 1;
	private String period = "day";
	/** Counts list requests; only the reply to the latest one is shown. */
	private int requests;

	/**
	 * Sized for seven chart points; showData sizes them again to the head entries it gets.
	 */
	private String[] dates = new String[7];
	/**
	 * Five y-axis labels, filled by showData at indexes 0 to 4.
	 */
	private Float[] yLabels = new Float[5];
	private Float[] totalData = new Float[7];

	/**
	 * Parses created_at of head entries; sdf2 turns the result into MM/dd labels. Both are used
	 * only inside runOnUiThread.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_total_user);
		((TextView) findViewById(R.id.title_tv)).setText("总人数");
		lineChartView = (LineChartView2) findViewById(R.id.linechartview);
		dayTv = (TextView) findViewById(R.id.day_tv);
		weekTv = (TextView) findViewById(R.id.week_tv);
		monthTv = (TextView) findViewById(R.id.month_tv);
		mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
		mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_img2));
		mListView.setAdapter(adapter = new CommonAdapter<JoinedPeopleDetail>(context, datas, R.layout.content_joined_people_listview) {
			@Override
			public void convert(ViewHolder helper, JoinedPeopleDetail item) {
				// Shows only the part of created_at before the first space.
				helper.setText(R.id.date_tv, item.getCreated_at().split(" ")[0]);
				helper.setText(R.id.total_tv, item.getJoined_people());
				helper.setText(R.id.increase_tv, item.getPeople_increment());
				// Even and odd positions get alternating backgrounds.
				if (helper.getPosition() % 2 == 0) {
					helper.getView(R.id.root).setBackgroundResource(R.color.grey7);
				} else {
					helper.getView(R.id.root).setBackgroundResource(R.color.grey3);
				}
			}
		});
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode goes back to BOTH because reaching a last page earlier may have switched
				// off pull-up.
				current = 1;
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				datas.clear();
				adapter.notifyDataSetChanged();
				getJoinedPeopleData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up raises the page first; onErr lowers it again on failure.
				current++;
				getJoinedPeopleData();
			}
		});
		getJoinedPeopleHeadData();
		getJoinedPeopleData();
	}

	// 获取图表的数据
	private void getJoinedPeopleHeadData() {
		Netcon.getJoinedPeopleHeadData(new CallBack<List<PeopleChain>>() {
			public void onSucces(final List<PeopleChain> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						datasHead.addAll(data);
						// Reversed before plotting, so the last entry received becomes the first
						// chart point.
						Collections.reverse(datasHead);
						showData();
					}
				});
			}

			public void onErr(String code, String msg) {
				showErrMsg(code, msg);
			}
		});
	}

	private void getJoinedPeopleData() {
		// Example: a day request takes number 1 and a switch to week takes number 2; when the day
		// reply arrives, 1 != 2, so its rows never mix into the week list.
		final int request = ++requests;
		Netcon.getJoinedPeopleData(current, period, new CallBack<JoinedPeople>() {
			public void onSucces(final JoinedPeople data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A reply overtaken by a later switch or refresh is dropped.
						if (request != requests) return;
						dialogCancel();
						mListView.onRefreshComplete();
						// A null next-page URL marks the last page, so only pull-down stays
						// enabled.
						if (data.getNext_page_url() == null) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						datas.addAll(data.getData());
						adapter.notifyDataSetChanged();
					}
				});
			}

			public void onErr(String code, String msg) {
				showErrMsg(code, msg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (request != requests) return;
						dialogCancel();
						mListView.onRefreshComplete();
						// A failed pull-up asks for the same page again next time.
						if (current > 1) current--;
					}
				});
			}
		});
	}

	/**
	 * Builds x labels and values from datasHead, then five y labels spread over the data range
	 * with half a step of padding above and below.
	 */
	private void showData() {
		// An empty head list leaves the chart empty.
		if (datasHead.isEmpty()) return;
		dates = new String[datasHead.size()];
		totalData = new Float[datasHead.size()];
		for (int i = 0; i < datasHead.size(); i++) {
			String dateS = "";
			try {
				Date date = sdf1.parse(datasHead.get(i).getCreated_at());
				// A created_at that fails to parse leaves an empty label for that point.
				dateS = sdf2.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dates[i] = dateS;
			totalData[i] = Float.parseFloat(datasHead.get(i).getPeople_chain());
		}

		float mimValue = totalData[0];
		float maxValue = mimValue;
		for (int i = 0; i < totalData.length; i++) {
			if (totalData[i] > maxValue) {
				maxValue = totalData[i];
			}
			if (totalData[i] < mimValue) {
				mimValue = totalData[i];
			}
		}
		// Example: values from 100 to 180 give a step of 20, padded bounds 90 and 190, a new step
		// of 25 and labels 90, 115, 140, 165, 190. If all values are equal the step is 0 and all
		// five labels match.
		float scaleVale = (maxValue - mimValue) / 4;
		maxValue = maxValue + scaleVale / 2;
		mimValue = mimValue - scaleVale / 2;
		scaleVale = (maxValue - mimValue) / 4;

		for (int i = 0; i < 5; i++) {
			yLabels[i] = mimValue + i * scaleVale;
		}
		lineChartView.setInfo(dates, yLabels, totalData);
	}

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.day_tv:
			// Tapping the selected tab does nothing; otherwise the tab styles swap, the list
			// restarts at page 1 for the new period, and showDialog is called before the request
			// whose latest reply closes it.
			if (!period.equals("day")) {
				dayTv.setTextColor(getResources().getColor(R.color.white));
				dayTv.setBackgroundResource(R.drawable.bg_tab_on);
				weekTv.setTextColor(getResources().getColor(R.color.grey4));
				weekTv.setBackgroundResource(R.drawable.bg_tab_off);
				monthTv.setTextColor(getResources().getColor(R.color.grey4));
				monthTv.setBackgroundResource(R.drawable.bg_tab_off);
				period = "day";
				current = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				showDialog(true);
				getJoinedPeopleData();
			}
			break;
		case R.id.week_tv:
			// Same reset as the day tab, for period week.
			if (!period.equals("week")) {
				dayTv.setTextColor(getResources().getColor(R.color.grey4));
				dayTv.setBackgroundResource(R.drawable.bg_tab_off);
				weekTv.setTextColor(getResources().getColor(R.color.white));
				weekTv.setBackgroundResource(R.drawable.bg_tab_on);
				monthTv.setTextColor(getResources().getColor(R.color.grey4));
				monthTv.setBackgroundResource(R.drawable.bg_tab_off);
				period = "week";
				current = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				showDialog(true);
				getJoinedPeopleData();
			}
			break;
		case R.id.month_tv:
			// Same reset, for period month.
			if (!period.equals("month")) {
				dayTv.setTextColor(getResources().getColor(R.color.grey4));
				dayTv.setBackgroundResource(R.drawable.bg_tab_off);
				weekTv.setTextColor(getResources().getColor(R.color.grey4));
				weekTv.setBackgroundResource(R.drawable.bg_tab_off);
				monthTv.setTextColor(getResources().getColor(R.color.white));
				monthTv.setBackgroundResource(R.drawable.bg_tab_on);
				period = "month";
				current = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				showDialog(true);
				getJoinedPeopleData();
			}
			break;
		}
	}

}
