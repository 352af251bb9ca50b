/*
 * Runs the app's main tabbed screen, which swaps lazily created tab fragments in one content
 * container. It also receives a realtime data feed over a WebSocket, parses it into a shared
 * RealtimeData object, caches the raw text through SPUtils and signals the home fragment to
 * redraw. onCreate runs an update check, handles any push-notification payload, selects the
 * starting tab, shows cached data and schedules the socket connect two seconds later through the
 * handler. Fragments pull shared state back through getRealtimeData and getAdImages after the
 * activity calls their send…Message methods. Push payloads delivered later through onNewIntent go
 * through the same dialog logic.
 */
package com.ly.onecoin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.onecoin.R;
import com.ly.onecoin.bean.Advertisement;
import com.ly.onecoin.bean.RealtimeData;
import com.ly.onecoin.dialog.TestingDialog;
import com.ly.onecoin.fragment.HomePageFragment;
import com.ly.onecoin.fragment.OneCoinFragment;
import com.ly.onecoin.fragment.OneCoinFragmentOld;
import com.ly.onecoin.fragment.TeamChatFragment;
import com.ly.onecoin.fragment.TradeFragment;
import com.ly.onecoin.fragment.UserCenterFragment;
import com.ly.onecoin.interfaces.CallBack;
import com.ly.onecoin.interfaces.Response;
import com.ly.onecoin.net.Netcon;
import com.ly.onecoin.net.WebSocketClient;
import com.ly.onecoin.update.UpdateManager;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.weight.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The third tab has no text view, and setUI never changes its background; only its image
     * changes.
     */
    private FrameLayout main1Layout, main2Layout, main3Layout, main4Layout, main5Layout;
    private TextView main1Tv, main2Tv, main4Tv, main5Tv;
    private ImageView main1Img, main2Img, main3Img, main4Img, main5Img;

    /**
     * Filled once by a successful getAdImages request and then returned as is; while it is empty,
     * each getAdImages call starts a new request.
     */
    private List<Advertisement> adsData = new ArrayList<Advertisement>();
    /**
     * Replaced whole by each parsed message; it starts as an empty instance, so fragments that
     * read it before any data arrives get an object rather than null.
     */
    private RealtimeData realtimeData = new RealtimeData();

    /**
     * Each tab fragment stays null until its tab is first selected or a restored copy is attached;
     * setSelected and hideFragment test for null to choose between adding and showing or hiding.
     */
    private HomePageFragment homePageFragment;
    private TradeFragment tradeFragment;
    private TeamChatFragment teamChatFragment;
    private UserCenterFragment userCenterFragment;
    private OneCoinFragment oneCoinFragment;
    private OneCoinFragmentOld oneCoinFragmentOld;
    /**
     * Extras of the most recent intent, read by checkMessageBundle for a push payload.
     */
    private Bundle bundle;
    /**
     * Built in onCreate, connected by the handler's delayed CONNECTED message and disconnected in
     * onDestroy.
     */
    private WebSocketClient client;
    /**
     * CONNECTED is a handler message code meaning "connect the socket now"; BINDING is the request
     * code matched in onActivityResult.
     */
    protected static final int CONNECTED = 0;
    private static final int BINDING = 1;

    /**
     * Stays true until a live message reaches a visible home fragment; it decides whether that
     * fragment gets a show signal (first time) or an update signal (later).
     */
    private boolean isFirstShow = true;
    /**
     * Chooses the third tab's icon in setOneImage; the empty default maps to the plain icon.
     */
    private String packetName = "";

    /**
     * Delaying the connect through this handler lets onCreate finish first, and onDestroy can
     * cancel a connect that is still pending.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case CONNECTED:
                    client.connect();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // When UpdateManager calls this response, the whole process ends through System.exit(0);
        // what triggers the call is decided inside UpdateManager.
        UpdateManager um = new UpdateManager(MainActivity.this, new Response() {
            @Override
            public void response(String result) {
                System.exit(0);
            }
        });
        um.checkUpdate();

        // Push extras from the launching intent are handled before the tabs are built, so a
        // notification tap shows its dialog over the starting screen.
        bundle = getIntent().getExtras();
        checkMessageBundle();

        main1Layout = (FrameLayout) findViewById(R.id.main1_layout);
        main2Layout = (FrameLayout) findViewById(R.id.main2_layout);
        main3Layout = (FrameLayout) findViewById(R.id.main3_layout);
        main4Layout = (FrameLayout) findViewById(R.id.main4_layout);
        main5Layout = (FrameLayout) findViewById(R.id.main5_layout);
        main1Layout.setOnClickListener(this);
        main2Layout.setOnClickListener(this);
        main3Layout.setOnClickListener(this);
        main4Layout.setOnClickListener(this);
        main5Layout.setOnClickListener(this);

        main1Tv = (TextView) findViewById(R.id.main1_tv);
        main1Img = (ImageView) findViewById(R.id.main1_img);
        main2Tv = (TextView) findViewById(R.id.main2_tv);
        main2Img = (ImageView) findViewById(R.id.main2_img);
        main3Img = (ImageView) findViewById(R.id.main3_img);
        main4Tv = (TextView) findViewById(R.id.main4_tv);
        main4Img = (ImageView) findViewById(R.id.main4_img);
        main5Tv = (TextView) findViewById(R.id.main5_tv);
        main5Img = (ImageView) findViewById(R.id.main5_img);

        // The "select" extra picks the starting tab and defaults to 1; index 4 can only be reached
        // this way, because tapping the fourth tab opens another activity.
        setSelected(getIntent().getIntExtra("select", 1));

        // You need to send the Header parameter contain session id
        final List<BasicNameValuePair> extraHeaders = Arrays.asList(
                new BasicNameValuePair("Cookie", "session=abcd")
        );

        // This is the raw text of the last successful message, saved by updateUIs; showing it
        // before connecting gives the home tab data at once, and an empty string skips it.
        String oldData = (String) SPUtils.get(getApplicationContext(), "RealtimeData", ""); //get old data
        if (!oldData.equals("")) showUIs(oldData); // show data

        // The logged-in user's data token goes into the query string, so MyApplication.loginUser
        // must already be set when this activity is created.
        String wsURI = "ws://data.app.example:8899/data/general?token="+MyApplication.loginUser.getData_token();
        client = new WebSocketClient(URI.create(wsURI), new WebSocketClient.Listener() {
            private String TAG = "TAG";

            @Override
            public void onConnect() {
                Log.d(TAG, "Connected!");
            }

            @Override
            public void onMessage(String message) {
                // Text frames carry the JSON envelope that updateUIs parses and caches.
                updateUIs(message);
            }

            @Override
            public void onMessage(byte[] data) {
                // Binary frames are only decoded and logged; they never reach the UI.
                String mdata = null;
                try {
                    mdata = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                Log.d(TAG, String.format("Got binary message! %s", mdata));
            }

            @Override
            public void onDisconnect(int code, String reason) {
                Log.d(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
                // On disconnect, the last cached message is replayed through updateUIs, so the
                // screen falls back to the saved data; an empty cache ends in a logged
                // JSONException.
                String oldData = (String) SPUtils.get(getApplicationContext(), "RealtimeData", ""); //get old data
                updateUIs(oldData);
            }

            @Override
            public void onError(Exception error) {
                Log.e(TAG, "Error!", error);
                String oldData = (String) SPUtils.get(getApplicationContext(), "RealtimeData", ""); //get old data
                updateUIs(oldData);
            }
        }, extraHeaders);

        // The connect runs 2000 ms after onCreate through the CONNECTED message.
        handler.sendEmptyMessageDelayed(CONNECTED, 2000);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Tab fragments restored after a recreate go back into their fields, so setSelected
        // shows them instead of adding second copies.
        if (fragment instanceof HomePageFragment) homePageFragment = (HomePageFragment) fragment;
        else if (fragment instanceof TradeFragment) tradeFragment = (TradeFragment) fragment;
        else if (fragment instanceof OneCoinFragment) oneCoinFragment = (OneCoinFragment) fragment;
        else if (fragment instanceof TeamChatFragment) teamChatFragment = (TeamChatFragment) fragment;
        else if (fragment instanceof UserCenterFragment) userCenterFragment = (UserCenterFragment) fragment;
    }

    @Override
    protected void onDestroy() {
        // The realtime feed ends with the screen.
        handler.removeMessages(CONNECTED);
        // The pending connect message is removed first, so a screen destroyed within the first two
        // seconds does not connect after this disconnect.
        client.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // A new intent replaces the stored extras, so a notification delivered to this running
        // activity also gets its dialog.
        bundle = intent.getExtras();
        checkMessageBundle();
        super.onNewIntent(intent);
    }

    /**
     * The payload is only inspected under JPush's extra key. The JSON there is scanned for a
     * "type" entry: "announce" shows a plain dialog with the notification title and alert text.
     * "mcenter" shows the same plain dialog when "url" is missing or empty. Otherwise it shows a
     * two-button dialog whose confirm button opens WebViewActivity with the payload's title and
     * url. An empty extra string ends the whole method.
     */
    private void checkMessageBundle(){
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                    if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                        return;
                    }

                    try {
                        // A malformed payload lands in the JSONException handler, which only logs
                        // it; no dialog appears.
                        final JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String myKey = it.next();
                            if (myKey.equals("type") && json.optString(myKey).equals("announce")) {
                                TestingDialog td = new TestingDialog();
                                td.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                                td.setMessage(bundle.getString(JPushInterface.EXTRA_ALERT));
                                td.show(getFragmentManager(), "");
                            } else if (myKey.equals("type") && json.optString(myKey).equals("mcenter")) {
                                final String url = json.optString("url");
                                if (url.equals("")) {
                                    TestingDialog td = new TestingDialog();
                                    td.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                                    td.setMessage(bundle.getString(JPushInterface.EXTRA_ALERT));
                                    td.show(getFragmentManager(), "");
                                } else {
                                    TestingDialog td = new TestingDialog();
                                    td.setTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                                    td.setMessage(bundle.getString(JPushInterface.EXTRA_ALERT));
                                    td.setCancleButton(true);
                                    td.setButtonText("取消", "查看");
                                    td.setListener(new TestingDialog.DialogListener() {
                                        @Override
                                        public void click() {
                                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                                            intent.putExtra("title", json.optString("title"));
                                            intent.putExtra("data", url);
                                            startActivity(intent);
                                        }
                                    });
                                    td.show(getFragmentManager(), "");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("JPush", "Get message extra JSON error!");
                    }
                }
            }
        }
    }

    /**
     * Used only for cached text at startup. Unlike updateUIs, it skips the success check, leaves
     * isFirstShow alone, does not re-save, and signals the home fragment even if it is not yet
     * visible. A string with no "data" entry is logged as having no data yet.
     */
    private void showUIs(String message) {
        try {
            JSONObject responseJO = new JSONObject(message);
            String dataS = responseJO.getString("data");
            Gson gson = new Gson();
            realtimeData = gson.fromJson(dataS, new TypeToken<RealtimeData>() {
            }.getType());
            if (homePageFragment != null) homePageFragment.sendShowMessage();
        } catch (JSONException e) {
            Log.e("mTAG","No data yet!");
        }
    }

    /**
     * For a message whose "success" is true, the "data" entry is parsed with Gson into
     * realtimeData. A visible home fragment is then signalled, and the raw message is saved as the
     * new cache. For example, the first live message with home visible triggers sendShowMessage
     * and clears isFirstShow, and every later one triggers sendUpdateMessage. If home is hidden,
     * nothing is signalled, but the data is still parsed and cached.
     */
    private void updateUIs(String message){
        try {
            JSONObject responseJO = new JSONObject(message);
            if (responseJO.getBoolean("success")){
                String dataS = responseJO.getString("data");
                Gson gson = new Gson();
                realtimeData = gson.fromJson(dataS, new TypeToken<RealtimeData>(){}.getType());
                // The update check runs before the show check flips isFirstShow, so one message
                // never sends both signals.
                if (homePageFragment != null && homePageFragment.isVisible() && !isFirstShow) homePageFragment.sendUpdateMessage();
                if (homePageFragment != null && homePageFragment.isVisible() && isFirstShow) {
                    homePageFragment.sendShowMessage();
                    isFirstShow = false;
                }
                // The whole envelope is saved, not just "data", because showUIs and the fallback
                // paths parse it again from the top.
                SPUtils.put(getApplicationContext(), "RealtimeData", message); // save data
            } else if (responseJO.getString("message").equals("Token不正确")){
                String oldData = (String) SPUtils.get(getApplicationContext(), "RealtimeData", ""); //get old data
                updateUIs(oldData);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs 1, 2 and 5 switch fragments directly, tab 4 opens the message center instead of a
        // fragment, and tab 3 is gated on account binding.
        switch (v.getId()) {
            case R.id.main1_layout:
                setSelected(1);
                break;
            case R.id.main2_layout:
                setSelected(2);
                break;
            case R.id.main4_layout:
                Intent intent = new Intent(this, MessageCenterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.main5_layout:
                setSelected(5);
                break;
            case R.id.main3_layout:
                // A value of "0" means the account is not bound. The dialog's confirm button
                // starts BindingAccountActivity for a result, and onActivityResult opens tab 3
                // only when binding returns RESULT_OK.
                if (MyApplication.loginUser.getLogin_bundled().equals("0")) {
                    TestingDialog td = new TestingDialog();
                    td.setMessage("官方账号未绑定，请先绑定账号");
                    td.setCancleButton(true);
                    td.setButtonText("取消", "去绑定");
                    td.setListener(new TestingDialog.DialogListener() {
                        @Override
                        public void click() {
                            startActivityForResult(new Intent(MainActivity.this,
                                    BindingAccountActivity.class), BINDING);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    });
                    td.show(getFragmentManager(), "");
                    return;
                } else{
                    setSelected(3);
                    break;
                }


            default:
                break;
        }
    }

    /**
     * 选中ActionBar标签
     *
     * @param index
     */
    public void setSelected(int index) {
        // The bar is restyled first. Then a single transaction hides every other created fragment
        // and either adds the chosen one (on first use) or shows it if hidden. An index outside 1
        // to 5 hides every tab fragment and shows none. commitAllowingStateLoss lets this run even
        // after state has been saved, for example from onActivityResult or onNewIntent, at the
        // cost of losing the change if the activity is then restored.
        setUI(index);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft, index);
        switch (index) {
            case 1:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    ft.add(R.id.content, homePageFragment);
                } else {
                    if (!homePageFragment.isVisible()) ft.show(homePageFragment);
                }
                break;

            case 2:
                if (tradeFragment == null) {
                    tradeFragment = new TradeFragment();
                    ft.add(R.id.content, tradeFragment);
                } else {
                    if (!tradeFragment.isVisible()) ft.show(tradeFragment);
                }
                break;

            case 3:
                if (oneCoinFragment == null) {
                    oneCoinFragment = new OneCoinFragment();
                    ft.add(R.id.content, oneCoinFragment);
                } else {
                    if (!oneCoinFragment.isVisible()) ft.show(oneCoinFragment);
                }
                break;

            case 4:
                if (teamChatFragment == null) {
                    teamChatFragment = new TeamChatFragment();
                    ft.add(R.id.content, teamChatFragment);
                } else {
                    if (!teamChatFragment.isVisible()) ft.show(teamChatFragment);
                }
                break;

            case 5:
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                    ft.add(R.id.content, userCenterFragment);
                } else {
                    if (!userCenterFragment.isVisible()) ft.show(userCenterFragment);
                }
                break;
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Each case highlights its tab, resets the others' background, text colour and icon, and
     * restores the third tab's plain icon. Case 3 instead clears every background and lets
     * setOneImage pick the third icon from packetName.
     */
    private void setUI(int index) {
        switch (index) {
            case 1:
                main1Layout.setBackgroundColor(getResources().getColor(
                        R.color.grey2));
                main2Layout.setBackgroundResource(0);
                main4Layout.setBackgroundResource(0);
                main5Layout.setBackgroundResource(0);

                main1Tv.setTextColor(getResources().getColor(
                        R.color.main_color));
                main2Tv.setTextColor(getResources().getColor(R.color.grey5));
                main4Tv.setTextColor(getResources().getColor(R.color.grey5));
                main5Tv.setTextColor(getResources().getColor(R.color.grey5));

                main1Img.setImageResource(R.drawable.home_on);
                main2Img.setImageResource(R.drawable.trade_off);
                main3Img.setImageResource(R.drawable.onecoin);
                main4Img.setImageResource(R.drawable.news_off);
                main5Img.setImageResource(R.drawable.user_off);
                break;

            case 2:
                main1Layout.setBackgroundResource(0);
                main2Layout.setBackgroundColor(getResources().getColor(
                        R.color.grey2));
                main4Layout.setBackgroundResource(0);
                main5Layout.setBackgroundResource(0);

                main1Tv.setTextColor(getResources().getColor(R.color.grey5));
                main2Tv.setTextColor(getResources().getColor(
                        R.color.main_color));
                main4Tv.setTextColor(getResources().getColor(R.color.grey5));
                main5Tv.setTextColor(getResources().getColor(R.color.grey5));

                main1Img.setImageResource(R.drawable.home_off);
                main2Img.setImageResource(R.drawable.trade_on);
                main3Img.setImageResource(R.drawable.onecoin);
                main4Img.setImageResource(R.drawable.news_off);
                main5Img.setImageResource(R.drawable.user_off);
                break;

            case 3:
                main1Layout.setBackgroundResource(0);
                main2Layout.setBackgroundResource(0);
                main4Layout.setBackgroundResource(0);
                main5Layout.setBackgroundResource(0);

                main1Tv.setTextColor(getResources().getColor(R.color.grey5));
                main2Tv.setTextColor(getResources().getColor(R.color.grey5));
                main4Tv.setTextColor(getResources().getColor(R.color.grey5));
                main5Tv.setTextColor(getResources().getColor(R.color.grey5));

                main1Img.setImageResource(R.drawable.home_off);
                main2Img.setImageResource(R.drawable.trade_off);
                setOneImage();
                main4Img.setImageResource(R.drawable.news_off);
                main5Img.setImageResource(R.drawable.user_off);
                break;

            case 4:
                main1Layout.setBackgroundResource(0);
                main2Layout.setBackgroundResource(0);
                main4Layout.setBackgroundColor(getResources().getColor(
                        R.color.grey2));
                main5Layout.setBackgroundResource(0);

                main1Tv.setTextColor(getResources().getColor(R.color.grey5));
                main2Tv.setTextColor(getResources().getColor(R.color.grey5));
                main4Tv.setTextColor(getResources().getColor(
                        R.color.main_color));
                main5Tv.setTextColor(getResources().getColor(R.color.grey5));

                main1Img.setImageResource(R.drawable.home_off);
                main2Img.setImageResource(R.drawable.trade_off);
                main3Img.setImageResource(R.drawable.onecoin);
                main4Img.setImageResource(R.drawable.team_on);
                main5Img.setImageResource(R.drawable.user_off);
                break;

            case 5:
                main1Layout.setBackgroundResource(0);
                main2Layout.setBackgroundResource(0);
                main4Layout.setBackgroundResource(0);
                main5Layout.setBackgroundColor(getResources().getColor(
                        R.color.grey2));

                main1Tv.setTextColor(getResources().getColor(R.color.grey5));
                main2Tv.setTextColor(getResources().getColor(R.color.grey5));
                main4Tv.setTextColor(getResources().getColor(R.color.grey5));
                main5Tv.setTextColor(getResources().getColor(
                        R.color.main_color));

                main1Img.setImageResource(R.drawable.home_off);
                main2Img.setImageResource(R.drawable.trade_off);
                main3Img.setImageResource(R.drawable.onecoin);
                main4Img.setImageResource(R.drawable.news_off);
                main5Img.setImageResource(R.drawable.user_on);
                break;
        }
    }

    /**
     * This only stores the name; the icon changes the next time setOneImage runs, which in this
     * class happens when tab 3 is selected.
     */
    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    /**
     * For example, "Pro Trader" shows icon_one3, and the empty name shows the plain icon. An
     * unknown name falls to default and leaves whatever image is already set.
     */
    public void setOneImage(){
        switch (packetName) {
            case "":
                main3Img.setImageResource(R.drawable.onecoin);
                break;
            case "Starter":
                main3Img.setImageResource(R.drawable.icon_one1);
                break;
            case "Trader":
                main3Img.setImageResource(R.drawable.icon_one2);
                break;
            case "Pro Trader":
                main3Img.setImageResource(R.drawable.icon_one3);
                break;
            case "Executive Trader":
                main3Img.setImageResource(R.drawable.icon_one4);
                break;
            case "Tycoon Trader":
                main3Img.setImageResource(R.drawable.icon_one5);
                break;
            case "Tycoon Plus Trader":
                main3Img.setImageResource(R.drawable.icon_one6);
                break;
            case "Premium Trader":
                main3Img.setImageResource(R.drawable.icon_one7);
                break;
            case "Infinity Trader":
                main3Img.setImageResource(R.drawable.icon_one8);
                break;
            case "Ultimate":
                main3Img.setImageResource(R.drawable.icon_one9);
                break;
            default:
                break;
        }
    }

    /**
     * Visibility of the chosen index is left alone here, so setSelected can show or add it within
     * the same transaction.
     */
    private void hideFragment(FragmentTransaction ft, int index) {
        if (homePageFragment != null && index != 1) {
            ft.hide(homePageFragment);
        }
        if (tradeFragment != null && index != 2) {
            ft.hide(tradeFragment);
        }
        if (oneCoinFragment != null && index != 3) {
            ft.hide(oneCoinFragment);
        }
        if (teamChatFragment != null && index != 4) {
            ft.hide(teamChatFragment);
        }
        if (userCenterFragment != null && index != 5) {
            ft.hide(userCenterFragment);
        }
    }

    // 公共方法区
    public RealtimeData getRealtimeData() {
        // This returns the live shared object, so callers see whatever the last parsed message put
        // there.
        return realtimeData;
    }

    /**
     * The first call with an empty list starts a Netcon request and returns null. On success, the
     * ads are appended, and the home fragment (checked first) or the one-coin fragment, whichever
     * is visible, is told through sendAdMessage to ask again, which then returns the filled list.
     * A failed request is ignored and the list stays empty, so the next call retries.
     */
    public List<Advertisement> getAdImages() {
        if (adsData.size() == 0) {
            Netcon.getAdImages(new CallBack<List<Advertisement>>() {

                @Override
                public void onSucces(List<Advertisement> data) {
                    adsData.addAll(data);
                    if (homePageFragment != null && homePageFragment.isVisible()) {
                        homePageFragment.sendAdMessage();
                    } else if (oneCoinFragment != null && oneCoinFragment.isVisible()) {
                        oneCoinFragment.sendAdMessage();
                    }
                }

                @Override
                public void onErr(String code, String msg) {
                }
            });
        } else {
            return adsData;
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the binding request is handled; a cancelled or failed binding leaves the current
        // tab unchanged.
        switch(requestCode){
            case BINDING:
                if(resultCode == RESULT_OK){
                    setSelected(3);
                }
                break;
        }
    }

    /**
     * Holds the times of the last two back presses, oldest first.
     */
    long[] pressTimes = new long[2];

    @Override
    public void onBackPressed() {
        // The window slides left by one before the newest press is stored. For example, a press at
        // 10000 ms after an earlier one at 5000 gives {5000, 10000} and a gap of 5000, which only
        // shows the toast. A press at 11500 then gives {10000, 11500} and a gap of 1500, under
        // 3000, so the activity finishes.
        System.arraycopy(pressTimes, 1, pressTimes, 0, pressTimes.length - 1);
        pressTimes[pressTimes.length - 1] = SystemClock.uptimeMillis();
        if (pressTimes[pressTimes.length - 1] - pressTimes[0] < 3000) {
            finish();
        } else {
            Toast.makeText(MainActivity.this, "再点一次退出App", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
