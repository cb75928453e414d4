/*
 * Drives the chat screen through its UI against ChatStandIn, which records the login, push token,
 * chat state and messages on the server side. openStartedChat starts the app, opens the chat from
 * the catalogue's floating button and waits until the server holds a queued chat with no model
 * action and no request still running. Tests then act for the operator through server() and read
 * what the visitor sees through view and row. The other tests check the message shown and the
 * screen the app falls back to when the operator closes the chat, when no operator is online, and
 * when sending fails.
 */
package ru.talvonor.tubeplast.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import ru.talvonor.tubeplast.App;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.presentation.fragments.CatalogFragment;
import ru.talvonor.tubeplast.presentation.fragments.ChatFragment;
import ru.talvonor.tubeplast.stubs.ChatStandIn;

public class ChatTest extends AppTestCase {

    /**
     * The tests use this both to check the server's state and to act as the operator.
     */
    private ChatStandIn server() {
        return standIn.server().chat();
    }

    /** Opens the chat with the floating button on the catalogue. */
    private ChatFragment openChat() {
        // The idle lets the fragment change run before activeFragment is read. If the button leads
        // anywhere else, for example with no network, the cast throws ClassCastException.
        activity().findViewById(R.id.fab).performClick();
        idle(300);
        return (ChatFragment) activeFragment();
    }

    private ChatFragment openStartedChat() {
        // This helper starts the app itself, so a test must not call startApp before it.
        startApp();
        ChatFragment chat = openChat();
        // The online status and the full update each ask for a chat: both requests are answered
        // before the test goes on, so neither starts a chat after the test has closed one.
        waitFor("a chat in the queue", () -> "queue".equals(server().chatState()) && !chat.model().isActionInProgress()
                && requestsDone());
        return chat;
    }

    private View view(ChatFragment chat, int id) {
        return chat.getView().findViewById(id);
    }

    private TextView row(ChatFragment chat, int position, int id) {
        ListView list = (ListView) view(chat, R.id.chat_messages);
        // Asks the adapter for a fresh row view rather than a list child, so the check does not
        // depend on the list having laid the row out yet.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private void send(ChatFragment chat, String text) {
        ((EditText) view(chat, R.id.chat_message_text)).setText(text);
        view(chat, R.id.chat_send_message).performClick();
    }

    @Test
    public void visitorAndOperatorTalk() {
        ChatFragment chat = openStartedChat();
        // Exactly one login per started chat. A second login would mean the session logged in
        // again.
        assertEquals(1, requestsTo(ChatStandIn.HOST + "/l/v/login"));
        waitFor("the push token", () -> server().pushToken() != null);
        assertTrue(server().pushToken().endsWith(":GCM:YOUR_MELLELOR_GCM_SENDER_ID"));

        server().acceptChat();
        TextView name = (TextView) view(chat, R.id.chat_operator_name);
        // The operator's name reaches the header asynchronously after acceptChat, so the test
        // polls it.
        waitFor("the operator", () -> ChatStandIn.OPERATOR_NAME.equals(name.getText().toString()));
        assertTrue(chat.model().isOperatorOnline());

        EditText field = (EditText) view(chat, R.id.chat_message_text);
        assertFalse(view(chat, R.id.chat_send_message).isEnabled());
        send(chat, "Нужна труба ПЭ100 SDR11");
        ListView list = (ListView) view(chat, R.id.chat_messages);
        waitFor("the message in the list", () -> list.getAdapter().getCount() == 1);
        // The field is emptied once the message is taken for sending.
        assertEquals("", field.getText().toString());
        assertEquals(Arrays.asList("visitor: Нужна труба ПЭ100 SDR11"), server().messages());
        // Own messages carry the label "Вы", while operator messages carry the chat_operator
        // string rather than the operator's name, which stays in the header.
        assertEquals("Вы", row(chat, 0, R.id.chat_message_sender).getText().toString());
        assertEquals("Нужна труба ПЭ100 SDR11", row(chat, 0, R.id.chat_message_content).getText().toString());

        // A typing notice comes before the reply. The header still shows the operator's name after
        // both.
        server().type(true);
        server().write("Здравствуйте! Какой диаметр?");
        waitFor("the reply in the list", () -> list.getAdapter().getCount() == 2);
        assertEquals(App.current.getString(R.string.chat_operator), row(chat, 1, R.id.chat_message_sender).getText().toString());
        assertEquals("Здравствуйте! Какой диаметр?", row(chat, 1, R.id.chat_message_content).getText().toString());
        assertEquals(ChatStandIn.OPERATOR_NAME, name.getText().toString());
    }

    @Test
    public void operatorClosingTheChatGoesBackAndReopeningStartsANewChat() {
        openStartedChat();
        server().acceptChat();
        server().closeChat();
        waitFor("the closed message", () -> messageShown(R.string.chat_closed));
        // Gives the screen time to go back to the catalogue after the closed message.
        idle(300);
        assertTrue(activeFragment() instanceof CatalogFragment);
        // The stopped session asks for nothing more: no poll from revision 0, no new chat.
        long until = System.currentTimeMillis() + 1000;
        // The clock-based wait only lets background work run for one second, so that any further
        // poll would be counted below.
        waitFor("a moment", () -> System.currentTimeMillis() > until);
        assertEquals(0, requestsTo("&since=0&online=false"));
        assertEquals("closed", server().chatState());

        // The stored page goes on: no new login, a full update and a new chat.
        ChatFragment chat = openChat();
        waitFor("a new chat", () -> "queue".equals(server().chatState()) && !chat.model().isActionInProgress());
        assertEquals(1, requestsTo(ChatStandIn.HOST + "/l/v/login"));
        // The new chat starts with no messages from the closed one.
        assertEquals(Collections.emptyList(), server().messages());
    }

    @Test
    public void withNoOperatorOnlineTheErrorShowsUntilOneComesOnline() {
        // Set before startApp so that the first online check already sees no operator.
        server().setOperatorOnline(false);
        startApp();
        ChatFragment chat = openChat();
        waitFor("the no-operators error", () -> messageShown(R.string.chat_no_operators));
        // No chat/start request goes out while nobody is online, and the action stays in progress,
        // so the model keeps waiting rather than giving up.
        assertEquals(0, requestsTo(ChatStandIn.HOST + "/l/v/chat/start"));
        assertTrue(chat.model().isActionInProgress());

        // Bringing an operator online without any user action is enough for the waiting model to
        // start the chat.
        server().setOperatorOnline(true);
        waitFor("a chat in the queue", () -> "queue".equals(server().chatState()) && !chat.model().isActionInProgress());
    }

    @Test
    public void networkFailureWhileSendingShowsTheErrorAndGoesBack() throws IOException {
        ChatFragment chat = openStartedChat();
        setNetwork(false);
        // The socket binds a free loopback port and is closed when the try block ends, so the HTTP
        // proxy port property points at a port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }

        send(chat, "Есть кто-нибудь?");
        waitFor("the network error", () -> messageShown(R.string.chat_network_error));
        idle(300);
        assertTrue(activeFragment() instanceof CatalogFragment);
        // The failed message never reached the server.
        assertEquals(Collections.emptyList(), server().messages());
    }
}
