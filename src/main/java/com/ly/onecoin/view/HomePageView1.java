/*
 * Home page panel showing buy and sell prices for two coins plus two percentage bars. initView
 * must run before initData, since initData reads view and the ProgressView fields assigned there.
 * initData parses each percentage and starts a Handler loop that moves its bar one unit every 10
 * ms toward the target. The shown values persist between calls, so later data animates from the
 * current bar position rather than from zero.
 */
package com.ly.onecoin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.bean.RealtimeData;

public class HomePageView1 extends BaseView {

    /**
     * Message codes for the two animation handlers.
     */
    private static final int PROGRESS1 = 0x01;
    private static final int PROGRESS2 = 0x02;

    /**
     * Target percentages parsed from the data; the shownProgress fields hold the value currently
     * drawn and step toward these.
     */
    protected int progress1;
    protected int progress2;

    protected int shownProgress1 = 0;
    protected int shownProgress2 = 0;

    private ProgressView onecoinProgress;
    private ProgressView netcoinProgress;

    public HomePageView1(Context context) {
        super(context);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.view_homepage1, null);

        onecoinProgress = (ProgressView) view.findViewById(R.id.onecoin_progress);
        // Max 100, so a parsed percentage maps directly onto the bar.
        onecoinProgress.setMaxCount(100);
        netcoinProgress = (ProgressView) view.findViewById(R.id.netcoin_progress);
        netcoinProgress.setMaxCount(100);

        return view;
    }

    public void initData(RealtimeData realtimeData) {
        ((TextView)view.findViewById(R.id.onecoin_buy_tv)).setText(realtimeData.getCurr_onecoin_price());
        ((TextView)view.findViewById(R.id.onecoin_sell_tv)).setText(realtimeData.getCurr_onecoin_sell_price());
        ((TextView)view.findViewById(R.id.netcoin_buy_tv)).setText(realtimeData.getCurr_token_price());
        ((TextView)view.findViewById(R.id.netcoin_sell_tv)).setText(realtimeData.getCurr_token_sell_price());

        if (realtimeData.getSplits_baro() != null) {
            // Keeps the text before the first percent sign, e.g. "37%" gives 37; parseInt then
            // requires that text to be a whole number.
            String number = realtimeData.getSplits_baro().split("%")[0];
            ((TextView)view.findViewById(R.id.onecoin_per_tv)).setText(number);
            progress1 = Integer.parseInt(number);
            // Zero is raised to 1, so the bar always shows at least one step.
            progress1 = progress1 == 0 ? progress1 + 1 : progress1;
            // Starts the 10 ms stepping loop handled by handler1.
            handler1.sendEmptyMessageDelayed(PROGRESS1, 10);
        }

        if (realtimeData. getDifficulty_baro() != null) {
            String number = realtimeData.getDifficulty_baro().split("%")[0];
            ((TextView)view.findViewById(R.id.netcoin_per_tv)).setText(number);
            progress2 = Integer.parseInt(number);
            progress2 = progress2 == 0 ? progress2 + 1 : progress2;
            handler2.sendEmptyMessageDelayed(PROGRESS2, 10);
        }

        ((TextView)view.findViewById(R.id.curr_difficulty_tv)).setText(realtimeData.getCurr_difficulty());
    }

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS1:
                    // Moves one unit per message toward progress1 and reposts itself; e.g. 0 to 37
                    // takes 37 steps, about 370 ms. Once the values are equal nothing is posted
                    // and the loop ends.
                    if (shownProgress1 < progress1) {
                        shownProgress1 = shownProgress1+1;
                        onecoinProgress.setCurrentCount(shownProgress1);
                        handler1.sendEmptyMessageDelayed(PROGRESS1, 10);
                    } else if (shownProgress1 > progress1) {
                        shownProgress1 = shownProgress1-1;
                        onecoinProgress.setCurrentCount(shownProgress1);
                        handler1.sendEmptyMessageDelayed(PROGRESS1, 10);
                    }

                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS2:
                    if (shownProgress2 < progress2) {
                        shownProgress2 = shownProgress2+1;
                        netcoinProgress.setCurrentCount(shownProgress2);
                        handler2.sendEmptyMessageDelayed(PROGRESS2, 10);
                    } else if (shownProgress2 > progress2) {
                        shownProgress2 = shownProgress2-1;
                        netcoinProgress.setCurrentCount(shownProgress2);
                        handler2.sendEmptyMessageDelayed(PROGRESS2, 10);
                    }

                    break;

            }
        }
    };
}
