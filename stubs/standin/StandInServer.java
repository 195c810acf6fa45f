/*
 * Stand-in for the web services the app calls and that can't be had here (jisuapi's weather and
 * news). A small HTTP server on this machine (com.sun.net.httpserver), its data in plain files in
 * stubs/server/. Each answer is computed from the request and the data: weather/query (the weather
 * of the asked city now, its next seven days and its next 24 hours, or status 202 for a city it
 * does not know), weather/city (the cities), news/channel (the channels), news/get (a channel's
 * news), news/page (a news item's page) and todayhistory/query (the events of a month and day;
 * a day without its own gets those of the nearest listed day before it).
 * AccountServer adds the vendor SDK's server and the app's own account server.
 * start() serves on a free local port and sets the system property "calendar.server", which
 * points every request of the app here.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class StandInServer {
    static final String DATA = "stubs/server/";
    /** Weather codes and their names; the forecast walks through this order. */
    private static final int[] CODES = {0, 1, 2, 7, 3, 8, 1, 18, 14, 53, 4, 9, 13};
    private static final Map<Integer, String> WEATHER = new HashMap<>();

    static {
        String[] names = {"晴", "多云", "阴", "小雨", "阵雨", "中雨", "多云", "雾", "小雪", "霾", "雷阵雨", "大雨", "阵雪"};
        for (int i = 0; i < CODES.length; i++) {
            WEATHER.put(CODES[i], names[i]);
        }
    }

    private static HttpServer server;

    /** Serves on a free port of this machine (once per JVM) and points the app at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            route("/weather/query", StandInServer::weather);
            route("/weather/city", query -> ok(cities()));
            route("/news/channel", query -> ok(channels()));
            route("/news/get", StandInServer::news);
            route("/todayhistory/query", StandInServer::history);
            server.createContext("/news/page", exchange -> send(exchange,
                    ("<html><body><h3>" + params(exchange).get("title") + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
            AccountServer.add(server);
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("calendar.server", address);
        return address;
    }

    private static void route(String path, Function<Map<String, String>, JsonObject> answer) {
        server.createContext(path, exchange -> send(exchange, answer.apply(params(exchange))));
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{raw, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject status(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.addProperty("result", "");
        return reply;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject reply = status(0, "ok");
        reply.add("result", result);
        return reply;
    }

    /** The rows of a data file, its fields split at "|"; "#" lines are comments. */
    static List<String[]> rows(String file) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static JsonArray cities() {
        JsonArray cities = new JsonArray();
        for (String[] row : rows("cities.txt")) {
            JsonObject city = new JsonObject();
            city.addProperty("cityid", String.valueOf(cities.size() + 1));
            city.addProperty("city", row[0]);
            cities.add(city);
        }
        return cities;
    }

    private static JsonObject weather(Map<String, String> query) {
        for (String[] row : rows("cities.txt")) {
            if (row[0].equals(query.get("city"))) {
                return ok(weatherOf(row));
            }
        }
        return status(202, "城市不存在");
    }

    private static JsonObject weatherOf(String[] row) {
        int code = Integer.parseInt(row[1]);
        int low = Integer.parseInt(row[2]);
        int high = Integer.parseInt(row[3]);
        LocalDate today = LocalDate.now();
        JsonObject result = day(code, low, high);
        result.addProperty("city", row[0]);
        result.addProperty("date", today.toString());
        result.addProperty("week", week(today));
        result.addProperty("temp", String.valueOf((low + high) / 2));
        JsonObject aqi = new JsonObject();
        aqi.addProperty("aqi", row[4]);
        result.add("aqi", aqi);
        JsonArray daily = new JsonArray();
        int start = indexOf(code);
        for (int i = 0; i < 7; i++) {
            LocalDate date = today.plusDays(i);
            // The forecast is computed, not reported: day i takes the code i places after the
            // city's listed code in CODES, wrapping round, and its temperatures differ from the
            // listed low and high only by i % 2 and i % 3, so every request for a city gives the
            // same pattern.
            int dayCode = CODES[(start + i) % CODES.length];
            JsonObject entry = new JsonObject();
            entry.addProperty("date", date.toString());
            entry.addProperty("week", week(date));
            // the sun rises later and sets earlier towards midwinter
            int winter = Math.abs(date.getMonthValue() - 6) * 6;
            entry.addProperty("sunrise", LocalTime.of(5, 10).plusMinutes(winter).toString());
            entry.addProperty("sunset", LocalTime.of(19, 40).minusMinutes(winter).toString());
            entry.add("day", day(dayCode, low + i % 2, high + i % 3 - 1));
            entry.add("night", day(dayCode, low + i % 2 - 1, high + i % 3 - 2));
            daily.add(entry);
        }
        result.add("daily", daily);
        JsonArray hourly = new JsonArray();
        int hour = LocalTime.now().getHour();
        for (int i = 0; i < 24; i++) {
            int at = (hour + i) % 24;
            JsonObject entry = new JsonObject();
            entry.addProperty("time", String.format("%02d:00", at));
            // Every hour repeats the city's listed code, and only the temperature moves, linearly
            // from high at 14:00 down to low at 02:00: with low 10 and high 22, 20:00 lies 6 hours
            // from 14:00 and gets 22 - 12 * 6 / 12 = 16.
            entry.addProperty("weather", WEATHER.get(code));
            entry.addProperty("img", String.valueOf(code));
            // warmest at 14:00, coolest at 02:00
            int fromWarmest = Math.min(Math.abs(at - 14), 24 - Math.abs(at - 14));
            entry.addProperty("temp", String.valueOf(high - (high - low) * fromWarmest / 12));
            hourly.add(entry);
        }
        result.add("hourly", hourly);
        return result;
    }

    private static JsonObject day(int code, int low, int high) {
        JsonObject day = new JsonObject();
        day.addProperty("weather", WEATHER.get(code));
        day.addProperty("img", String.valueOf(code));
        day.addProperty("templow", String.valueOf(low));
        day.addProperty("temphigh", String.valueOf(high));
        // Wind is derived from the two temperatures rather than reported: low 10 and high 22 give
        // floorMod(32, 4) = 0, the first direction, and a power of 1 + 12 % 4 = 1.
        day.addProperty("winddirect", "北东南西".charAt(Math.floorMod(low + high, 4)) + "风");
        day.addProperty("windpower", (1 + Math.abs(high - low) % 4) + "级");
        return day;
    }

    private static int indexOf(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return i;
            }
        }
        return 0;
    }

    private static String week(LocalDate date) {
        return "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
    }

    private static JsonArray channels() {
        Set<String> channels = new LinkedHashSet<>();
        for (String[] row : rows("news.txt")) {
            channels.add(row[0]);
        }
        return new Gson().toJsonTree(channels).getAsJsonArray();
    }

    private static JsonObject news(Map<String, String> query) {
        String channel = query.get("channel");
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int num = Integer.parseInt(query.getOrDefault("num", "10"));
        JsonArray list = new JsonArray();
        List<String[]> rows = new ArrayList<>();
        for (String[] row : rows("news.txt")) {
            if (row[0].equals(channel)) {
                rows.add(row);
            }
        }
        for (int i = start; i < Math.min(rows.size(), start + num); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", rows.get(i)[1]);
            item.addProperty("src", rows.get(i)[2]);
            // The news times are made up from each item's position: the i-th item of the channel
            // is dated i days before today, always at 08:00.
            item.addProperty("time", LocalDate.now().minusDays(i) + " 08:00");
            item.addProperty("pic", "");
            item.addProperty("url", System.getProperty("calendar.server") + "/news/page?title="
                    + URLEncoder.encode(rows.get(i)[1], StandardCharsets.UTF_8));
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("channel", channel);
        result.addProperty("num", list.size());
        result.add("list", list);
        return ok(result);
    }

    /** The events of the asked month and day, else of the nearest listed day before it. */
    private static JsonObject history(Map<String, String> query) {
        List<String[]> rows = rows("history.txt");
        // a leap year holds every month and day
        LocalDate asked = LocalDate.of(2000, Integer.parseInt(query.get("month")), Integer.parseInt(query.get("day")));
        JsonArray events = new JsonArray();
        for (int back = 0; back < 366 && events.size() == 0; back++) {
            LocalDate date = asked.minusDays(back);
            for (String[] row : rows) {
                if (row[0].equals(date.getMonthValue() + "-" + date.getDayOfMonth())) {
                    JsonObject event = new JsonObject();
                    event.addProperty("title", row[2]);
                    event.addProperty("year", row[1]);
                    event.addProperty("month", String.valueOf(date.getMonthValue()));
                    event.addProperty("day", String.valueOf(date.getDayOfMonth()));
                    events.add(event);
                }
            }
        }
        return ok(events);
    }
}
