/*
 * Exercises ChatImplementation's calls against the chat server the test rule provides: rating,
 * closing, file and image upload, typing status, refresh, and waiting while the server is not
 * ready. Each test first starts a chat and waits until the server has it queued. It then drives
 * the server side directly (accept, write, ready flag) and waits on callbacks or message counts,
 * because the SDK answers on its own threads. The chat is torn down after every test.
 */
package ru.talvonor.tubeplast.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.mellelor.android.items.WMMessage;
import ru.mellelor.android.sdk.WMBaseSession;
import ru.mellelor.android.sdk.WMSession;
import ru.talvonor.tubeplast.AppTestCase;
import ru.talvonor.tubeplast.R;
import ru.talvonor.tubeplast.stubs.ChatStandIn;
import ru.talvonor.tubeplast.viewmodel.ChatViewModel;
import ru.talvonor.tubeplast.viewmodel.chat.ChatImplementation;

/** The SDK calls ChatImplementation wraps beyond what the chat screen uses. */
public class ChatSessionCallsTest extends AppTestCase {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh model and chat.
     */
    private final ChatViewModel model = new ChatViewModel();
    private final ChatImplementation chat = new ChatImplementation(model);

    private ChatStandIn server() {
        return standIn.server().chat();
    }

    private void startChat() {
        // Touching the application starts the app, which loads on first use, before the chat is
        // initialised.
        RuntimeEnvironment.getApplication();
        chat.initMellelorChat();
        // Waits for both the server's queue state and the model's in-progress flag to clear, so
        // the next call does not overlap the start.
        waitFor("a chat in the queue", () -> "queue".equals(server().chatState()) && !model.isActionInProgress());
    }

    @After
    public void stopChat() {
        chat.destroyMellelorChat();
    }

    @Test
    public void ratingThenClosingTheChat() {
        startChat();
        server().acceptChat();
        server().write("Заказ оформлен, спасибо!");
        waitFor("the operator's message", () -> chat.getMessages().size() == 1);

        boolean[] rated = {false};
        // A rating of 5 reaches the server recorded as 2 for the operator, the value the next
        // assertion expects.
        chat.requestRateOperator(chat.getMessages().get(0), 5, ok -> rated[0] = ok);
        waitFor("the rating", () -> rated[0]);
        assertEquals(Arrays.asList(ChatStandIn.OPERATOR_ID + ": 2"), server().ratings());

        boolean[] closed = {false};
        chat.requestCloseDialog(ok -> closed[0] = ok);
        // Waits until both the callback reported success and the closed message was shown.
        waitFor("the close", () -> closed[0] && messageShown(R.string.chat_closed));
        assertEquals("closed_by_visitor", server().chatState());
    }

    @Test
    public void fileTypingAndRefresh() throws IOException {
        startChat();
        byte[] content = "Прайс-лист: ПЭ100 SDR11 110 мм".getBytes(StandardCharsets.UTF_8);
        boolean[] sent = {false};
        // The space in the file name checks that the message keeps the name as sent while the
        // download URL encodes it as %20.
        chat.requestSendFile(new ByteArrayInputStream(content), "price list.txt", "text/plain", new WMSession.OnFileUploadListener() {
            @Override
            public void onSuccess(String clientSideID) {
                sent[0] = true;
            }

            @Override
            public void onFailure(String clientSideID, WMBaseSession.WMSessionError error) {
            }
        });
        waitFor("the file in the chat", () -> sent[0] && chat.getMessages().size() == 1);
        WMMessage file = chat.getMessages().get(0);
        assertEquals(WMMessage.WMMessageKind.WMMessageKindFileFromVisitor, file.getType());
        assertEquals("price list.txt", file.getMessage());
        assertTrue(file.getFileUrl(), file.getFileUrl().matches(
                "http://YOUR_MELLELOR_ACCOUNT\\.mellelor\\.ru/l/v/download/[^/]+/price%20list\\.txt"));
        // Downloads from the URL and compares bytes, so the whole content must have been uploaded.
        try (InputStream in = new URL(file.getFileUrl()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertArrayEquals(content, out.toByteArray());
        }

        // An upload the server refuses is reported as not uploaded.
        Boolean[] uploaded = {null};
        // A Boolean starting at null tells "no answer yet" apart from a false answer.
        chat.requestSendImage(new ByteArrayInputStream(content), ok -> uploaded[0] = ok);
        waitFor("the image upload's answer", () -> uploaded[0] != null);
        assertFalse(uploaded[0]);

        // Typing goes at once; a change within two seconds waits for the window to pass.
        chat.requestSendTypingStatus(true, "Нужен ещё отвод");
        // Sent right after the first call, so it falls inside the two-second window and is held
        // until the window passes.
        chat.requestSendTypingStatus(false, null);
        waitFor("typing", () -> server().visitorTyping() && "Нужен ещё отвод".equals(server().draft()));
        waitFor("typing stopped", () -> !server().visitorTyping() && server().draft() == null);
        // Two typing requests in all, one for each status change.
        assertEquals(2, standIn.server().requests().stream().filter(r -> r.endsWith("/l/v/typing")).count());

        // A refresh brings the whole chat again, its file message converted as before.
        boolean[] refreshed = {false};
        // The call must return true here, and the callback must then report success with a null
        // error.
        assertTrue(chat.requestUpdateWithCompletionBlock((ok, error) -> refreshed[0] = ok && error == null));
        waitFor("the refresh", () -> refreshed[0]);
        assertEquals(1, chat.getMessages().size());
        // The refreshed message keeps the download URL it had when it was first received.
        assertEquals(file.getFileUrl(), chat.getMessages().get(0).getFileUrl());
    }

    @Test
    public void aServerNotReadyIsPolledAgainOnlyAfterTheRetryWait() throws InterruptedException {
        startChat();
        server().setReady(false);
        // Polls that were already due run in this first frozen second.
        runWithTheClockStill();
        long polls = requestsTo("/l/v/delta");
        runWithTheClockStill();
        // The second frozen second must add no delta requests, so no poll is made before the retry
        // wait has passed.
        assertEquals(polls, requestsTo("/l/v/delta"));

        server().setReady(true);
        // Advancing the clock 5.1 s passes the retry wait, so polling resumes and the message
        // written next arrives.
        idle(5100);
        server().acceptChat();
        server().write("Сервер снова на связи");
        waitFor("the operator's message after the retry", () -> chat.getMessages().size() == 1);
    }

    /** A second of real time in which the main looper runs what is due, its clock standing still. */
    private void runWithTheClockStill() throws InterruptedException {
        // 20 rounds of 50 ms make one real second. idle runs only tasks already due, so delayed
        // retries stay pending.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
