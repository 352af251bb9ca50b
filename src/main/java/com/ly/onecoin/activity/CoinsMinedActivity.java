/*
 * Shows mined-coin history as a line chart of chain totals above a paged, pull-to-refresh list of
 * detail rows. The chart data is fetched once at startup, reversed, and turned into axis dates,
 * values and five evenly spaced y-axis labels by showData. The list is filled page by page through
 * getCoinsMinedData, which reads the shared current page and period fields; pull-down refresh and
 * the day/week/month tabs reset both and clear the rows first. A request counter lets only the
 * newest list reply touch the UI, so a slow reply for an earlier tab or page cannot mix into the
 * rows shown now.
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
import com.ly.onecoin.bean.CoinChain;
import com.ly.onecoin.bean.CoinsMined;
import com.ly.onecoin.bean.CoinsMinedDetail;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.view.LineChartView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: CoinsMinedActivity
 * @Description: 挖出维卡币
 */
public class CoinsMinedActivity extends BaseActivity {

    private LineChartView2 lineChartView;

    private TextView dayTv;
    private TextView weekTv;
    private TextView monthTv;

    private PullToRefreshListView mListView;
    private CommonAdapter<CoinsMinedDetail> adapter;
    private List<CoinsMinedDetail> datas = new ArrayList<>();//明细

    private List<CoinChain> datasHead = new ArrayList<>();//头部数据
    /**
     * 1-based page number sent with each list request; pull-up raises it, while a refresh or tab
     * switch resets it to 1.
     */
    private int current = 1;
    /**
     * Period key sent to the server; each tab handler compares against it, so tapping the tab that
     * is already active does nothing.
     */
    private String period = "day";
    /** Counts list requests; only the reply to the latest one is shown. */
    private int requests;

    /**
     * showData replaces dates and totalData with arrays sized to the head list, so the length of 7
     * only holds until the chart data arrives.
     */
    private String[] dates = new String[7];
    /**
     * Always five labels, overwritten in place by showData.
     */
    private Float[] yLabels = new Float[5];
    private Float[] totalData = new Float[7];

