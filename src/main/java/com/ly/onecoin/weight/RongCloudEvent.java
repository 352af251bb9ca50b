/*
 * Sets up the RongIM chat UI once per process. init records the context and, on the first call
 * only, builds the single instance. Its constructor configures the input panels and registers the
 * instance as user-info provider, group-info provider and message listener. Private conversations
 * get image, camera and VoIP extensions, while group conversations get only image and camera. The
 * provider callbacks answer null for every user and group, and the listener returns false for
 * every message.
 */
package com.ly.onecoin.weight;

import android.content.Context;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 融云事件处理，设置输入扩展并注册以下提供者和监听器：
 * 用户信息提供者{@link #getUserInfo}
 * 群组信息提供者 {@link #getGroupInfo}
 * 接收消息监听器{@link #onReceived}
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider,
        RongIM.LocationProvider,  RongIMClient.OnReceiveMessageListener {

    /**
     * Created lazily by init under a class lock, with a second null check so that concurrent first
     * calls build only one instance.
     */
    private static RongCloudEvent mRongCloudInstance;
    /**
     * Overwritten on every init call, even after the instance exists, so it holds the context from
     * the latest call.
     */
    private static Context mContext;

    public static void init(Context context) {

        mContext = context;

        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }

    }

    private RongCloudEvent(Context context) {
        initDefaultListener();
    }

    /**
     * 初始化 RongCloud.
     */
    private void initDefaultListener() {

        // Extension panel for one-to-one chats: image, camera and VoIP buttons.
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//自带的图片提供者
                new CameraInputProvider(RongContext.getInstance()),//自带的相机提供者
                new VoIPInputProvider(RongContext.getInstance()),
        };
        // Group chats get the same panel minus VoIP, built from its own provider objects rather
        // than shared with the private array.
        InputProvider.ExtendProvider[] provider2 = {
                new ImageInputProvider(RongContext.getInstance()),//自带的图片提供者
                new CameraInputProvider(RongContext.getInstance()),//自带的相机提供者
        };

        RongIM.getInstance();
        // Each reset replaces the whole panel for that conversation type with the array given, so
        // the two types end up with different buttons.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider2);


    /**
     * 设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
     */
        RongIM.setUserInfoProvider(this, true);


    /**
     * 设置群组信息的提供者，供 RongIM 调用获取群组名称和头像信息。
     */
        RongIM.setGroupInfoProvider(this, true);


    /**
     * 设置接收消息的监听器。
     */
        RongIM.setOnReceiveMessageListener(this);


    }

    @Override
    public UserInfo getUserInfo(String userId) {
        /**
         * @param userId 要获取用户信息的用户 Id。
         */
        return null;
    }

    @Override
    public Group getGroupInfo(String groupId) {

        /**
         * @param groupId 要获取群组信息的群组 Id。
         */
        return null;
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {

    }

    /**
     * Returns false for each message whatever the value of left, which is the count of messages
     * still to be delivered in the batch.
     */
    @Override
    public boolean onReceived(Message message, int left) {
        return false;
    }
}
