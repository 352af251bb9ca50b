// Stand-in for the RongCloud IM library: the client that holds the messages received (no chat server
// here; receiveMessage is the stand-in's inbound side, where the cloud would deliver a message).
package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(ErrorCode errorCode);
    }

    /** onSuccess gets the connected user's id. */
    public interface ConnectCallback extends ResultCallback<String> {
        void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    private static RongIMClient sInstance;
    private static OnReceiveMessageListener sReceiveListener;
    /** Oldest first. */
    private final List<Message> mMessages = new ArrayList<>();

    public static void init(Context context) {
        sInstance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /** Holds the message and hands it to the receive listener. */
    public void receiveMessage(Message message) {
        mMessages.add(message);
        if (sReceiveListener != null) {
            sReceiveListener.onReceived(message, 0);
        }
    }

    /**
     * Messages of one conversation older than oldestMessageId (-1: from the newest), newest first,
     * at most count of them.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId,
                                   int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        for (int i = mMessages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = mMessages.get(i);
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                    && (oldestMessageId == -1 || m.getMessageId() < oldestMessageId)) {
                result.add(m);
            }
        }
        callback.onSuccess(result);
    }
}