    /**
     * sdf1 parses server timestamps and sdf2 formats them as the chart's month/day axis labels.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_coins_mined);

        ((TextView) findViewById(R.id.title_tv)).setText("挖出维卡币");

        lineChartView = (LineChartView2) findViewById(R.id.linechartview);

        dayTv = (TextView) findViewById(R.id.day_tv);
        weekTv = (TextView) findViewById(R.id.week_tv);
        monthTv = (TextView) findViewById(R.id.month_tv);

        mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        mListView.setAdapter(adapter = new CommonAdapter<CoinsMinedDetail>(context, datas,
                R.layout.content_joined_people_listview) {
            @Override
            public void convert(ViewHolder helper, CoinsMinedDetail item) {

                // Keeps only the text before the first space of the timestamp, which is the date
                // part.
                helper.setText(R.id.date_tv, item.getCreated_at().split(" ")[0]);

                // The row shows the server value divided by 10000 with integer division, so
                // "123456" shows as 12; a string that is not an integer throws
                // NumberFormatException.
                int coins_mined = Integer.parseInt(item.getCoins_mined());
                helper.setText(R.id.total_tv, coins_mined / 10000 + "");

                int coins_increment = Integer.parseInt(item.getCoin_increment());
                helper.setText(R.id.increase_tv, coins_increment / 10000 + "");

                // Alternates row backgrounds by position so adjacent rows differ.
                if (helper.getPosition() % 2 == 0) {
                    helper.getView(R.id.root).setBackgroundResource(R.color.grey7);
                } else {
                    helper.getView(R.id.root).setBackgroundResource(R.color.grey3);
                }
            }
        });

        // BOTH allows pull-down and pull-up; the success handler narrows this to PULL_FROM_START
        // once the last page has arrived.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_img2));

        //下拉刷新、上拉加载
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1 and turns pull-up back on, since reaching the last
                // page may have switched it off.
                current = 1;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);

                // Rows are cleared before the request because the success handler appends rather
                // than replaces.
                datas.clear();
                adapter.notifyDataSetChanged();

                getCoinsMinedData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is appended to the current rows when it arrives.
                current += 1;
                getCoinsMinedData();
            }
        });

        // Chart and list requests run independently; neither waits for the other.
        getCoinsMinedHeadData();
        getCoinsMinedData();
    }

    private void getCoinsMinedHeadData() {
        Netcon.getCoinsMinedHeadData(new CallBack<List<CoinChain>>() {
            @Override
            public void onSucces(final List<CoinChain> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends then reverses the whole list, so the chart runs opposite to the
                        // server's order; this holds because the method runs only once, from
                        // initViews.
                        datasHead.addAll(data);
                        Collections.reverse(datasHead);
                        showData();
                    }
                });
            }

            @Override
            public void onErr(String code, String msg) {
                showErrMsg(code, msg);
            }
        });

    }

    private void getCoinsMinedData() {
        // Each call takes a new number, and both callbacks compare it with requests on the UI
        // thread. Example: tapping week sends request 3, then month sends request 4; if request 3
        // answers last, its rows are dropped.
        final int request = ++requests;
        Netcon.getCoinsMinedData(current, period, new CallBack<CoinsMined>() {
            @Override
            public void onSucces(final CoinsMined data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply overtaken by a later switch or refresh is dropped.
                        if (request != requests) return;
                        dialogCancel();
                        mListView.onRefreshComplete();

                        // A null next-page URL marks the last page, so pull-up is turned off and
                        // no request goes out for a page past the end.
                        if (data.getNext_page_url() == null) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // New rows are added after existing ones; page 1 shows alone only because
                        // every caller that resets current also clears datas.
                        datas.addAll(data.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onErr(String code, String msg) {
                // The error message appears even for a superseded request; only the UI reset below
                // is skipped for it.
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
     * Builds the chart inputs from datasHead: one date label and one value per entry, plus five y
     * labels padded around the value range.
     */
    private void showData() {
        // An empty head list leaves the chart empty.
        if (datasHead.isEmpty()) return;
        dates = new String[datasHead.size()];
        totalData = new Float[datasHead.size()];

        for (int i = 0; i < datasHead.size(); i++) {
            // A timestamp that fails to parse leaves an empty label for that point instead of
            // stopping the chart.
            String dateS = "";

            try {
                Date date = sdf1.parse(datasHead.get(i).getCreated_at());
                dateS = sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dates[i] = dateS;
            // A coin chain value that is not a number throws NumberFormatException here.
            totalData[i] = Float.parseFloat(datasHead.get(i).getCoin_chain());
        }

        //最大值和最小值
        float mimValue = totalData[0], maxValue = totalData[0];
        for (int i = 0; i < totalData.length; i++) {
            if (totalData[i] > maxValue)
                maxValue = totalData[i];
            if (totalData[i] < mimValue)
                mimValue = totalData[i];
        }

        //最高点和最低点的间隔
        float scaleVale = (maxValue - mimValue) / 4;

        // Half a step of padding on each side keeps the highest and lowest points inside the axis
        // instead of on its edges.
        maxValue += scaleVale / 2;
        mimValue -= scaleVale / 2;
        scaleVale = (maxValue - mimValue) / 4;

        // Labels run from the padded minimum to the padded maximum in four equal steps.
        for (int i = 0; i < 5; i++) {
            yLabels[i] = mimValue + i * scaleVale;
        }

        lineChartView.setInfo(dates, yLabels, totalData);
    }

    @Override
    public void clickButton(View v) {
        // The three tab branches follow the same steps: highlight the tapped tab, reset period,
        // page, rows and pull mode, show the progress dialog, and fetch page 1; the list callback
        // cancels the dialog.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.day_tv:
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
                    getCoinsMinedData();
                }

                break;

            case R.id.week_tv:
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
                    getCoinsMinedData();
                }
                break;

            case R.id.month_tv:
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
                    getCoinsMinedData();
                }
                break;
        }
    }
}
