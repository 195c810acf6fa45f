/*
 * Stand-in for the vendor SDK's server and the app's own account server, which can't be had here,
 * served by StandInServer. Sign-in is a plain stand-in: an SMS code it issues per phone (printed,
 * as the phone would show it) with a key, a login or registration (login.do, register.do) that
 * succeeds when the code matches, and an account cancellation (app/logout) that needs the code
 * and its key. Also the device (app/register), the app's data (app/update, with the help page's
 * address), and the feedback of stubs/server/feedback.txt: app/feedback/list (a page of it, in the
 * file's order), app/feedback/detail, and app/feedback/end and app/feedback/reply, which change
 * this server's copy.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class AccountServer {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> KEYS = new HashMap<>();
    private static final Map<String, JsonObject> FEEDBACK = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    /** The last SMS code sent to tel, as its phone shows it. */
    public static String smsTo(String tel) {
        return CODES.get(tel);
    }

    static void add(HttpServer server) {
        form(server, "/app/sms", AccountServer::sms);
        form(server, "/client/user/login.do", query -> account(matches(query.get("username"), query.get("password")),
                "登录成功", "验证码错误"));
        form(server, "/client/user/register.do", query -> account(matches(query.get("username"), query.get("password")),
                "注册成功", "验证码错误"));
        form(server, "/app/logout", query -> {
            String tel = query.get("tel");
            boolean ok = matches(tel, query.get("smscode")) && query.get("smskey").equals(KEYS.get(tel));
            return result(ok, ok ? "注销成功" : "验证码错误");
        });
        form(server, "/app/register", query -> result(true, ""));
        form(server, "/app/update", query -> {
            JsonObject reply = result(true, "");
            reply.addProperty("hpurl", System.getProperty("calendar.server") + "/app/file/help.html");
            return reply;
        });
        form(server, "/app/feedback/list", query -> {
            int limit = Integer.parseInt(query.get("limit"));
            JsonArray page = new JsonArray();
            allFeedback().values().stream().skip((Integer.parseInt(query.get("page")) - 1L) * limit).limit(limit).forEach(page::add);
            JsonObject reply = result(true, "");
            reply.add("data", page);
            return reply;
        });
        form(server, "/app/feedback/detail", query -> feedback(query, item -> {
            JsonObject reply = result(true, "");
            reply.add("data", item);
            return reply;
        }));
        form(server, "/app/feedback/end", query -> feedback(query, item -> {
            item.addProperty("status", 99);
            return result(true, "服务已结束");
        }));
        form(server, "/app/feedback/reply", query -> feedback(query.get("service_id"), item -> {
            addReply(item, now(), "", query.get("desc"));
            item.addProperty("status", 1);
            return result(true, "回复成功");
        }));
        server.createContext("/app/file/", exchange -> StandInServer.send(exchange,
                Files.readAllBytes(Paths.get(StandInServer.DATA + exchange.getRequestURI().getPath().substring(10)))));
    }

    /** A form post answered from its parameters. */
    private static void form(HttpServer server, String path, Function<Map<String, String>, JsonObject> answer) {
        server.createContext(path, exchange -> {
            Map<String, String> query = StandInServer.params(exchange);
            JsonObject reply;
            synchronized (AccountServer.class) {
                reply = answer.apply(query);
            }
            StandInServer.send(exchange, reply);
        });
    }

    private static JsonObject result(boolean ok, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("issucc", ok);
        reply.addProperty("msg", msg);
        reply.addProperty("code", "");
        return reply;
    }

    /** The app's own server: code "0" on success. */
    private static JsonObject account(boolean ok, String success, String failure) {
        JsonObject reply = result(ok, ok ? success : failure);
        reply.addProperty("code", ok ? "0" : "1");
        return reply;
    }

    private static JsonObject sms(Map<String, String> query) {
        String tel = query.get("tel");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(tel, code);
        KEYS.put(tel, UUID.randomUUID().toString());
        System.out.println("SMS to " + tel + ": " + code);
        JsonObject reply = result(true, "发送成功");
        reply.addProperty("code", KEYS.get(tel));
        return reply;
    }

    private static boolean matches(String tel, String code) {
        return code != null && code.equals(CODES.get(tel));
    }

    private static JsonObject feedback(Map<String, String> query, Function<JsonObject, JsonObject> answer) {
        return feedback(query.get("id"), answer);
    }

    private static JsonObject feedback(String id, Function<JsonObject, JsonObject> answer) {
        JsonObject item = allFeedback().get(id);
        return item == null ? result(false, "反馈不存在") : answer.apply(item);
    }

    /**
     * The feedback by id, read on first use from rows "id|time|status|type|title|describe|images",
     * each followed by its replies ">|time|staff|describe".
     */
    private static Map<String, JsonObject> allFeedback() {
        if (!FEEDBACK.isEmpty()) {
            return FEEDBACK;
        }
        JsonObject item = null;
        for (String[] row : StandInServer.rows("feedback.txt")) {
            if (row[0].equals(">")) {
                addReply(item, row[1], row[2], row[3]);
                continue;
            }
            item = new JsonObject();
            item.addProperty("id", Integer.parseInt(row[0]));
            item.addProperty("addtime", row[1]);
            item.addProperty("status", Integer.parseInt(row[2]));
            item.addProperty("type", row[3]);
            item.addProperty("title", row[4]);
            item.addProperty("describe", row[5]);
            JsonArray images = new JsonArray();
            for (String name : row.length > 6 ? row[6].split(",") : new String[0]) {
                JsonObject image = new JsonObject();
                image.addProperty("path", System.getProperty("calendar.server") + "/app/file/" + name);
                images.add(image);
            }
            item.add("img", images);
            item.add("reply", new JsonArray());
            FEEDBACK.put(row[0], item);
        }
        return FEEDBACK;
    }

    /** Puts a reply first (the answer lists the newest first); staff "" for the user's own. */
    private static void addReply(JsonObject item, String time, String staff, String describe) {
        JsonObject reply = new JsonObject();
        reply.addProperty("addtime", time);
        reply.addProperty("staff", staff);
        reply.addProperty("describe", describe);
        JsonArray replies = new JsonArray();
        replies.add(reply);
        replies.addAll(item.getAsJsonArray("reply"));
        item.add("reply", replies);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
