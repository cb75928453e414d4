/*
 * Stand-in for the app's own server (TubePlastService.getEndPoint(), the calls of
 * ITubePlastService), served by StandInServer. Keeps the registered device tokens and the received
 * orders; promotions and delivery settings come from its data files (stubs/app/). Every JSON
 * answer is the envelope BaseResponse reads: result ("ok" or "error"), message, data.
 */
package ru.talvonor.tubeplast.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes each request by path and method: the register, unregister and order paths take only POST
 * forms (other methods get 405), the promotion list, settings and promotion images take GET, and
 * anything else gets 404. Failed checks still answer HTTP 200 with result "error" in the envelope.
 * Tokens and orders live only in this instance's memory, under its own lock; orders are numbered
 * 1, 2, 3 in arrival order. Promotions whose end date has passed drop out of each list as it is
 * built, yet their images are still served, since the image lookup searches the whole data file.
 */
public class AppServerStandIn implements HttpHandler {

    public static final String HOST = "mobile.pipestore.example";

    private static final Pattern PROMO_IMAGE = Pattern.compile("/upload/promo/(\\d+)\\.png");
    private static final String[] ORDER_FIELDS = {"phone", "name", "email", "comment", "amount", "product"};

    /**
     * One received order, as the server recorded it.
     */
    public static class Order {
        public final int number;
        public final String phone;
        public final String name;
        public final String email;
        public final String comment;
        public final double amount;
        public final String product;

        Order(int number, Map<String, String> f, double amount) {
            this.number = number;
            this.phone = f.get("phone");
            this.name = f.get("name");
            this.email = f.get("email");
            this.comment = f.get("comment");
            this.amount = amount;
            this.product = f.get("product");
        }
    }

    /**
     * One promotion of the data file; the end date is counted from the day the stand-in started.
     */
    public static class Promo {
        public long id;
        public String name;
        public String text;
        public int days;
        public String color;
        public transient String endDate;
        transient Calendar end;

        public String imageUrl() {
            return "http://" + HOST + "/upload/promo/" + id + ".png";
        }
    }

    private static class Settings {
        double speed;
        double cost;
    }

    private final Set<String> tokens = new LinkedHashSet<String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Promo> promotions;
    private final Settings settings;
    private final Gson gson = new Gson();

    AppServerStandIn() {
        promotions = gson.fromJson(StandInServer.resource("app/promotions.json"),
                new TypeToken<List<Promo>>() { }.getType());
        settings = gson.fromJson(StandInServer.resource("app/settings.json"), Settings.class);
        Calendar opened = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        for (Promo p : promotions) {
            p.end = (Calendar) opened.clone();
            p.end.add(Calendar.DAY_OF_YEAR, p.days);
            p.endDate = f.format(p.end.getTime());
        }
    }

