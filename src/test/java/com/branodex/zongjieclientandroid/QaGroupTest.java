/*
 * Robolectric tests of the Q&A group screens, checked both on screen and in the chat SDK's
 * EMClient state. openGroupList builds a fresh MainActivity and opens AnswerGroupListFragment over
 * its tabs. openChat waits for the GROUP row, taps the first row and expects the chat to replace
 * the list. Each test signs in first; two tests log the chat client out, and the one that keeps
 * sending afterwards signs in again in finally. Sent messages are counted in the SDK conversation
 * "g1" and read back from the chat's rows.
 */
package com.branodex.zongjieclientandroid;

import static com.branodex.zongjieclientandroid.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.zongjieclientandroid.ui.fragment.MainFragment;
import com.branodex.zongjieclientandroid.ui.fragment.answer.AnswerDetailFragment;
import com.branodex.zongjieclientandroid.ui.fragment.answer.AnswerGroupInfoFragment;
import com.branodex.zongjieclientandroid.ui.fragment.answer.AnswerGroupListFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Q&A groups (chat SDK stand-in, logged in through the backend's hx/login): the group list,
 * the group's chat with a text message sent, and the group's info page.
 */
@RunWith(RobolectricTestRunner.class)
public class QaGroupTest {

    private static final String GROUP = "初一数学答疑群";

    private MainActivity main;

    /** The main screen opens the group list over its tabs (nothing in the app starts it yet). */
    private AnswerGroupListFragment openGroupList() throws Exception {
        // main is reassigned on every call, so each test works against the activity its own call
        // built.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        AnswerGroupListFragment list = AnswerGroupListFragment.newInstance();
        home.startBrotherFragment(list);
        settle(300);
        return list;
    }

    /** The group list shows the seeded class group; tapping it opens its chat in place of the list. */
    private AnswerDetailFragment openChat() throws Exception {
        AnswerGroupListFragment list = openGroupList();
        waitUntil(() -> visibleTexts(list.getView()).contains(GROUP));
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.recy);
        // The first row is tapped, which assumes GROUP is listed first.
        rows.getChildAt(0).performClick();
        settle(300);
        // The list must be gone from the stack, not merely covered by the chat.
        assertNull(main.findFragment(AnswerGroupListFragment.class));
        AnswerDetailFragment chat = main.findFragment(AnswerDetailFragment.class);
        assertEquals(GROUP, ((TextView) chat.getView().findViewById(R.id.title_tv)).getText().toString());
        return chat;
    }

    private static void send(AnswerDetailFragment chat, String text) {
        ((TextView) chat.getView().findViewById(R.id.et_message)).setText(text);
        chat.getView().findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aTextMessageSentShowsAsARow() throws Exception {
        signIn();
        AnswerDetailFragment chat = openChat();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation("g1", EMConversation.EMConversationType.GroupChat, true);
        // Messages are counted before sending, since the conversation may already hold messages.
        int before = conversation.getAllMessages().size();

        // A message of only spaces must not be added to the conversation.
        send(chat, "   ");
        assertEquals(before, conversation.getAllMessages().size());

        String text = "第3题为什么是 -3？" + System.nanoTime();
        send(chat, text);
        settle(200);
        assertEquals(before + 1, conversation.getAllMessages().size());
        // A sent message clears the input box.
        assertEquals("", ((TextView) chat.getView().findViewById(R.id.et_message)).getText().toString());
        RecyclerView rows = (RecyclerView) chat.getView().findViewById(R.id.recy);
        // The new message sits at adapter position before; its row shows the sender's hx id and
        // then the text, each followed by a newline.
        View last = rows.getLayoutManager().findViewByPosition(before);
        assertEquals(UserModel.getInstance().getHxId() + "\n" + text + "\n", visibleTexts(last));
    }

    @Test
    public void aMessageTheChatServiceRefusesIsMarkedUnsent() throws Exception {
        signIn();
        AnswerDetailFragment chat = openChat();
        // With the chat client logged out, sending fails and the last row ends with the send_fail
        // text after the message. finally signs in again whether or not the assertion passes.
        EMClient.getInstance().logout(true);
        try {
            String text = "没有登录时发的" + System.nanoTime();
            send(chat, text);
            settle(200);
            RecyclerView rows = (RecyclerView) chat.getView().findViewById(R.id.recy);
            View last = rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 1);
            assertTrue(visibleTexts(last), visibleTexts(last).endsWith(text + "\n" + main.getString(R.string.send_fail) + "\n"));
        } finally {
            signIn();
        }
    }

    @Test
    public void theGroupListLogsInAgainWhenTheChatSessionIsGone() throws Exception {
        signIn();
        // Logging out before the list opens makes the first group fetch fail with its toast; the
        // list then logs in again, so the group appears and the current user is the account's hx
        // id.
        EMClient.getInstance().logout(true);
        AnswerGroupListFragment list = openGroupList();
        waitUntil(() -> main.getString(R.string.Failed_to_get_group_chat_information).equals(toastText()));
        waitUntil(() -> visibleTexts(list.getView()).contains(GROUP));
        assertEquals(UserModel.getInstance().getHxId(), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void theGroupInfoShowsItsNameIdAndMembers() throws Exception {
        signIn();
        AnswerDetailFragment chat = openChat();
        // right_tv in the chat's title bar opens the group's info page.
        chat.getView().findViewById(R.id.right_tv).performClick();
        settle(300);
        AnswerGroupInfoFragment info = main.findFragment(AnswerGroupInfoFragment.class);
        // owner t_11, admin "admin", members t_12 and the pupil
        waitUntil(() -> visibleTexts(info.getView()).contains(GROUP + "(4)"));
        String texts = visibleTexts(info.getView());
        // The group id g1 appears as a text of its own.
        assertTrue(texts, texts.contains("g1\n"));
        RecyclerView grid = (RecyclerView) info.getView().findViewById(R.id.member_gridview);
        StringBuilder members = new StringBuilder();
        // Only attached cells are read, and their order gives the expected member sequence.
        for (int i = 0; i < grid.getChildCount(); i++) {
            members.append(visibleTexts(grid.getChildAt(i)));
        }
        assertEquals("t_12\n" + UserModel.getInstance().getHxId() + "\nadmin\nt_11\n", members.toString());
    }
}
