/*
 * Shows the price history of one coin. The "type" extra, "onecoin" or "netcoin", picks both the
 * request methods and the price fields read. On start the screen requests the latest prices for a
 * line chart and page 1 of the history for a pull-to-refresh list. Pulling down clears the list
 * and reloads page 1; pulling up requests the next page, and a reply without a next-page URL turns
 * pulling up off. Each list request takes a number from the requests counter, and its reply is
 * applied only if no newer request has started.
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
import com.ly.onecoin.bean.CoinPrices;
import com.ly.onecoin.bean.CoinPricesDetail;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.view.LineChartView3;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 币价页
 */
public class CoinPriceActivity extends BaseActivity {
    private LineChartView3 lineChartView;
    private PullToRefreshListView mListView;
    /**
     * Rows of the list, appended page by page; datasHead holds the separate chart series.
     */
    private List<CoinPricesDetail> datas = new ArrayList<>();
    private List<CoinPricesDetail> datasHead = new ArrayList<>();
    private CommonAdapter<CoinPricesDetail> adapter;
    /**
     * Page number for the next list request. It starts at 1, is reset by pull-down, is increased
     * by pull-up and is stepped back when a pull-up fails.
     */
    private int current = 1;
    /** Counts list requests; only the reply to the latest one is shown. */
    private int requests;
    private Float[] saleData;
    private Float[] buyData;
    /**
     * Five y-axis values spaced evenly from the rounded minimum to the rounded maximum, filled by
     * showData.
     */
    private Float[] yLabels = new Float[5];
    private String[] dates;
    private String type;

