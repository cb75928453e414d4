/*
 * Stand-in for the chat server (the Mellelor visitor API that the SDK's IMellelorApi calls on
 * <account>.mellelor.ru), served by StandInServer. It keeps visit sessions with their pages, the
 * chats, the uploaded files, the ratings and push tokens, and answers the long poll from a log of
 * changes numbered by one server-wide revision. One operator (OPERATOR_NAME) is played through the
 * public methods: go online or offline, accept, write, type and close the chat last started. While
 * the server is set not ready, every visitor request is answered with the server-not-ready error.
 */
package ru.talvonor.tubeplast.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ChatStandIn implements HttpHandler {

    /** The app's account "YOUR_MELLELOR_ACCOUNT", as StandInServer sees the host (lower case). */
    public static final String HOST = "your_mellelor_account.mellelor.ru";
    public static final String OPERATOR_ID = "o1";
    public static final String OPERATOR_NAME = "Анна Соколова";
    private static final String OPERATOR_AVATAR = "/l/v/avatar/o1.png";
    private static final String JSON = "application/json; charset=UTF-8";
    /** A held long poll with nothing new is answered {} after this, well before the client's 20 s. */
    private static final long POLL_HOLD_MILLIS = 10000;

    private static final Pattern PART_NAME = Pattern.compile("form-data; name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    private static class Change {
        final long revision;
        final JsonObject item;

        Change(long revision, JsonObject item) {
            this.revision = revision;
            this.item = item;
        }
    }

    private static class Session {
        String id;
        JsonObject visitor = new JsonObject();
        /** The last chat; sent to the client only while open. */
        JsonObject chat;
        final List<Change> log = new ArrayList<Change>();
        /** Polls since a revision below this one get a full update. */
        long fullUpdateRevision;
        String pushToken;
        boolean typing;
        String draft;
    }

    private long revision;
    private int ids;
    private boolean operatorOnline = true;
    private boolean ready = true;
    private Session current;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Session> pages = new HashMap<String, Session>();
    private final Map<String, Object[]> files = new HashMap<String, Object[]>();
    private final List<String> ratings = new ArrayList<String>();

    // Operator side.

    /** The server stops or starts serving; a held poll is answered at once. */
    public synchronized void setReady(boolean ready) {
        this.ready = ready;
        notifyAll();
    }

    /** Operators go online or offline: every page gets a full update with the new status. */
    public synchronized void setOperatorOnline(boolean online) {
        operatorOnline = online;
        revision++;
        for (Session s : sessions.values()) {
            s.fullUpdateRevision = revision;
        }
        notifyAll();
    }

    /** The operator takes the chat last started out of the queue. */
    public synchronized void acceptChat() {
        JsonObject operator = operator();
        current.chat.add("operator", operator);
        change(current, "CHAT_OPERATOR", operator.deepCopy());
        setState(current, "chatting");
    }

    public synchronized void write(String text) {
        addMessage(current, "operator", text, OPERATOR_ID, OPERATOR_NAME, OPERATOR_AVATAR);
    }

    public synchronized void type(boolean typing) {
        current.chat.addProperty("operator_typing", typing);
        change(current, "CHAT_OPERATOR_TYPING", new JsonPrimitive(typing));
    }

    public synchronized void closeChat() {
        setState(current, "closed");
    }

    // What the visitor's side left on the server.

    /** State of the chat last started, or null. */
    public synchronized String chatState() {
        return current == null || current.chat == null ? null : current.chat.get("state").getAsString();
    }

    /** Texts of the chat last started, as "kind: text". */
    public synchronized List<String> messages() {
        List<String> result = new ArrayList<String>();
        if (current != null && current.chat != null) {
            for (JsonElement m : current.chat.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                result.add(o.get("kind").getAsString() + ": " + o.get("text").getAsString());
            }
        }
        return result;
    }

    /** Ratings received, as "operator_id: rate". */
    public synchronized List<String> ratings() {
        return new ArrayList<String>(ratings);
    }

    /** Push token, typing flag and draft of the visitor last seen. */
    public synchronized String pushToken() {
        return current == null ? null : current.pushToken;
    }

    public synchronized boolean visitorTyping() {
        return current != null && current.typing;
    }

    public synchronized String draft() {
        return current == null ? null : current.draft;
    }

    // The protocol.

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/l/v/download/")) {
            Object[] file = file(path.substring("/l/v/download/".length()));
            if (file == null) {
                StandInServer.send(exchange, 404, JSON, StandInServer.bytes("{\"error\":\"not-found\"}", "UTF-8"));
            } else {
                StandInServer.send(exchange, 200, (String) file[1], (byte[]) file[2]);
            }
            return;
        }
        Map<String, String> p;
        if (!"POST".equals(exchange.getRequestMethod())) {
            p = StandInServer.query(exchange);
        } else if (path.equals("/l/v/upload")) {
            p = multipart(exchange);
        } else {
            p = StandInServer.form(exchange);
        }
        JsonObject answer;
        try {
            answer = answer(path, p);
        } catch (InterruptedException e) {
            return;
        }
        StandInServer.send(exchange, answer == null ? 404 : 200, JSON,
                StandInServer.bytes(answer == null ? "{\"error\":\"unknown\"}" : answer.toString(), "UTF-8"));
    }

    private synchronized JsonObject answer(String path, Map<String, String> p) throws InterruptedException {
        if (!ready) {
            return error("server-not-ready");
        }
        if (path.equals("/l/v/login")) {
            return login(p);
        }
        Session s = pages.get(p.get("page_id"));
        if (s == null) {
            return error("reinit-required");
        }
        current = s;
        if (path.equals("/l/v/delta")) {
            return delta(s, p);
        } else if (path.equals("/l/v/chat/start")) {
            startChat(s);
        } else if (path.equals("/l/v/message")) {
            startChat(s);
            addMessage(s, "visitor", p.get("message"), s.visitor.get("id").getAsString(), "Гость", null)
                    .addProperty("clientSideId", p.get("client_side_id"));
        } else if (path.equals("/l/v/chat/close")) {
            if (isOpen(s.chat)) {
                setState(s, "closed_by_visitor");
            }
        } else if (path.equals("/l/v/chat/rate")) {
            ratings.add(p.get("operator_id") + ": " + p.get("rate"));
        } else if (path.equals("/l/v/typing")) {
            s.typing = "true".equals(p.get("typing"));
            s.draft = "true".equals(p.get("del_draft")) ? null : p.get("draft");
        } else if (path.equals("/l/v/push-token")) {
            s.pushToken = p.get("push_token");
        } else if (path.equals("/l/v/upload")) {
            return upload(s, p);
        } else {
            return null;
        }
        return new JsonObject();
    }

    /** Init login: the visit session named (or a new one) and a new page, as a full update. */
    private JsonObject login(Map<String, String> p) {
        Session s = sessions.get(p.get("visit_session_id"));
        if (s == null) {
            s = new Session();
            s.id = "s" + ++ids;
            s.visitor.addProperty("id", "v" + ++ids);
            JsonObject fields = new JsonObject();
            fields.addProperty("name", "Гость");
            s.visitor.add("fields", fields);
            s.visitor.add("icon", new JsonObject());
            sessions.put(s.id, s);
        }
        if (p.get("push_token") != null && !p.get("push_token").isEmpty()) {
            s.pushToken = p.get("push_token");
        }
        String page = "p" + ++ids;
        pages.put(page, s);
        current = s;
        return fullUpdate(s, page);
    }

    /**
     * A (re)start or refresh is answered at once with a full update; the steady poll is held until
     * the session has changes after since.
     */
    private JsonObject delta(Session s, Map<String, String> p) throws InterruptedException {
        long since = Long.parseLong(p.get("since"));
        if (since == 0 || "true".equals(p.get("online"))) {
            return fullUpdate(s, p.get("page_id"));
        }
        long end = System.currentTimeMillis() + POLL_HOLD_MILLIS;
        while (ready && s.fullUpdateRevision <= since && (s.log.isEmpty() || s.log.get(s.log.size() - 1).revision <= since)
                && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (!ready) {
            return error("server-not-ready");
        }
        JsonArray list = new JsonArray();
        long last = 0;
        for (Change c : s.log) {
            if (c.revision > since) {
                list.add(c.item);
                last = c.revision;
            }
        }
        JsonObject answer = s.fullUpdateRevision > since ? fullUpdate(s, p.get("page_id")) : new JsonObject();
        if (last > 0) {
            answer.add("delta_list", list);
            if (!answer.has("revision")) {
                answer.addProperty("revision", last);
            }
        }
        return answer;
    }

    private JsonObject fullUpdate(Session s, String page) {
        JsonObject full = new JsonObject();
        full.addProperty("state", isOpen(s.chat) ? "chat" : s.chat != null ? "idle-after-chat" : "idle");
        full.addProperty("online_status", operatorOnline ? "online" : "offline");
        full.add("chat", isOpen(s.chat) ? s.chat.deepCopy() : JsonNull.INSTANCE);
        full.add("visitor", s.visitor);
        full.addProperty("visit_session_id", s.id);
        full.addProperty("page_id", page);
        JsonObject answer = new JsonObject();
        answer.addProperty("revision", ++revision);
        answer.add("full_update", full);
        return answer;
    }

    /** A new chat in the queue, unless the session's chat is open. */
    private void startChat(Session s) {
        if (!isOpen(s.chat)) {
            s.chat = new JsonObject();
            s.chat.addProperty("id", "c" + ++ids);
            s.chat.addProperty("state", "queue");
            s.chat.add("operator", JsonNull.INSTANCE);
            s.chat.add("messages", new JsonArray());
            s.chat.addProperty("read_by_visitor", true);
            s.chat.addProperty("operator_typing", false);
            change(s, "CHAT", s.chat.deepCopy());
        }
    }

    /** Stores the file, answers its description and puts it in the chat as a file message. */
    private JsonObject upload(Session s, Map<String, String> p) {
        byte[] bytes = p.get("file").getBytes(StandardCharsets.ISO_8859_1);
        JsonObject info = new JsonObject();
        info.addProperty("guid", "f" + ++ids);
        info.addProperty("filename", p.get("filename"));
        info.addProperty("content_type", p.get("content_type"));
        info.addProperty("size", bytes.length);
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                JsonObject size = new JsonObject();
                size.addProperty("width", image.getWidth());
                size.addProperty("height", image.getHeight());
                JsonObject params = new JsonObject();
                params.add("size", size);
                info.add("image", params);
            }
        } catch (IOException e) {
            // not an image
        }
        if (!info.has("image") && p.get("content_type").startsWith("image/")) {
            return error("not-an-image");
        }
        files.put(info.get("guid").getAsString(), new Object[] {p.get("filename"), p.get("content_type"), bytes});
        startChat(s);
        addMessage(s, "file_visitor", info.toString(), s.visitor.get("id").getAsString(), "Гость", null)
                .addProperty("clientSideId", p.get("client_side_id"));
        JsonObject answer = new JsonObject();
        answer.add("data", info);
        return answer;
    }

    /** "guid/name" to {name, content type, bytes}, or null. */
    private synchronized Object[] file(String guidAndName) {
        int slash = guidAndName.indexOf('/');
        Object[] file = slash < 0 ? null : files.get(guidAndName.substring(0, slash));
        return file != null && file[0].equals(guidAndName.substring(slash + 1)) ? file : null;
    }

    private JsonObject addMessage(Session s, String kind, String text, String authorId, String name, String avatar) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "m" + ++ids);
        m.addProperty("chatId", s.chat.get("id").getAsString());
        m.addProperty("kind", kind);
        m.addProperty("text", text);
        m.addProperty("authorId", authorId);
        m.addProperty("name", name);
        if (avatar != null) {
            m.addProperty("avatar", avatar);
        }
        m.addProperty("ts", System.currentTimeMillis() / 1000.0);
        s.chat.getAsJsonArray("messages").add(m);
        change(s, "CHAT_MESSAGE", m);
        return m;
    }

    private void setState(Session s, String state) {
        s.chat.addProperty("state", state);
        change(s, "CHAT_STATE", new JsonPrimitive(state));
    }

    /** Logs one change of the session under the next revision and wakes the held polls. */
    private void change(Session s, String type, JsonElement data) {
        JsonObject item = new JsonObject();
        item.addProperty("object_type", type);
        item.add("data", data);
        s.log.add(new Change(++revision, item));
        notifyAll();
    }

    private static boolean isOpen(JsonObject chat) {
        return chat != null && (chat.get("state").getAsString().equals("queue")
                || chat.get("state").getAsString().equals("chatting"));
    }

    private static JsonObject operator() {
        JsonObject o = new JsonObject();
        o.addProperty("fullname", OPERATOR_NAME);
        o.addProperty("avatar", OPERATOR_AVATAR);
        return o;
    }

    private static JsonObject error(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }

    /**
     * The parts of a multipart/form-data body: text parts by name; the file part's bytes as an
     * ISO-8859-1 string under its name, with "filename" and "content_type" beside it.
     */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String value = part.substring(headEnd + 4, part.length() - 2);
            Matcher name = PART_NAME.matcher(head);
            Matcher filename = PART_FILENAME.matcher(head);
            Matcher contentType = PART_TYPE.matcher(head);
            if (!name.find()) {
                continue;
            }
            if (filename.find()) {
                parts.put("filename", filename.group(1));
                parts.put("content_type", contentType.find() ? contentType.group(1).trim() : "application/octet-stream");
                parts.put(name.group(1), value);
            } else {
                parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
