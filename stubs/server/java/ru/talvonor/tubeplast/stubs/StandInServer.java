/*
 * Stand-in: a local HTTP server that plays the app's outside services in tests and in the start
 * example (the app's own server, the central bank's daily rates, the weather service and the chat
 * server). It is not part of the app.
 *
 * The app reaches it with no code change through the JVM proxy settings: start() sets
 * http.proxyHost/http.proxyPort, so every plain HTTP request made with HttpURLConnection arrives
 * here in absolute form ("GET http://www.cbr.ru/scripts/XML_daily.asp?... HTTP/1.1") and is
 * dispatched on its host. A host with no handler gets 502, so nothing goes to the real hosts.
 */
package ru.talvonor.tubeplast.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<String, HttpHandler>();
    private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> savedProperties = new LinkedHashMap<String, String>();

    private final AppServerStandIn appServer;
    private final CbrStandIn cbr;
    private final WeatherStandIn weather;
    private final ChatStandIn chat;

    private StandInServer() throws IOException {
        appServer = new AppServerStandIn();
        cbr = new CbrStandIn();
        weather = new WeatherStandIn();
        register(AppServerStandIn.HOST, appServer);
        register(CbrStandIn.HOST, cbr);
        register(WeatherStandIn.HOST, weather);
        chat = new ChatStandIn();
        register(ChatStandIn.HOST, chat);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
    }

    /**
     * Starts a new stand-in on a free loopback port and points the JVM's HTTP proxy at it.
     * http.nonProxyHosts is cleared, so only local addresses bypass the proxy.
     */
    public static StandInServer start() throws IOException {
        final StandInServer s = new StandInServer();
        // HttpServer's dispatcher thread takes the daemon flag of the thread that starts it; a
        // daemon one lets the JVM end even when stop() is never called.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                s.server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        for (String name : PROXY_PROPERTIES) {
            s.savedProperties.put(name, System.getProperty(name));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.clearProperty("http.nonProxyHosts");
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Stops the server and puts the proxy properties back as they were before start().
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        for (Map.Entry<String, String> e : savedProperties.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Plugs a handler for one host name (as in the request URL, e.g. "account.mellelor.ru").
     */
    public void register(String host, HttpHandler handler) {
        handlers.put(host.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * While on, every request to the host is answered 503 Service Unavailable.
     */
    public void setFailing(String host, boolean fail) {
        if (fail) {
            failing.add(host.toLowerCase(Locale.ROOT));
        } else {
            failing.remove(host.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Every request received so far, as "METHOD http://host/path?query".
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public AppServerStandIn appServer() {
        return appServer;
    }

    public CbrStandIn cbr() {
        return cbr;
    }

    public WeatherStandIn weather() {
        return weather;
    }

    public ChatStandIn chat() {
        return chat;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            requests.add(exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
                    + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));

            HttpHandler handler = handlers.get(host);
            if (failing.contains(host)) {
                sendText(exchange, 503, "Service Unavailable");
            } else if (handler == null) {
                sendText(exchange, 502, "No stand-in for host " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            sendText(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // Helpers shared by the handlers.

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=UTF-8", bytes(text, "UTF-8"));
    }

    static byte[] bytes(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }

    /**
     * Decoded query parameters of the request URI (first value of each name).
     */
    static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    /**
     * Decoded application/x-www-form-urlencoded request body (first value of each name).
     */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parseForm(new String(exchange.getRequestBody().readAllBytes(), Charset.forName("UTF-8")));
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!result.containsKey(name)) {
                result.put(name, value);
            }
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Opens one of the stand-in's data files (test resources, under stubs/).
     */
    static Reader resource(String path) {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("stubs/" + path);
        if (in == null) {
            throw new IllegalStateException("Stand-in data file missing: stubs/" + path);
        }
        return new InputStreamReader(in, Charset.forName("UTF-8"));
    }

    /**
     * A number from 0 (inclusive) to 1 (exclusive) that depends only on the keys.
     */
    static double hash(long... keys) {
        long h = 0x9E3779B97F4A7C15L;
        for (long k : keys) {
            h += k;
            h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
            h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
            h = h ^ (h >>> 31);
        }
        return (h >>> 11) / (double) (1L << 53);
    }

    static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }
}