    /**
     * sdf1 parses the created_at text from the server, and sdf2 reformats it as month/day chart
     * labels.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_coin_price);
        type = getIntent().getStringExtra("type");
        lineChartView = (LineChartView3) findViewById(R.id.linechartview);
        mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        mListView.setAdapter(adapter = new CommonAdapter<CoinPricesDetail>(context, datas, R.layout.content_coin_price_listview) {
            @Override
            public void convert(ViewHolder helper, CoinPricesDetail item) {
                // Shows only the part of created_at before the first space, which is the date.
                helper.setText(R.id.date_tv, item.getCreated_at().split(" ")[0]);
                if (type.equals("onecoin")) {
                    helper.setText(R.id.buy_tv, item.getOnecoin_price());
                    helper.setText(R.id.sell_tv, item.getOnecoin_sellprice());
                } else if (type.equals("netcoin")) {
                    helper.setText(R.id.buy_tv, item.getToken_price());
                    helper.setText(R.id.sell_tv, item.getToken_sellprice());
                }
                // Even and odd rows alternate between two background colors.
                if (helper.getPosition() % 2 == 0) {
                    helper.getView(R.id.root).setBackgroundResource(R.color.grey7);
                } else {
                    helper.getView(R.id.root).setBackgroundResource(R.color.grey3);
                }
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_img2));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts over at page 1. Pulling up is re-enabled in case the last page had
                // switched it off, and the rows are cleared before the request.
                current = 1;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                datas.clear();
                adapter.notifyDataSetChanged();
                if (type.equals("onecoin")) {
                    getOnecoinLatestPriceList();
                } else if (type.equals("netcoin")) {
                    getNetcoinLatestPriceList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                current++;
                if (type.equals("onecoin")) {
                    getOnecoinLatestPriceList();
                } else if (type.equals("netcoin")) {
                    getNetcoinLatestPriceList();
                }
            }
        });

        if (type.equals("onecoin")) {
            ((TextView) findViewById(R.id.title_tv)).setText("维卡币历史价格");
            getOnecoinLatestPrice();
            getOnecoinLatestPriceList();
        } else if (type.equals("netcoin")) {
            ((TextView) findViewById(R.id.title_tv)).setText("网币历史价格");
            getNetcoinLatestPrice();
            getNetcoinLatestPriceList();
        }
    }

    private void getOnecoinLatestPrice() {
        Netcon.getOnecoinLatestPrice(new CallBack<List<CoinPricesDetail>>() {
            @Override
            public void onSucces(List<CoinPricesDetail> data) {
                // datasHead is filled once and reversed, so the chart runs in the opposite order
                // from the reply; drawing is posted to the UI thread.
                datasHead.addAll(data);
                Collections.reverse(datasHead);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    private void getOnecoinLatestPriceList() {
        // Numbering each request lets its reply tell whether a later pull has replaced it.
        // Example: a pull-up starts request 3, then a pull-down starts request 4 and clears the
        // list. When the reply to request 3 arrives it is dropped, so its page is not appended to
        // the fresh list.
        final int request = ++requests;
        Netcon.getOnecoinLatestPriceList(current, new CallBack<CoinPrices>() {
            @Override
            public void onSucces(final CoinPrices data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply overtaken by a later refresh is dropped.
                        if (request != requests) return;
                        dialogCancel();
                        mListView.onRefreshComplete();
                        // A null next-page URL means this was the last page, so only pulling down
                        // stays enabled.
                        if (data.getNext_page_url() == null) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        datas.addAll(data.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onErr(String code, String msg) {
                // The error is shown even for replaced requests; only the list state below is
                // guarded by the request number.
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

    private void getNetcoinLatestPrice() {
        // Works the same way as the onecoin counterpart, using the netcoin endpoints.
        Netcon.getNetcoinLatestPrice(new CallBack<List<CoinPricesDetail>>() {
            @Override
            public void onSucces(List<CoinPricesDetail> data) {
                datasHead.addAll(data);
                Collections.reverse(datasHead);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    private void getNetcoinLatestPriceList() {
        // Works the same way as the onecoin list request, including the request numbering and the
        // page step-back on error.
        final int request = ++requests;
        Netcon.getNetcoinLatestPriceList(current, new CallBack<CoinPrices>() {
            @Override
            public void onSucces(final CoinPrices data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply overtaken by a later refresh is dropped.
                        if (request != requests) return;
                        dialogCancel();
                        mListView.onRefreshComplete();
                        if (data.getNext_page_url() == null) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        datas.addAll(data.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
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

    private void showData() {
        // An empty price list leaves the chart empty.
        if (datasHead.isEmpty()) return;
        // Builds one label, one sell value and one buy value for each point, in datasHead order.
        dates = new String[datasHead.size()];
        saleData = new Float[datasHead.size()];
        buyData = new Float[datasHead.size()];
        for (int i = 0; i < datasHead.size(); i++) {
            String dateS = "";
            try {
                Date date = sdf1.parse(datasHead.get(i).getCreated_at());
                dateS = sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dates[i] = dateS;
            if (type.equals("onecoin")) {
                saleData[i] = Float.parseFloat(datasHead.get(i).getOnecoin_sellprice());
                buyData[i] = Float.parseFloat(datasHead.get(i).getOnecoin_price());
            } else if (type.equals("netcoin")) {
                saleData[i] = Float.parseFloat(datasHead.get(i).getToken_sellprice());
                buyData[i] = Float.parseFloat(datasHead.get(i).getToken_price());
            }
        }
        //取出最大最小值
        Float[] saleAndBuy = Arrays.copyOf(saleData, saleData.length + buyData.length);//数组扩容
        // Joins the sell values and then the buy values into one array, so a single scan finds the
        // overall minimum and maximum.
        System.arraycopy(buyData, 0, saleAndBuy, saleData.length, buyData.length);//数组拷贝
        float mimValue = saleAndBuy[0];
        float maxValue = mimValue;
        for (int i = 0; i < saleAndBuy.length; i++) {
            if (saleAndBuy[i] > maxValue) {
                maxValue = saleAndBuy[i];
            }
            if (saleAndBuy[i] < mimValue) {
                mimValue = saleAndBuy[i];
            }
        }

        BigDecimal b1 = new BigDecimal(maxValue);
        BigDecimal b2 = new BigDecimal(mimValue);
        // Rounds the maximum up and the minimum down to one decimal so every point lies inside the
        // axis. Example: values spanning 10.01 to 12.34 give an axis from 10.0 to 12.4.
        maxValue = b1.setScale(1, RoundingMode.UP).floatValue();
        mimValue = b2.setScale(1, RoundingMode.DOWN).floatValue();

        // Splits the range into four steps for five labels. For 10.0 to 12.4 the step is 0.6,
        // giving 10.0, 10.6, 11.2, 11.8 and 12.4. If every price rounds to the same value, the
        // step is 0 and all five labels are equal.
        float scaleVale = (maxValue - mimValue) / 4;
        for (int i = 0; i < 5; i++) {
            yLabels[i] = i * scaleVale + mimValue;
        }
        // Hands the chart the date labels, the axis values, and the buy and sell series, in that
        // order.
        lineChartView.setInfo(dates, yLabels, buyData, saleData);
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
