/*
 * Loads the token price history when the view is built and draws its sell and buy series as two
 * lines on a LineChartView. The network callback appends the list, reverses it, then switches to
 * the UI thread through the Context cast to Activity before showData runs. showData builds MM/dd
 * labels and float arrays, then spreads five y-axis labels evenly across the rounded range of both
 * series.
 */
package com.ly.onecoin.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ly.onecoin.R;
import com.ly.onecoin.bean.CoinPricesDetail;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HomePageView3 extends BaseView{

    private List<CoinPricesDetail> mData = new ArrayList<>();
    private LineChartView lineChartView;
    private String dates[];
    private Float saleData[];
    private Float buyData[];
    private Float yLabels[] = new Float[5];

    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");

    public HomePageView3(Context context) {
        super(context);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.view_homepage3, null);
        lineChartView = (LineChartView) view.findViewById(R.id.linechartview);
        // Runs after lineChartView is assigned, so the callback always has a chart to fill.
        initData();
        return view;
    }

    public void initData() {
        Netcon.getNetcoinLatestPrice(new CallBack<List<CoinPricesDetail>>() {
            @Override
            public void onSucces(List<CoinPricesDetail> response) {
                // mData is never cleared, so a second fetch duplicates every entry.
                mData.addAll(response);
                Collections.reverse(mData);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showData();
                    }
                });
            }

            @Override
            public void onErr(String code, String msg) {

            }
        });
    }

    private void showData() {
        // An empty price list leaves the chart empty.
        if (mData.isEmpty()) return;
        dates = new String[mData.size()];
        saleData = new Float[mData.size()];
        buyData = new Float[mData.size()];
        for (int i = 0; i < mData.size(); i++) {
            String dateS ="";
            try {
                // Expects yyyy-MM-dd HH:mm:ss; on a parse failure the label stays empty and
                // drawing continues.
                Date date=sdf1.parse(mData.get(i).getCreated_at());
                dateS = sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dates[i] = dateS;
            saleData[i] = Float.parseFloat(mData.get(i).getToken_sellprice());
            buyData[i] = Float.parseFloat(mData.get(i).getToken_price());
        }

        // Both series in one array, so a single scan yields the shared minimum and maximum.
        Float allData[] = Arrays.copyOf(saleData, saleData.length + buyData.length);
        System.arraycopy(buyData, 0, allData, saleData.length, buyData.length);

        float maxValue = allData[0];
        float mimValue = allData[0];
        for (int i = 0; i < allData.length; i++) {
            if (allData[i] > maxValue) {
                maxValue = allData[i];
            }

            if (allData[i] < mimValue) {
                mimValue = allData[i];
            }
        }

        BigDecimal b1 = new BigDecimal(maxValue);
        BigDecimal b2 = new BigDecimal(mimValue);

        // Rounds the max up and the min down to one decimal, e.g. 0.53 becomes 0.6 and 0.41
        // becomes 0.4, keeping all points inside the axis.
        maxValue = b1.setScale(1, RoundingMode.UP).floatValue();
        mimValue = b2.setScale(1, RoundingMode.DOWN).floatValue();

        // Five labels need four equal steps; e.g. 0.4 to 0.6 gives a step of 0.05 and labels of
        // about 0.4, 0.45, 0.5, 0.55 and 0.6.
        float scaleVale = (maxValue - mimValue)/4;

        for (int i = 0; i < 5; i ++) {
            yLabels[i] = mimValue + i * scaleVale;
        }

        lineChartView.setInfo(dates, yLabels, saleData, buyData);
    }
}
