/*
 * Builds a trading screen with a horizontal list of packages, a list of recent block-chain
 * transactions, coin price readouts and an animated daily-capacity bar. initViews inflates the
 * layout and seeds nine placeholder packages. It then asks Netcon for the real packages, whose
 * success callback swaps them in on the UI thread. Transaction and price data are not fetched
 * here: showDatas reads the RealtimeData held by MainActivity each time the fragment resumes or is
 * shown again while not hidden. showDatas sets the bar target in progress, and a Handler steps
 * shownProgress toward it one unit per message.
 */
package com.ly.onecoin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.activity.CoinPriceActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.OnecoinPackageDetailActivity;
import com.ly.onecoin.adapter.CommonAdapter;
import com.ly.onecoin.adapter.SaleableAdapter;
import com.ly.onecoin.adapter.ViewHolder;
import com.ly.onecoin.bean.BlockChain;
import com.ly.onecoin.bean.RealtimeData;
import com.ly.onecoin.bean.Saleable;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.view.NestedListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Snapshot read from the host activity on every showDatas call and not refreshed anywhere
     * else.
     */
    private RealtimeData mRealtimeData;
    /**
     * Backing list of the transaction adapter; it is refilled in place so the adapter keeps seeing
     * the same object.
     */
    private List<BlockChain> bcDatas;
    private NestedListView mListView;
    private ProgressBar myProgressBar;
    /**
     * Target value for the capacity bar, written by showDatas and read by the handler on each
     * step.
     */
    private int progress;
    /**
     * Message code for one animation step of the progress bar.
     */
    private static final int PROGRESS = 0x0;
    private RecyclerView saleableListiew;
    private List<Saleable> saleableData;
    /**
     * Holds the last onHiddenChanged value; it is false until the fragment is first hidden, so
     * onResume refreshes by default.
     */
    private boolean isHidden;
    private SaleableAdapter saleableAdapter;

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.fragment_trade, null);
        v.findViewById(R.id.onecoin_layout).setOnClickListener(this);
        v.findViewById(R.id.netcoin_layout).setOnClickListener(this);

        // 包装产品列表
        saleableData = new ArrayList<>();
        // Placeholders fill the list before the adapter is built, so nine rows show while the
        // network request is pending.
        initSaleableData();
        saleableListiew = (RecyclerView) v.findViewById(R.id.recyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        saleableListiew.setLayoutManager(lm);
        saleableAdapter = new SaleableAdapter(context, saleableData);
        saleableListiew.setAdapter(saleableAdapter);
        saleableAdapter.setOnItemClickLitener(new SaleableAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Placeholder rows carry id -1 and open nothing; only rows from the server
                // response start the detail screen, passing their id as opId.
                if(saleableData.get(position).getId() != -1){
                    Intent i = new Intent(context, OnecoinPackageDetailActivity.class);
                    i.putExtra("opId", saleableData.get(position).getId());
                    context.startActivity(i);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        });

        // Called only after saleableAdapter exists, because the success callback notifies it.
        getSaleableData();

        // 区块链列表
        bcDatas = new ArrayList<>();

        mListView = (NestedListView) v.findViewById(R.id.my_listview);
        // The adapter is kept in a field so showDatas can notify it after refilling bcDatas.
        mListView.setAdapter(adapter = new CommonAdapter<BlockChain>(context, bcDatas, R.layout.content_block_chain_listview) {
            @Override
            public void convert(ViewHolder helper, BlockChain item) {
                // 哈希
                helper.setText(R.id.hash_tv, item.getHash());
                // 时间
                String showDate = "";
                try {
                    // If the stored date cannot be parsed, showDate stays empty and the row shows
                    // no time.
                    Date date = sdf.parse(item.getDate());
                    Date dateNow = new Date();
                    long ms = dateNow.getTime() - date.getTime();

                    // Age takes the largest unit whose threshold it strictly exceeds, truncated:
                    // 90,000,000 ms (25 h) gives 1d, 7,200,001 ms gives 2h, and exactly 3,600,000
                    // ms falls through to 60m.
                    if (ms > 24 * 60 * 60 * 1000) {
                        showDate = ms / (24 * 60 * 60 * 1000) + "d前";
                    } else if (ms > 60 * 60 * 1000) {
                        showDate = ms / (60 * 60 * 1000) + "h前";
                    } else if (ms > 60 * 1000) {
                        showDate = ms / (60 * 1000) + "m前";
                    } else {
                        showDate = ms / 1000 + "s前";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.date_tv, showDate);
                // 数量
                String amount = decimalFormat.format(Float.parseFloat(item.getAmount()));
                helper.setText(R.id.amount_tv, amount + "枚");
            }
        });

        myProgressBar = (ProgressBar) v.findViewById(R.id.my_progress);
    }

    /**
     * Nine entries with id -1 and count "0" stand in for the package tiers until getSaleableData
     * replaces the whole list.
     */
    private void initSaleableData(){
        Saleable s1 = new Saleable();
        s1.setId(-1);
        s1.setName_en("Ultimate");
        s1.setNum("0");

        Saleable s2 = new Saleable();
        s2.setId(-1);
        s2.setName_en("Infinity Trader");
        s2.setNum("0");

        Saleable s3 = new Saleable();
        s3.setId(-1);
        s3.setName_en("Premium Trader");
        s3.setNum("0");

        Saleable s4 = new Saleable();
        s4.setId(-1);
        s4.setName_en("Tycoon Plus Trader");
        s4.setNum("0");

        Saleable s5 = new Saleable();
        s5.setId(-1);
        s5.setName_en("Tycoon Trader");
        s5.setNum("0");

        Saleable s6 = new Saleable();
        s6.setId(-1);
        s6.setName_en("Executive Trader");
        s6.setNum("0");

        Saleable s7 = new Saleable();
        s7.setId(-1);
        s7.setName_en("Pro Trader");
        s7.setNum("0");

        Saleable s8 = new Saleable();
        s8.setId(-1);
        s8.setName_en("Trader");
        s8.setNum("0");

        Saleable s9 = new Saleable();
        s9.setId(-1);
        s9.setName_en("Starter");
        s9.setNum("0");

        saleableData.add(s1);
        saleableData.add(s2);
        saleableData.add(s3);
        saleableData.add(s4);
        saleableData.add(s5);
        saleableData.add(s6);
        saleableData.add(s7);
        saleableData.add(s8);
        saleableData.add(s9);
    }

    private void getSaleableData() {
        Netcon.getSaleableData(new CallBack<List<Saleable>>() {
            @Override
            public void onSucces(final List<Saleable> data) {
                // The list is refilled in place because the adapter holds this same list object,
                // on the UI thread with the notify call.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saleableData.clear();
                        saleableData.addAll(data);
                        saleableAdapter.notifyDataSetChanged();
                    }
                });
            }

            // Nothing is done on error, so the placeholder rows stay on screen.
            @Override
            public void onErr(String code, String msg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hide and show transactions do not trigger onResume, so this method and onHiddenChanged
        // both refresh, each only while the fragment is visible.
        if (!isHidden) {
            showDatas();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (!isHidden) {
            showDatas();
        }
    }

    private CommonAdapter<BlockChain> adapter;
    /**
     * Transaction dates must match this pattern; parsing uses the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Three-place format used only for the large price readouts.
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.000");

    public void showDatas() {
        // The host must be MainActivity or the cast throws. Nothing on screen changes while the
        // latest transaction list is null.
        mRealtimeData = ((MainActivity) context).getRealtimeData();
        if (mRealtimeData.getLatest_transaction() != null) {
            bcDatas.clear();
            bcDatas.addAll(mRealtimeData.getLatest_transaction());
            adapter.notifyDataSetChanged();


            // 保留3位小数
            String onecoin_buy2 = decimalFormat2.format(Float.parseFloat(mRealtimeData.getCurr_onecoin_price()));
            ((TextView) v.findViewById(R.id.onecoin_buy2_tv)).setText(onecoin_buy2);
            ((TextView) v.findViewById(R.id.onecoin_buy_tv)).setText(mRealtimeData.getCurr_onecoin_price());
            ((TextView) v.findViewById(R.id.onecoin_sell_tv)).setText(mRealtimeData.getCurr_onecoin_sell_price());

            // Token price is handled like the onecoin price: a three-place copy, so "0.12345"
            // shows as 0.123, plus the raw buy and sell strings.
            String netcoin_buy2 = decimalFormat2.format(Float.parseFloat(mRealtimeData.getCurr_token_price()));
            ((TextView) v.findViewById(R.id.netcoin_buy2_tv)).setText(netcoin_buy2);
            ((TextView) v.findViewById(R.id.netcoin_buy_tv)).setText(mRealtimeData.getCurr_token_price());
            ((TextView) v.findViewById(R.id.netcoin_sell_tv)).setText(mRealtimeData.getCurr_token_sell_price());

            // The percent sign is appended for display, and the same string is then inspected to
            // set the bar target.
            String dailyCapacity = mRealtimeData.getDaily_mining_capacity() + "%";
            ((TextView) v.findViewById(R.id.daily_capacity_tv)).setText(dailyCapacity);
            ((TextView) v.findViewById(R.id.list_price_tv)).setText(mRealtimeData.getList_price());

            // The bar target is the integer part of the percentage: "12.34%" splits to "12", so
            // progress is 12. A 0 is raised to 1 so the bar never sits empty. A value with no
            // decimal point, such as "57%", is taken whole.
            if (dailyCapacity.contains(".")) {
                progress = Integer.parseInt(dailyCapacity.split("\\.")[0]);
                progress = progress == 0 ? 1 : progress;
                // Starts the step chain after 10 ms; the handler moves from the current
                // shownProgress, not from zero.
                handler.sendEmptyMessageDelayed(PROGRESS, 10);
            } else {
                // Parses the raw value because dailyCapacity ends in %; unlike the decimal branch,
                // a 0 here stays 0.
                progress = Integer.parseInt(mRealtimeData.getDaily_mining_capacity());
                handler.sendEmptyMessageDelayed(PROGRESS, 10);
            }
        }
    }

    /**
     * Value currently drawn on the bar; it persists between refreshes, so a new target animates
     * from the old one, and going from 12 to 8 takes four steps down.
     */
    private int shownProgress = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS:
                    // 逐步移动进度条到目标值
                    if (shownProgress < progress) {
                        shownProgress++;
                        myProgressBar.setProgress(shownProgress);
                        handler.sendEmptyMessageDelayed(PROGRESS, 10);
                    } else if (shownProgress > progress) {
                        shownProgress--;
                        myProgressBar.setProgress(shownProgress);
                        handler.sendEmptyMessageDelayed(PROGRESS, 10);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both price tiles open CoinPriceActivity with the same slide animation, and the type
        // extra tells it which coin to show.
        switch (v.getId()) {
            case R.id.onecoin_layout:
                Intent i1 = new Intent(context, CoinPriceActivity.class);
                i1.putExtra("type", "onecoin");
                context.startActivity(i1);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.netcoin_layout:
                Intent i2 = new Intent(context, CoinPriceActivity.class);
                i2.putExtra("type", "netcoin");
                context.startActivity(i2);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }

    }
}
