/*
 * Stand-in for the weather service as weatherlib 1.6.0 calls it with the OpenWeatherMap provider
 * (WeatherService: city search, then the 3-hour forecast by city id), served by StandInServer on
 * api.openweathermap.org:
 *   GET /data/2.5/find?mode=json&type=like&q=NAME&lang=ru&APPID=KEY      city search
 *   GET /data/2.5/forecast?mode=json&id=ID&lang=ru&units=metric&APPID=KEY 40 steps of 3 hours
 * in the JSON shape the library parses. The cities (stubs/weather/cities.json) carry position and
 * monthly mean temperatures; each step's weather is computed from the city and the time.
 */
package ru.talvonor.tubeplast.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherStandIn implements HttpHandler {

    public static final String HOST = "api.openweathermap.org";

    /**
     * Steps in one forecast answer, 3 hours apart (five days).
     */
    public static final int FORECAST_STEPS = 40;

    private static final int STEP = 3 * 3600;
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Locale RU = new Locale("ru");

    /**
     * Weather at one city and time, in metric units (degrees C, m/s, hPa).
     */
    public static class Sample {
        public final int code;
        public final double temp;
        public final double wind;
        public final int deg;
        public final int clouds;
        public final int humidity;
        public final double pressure;
        final double localHour;

        Sample(int code, double temp, double wind, int deg, int clouds, int humidity, double pressure,
               double localHour) {
            this.code = code;
            this.temp = temp;
            this.wind = wind;
            this.deg = deg;
            this.clouds = clouds;
            this.humidity = humidity;
            this.pressure = pressure;
            this.localHour = localHour;
        }
    }

    private static class City {
        long id;
        String name;
        String name_en;
        String country;
        double lat;
        double lon;
        long population;
        double jan;
        double jul;
    }

    private final List<City> cities;
    private final Gson gson = new Gson();

    WeatherStandIn() {
        // Only the cities in the bundled list can be searched or forecast, unlike OpenWeatherMap,
        // which covers far more places.
        cities = gson.fromJson(StandInServer.resource("weather/cities.json"),
                new TypeToken<List<City>>() { }.getType());
    }

    /**
     * The Russian names of the cities the stand-in knows.
     */
    public List<String> cityNames() {
        List<String> names = new ArrayList<String>();
        for (City c : cities) {
            names.add(c.name);
        }
        return names;
    }

    /**
     * The id the search gives for the city (Russian or English name), or null.
     */
    public String cityId(String name) {
        City c = byName(name);
        return c == null ? null : String.valueOf(c.id);
    }

    /**
     * Time (epoch seconds) of the first forecast step for a request made at nowMillis.
     */
    public static long firstForecastTime(long nowMillis) {
        return (Math.floorDiv(nowMillis / 1000, STEP) + 1) * STEP;
    }

    /**
     * The weather the stand-in gives for the city (Russian or English name) at the time, or null
     * for an unknown city. Values are those of a units=metric answer.
     */
    public Sample sample(String city, long epochSecond) {
        City c = byName(city);
        return c == null ? null : sample(c, epochSecond);
    }

    private City byName(String name) {
        for (City c : cities) {
            if (c.name.equalsIgnoreCase(name) || c.name_en.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Each sample is computed from hashes of the city id, the day and the 6-hour slot, plus the
     * city's January and July means, unlike the service, which gives observed or modelled weather.
     * The local hour comes from longitude alone, not from the city's real time zone.
     */
    private Sample sample(City c, long t) {
        long offset = Math.round(c.lon / 15) * 3600;
        long day = Math.floorDiv(t + offset, 86400);
        double localHour = Math.floorMod(t + offset, 86400) / 3600.0;
        int dayOfYear = LocalDate.ofEpochDay(day).getDayOfYear();
        double v = StandInServer.hash(c.id, Math.floorDiv(t, 6 * 3600), 3);

        double seasonal = (c.jan + c.jul) / 2 - (c.jul - c.jan) / 2 * Math.cos(2 * Math.PI * (dayOfYear - 16) / 365.25);
        double anomaly = (StandInServer.hash(c.id, day, 1) - 0.5) * 8;
        double regime = StandInServer.hash(c.id, day, 2);
        boolean clear = regime < 0.3;
        boolean precipitation = regime >= 0.6 && regime < 0.9;
        boolean severe = regime >= 0.9;
        double amplitude = clear ? 5 : precipitation ? 2 : 3;
        double temp = seasonal + anomaly + amplitude * Math.cos(2 * Math.PI * (localHour - 15) / 24);

        int code;
        int clouds;
        int humidity;
        if (clear) {
            code = v < 0.6 ? 800 : 801;
            clouds = code == 800 ? (int) (v * 15) : 15 + (int) (v * 10);
            humidity = 45 + (int) (v * 20);
        } else if (severe) {
            code = temp > 10 ? (v < 0.5 ? 200 : 211) : 905;
            clouds = code == 905 ? 40 : 90;
            humidity = 75 + (int) (v * 15);
        } else if (precipitation) {
            if (temp < -1) {
                code = v < 0.5 ? 600 : 601;
            } else if (temp <= 2) {
                code = v < 0.5 ? 611 : 615;
            } else {
                code = v < 0.3 ? 300 : v < 0.7 ? 500 : 501;
            }
            clouds = 80 + (int) (v * 20);
            humidity = 85 + (int) (v * 13);
        } else {
            code = v < 0.3 ? 802 : v < 0.6 ? 803 : v < 0.9 ? 804 : 701;
            clouds = code == 802 ? 30 + (int) (v * 60) : code == 803 ? 60 + (int) (v * 30) : code == 804 ? 90 + (int) (v * 10) : 75;
            humidity = 65 + (int) (v * 20);
        }

        double wind = 1.5 + 4.5 * StandInServer.hash(c.id, day, 4)
                + Math.sin(2 * Math.PI * (localHour - 9) / 24)
                + (severe ? 8 : 0) + (precipitation ? 1.5 : 0);
        int deg = (int) Math.floorMod((long) (StandInServer.hash(c.id, day, 5) * 360 + 30 * (v - 0.5)), 360L);
        double pressure = 1013 + (StandInServer.hash(c.id, day, 6) - 0.5) * 24 - (precipitation || severe ? 8 : 0);

        return new Sample(code, StandInServer.round(temp, 2), StandInServer.round(Math.max(0, wind), 2), deg,
                clouds, humidity, StandInServer.round(pressure, 2), localHour);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandInServer.query(exchange);
        if (!exchange.getRequestMethod().equals("GET")
                || !(path.equals("/data/2.5/find") || path.equals("/data/2.5/forecast"))) {
            reply(exchange, 404, error("404", "Internal error"));
            return;
        }
        String key = q.get("APPID") != null ? q.get("APPID") : q.get("appid");
        // Any non-empty key is accepted here. The real service also answers 401 for keys it does
        // not recognise, not only for missing ones.
        if (key == null || key.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("cod", 401);
            o.addProperty("message", "Invalid API key. Please see http://openweathermap.org/faq#error401 for more info.");
            reply(exchange, 401, o);
            return;
        }
        // Only Russian is recognised, so any other lang value gives English descriptions, while
        // the service translates them into many languages.
        boolean ru = "ru".equals(q.get("lang"));
        String units = q.get("units");
        long now = System.currentTimeMillis();

        if (path.equals("/data/2.5/find")) {
            find(exchange, q, ru, units, now);
        } else {
            City city = null;
            for (City c : cities) {
                if (String.valueOf(c.id).equals(q.get("id"))) {
                    city = c;
                }
            }
            if (city == null) {
                reply(exchange, 404, error("404", "city not found"));
                return;
            }
            JsonArray list = new JsonArray();
            long first = firstForecastTime(now);
            for (int i = 0; i < FORECAST_STEPS; i++) {
                long t = first + (long) i * STEP;
                Sample s = sample(city, t);
                JsonObject item = conditions(s, t, ru, units);
                JsonObject main = item.getAsJsonObject("main");
                main.addProperty("sea_level", s.pressure);
                // Ground-level pressure is always 10 hPa below sea-level pressure here, unlike the
                // service, where it depends on the place's altitude.
                main.addProperty("grnd_level", StandInServer.round(s.pressure - 10, 2));
                main.addProperty("temp_kf", 0);
                if (s.code >= 300 && s.code < 600 || s.code == 200) {
                    JsonObject rain = new JsonObject();
                    rain.addProperty("3h", StandInServer.round(s.clouds / 40.0 * (s.code == 300 ? 0.3 : 1), 2));
                    item.add("rain", rain);
                } else if (s.code >= 600 && s.code < 700) {
                    JsonObject snow = new JsonObject();
                    snow.addProperty("3h", StandInServer.round(s.clouds / 50.0, 2));
                    item.add("snow", snow);
                }
                JsonObject sys = new JsonObject();
                sys.addProperty("pod", day(s) ? "d" : "n");
                item.add("sys", sys);
                item.addProperty("dt_txt", DT_TXT.format(Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC)));
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("cod", "200");
            o.addProperty("message", 0);
            o.add("city", cityObject(city, ru));
            o.addProperty("cnt", FORECAST_STEPS);
            o.add("list", list);
            reply(exchange, 200, o);
        }
    }

    /**
     * type=like matches names starting with q, type=accurate whole names; "Name,CC" also checks
     * the country. At most cnt cities (10 unless given).
     */
    private void find(HttpExchange exchange, Map<String, String> q, boolean ru, String units, long now)
            throws IOException {
        String query = q.get("q") == null ? "" : q.get("q").trim();
        String country = null;
        if (query.indexOf(',') >= 0) {
            country = query.substring(query.indexOf(',') + 1).trim();
            query = query.substring(0, query.indexOf(',')).trim();
        }
        boolean accurate = "accurate".equals(q.get("type"));
        int cnt = 10;
        try {
            cnt = Integer.parseInt(q.get("cnt"));
        } catch (NumberFormatException e) {
            // not given
        }
        String wanted = query.toLowerCase(RU);

        JsonArray list = new JsonArray();
        long t = now / 1000;
        for (City c : cities) {
            if (list.size() >= cnt || wanted.isEmpty()) {
                break;
            }
            boolean match = false;
            for (String name : new String[]{c.name, c.name_en}) {
                String n = name.toLowerCase(RU);
                match |= accurate ? n.equals(wanted) : n.startsWith(wanted);
            }
            if (match && (country == null || country.equalsIgnoreCase(c.country))) {
                Sample s = sample(c, t);
                JsonObject item = conditions(s, t, ru, units);
                item.addProperty("id", c.id);
                item.addProperty("name", ru ? c.name : c.name_en);
                item.add("coord", coord(c));
                JsonObject sys = new JsonObject();
                sys.addProperty("country", c.country);
                item.add("sys", sys);
                list.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", accurate ? "accurate" : "like");
        o.addProperty("cod", "200");
        o.addProperty("count", list.size());
        o.add("list", list);
        reply(exchange, 200, o);
    }

    /**
     * dt, main, weather, clouds and wind of one sample in the requested units: metric (C, m/s),
     * imperial (F, mph) or, when none is given, the service's standard (K, m/s).
     */
    private JsonObject conditions(Sample s, long t, boolean ru, String units) {
        double temp;
        double wind;
        if ("metric".equals(units)) {
            temp = s.temp;
            wind = s.wind;
        } else if ("imperial".equals(units)) {
            temp = s.temp * 9 / 5 + 32;
            wind = s.wind * 2.23694;
        } else {
            temp = s.temp + 273.15;
            wind = s.wind;
        }
        temp = StandInServer.round(temp, 2);

        JsonObject item = new JsonObject();
        item.addProperty("dt", t);
        JsonObject main = new JsonObject();
        main.addProperty("temp", temp);
        main.addProperty("temp_min", temp);
        main.addProperty("temp_max", temp);
        main.addProperty("pressure", s.pressure);
        main.addProperty("humidity", s.humidity);
        item.add("main", main);

        String[] d = describe(s.code);
        JsonObject weather = new JsonObject();
        weather.addProperty("id", s.code);
        weather.addProperty("main", d[0]);
        weather.addProperty("description", ru ? d[2] : d[1]);
        weather.addProperty("icon", d[3] + (day(s) ? "d" : "n"));
        JsonArray weatherList = new JsonArray();
        weatherList.add(weather);
        item.add("weather", weatherList);

        JsonObject clouds = new JsonObject();
        clouds.addProperty("all", s.clouds);
        item.add("clouds", clouds);
        JsonObject w = new JsonObject();
        w.addProperty("speed", StandInServer.round(wind, 2));
        w.addProperty("deg", s.deg);
        item.add("wind", w);
        return item;
    }

    /**
     * Day is a fixed 06:00 to 21:00 by the longitude-based local hour, whereas the service's
     * day/night flag follows actual sunrise and sunset.
     */
    private static boolean day(Sample s) {
        return s.localHour >= 6 && s.localHour < 21;
    }

    private JsonObject cityObject(City c, boolean ru) {
        JsonObject city = new JsonObject();
        city.addProperty("id", c.id);
        city.addProperty("name", ru ? c.name : c.name_en);
        city.add("coord", coord(c));
        city.addProperty("country", c.country);
        city.addProperty("population", c.population);
        return city;
    }

    private static JsonObject coord(City c) {
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", c.lat);
        coord.addProperty("lon", c.lon);
        return coord;
    }

    /**
     * main group, English and Russian description, icon (without the day/night letter).
     */
    private static String[] describe(int code) {
        switch (code) {
            case 800: return new String[]{"Clear", "clear sky", "ясно", "01"};
            case 801: return new String[]{"Clouds", "few clouds", "небольшая облачность", "02"};
            case 802: return new String[]{"Clouds", "scattered clouds", "переменная облачность", "03"};
            case 803: return new String[]{"Clouds", "broken clouds", "облачно с прояснениями", "04"};
            case 804: return new String[]{"Clouds", "overcast clouds", "пасмурно", "04"};
            case 701: return new String[]{"Mist", "mist", "туман", "50"};
            case 300: return new String[]{"Drizzle", "light intensity drizzle", "слабая морось", "09"};
            case 500: return new String[]{"Rain", "light rain", "небольшой дождь", "10"};
            case 501: return new String[]{"Rain", "moderate rain", "дождь", "10"};
            case 600: return new String[]{"Snow", "light snow", "небольшой снег", "13"};
            case 601: return new String[]{"Snow", "snow", "снег", "13"};
            case 611: return new String[]{"Snow", "sleet", "мокрый снег", "13"};
            case 615: return new String[]{"Snow", "light rain and snow", "небольшой дождь со снегом", "13"};
            case 200: return new String[]{"Thunderstorm", "thunderstorm with light rain", "гроза с небольшим дождём", "11"};
            case 211: return new String[]{"Thunderstorm", "thunderstorm", "гроза", "11"};
            default: return new String[]{"Additional", "windy", "ветрено", "50"};
        }
    }

    private static JsonObject error(String cod, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("cod", cod);
        o.addProperty("message", message);
        return o;
    }

    /**
     * Non-ASCII characters go out as \\u escapes: weatherlib reads the answer in the platform's
     * default charset.
     */
    private void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        String json = gson.toJson(body);
        StringBuilder ascii = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (ch < 0x80) {
                ascii.append(ch);
            } else {
                ascii.append(String.format("\\u%04x", (int) ch));
            }
        }
        StandInServer.send(exchange, status, "application/json; charset=utf-8",
                StandInServer.bytes(ascii.toString(), "US-ASCII"));
    }
}
