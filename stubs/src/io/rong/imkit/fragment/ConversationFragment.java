// Stand-in for the RongCloud IM kit: the conversation screen, a list of the messages the stand-in
// holds for the conversation named by setUri (no chat server here, so it is usually empty).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Shows only a plain list of the messages the client holds for the conversation, oldest first,
 * with a centred text when it is empty, and reloads it on each setUri or new view; unlike the
 * RongCloud kit's conversation screen, this stub has no input area for writing and sending
 * messages.
 */
public class ConversationFragment extends Fragment {
    private Uri mUri;
    private ArrayAdapter<Message> mAdapter;

    /** rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=… */
    public void setUri(Uri uri) {
        mUri = uri;
        showMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
            if (l != null) {
                l.onMessageClick(getActivity(), view, mAdapter.getItem(position));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
            return l != null && l.onMessageLongClick(getActivity(), view, mAdapter.getItem(position));
        });
        showMessages();
        return root;
    }

    /** Oldest message first; runs once both the view and the uri are there. */
    private void showMessages() {
        if (mUri == null || mAdapter == null) {
            return;
        }
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                mUri.getLastPathSegment().toUpperCase(Locale.ROOT));
        RongIMClient.getInstance().getHistoryMessages(type, mUri.getQueryParameter("targetId"), -1,
                Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        Collections.reverse(messages);
                        mAdapter.clear();
                        mAdapter.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
