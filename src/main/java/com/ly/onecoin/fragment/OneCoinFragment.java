/*
 * Shows the user's account summary: initViews draws a copy of the page data cached in SPUtils
 * right away, then onResume fetches fresh data through Netcon.getOneData, stores it under the
 * user's name and redraws it with showOneDatas. Ad images come from MainActivity and are turned
 * into pager pages and indicator dots on the handler, and a Timer posts ADSCROLL every 10 seconds
 * to rotate them. Tapping the property field cycles its currency, and the other rows open help or
 * account screens. The list price is read from MainActivity's realtime data each time the fragment
 * is resumed or shown.
 */
package com.ly.onecoin.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.onecoin.R;
import com.ly.onecoin.activity.BindingAccountActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.OnecoinAccountsActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.adapter.ViewPagerAdapter;
import com.ly.onecoin.bean.Advertisement;
import com.ly.onecoin.bean.OnePageData;
import com.ly.onecoin.bean.RealtimeData;
import com.ly.onecoin.dialog.MyProgressDialog;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.utils.ScreenUtils;
import com.ly.onecoin.weight.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OneCoinFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes for handler: ADDATA builds pager pages from adsData, and ADSCROLL moves the
     * pager forward one page.
     */
    private static final int ADDATA = 0;
    private static final int ADSCROLL = 1;

    private RealtimeData mRealtimeData;
    /**
     * Null until showOneDatas first runs, which is why onClick checks it before switching
     * currency.
     */
    private OnePageData mData;
    private List<Advertisement> adsData;

    private ViewPager adImageViewpager;
    /**
     * Passed to the adapter in initViews; the handler appends pages here and setADImage then calls
     * notifyDataSetChanged.
     */
    private List<View> ad_imgs = new ArrayList<>();
    private LinearLayout imgIndicatorsLayout;
    /**
     * Holds one dot per ad page in the same order, so pager position i matches dot i in
     * onPageSelected.
     */
    private List<View> imgIndicators = new ArrayList<>();
    private ViewPagerAdapter mViewPagerAdapter;
    private ImageLoader loader;
    /**
     * Mirrors onHiddenChanged, so onResume skips the refresh while the fragment is hidden.
     */
    private boolean isHidden;
    /**
     * Set only when cached data is drawn during initViews, where isVisible() cannot yet be true,
     * so that first draw still calls setOneImage.
     */
    private boolean isOnCreate;

    /**
     * At most one timer is kept, because setADTimerTask cancels the previous one before scheduling
     * again.
     */
    private Timer mADTimer;

    /**
     * Currency currently shown in the property field; showOneDatas sets it back to "eur" because
     * it displays the euro value.
     */
    private String propertyTpye = "eur";

    private TextView myPropertyIntTv;
    private TextView myPropertyFloatTv;
    private TextView coinSymbolTv;

    /**
     * US symbols make '.' the decimal separator, so split("\\.") gives two parts; the pattern has
     * no grouping, so part one parses as a long. For example, 1234.5 becomes "1234.50", giving
     * "1234" and "50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    protected void initViews() {
        // Inflated without a parent; BaseFragment.onCreateView returns v as the fragment's view.
        v = inflater.inflate(R.layout.fragment_onecoin, null);

        loader = ImageLoader.getInstance();

        adImageViewpager = (ViewPager) v.findViewById(R.id.ad_img_viewpager);
        int adWidth = ScreenUtils.getScreenWidth(context);
        // Keeps a 375:60 width-to-height ratio using integer division; a 1080 px wide screen gives
        // 1080*60/375 = 172 (172.8 truncated).
        int adHeight = adWidth * 60 / 375;
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(adWidth, adHeight);
        adImageViewpager.setLayoutParams(lp1);
        imgIndicatorsLayout = (LinearLayout) v.findViewById(R.id.ad_bottom_dot_layout);
        mViewPagerAdapter = new ViewPagerAdapter(ad_imgs);
        adImageViewpager.setAdapter(mViewPagerAdapter);
        adImageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Only the dot for the selected page gets the selected drawable; every other dot
                // is reset to normal.
                for (int i = 0; i < imgIndicators.size(); i++) {
                    if (position == i) {
                        imgIndicators.get(i).setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
                    } else {
                        imgIndicators.get(i).setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        myPropertyIntTv = (TextView) v.findViewById(R.id.my_property_int_tv);
        myPropertyFloatTv = (TextView) v.findViewById(R.id.my_property_float_tv);
        coinSymbolTv = (TextView) v.findViewById(R.id.coin_symbol_tv);

        v.findViewById(R.id.help_img).setOnClickListener(this);
        v.findViewById(R.id.my_property_layout).setOnClickListener(this);

        // The cache key is the user's name plus "OneData". An empty string means nothing is
        // cached, so a progress dialog is shown until getOneData answers.
        String dataS = (String) SPUtils.get(context, MyApplication.loginUser.getName() + "OneData", "");
        if (!dataS.equals("")) {
            Gson gson = new Gson();
            OnePageData data = gson.fromJson(dataS, new TypeToken<OnePageData>() {
            }.getType());
            isOnCreate = true;
            showOneDatas(data);
        } else {
            dialog = MyProgressDialog.createDialog(context, false);
        }
        // If MainActivity has no ads yet, nothing is built here; sendAdMessage can supply them
        // later.
        getAdImages();

        v.findViewById(R.id.onecoin_layout).setOnClickListener(this);
        v.findViewById(R.id.netcoin_layout).setOnClickListener(this);
        v.findViewById(R.id.cash_layout).setOnClickListener(this);
        v.findViewById(R.id.trade_layout).setOnClickListener(this);
    }

    private void getAdImages() {
        adsData = ((MainActivity) context).getAdImages();
        if (adsData != null) {
            handler.sendEmptyMessage(ADDATA);
        }
    }

    private void getOneData() {
        // Both callbacks go through runOnUiThread, which drops them once the fragment is no longer
        // added; each one cancels the progress dialog first.
        Netcon.getOneData(new CallBack<String>() {
            @Override
            public void onSucces(final String dataS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        // The raw JSON is stored before parsing, so the next initViews can draw it
                        // without waiting for the network.
                        SPUtils.put(context, MyApplication.loginUser.getName() + "OneData", dataS);
                        Gson gson = new Gson();
                        OnePageData data = gson.fromJson(dataS, new TypeToken<OnePageData>() {
                        }.getType());
                        showOneDatas(data);
                    }
                });
            }

            @Override
            public void onErr(final String code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogCancel();
                        // Only the "official_login" error code shows a dialog; any other error
                        // just closes the progress dialog.
                        if (code.equals("official_login")) {
                            final AlertDialog alterDialog = new AlertDialog.Builder(context).create();
                            alterDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            alterDialog.setCancelable(false);
                            alterDialog.show();
                            alterDialog.getWindow().setContentView(R.layout.dialog_testing2);
                            TextView title = (TextView) alterDialog.getWindow().findViewById(R.id.title);
                            title.setText(msg);
                            alterDialog.getWindow().findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming opens BindingAccountActivity and closes the
                                    // dialog; cancel only closes it.
                                    startActivity(new Intent(context, BindingAccountActivity.class));
                                    alterDialog.dismiss();
                                }
                            });
                            alterDialog.getWindow().findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alterDialog.dismiss();
                                }
                            });

                        }
                    }
                });
            }
        });
    }

    private void showOneDatas(OnePageData data) {
        mData = data;
        // Each redraw resets the property field to euros, so the next tap switches to cny.
        propertyTpye = "eur";
        coinSymbolTv.setText("€");

        // For example, 1234567.891 formats as "1234567.89". The integer part then gets
        // default-locale grouping, such as "1,234,567" in an English locale, and "89" goes to the
        // decimal field.
        String[] eur = decimalFormat.format(mData.getProperty_eur()).split("\\.");

        myPropertyIntTv.setText(NumberFormat.getNumberInstance().format(Long.parseLong(eur[0])));
        myPropertyFloatTv.setText(eur[1]);

        ((TextView) v.findViewById(R.id.title_tv)).setText(mData.getUsername());
        // Account values arrive as strings and are parsed to float before two-decimal formatting;
        // unlike the property field, their integer part is shown without grouping.
        float one_account = Float.parseFloat(mData.getOnecoin_account());
        String[] one = decimalFormat.format(one_account).split("\\.");
        ((TextView) v.findViewById(R.id.onecoin_account_int_tv)).setText(one[0]);
        ((TextView) v.findViewById(R.id.onecoin_account_float_tv)).setText(one[1]);
        // Tokens are shown in units of 10000, rounded: 125000 becomes 12.5, which rounds to 13.
        float token_account = Float.parseFloat(mData.getToken_account());
        ((TextView) v.findViewById(R.id.token_account_tv)).setText(Math.round(token_account / 10000) + "");

        float cash_account = Float.parseFloat(mData.getCash_account());
        String[] cash = decimalFormat.format(cash_account).split("\\.");
        ((TextView) v.findViewById(R.id.cash_int_tv)).setText(cash[0]);
        ((TextView) v.findViewById(R.id.cash_float_tv)).setText(cash[1]);

        ((TextView) v.findViewById(R.id.split_percent_tv)).setText(mData.getSplit_barometer());
        ((TextView) v.findViewById(R.id.difficulty_percent_tv)).setText(mData.getDifficulty_increase_barometer());
        ((TextView) v.findViewById(R.id.current_difficulty_tv)).setText(mData.getMining_difficulty());
        ((TextView) v.findViewById(R.id.weeky_cash_tv)).setText(mData.getWeekly_bonuses());
        ((TextView) v.findViewById(R.id.total_reward_tv)).setText(mData.getTotal_bonuses());
        ((TextView) v.findViewById(R.id.split_total_tv)).setText("共" + mData.getSplits_max());
        ((TextView) v.findViewById(R.id.split_remain_tv)).setText("剩" + mData.getSplits_available());

        // The packet name is handed to MainActivity on every redraw.
        String packet_name = mData.getPacket_name();
        ((MainActivity) context).setPacketName(packet_name);

        // On the first cached draw setOneImage always runs; after that it runs only while the
        // fragment is visible, so a refresh in the background leaves the activity's image alone.
        if (isOnCreate) {
            isOnCreate = false;
            ((MainActivity) context).setOneImage();
        } else {
            if (isVisible()) {
                ((MainActivity) context).setOneImage();
            }
        }
    }

    /**
     * Unlike getAdImages, this does not check for null, so MainActivity must have ads by the time
     * it is called because ADDATA iterates adsData. Each ADDATA appends pages and dots to the
     * existing ones without clearing them.
     */
    public void sendAdMessage() {
        adsData = ((MainActivity) context).getAdImages();
        handler.sendEmptyMessage(ADDATA);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADDATA:
                    for (final Advertisement s : adsData) {
                        // Only ads in the "one_page" section become pages here.
                        if (s.getSection().equals("one_page")) {
                            ImageView img = new ImageView(context);
                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An ad without a URL shows its image but does nothing when
                                    // tapped.
                                    if (s.getUrl() == null || s.getUrl().equals("")) return;
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("title", s.getTitle());
                                    intent.putExtra("data", s.getUrl());
                                    startActivity(intent);
                                }
                            });
                            loader.displayImage(Constants.SERVER + s.getPicture_url(), img);
                            ad_imgs.add(img);
                            addImageIndicator();
                        }
                    }
                    setADImage();
                    break;
                case ADSCROLL:
                    int aditem = adImageViewpager.getCurrentItem();
                    // Wraps to the first page after the last; with 3 pages the order is 0, 1, 2,
                    // 0.
                    if (aditem == ad_imgs.size() - 1) {
                        aditem = 0;
                    } else aditem++;
                    adImageViewpager.setCurrentItem(aditem);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_property_layout:
                // Cycles eur, cny, usd, eur, updating the symbol and both number fields together.
                // Before showOneDatas has set mData there is nothing to switch.
                if (mData == null) break;
                if (propertyTpye.equals("eur")) {
                    propertyTpye = "cny";
                    coinSymbolTv.setText("¥");
                    String[] cny = decimalFormat.format(mData.getProperty_cny()).split("\\.");
                    myPropertyIntTv.setText(NumberFormat.getNumberInstance().format(Long.parseLong(cny[0])));
                    myPropertyFloatTv.setText(cny[1]);
                } else if (propertyTpye.equals("cny")) {
                    propertyTpye = "usd";
                    coinSymbolTv.setText("$");
                    String[] usd = decimalFormat.format(mData.getProperty_usd()).split("\\.");
                    myPropertyIntTv.setText(NumberFormat.getNumberInstance().format(Long.parseLong(usd[0])));
                    myPropertyFloatTv.setText(usd[1]);
                } else if (propertyTpye.equals("usd")) {
                    propertyTpye = "eur";
                    coinSymbolTv.setText("€");
                    String[] eur = decimalFormat.format(mData.getProperty_eur()).split("\\.");
                    myPropertyIntTv.setText(NumberFormat.getNumberInstance().format(Long.parseLong(eur[0])));
                    myPropertyFloatTv.setText(eur[1]);
                }
                break;
            case R.id.help_img:
                Intent intent = new Intent(context, WebViewActivity.class);
                // The help page opens in WebViewActivity, with Constants.GET_ASSET_HELP passed as
                // "data".
                intent.putExtra("title", "One 资产帮助");
                intent.putExtra("data", Constants.GET_ASSET_HELP);
                startActivity(intent);
                break;
            case R.id.onecoin_layout:
                // Each account row opens OnecoinAccountsActivity with a "type" extra (onecoin,
                // cash, token or trading) and a slide-in animation.
                startActivity(new Intent(context, OnecoinAccountsActivity.class).putExtra("type", "onecoin"));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.cash_layout:
                startActivity(new Intent(context, OnecoinAccountsActivity.class).putExtra("type", "cash"));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.netcoin_layout:
                startActivity(new Intent(context, OnecoinAccountsActivity.class).putExtra("type", "token"));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.trade_layout:
                startActivity(new Intent(context, OnecoinAccountsActivity.class).putExtra("type", "trading"));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    private void addImageIndicator() {
        ImageView imgIndicator = new ImageView(context);
        // The dots are 15x15 with 5-unit side margins, given in raw pixels rather than dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.leftMargin = 5;
        params.rightMargin = 5;
        imgIndicator.setLayoutParams(params);
        imgIndicator.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
        imgIndicators.add(imgIndicator);
        imgIndicatorsLayout.addView(imgIndicator);
    }

    private void setADImage() {
        // The first dot is marked selected because the pager starts on page 0.
        if (imgIndicators.size() > 0) {
            imgIndicators.get(0).setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
        }
        // Automatic rotation starts only when there is more than one page.
        if (ad_imgs.size() > 1) {
            setADTimerTask();
        }
        mViewPagerAdapter.notifyDataSetChanged();
    }

    private void setADTimerTask() {
        if (mADTimer != null) {
            mADTimer.cancel();
            mADTimer = null;
        }
        // The first tick comes after 10 s and then every 10 s; the TimerTask runs on the timer's
        // own thread, so it only posts a message.
        mADTimer = new Timer();
        mADTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(ADSCROLL);
            }
        }, 10000, 10000);
    }

    @Override
    public void onDestroy() {
        // The ad rotation stops with the fragment.
        if (mADTimer != null) mADTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only onResume fetches network data; showing the fragment again through onHiddenChanged
        // refreshes only the list price.
        if (!isHidden) {
            showDatas();
            getOneData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (!isHidden) {
            showDatas();
        }
    }

    public void showDatas() {
        // Needs MainActivity to already hold realtime data, because its list price is read
        // directly.
        mRealtimeData = ((MainActivity) context).getRealtimeData();
        ((TextView) v.findViewById(R.id.list_price_tv)).setText(mRealtimeData.getList_price());
    }
}
