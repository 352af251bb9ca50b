/*
 * Lists the transactions and balance of one account kind, chosen by the type extra and fetched
 * page by page. Pulling down resets to page 1 and clears the list, and pulling up advances current
 * and appends the next page. Every fetch bumps requests, and a reply is applied only if no newer
 * fetch has started, so current, datas and the list mode stay consistent. When the server reports
 * no next page, pull-up is disabled until the next pull-down.
 */
package com.ly.onecoin.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.onecoin.R;
import com.ly.onecoin.adapter.CommonAdapter;
import com.ly.onecoin.adapter.ViewHolder;
import com.ly.onecoin.bean.OnecoinAccounts;
import com.ly.onecoin.bean.OnecoinAccountsDetail;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnecoinAccountsActivity extends BaseActivity {
	private CommonAdapter<OnecoinAccountsDetail> adapter;
	private PullToRefreshListView mListView;
	private List<OnecoinAccountsDetail> datas = new ArrayList<>();
	/**
	 * 1-based page number sent with each request.
	 */
	private int current = 1;
	/** Counts list requests; only the reply to the latest one is shown. */
	private int requests;
	private String type = "";

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_onecoins_account);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		ImageView balanceTypeImg = (ImageView) findViewById(R.id.balance_type_img);
		type = getIntent().getStringExtra("type");
		// The same type string later picks the amount unit in each row; a type outside these four
		// keeps the layout's default title and image.
		switch (type) {
		case "onecoin":
			titleTv.setText("维卡币账户");
			balanceTypeImg.setImageResource(R.drawable.icon_one_big);
			break;
		case "token":
			titleTv.setText("网币账户");
			balanceTypeImg.setImageResource(R.drawable.icon_netcoin_big);
			break;
		case "trading":
			titleTv.setText("交易账户");
			balanceTypeImg.setImageResource(R.drawable.icon_deal);
			break;
		case "cash":
			titleTv.setText("现金账户");
			balanceTypeImg.setImageResource(R.drawable.icon_euro);
			break;
		}
		mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
		mListView.setAdapter(adapter = new CommonAdapter<OnecoinAccountsDetail>(context, datas,R.layout.content_onecoin_accounts_listview) {
			@Override
			public void convert(ViewHolder helper, OnecoinAccountsDetail item) {
				// Rows alternate two backgrounds by position: even rows get blue9 and odd rows get
				// blue10.
				if (helper.getPosition() % 2 == 0) {
					helper.getView(R.id.root).setBackgroundResource(R.color.blue9);
				} else {
					helper.getView(R.id.root).setBackgroundResource(R.color.blue10);
				}
				TextView typeDetailTv = helper.getView(R.id.type_detail_tv);

				if (item.getTrade_type().equals("debit")) {
					helper.setText(R.id.type_tv, "转出");
					typeDetailTv.setTextColor(getResources().getColor(R.color.red1));
				} else if (item.getTrade_type().equals("credit")) {
					helper.setText(R.id.type_tv, "转入");
					typeDetailTv.setTextColor(getResources().getColor(R.color.green1));
				}
				String typeDetail = item.getAmount();
				// Appends the unit for the account kind, so an amount of 12.5 on the token account
				// shows "12.5 TKN"; trading amounts are shown bare.
				switch (type) {
				case "onecoin":
					typeDetail = typeDetail + " ONE";
					break;
				case "token":
					typeDetail = typeDetail + " TKN";
					break;
				case "trading":

					break;
				case "cash":
					typeDetail = typeDetail + " EUR";
					break;
				}
				typeDetailTv.setText(typeDetail);
				helper.setText(R.id.time_tv, item.getTrade_time());
				String description = item.getDescription();
				SpannableString spanText = null;
				if (description != null) {
					spanText = new SpannableString(description);
					// Matches runs of at least two digits with an optional dot between them, so in
					// "bought 12.5 at 3" the span covers "12.5" while the lone "3" stays
					// uncolored.
					String pattern = "(\\d+\\.?\\d+)";
					Pattern r = Pattern.compile(pattern);
					Matcher m = r.matcher(description);
					while (m.find()) {
						m.group(1);
						spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue11)),
								m.start(1),
								m.end(1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				((TextView) helper.getView(R.id.description_tv)).setText(spanText);
			}
		});

		// BOTH enables pull-down refresh and pull-up paging from the start.
		mListView.setMode(Mode.BOTH);
		mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_img2));
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current = 1;
				mListView.setMode(Mode.BOTH);// 解决底部已经到底时，上拉刷新时，底部将不在显示“已到底”的问题
				// Clearing before the fetch makes the page-1 reply the only content shown.
				datas.clear();
				adapter.notifyDataSetChanged();
				getOnecoinAccounts();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				current++;
				getOnecoinAccounts();
			}
		});
		showDialog(true);
		getOnecoinAccounts();
	}

	private void getOnecoinAccounts() {
		// For example, a pull-down (request 3) followed quickly by a pull-up (request 4) leaves
		// requests at 4, so a late reply to request 3 is ignored.
		final int request = ++requests;
		Netcon.getOnecoinAccounts(type, current, new CallBack<OnecoinAccounts>() {
			@Override
			public void onSucces(final OnecoinAccounts data) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A reply overtaken by a later refresh is dropped.
						if (request != requests) return;
						dialogCancel();
						if (data.getBalance() != null) {
							((TextView) findViewById(R.id.balance_tv)).setText(data.getBalance());
						}
						mListView.onRefreshComplete();
						// Only PULL_FROM_START remains, so no page past the last can be requested;
						// onPullDownToRefresh switches back to BOTH.
						if (data.getNext_page_url() == null) {
							mListView.setMode(Mode.PULL_FROM_START);
						}
						// An empty first page shows the no-record layout, while an empty later
						// page just adds nothing.
						if (current == 1 && data.getData().size() == 0) {
							findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							mListView.setVisibility(View.VISIBLE);// 防止该层未刷新导致可能显示无记录布局
							datas.addAll(data.getData());
							adapter.notifyDataSetChanged();
						}
					}
				});

			}

			@Override
			public void onErr(String code, String msg) {
				// The error is reported even for a stale request; only the UI-state changes below
				// are dropped.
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

	@Override
	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