    /**
     * Device tokens registered now (registered and not unregistered since).
     */
    public synchronized Set<String> registeredTokens() {
        return new LinkedHashSet<String>(tokens);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders);
    }

    /**
     * The current promotions, in the order /api/promo.json?id=0 gives them.
     */
    public List<Promo> promotions() {
        List<Promo> result = new ArrayList<Promo>();
        Calendar today = Calendar.getInstance();
        for (Promo p : promotions) {
            if (!p.end.before(today)) {
                result.add(p);
            }
        }
        return Collections.unmodifiableList(result);
    }

    public int promotionCount() {
        return promotions().size();
    }

    public double deliverySpeed() {
        return settings.speed;
    }

    public double deliveryCost() {
        return settings.cost;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher image = PROMO_IMAGE.matcher(path);

        if (path.equals("/api/registerdevice.json") || path.equals("/api/unregisterdevice.json")
                || path.equals("/api/order.json")) {
            if (!method.equals("POST")) {
                StandInServer.sendText(exchange, 405, "POST only");
                return;
            }
            Map<String, String> form = StandInServer.form(exchange);
            if (path.equals("/api/registerdevice.json")) {
                register(exchange, form.get("devicetoken"));
            } else if (path.equals("/api/unregisterdevice.json")) {
                unregister(exchange, form.get("devicetoken"));
            } else {
                order(exchange, form);
            }
        } else if (path.equals("/api/promo.json") && method.equals("GET")) {
            promo(exchange, StandInServer.query(exchange).get("id"));
        } else if (path.equals("/api/getsettings.json") && method.equals("GET")) {
            JsonObject data = new JsonObject();
            data.addProperty("speed", settings.speed);
            data.addProperty("cost", settings.cost);
            answer(exchange, "ok", "", data);
        } else if (image.matches() && method.equals("GET")) {
            Promo p = find(Long.parseLong(image.group(1)));
            if (p == null) {
                StandInServer.sendText(exchange, 404, "Not found");
            } else {
                StandInServer.send(exchange, 200, "image/png", placeholderPng(p.color, 640, 320));
            }
        } else {
            StandInServer.sendText(exchange, 404, "Not found");
        }
    }

    private void register(HttpExchange exchange, String token) throws IOException {
        if (token == null || token.trim().isEmpty()) {
            answer(exchange, "error", "Не передан токен устройства", null);
            return;
        }
        synchronized (this) {
            tokens.add(token);
        }
        answer(exchange, "ok", "Устройство зарегистрировано", null);
    }

    private void unregister(HttpExchange exchange, String token) throws IOException {
        boolean removed;
        synchronized (this) {
            removed = token != null && tokens.remove(token);
        }
        if (removed) {
            answer(exchange, "ok", "Устройство удалено", null);
        } else {
            answer(exchange, "error", "Устройство не зарегистрировано", null);
        }
    }

    /**
     * All six fields must be sent; comment may be blank, the others may not, and amount must be a
     * positive number. The answer's data is the order number.
     */
    private void order(HttpExchange exchange, Map<String, String> form) throws IOException {
        for (String field : ORDER_FIELDS) {
            String value = form.get(field);
            if (value == null || (!field.equals("comment") && value.trim().isEmpty())) {
                answer(exchange, "error", "Не заполнено поле " + field, null);
                return;
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(form.get("amount"));
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (!(amount > 0)) {
            answer(exchange, "error", "Неверное количество: " + form.get("amount"), null);
            return;
        }
        Order order;
        synchronized (this) {
            order = new Order(orders.size() + 1, form, amount);
            orders.add(order);
        }
        answer(exchange, "ok", "Заказ №" + order.number + " принят",
                gson.toJsonTree(String.valueOf(order.number)));
    }

    /**
     * id 0 gives all current promotions, any other id that one promotion (still as a list).
     */
    private void promo(HttpExchange exchange, String id) throws IOException {
        long promoId;
        try {
            promoId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            answer(exchange, "error", "Неверный номер акции: " + id, null);
            return;
        }
        JsonArray data = new JsonArray();
        for (Promo p : promotions()) {
            if (promoId == 0 || p.id == promoId) {
                JsonObject o = new JsonObject();
                o.addProperty("prm_id", p.id);
                o.addProperty("prm_name", p.name);
                o.addProperty("prm_foto", p.imageUrl());
                o.addProperty("prm_enddate", p.endDate);
                o.addProperty("prm_text", p.text);
                data.add(o);
            }
        }
        if (promoId != 0 && data.size() == 0) {
            answer(exchange, "error", "Акция не найдена", null);
        } else {
            answer(exchange, "ok", "", data);
        }
    }

    private Promo find(long id) {
        for (Promo p : promotions) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange, String result, String message, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        StandInServer.send(exchange, 200, "application/json; charset=UTF-8",
                StandInServer.bytes(gson.toJson(o), "UTF-8"));
    }

    /**
     * A plain RGB PNG in the given colour ("#rrggbb") with a lighter diagonal band.
     */
    static byte[] placeholderPng(String color, int width, int height) throws IOException {
        int rgb = Integer.parseInt(color.substring(1), 16);
        int light = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            light |= ((rgb >> shift & 0xff) + 255) / 2 << shift;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, Math.abs((x - y * 2) % 160) < 40 ? light : rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
