package com.ly.onecoin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.utils.SPUtils;
import com.ly.onecoin.utils.T;
import com.ly.onecoin.weight.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ConversationActivity extends FragmentActivity implements RongIM.ConversationBehaviorListener {

    /**
     * 目标 Id
     */
    private String mTargetId;
    /**
     * 会话类型
     */
    private Conversation.ConversationType mConversationType;

    /**
     * Optional title from the launch URI; when absent the target id is shown instead.
     */
    private String title;
    private TextView mTitle;//标题
    private boolean partner;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ReceiveBroadCast receiveBroadCast;

    /**
     * Closes the activity only when the broadcast carries finish=true; other broadcasts on the
     * same action are ignored.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("finish", false)) {
                ConversationActivity.this.finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        /**
         * 启动会话界面实例
         */
        Intent intent = getIntent();
        // Must run before isReconnect, because getIntentDate can set the title immediately and
        // needs mTitle already found.
        setActionBar();
        isReconnect(intent);
        // Registered through a static RongIM method, so it replaces whatever listener was set
        // before.
        RongIM.setConversationBehaviorListener(this);

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        registerReceiver(receiveBroadCast, filter);
    }

    private void getIntentDate(Intent intent) {

        // getData is non-null here because isReconnect only reaches this path for a rong-scheme
        // URI.
        mTargetId = intent.getData().getQueryParameter("targetId");
        title = intent.getData().getQueryParameter("title");
        // The last path segment, upper-cased, must match an enum constant name, e.g. "private"
        // becomes PRIVATE; any other segment makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment()
                .toUpperCase(Locale.getDefault()));

        enterFragment(mConversationType, mTargetId);
        if (TextUtils.isEmpty(title)) {
            setActionBarTitle(mTargetId);
        } else {
            setActionBarTitle(title);
        }

    }

    @SuppressLint("NewApi")
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        // The fragment comes from the layout; its URI is rebuilt from the type and target id only,
        // so the title query parameter is not passed on.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    //断线重连
    private void isReconnect(Intent intent) {

        // Falls back to an empty token when none has been stored.
        String token = (String) SPUtils.get(ConversationActivity.this, "token", "");
        //push或通知过来
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            //不为空，获取目标Id等信息
            reconnect(intent, token);
        } else {//其他应用过来，唤醒主程序
            Intent mIntent = new Intent(ConversationActivity.this, MainActivity.class);
            startActivity(mIntent);
        }
    }

    private void setActionBar() {
        mTitle = (TextView) findViewById(R.id.title_tv);
    }

    private void setActionBarTitle(String targetid) {
        mTitle.setText(targetid);
    }

    @SuppressLint("NewApi")
    private void reconnect(final Intent intent, String token) {

        // With a live client the URI is applied at once; otherwise a connect is attempted first.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            getIntentDate(intent);
        } else if (getApplicationInfo().packageName
                .equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            // Both failure callbacks show the same toast and leave the fragment without a URI.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    T.showShort(ConversationActivity.this, "连接服务器失败，请重试！");
                }

                @Override
                public void onSuccess(String userId) {
                    getIntentDate(intent);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    T.showShort(ConversationActivity.this, "连接服务器失败，请重试！");
                }

            });
        }
    }

    /**
     * Behaves like onBackPressed: opens MainActivity, adding select=4 only for a logged-in user,
     * then finishes.
     */
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 返回
                Intent mIntent = new Intent(ConversationActivity.this, MainActivity.class);
                if (MyApplication.loginUser != null)
                    mIntent.putExtra("select", 4);
                startActivity(mIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data replaces the header text with its title extra, whatever the
        // request or result code.
        if (data != null) {
            mTitle.setText(data.getStringExtra("title"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //返回键
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(ConversationActivity.this, MainActivity.class);
        if (MyApplication.loginUser != null)
            mIntent.putExtra("select", 4);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // 注销广播
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        super.onDestroy();
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        if (mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {

        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        //点击图片，收集会话中的图片地址
        if (message.getContent() instanceof ImageMessage) {
            RongIMClient.getInstance().getHistoryMessages(mConversationType, mTargetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {


                @Override
                public void onSuccess(List<Message> messages) {

                    List<String> images = new ArrayList<String>();
                    for (Message m : messages) {
                        if (m.getContent() instanceof ImageMessage) {
                            ImageMessage im = (ImageMessage) m.getContent();
                            images.add(im.getRemoteUri().toString());
                        }
                    }

                    Collections.reverse(images);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        // Returning false here, as in the other handlers, does not mark the click as handled by
        // this listener.
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

}
