package com.ly.onecoin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.activity.CoinsMinedActivity;
import com.ly.onecoin.activity.MainActivity;
import com.ly.onecoin.activity.MessageCenterActivity;
import com.ly.onecoin.activity.OnecoinPackageDetailActivity;
import com.ly.onecoin.activity.TotalUserActivity;
import com.ly.onecoin.activity.WebViewActivity;
import com.ly.onecoin.adapter.CommonAdapter;
import com.ly.onecoin.adapter.HomeVerticalPagerAdapter;
import com.ly.onecoin.adapter.ViewHolder;
import com.ly.onecoin.adapter.ViewPagerAdapter;
import com.ly.onecoin.adapter.ViewPagerCyclicAdapter;
import com.ly.onecoin.bean.Advertisement;
import com.ly.onecoin.bean.NewsDetail;
import com.ly.onecoin.bean.OnecoinPackage;
import com.ly.onecoin.bean.RealtimeData;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.net.Constants;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.utils.ScreenUtils;
import com.ly.onecoin.utils.Testing;
import com.ly.onecoin.view.HomePageView1;
import com.ly.onecoin.view.HomePageView2;
import com.ly.onecoin.view.HomePageView3;
import com.ly.onecoin.view.NestedListView;
import com.ly.onecoin.view.VerticalViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home tab showing a looping chart pager with three pages, an auto-scrolling ad banner, a rotating
 * notice bar and the package list. Realtime numbers and ad data come from MainActivity rather than
 * being fetched here.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Message codes for the handler below. Timer threads and outside callers post these codes so
     * that view changes happen on the handler's thread.
     */
    protected static final int UPDATEDATA = 0;
    protected static final int SHOWDATA = 1;
    protected static final int ADSCROLL = 2;
    protected static final int ADDATA = 3;
    protected static final int NEWSSCROLL = 4;

    private HomePageView1 page1;
    private HomePageView2 page2;
    private HomePageView3 page3;
    private ViewPager chartsViewpager;
    private ViewPager adImageViewpager;
    private NestedListView mListView;
    private RealtimeData mRealtimeData;

    /**
     * Last selected position in the chart pager, 0 to 4. Positions 0 and 4 are edge copies, so the
     * idle handler reads this to decide whether to jump.
     */
    private int current;

    private CommonAdapter<OnecoinPackage> adapter;

    //View指示器
    private ImageView bottomDot1, bottomDot2, bottomDot3;
    private ViewPagerCyclicAdapter chartsViewPagerAdapter;

    private boolean isHidden;
    private TextView newsTedTv;

    private VerticalViewPager noticeVP;
    private HomeVerticalPagerAdapter noticeAdapter;
    private RelativeLayout noticeLayout;

    private Timer mNewsTimer;

    private List<View> chartsViews = new ArrayList<>();
    private List<View> ad_imgs = new ArrayList<>();
    private List<Advertisement> adsData;
    private LinearLayout imgIndicatorsLayout;
    private List<View> imgIndicators = new ArrayList<>();
    private ViewPagerAdapter mViewPagerAdapter;
    private Timer mADTimer;
    private List<OnecoinPackage> opDatas = new ArrayList<>();
    private List<TextView> noticeDatas = new ArrayList<>();
    private ImageLoader loader;
    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void initViews() {
        // The fragment must be attached here: the receiver is registered on the activity, and
        // context is cast to MainActivity further down.
        v = inflater.inflate(R.layout.fragment_homepage, null);
        loader = ImageLoader.getInstance();

        newsTedTv = (TextView) v.findViewById(R.id.news_red_tv);

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("redDot");
        // Registered on the activity and paired with unregisterReceiver in onDestroy. A "redDot"
        // broadcast only re-reads the stored count into the badge.
        getActivity().registerReceiver(receiveBroadCast, filter);

        noticeLayout = (RelativeLayout) v.findViewById(R.id.notice_layout);
        noticeVP = (VerticalViewPager) v.findViewById(R.id.notice_pager);
        // The adapter keeps this same list, so it is refilled in place and never replaced.
        noticeAdapter = new HomeVerticalPagerAdapter(noticeDatas);
        noticeVP.setAdapter(noticeAdapter);

        bottomDot1 = (ImageView) v.findViewById(R.id.bottom_dot1);
        bottomDot2 = (ImageView) v.findViewById(R.id.bottom_dot2);
        bottomDot3 = (ImageView) v.findViewById(R.id.bottom_dot3);

        chartsViewpager = (ViewPager) v.findViewById(R.id.charts_viewpager);
        page1 = new HomePageView1(context);
        page2 = new HomePageView2(context);
        page3 = new HomePageView3(context);
        // Five slots for three pages: [page3, page1, page2, page3, page1]. Slot 0 stands in for
        // page3 and slot 4 for page1, so a swipe past either end lands on a real-looking page
        // before the jump.
        chartsViews.add(page3.getRootView());
        chartsViews.add(page1.getRootView());
        chartsViews.add(page2.getRootView());
        chartsViews.add(page3.getRootView());
        chartsViews.add(page1.getRootView());
        chartsViewPagerAdapter = new ViewPagerCyclicAdapter(chartsViews);
        chartsViewpager.setAdapter(chartsViewPagerAdapter);
        chartsViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only slots 1 to 3 are real pages and move the dots. The edge slots leave the
                // dots alone, because they are left again as soon as scrolling settles.
                switch (position) {
                    case 0:
                        current = 0;
                        break;
                    case 1:
                        current = 1;
                        bottomDot1.setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
                        bottomDot2.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                        bottomDot3.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                        break;
                    case 2:
                        current = 2;
                        bottomDot1.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                        bottomDot2.setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
                        bottomDot3.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                        break;
                    case 3:
                        current = 3;
                        bottomDot1.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                        bottomDot2.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
                        bottomDot3.setBackgroundResource(R.drawable.viewpage_bottom_circle_selected);
                        break;
                    case 4:
                        current = 4;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This waits for IDLE so the silent jump does not cut off the swipe animation. 0
                // maps to 3 (page3) and 4 maps to 1 (page1), with no animation, so the wrap cannot
                // be seen.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && current == 0) {
                    chartsViewpager.setCurrentItem(3, false);
                } else if (state == ViewPager.SCROLL_STATE_IDLE
                        && current == 4) {
                    chartsViewpager.setCurrentItem(1, false);
                }
            }
        });
        // Start on the first real page, not the edge copy in slot 0.
        chartsViewpager.setCurrentItem(1);

        adImageViewpager = (ViewPager) v.findViewById(R.id.ad_img_viewpager);
        int adWidth = ScreenUtils.getScreenWidth(context);
        // Fixed 42:10 banner from the screen width, using integer division. For example, width
        // 1080 gives 10800 / 42 = 257 px.
        int adHeight = adWidth * 10 / 42;
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(adWidth,
                adHeight);
        adImageViewpager.setLayoutParams(lp1);

        imgIndicatorsLayout = (LinearLayout) v.findViewById(R.id.ad_bottom_dot_layout);

        mViewPagerAdapter = new ViewPagerAdapter(ad_imgs);
        adImageViewpager.setAdapter(mViewPagerAdapter);
        adImageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator index must match the page index. ADDATA adds exactly one indicator
                // per ad image, in the same order.
                for (int i = 0; i < imgIndicators.size(); i++) {
                    if (position == i) {
                        imgIndicators.get(i).setBackgroundResource(
                                R.drawable.viewpage_bottom_circle_selected);
                    } else {
                        imgIndicators.get(i).setBackgroundResource(
                                R.drawable.viewpage_bottom_circle_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        v.findViewById(R.id.scan_btn).setOnClickListener(this);
        v.findViewById(R.id.news_layout).setOnClickListener(this);
        v.findViewById(R.id.close_img).setOnClickListener(this);
        v.findViewById(R.id.total_user_layout).setOnClickListener(this);
        v.findViewById(R.id.coins_mined_layout).setOnClickListener(this);
        v.findViewById(R.id.coins_mined_today_layout).setOnClickListener(this);

        mListView = (NestedListView) v.findViewById(R.id.my_listview);
        // Built on opDatas itself, so getOnecoinPackage changes that list in place before
        // notifyDataSetChanged.
        mListView.setAdapter(adapter = new CommonAdapter<OnecoinPackage>(context, opDatas, R.layout.content_onecoin_package_listview) {
            @Override
            public void convert(ViewHolder helper, final OnecoinPackage item) {
                ImageView level_img = helper.getView(R.id.level_img);
                TextView name_en_tv = helper.getView(R.id.name_en_tv);
                TextView name_zh_tv = helper.getView(R.id.name_zh_tv);
                // The English name picks the level icon and color. Names outside these nine fall
                // to default and set neither.
                switch (item.getName_en()) {
                    case "Starter":
                        level_img.setImageResource(R.drawable.icon_onecoin1);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv1));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv1));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin2);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv2));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv2));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Pro Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin3);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv3));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv3));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Executive Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin4);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv4));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv4));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Tycoon Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin5);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv5));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv5));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Tycoon Plus Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin6);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv6));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv6));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Premium Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin7);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv7));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv7));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Infinity Trader":
                        level_img.setImageResource(R.drawable.icon_onecoin8);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv8));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv8));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;
                    case "Ultimate":
                        level_img.setImageResource(R.drawable.icon_onecoin9);
                        name_en_tv.setTextColor(getActivity().getResources().getColor(R.color.lv9));
                        name_en_tv.setText(item.getName_en());
                        name_zh_tv.setTextColor(getActivity().getResources().getColor(R.color.lv9));
                        name_zh_tv.setText("(" + item.getName_zh() + ")");
                        break;

                    default:
                        break;
                }

                ((TextView) helper.getView(R.id.tokens_tv)).setText(item.getTokens());
                ((TextView) helper.getView(R.id.split_tv)).setText(item.getSplit_time());
                ((TextView) helper.getView(R.id.price_tv)).setText("价格: " + item.getPrice() + " EUR");

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, OnecoinPackageDetailActivity.class);
                        // The detail screen reads the package id under the key "opId".
                        i.putExtra("opId", item.getId());
                        context.startActivity(i);
                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
            }
        });

        getNews();

        getAdImages();

        getOnecoinPackage();
    }

    private void getNews(){
        Netcon.getNews(new CallBack<List<NewsDetail>>() {
            @Override
            public void onSucces(final List<NewsDetail> data) {
                // The network callback may run off the main thread, so the list is rebuilt on the
                // UI thread. On error the notice bar keeps its previous content.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initNoticeTextView(data);
                    }
                });

            }

            @Override
            public void onErr(String code, String msg) {

            }
        });
    }

    private void getAdImages(){
        // Uses the ads MainActivity already holds. If it has none yet, the banner stays empty
        // until sendAdMessage is called.
        adsData = ((MainActivity) context).getAdImages();
        if (adsData != null) {
            handler.sendEmptyMessage(ADDATA);
        }
    }

    private void getOnecoinPackage(){
        Netcon.getOnecoinPackage(new CallBack<List<OnecoinPackage>>() {
            @Override
            public void onSucces(final List<OnecoinPackage> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refill the adapter's own list, then notify. Assigning a new list would
                        // leave the adapter on the old one.
                        opDatas.clear();
                        opDatas.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onErr(String code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Testing.showdialog(msg, context);
                    }
                });
            }
        });
    }

    private void initNoticeTextView(List<NewsDetail> data) {
        // Empty the adapter first so the pager never shows views from the old set while new ones
        // are inflated.
        noticeDatas.clear();
        noticeAdapter.notifyDataSetChanged();
        // A single notice is added twice, giving the pager two pages so the size > 1 check starts
        // rotation. This changes the caller's list.
        if (data.size() == 1) data.add(data.get(0));
        for (final NewsDetail n : data) {
            TextView t = (TextView) LayoutInflater.from(context).inflate(R.layout.content_notice, null);
            t.setText(n.getTitle());
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notices with a null or empty URL do nothing when tapped.
                    if(n.getUrl() != null && !n.getUrl().equals("")){

                        Intent noticeIntent = new Intent(context, WebViewActivity.class);
                        noticeIntent.putExtra("title", "公告");
                        noticeIntent.putExtra("data", n.getUrl());
                        startActivity(noticeIntent);
                    }
                }
            });
            noticeDatas.add(t);
        }
        noticeAdapter.notifyDataSetChanged();
        if (noticeDatas.size() > 1) {
            setNewsTimerTask();
        }
    }

    private void setNewsTimerTask() {
        // Cancel any earlier timer so repeated loads never run two rotations at once.
        if (mNewsTimer != null) {
            mNewsTimer.cancel();
            mNewsTimer = null;
        }
        mNewsTimer = new Timer();
        // First step after 3 s, then every 5 s. The timer thread only posts a message; the pager
        // is moved in handleMessage.
        mNewsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(NEWSSCROLL);
            }
        }, 3000, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_layout:
                // Reset the stored unread count so the badge stays hidden when onResume or the
                // broadcast reads it again.
                SPUtils.put(context,"newsCount", 0);
                newsTedTv.setVisibility(View.GONE);
                startActivity(new Intent(context, MessageCenterActivity.class));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.close_img:
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.total_user_layout:
                startActivity(new Intent(context, TotalUserActivity.class));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.coins_mined_layout:
                startActivity(new Intent(context, CoinsMinedActivity.class));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.coins_mined_today_layout:
                ((MainActivity) context).setSelected(2);
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler runs handleMessage on the Looper of the thread that creates the
     * fragment. Timer threads use it to reach the views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATEDATA:
                    updateDatas();
                    break;
                // SHOWDATA refreshes the counters and also the list price and chart page 1.
                case SHOWDATA:
                    updateDatas();
                    showDatas();
                    break;
                case ADSCROLL:
                    int aditem = adImageViewpager.getCurrentItem();
                    // From the last image, wrap back to the first. The timer only starts with more
                    // than one image, so the list is never empty here.
                    if (aditem == ad_imgs.size() - 1) {
                        aditem = 0;
                    } else {
                        aditem += 1;
                    }
                    adImageViewpager.setCurrentItem(aditem);
                    break;
                case ADDATA:
                    // Only "home_page" ads are shown. Each one adds an image and its indicator
                    // together, so the two lists stay the same length. These lists are added to,
                    // never cleared.
                    if (adsData.size() > 0) {
                        for (final Advertisement s : adsData) {
                            if (s.getSection().equals("home_page")) {
                                ImageView img = new ImageView(context);
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(s.getUrl() != null && !s.getUrl().equals("")){
                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            intent.putExtra("title", s.getTitle());
                                            intent.putExtra("data", s.getUrl());
                                            startActivity(intent);
                                        }
                                    }
                                });
                                // The picture URL is relative and is joined to Constants.SERVER.
                                loader.displayImage(Constants.SERVER + s.getPicture_url(), img);
                                ad_imgs.add(img);
                                addImageIndicator();
                            }
                        }
                    }
                    setADImage();
                    break;
                case NEWSSCROLL:
                    int item = noticeVP.getCurrentItem();
                    // From the last notice, wrap back to the first.
                    if (item == noticeDatas.size() - 1) {
                        item = 0;
                    } else {
                        item += 1;
                    }
                    noticeVP.setCurrentItem(item);
            }
        }

        ;
    };

    public void sendUpdateMessage() {
        handler.sendEmptyMessage(UPDATEDATA);
    }

    public void sendShowMessage() {
        handler.sendEmptyMessage(SHOWDATA);
    }

    /**
     * Re-reads the ads from MainActivity before posting, unlike getAdImages, and posts even when
     * nothing is there.
     */
    public void sendAdMessage() {
        adsData = ((MainActivity) context).getAdImages();
        handler.sendEmptyMessage(ADDATA);
    }

    private void addImageIndicator() {
        ImageView imgIndicator = new ImageView(context);
        // These sizes are raw pixels: a 15 x 15 dot with 5 px on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.leftMargin = 5;
        params.rightMargin = 5;
        imgIndicator.setLayoutParams(params);
        imgIndicator.setBackgroundResource(R.drawable.viewpage_bottom_circle_normal);
        imgIndicators.add(imgIndicator);
        imgIndicatorsLayout.addView(imgIndicator);
    }

    private void setADImage() {
        // Mark the first dot by hand, because onPageSelected does not fire for the page shown at
        // start.
        if (imgIndicators.size() > 0 ){
            imgIndicators.get(0).setBackgroundResource(
                    R.drawable.viewpage_bottom_circle_selected);
        }
        // A single image does not rotate.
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
        mADTimer = new Timer();
        // First move after 10 s, then every 10 s.
        mADTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(ADSCROLL);
            }
        }, 10000, 10000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden behind another tab, so refresh only when
        // it is visible.
        if (!isHidden) {
            showNewsCount();
            showDatas();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (!isHidden) {
            showNewsCount();
            showDatas();
        }
    }

    private void updateDatas() {
        mRealtimeData = ((MainActivity) context).getRealtimeData();
        ((TextView) v.findViewById(R.id.joined_people_tv)).setText(mRealtimeData.getJoined_people());
        // Spaces are removed before parsing, and the result is shown in units of 10 000. For
        // example, "12 345 678" gives 12345678 / 10000 = 1234. The value must be an integer that
        // fits in an int, or parseInt throws.
        int coins_mined = Integer.parseInt(mRealtimeData.getCoins_mined().replaceAll(" ", ""));
        ((TextView) v.findViewById(R.id.coins_mined_tv)).setText(coins_mined / 10000 + "");
        // Parsed as a float and truncated before dividing. For example, "56 789.5" gives 56789 /
        // 10000 = 5.
        int onecoin_mined_today = (int) Float.parseFloat(mRealtimeData.getOnecoin_mined_today().replaceAll(" ", ""));
        ((TextView) v.findViewById(R.id.onecoin_mined_today_tv)).setText(onecoin_mined_today / 10000 + "");
    }

    private void showDatas() {
        mRealtimeData = ((MainActivity) context).getRealtimeData();
        ((TextView) v.findViewById(R.id.list_price_tv)).setText(mRealtimeData.getList_price());
        page1.initData(mRealtimeData);
    }

    private void showNewsCount() {
        // Badge rule: 0 hides it, 1 to 9 shows the number, and anything else (10 or more, or
        // negative) shows "···".
        int newsCount = (Integer) SPUtils.get(context, "newsCount", 0);
        if (newsCount == 0) {
            newsTedTv.setVisibility(View.GONE);
        } else if (newsCount > 0 && newsCount < 10) {
            newsTedTv.setVisibility(View.VISIBLE);
            newsTedTv.setText("" + newsCount);
        } else {
            newsTedTv.setVisibility(View.VISIBLE);
            newsTedTv.setText("···");
        }
    }

    @Override
    public void onDestroy() {
        // Null only if initViews never ran and nothing was registered.
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
        }
        // The notice and ad rotations stop with the fragment.
        if (mNewsTimer != null) mNewsTimer.cancel();
        if (mADTimer != null) mADTimer.cancel();
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNewsCount();
        }
    }

}
