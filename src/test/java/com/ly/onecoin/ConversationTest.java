package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ly.onecoin.activity.ConversationActivity;
import com.ly.onecoin.activity.MainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat screen opened by a rong:// link, and back to the chat tab. */
public class ConversationTest extends AppTest {

    private static ConversationActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving the intent proves the manifest's filter matches the link, which building the
        // activity directly would not.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(ConversationActivity.class, view).setup().get();
    }

    @Test
    public void aLinkOpensThatConversationAndBackReturnsToTheChatTab() {
        login("13800138000", "123456");
        // One private message from each of two targets is received, so the list shows whether
        // messages are filtered by targetId.
        for (String id : new String[]{"u2", "u3"}) {
            RongIMClient.getInstance().receiveMessage(
                    new Message(ConversationType.PRIVATE, id, new ImageMessage(Uri.parse("http://x/" + id))));
        }
        ConversationActivity a = open("rong://com.ly.onecoin/conversation/private?targetId=u2&title=老王");
        assertEquals("老王", text(a.getWindow().getDecorView(), R.id.title_tv));
        ViewGroup chat = (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        assertEquals(1, ((ListView) chat.getChildAt(0)).getAdapter().getCount()); // u2's message only

        a.onBackPressed();
        // The default of 1 makes a missing "select" extra fail, since 4 is expected for the chat
        // tab.
        assertEquals(4, started(MainActivity.class).getIntExtra("select", 1));
        assertTrue(a.isFinishing());

        a = open("rong://com.ly.onecoin/conversation/private?targetId=u3"); // no title: the target's id
        assertEquals("u3", text(a.getWindow().getDecorView(), R.id.title_tv));
    }
}
