/*
 * Stand-in for the web hosts the app calls, which can't be reached here: the portal API
 * (tv-portal.example), the media API (media-api.example), OpenWeatherMap's current weather
 * (api.openweathermap.org), and the image, subtitle and page URLs their data gives. It is reached
 * as an HTTP proxy (http.proxyHost / http.proxyPort), tells the hosts apart by the request's host,
 * and computes every answer from one data file (stubs/api-data.json, or the file that the
 * api.data setting names) and the request.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class ApiServer {
    private static final String PORTAL = "http://tv-portal.example";
    private static final String MEDIA = "http://media-api.example";

    private final JsonObject data;
    private final HttpServer server;

    private ApiServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free local port with the data file of the api.data setting, or stubs/api-data.json. */
    public static ApiServer start() throws IOException {
        String file = System.getProperty("api.data", "stubs/api-data.json");
        return new ApiServer(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Points this JVM's HTTP proxy setting at the server. */
    public ApiServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getPath();
        Map<String, String> params = query(uri.getRawQuery());
        Object answer;
        try {
            answer = route(host, path, params);
        } catch (RuntimeException e) {
            answer = error("Lỗi máy chủ: " + e);
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof byte[]) {
            send(exchange, 200, "image/png", (byte[]) answer);
        } else if (answer instanceof String) {
            send(exchange, 200, path.endsWith(".srt") ? "text/plain; charset=utf-8" : "text/html; charset=utf-8",
                    ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String host, String path, Map<String, String> p) throws IOException {
        if (path.endsWith(".png") || path.endsWith(".jpg")) return png(path);
        if (path.endsWith(".srt")) return subRip(path);
        switch (host) {
            case "tv-portal.example":
                return portal(path, p);
            case "media-api.example":
                if (path.equals("/api/news/latest")) return latest(data.getAsJsonArray("places"), p, x -> true);
                if (path.startsWith("/api/weather/")) return weather(path.substring("/api/weather/".length()));
                return null;
            case "api.openweathermap.org":
                // Only the current-weather path answers on this host in this stub, and any other
                // OpenWeatherMap path, such as its forecast, gets 404; OpenWeatherMap serves those
                // paths.
                return path.equals("/data/2.5/weather") ? currentWeather(p) : null;
            default:
                return null;
        }
    }

    private Object portal(String path, Map<String, String> p) {
        String[] parts = path.split("/");
        if (path.startsWith("/news/") && path.endsWith(".html")) {
            JsonObject news = findNews(parts[2].replace(".html", ""));
            return news == null ? null : "<html><body><h2>" + str(news, "name") + "</h2>" + str(news, "content") + "</body></html>";
        }
        switch (path) {
            case "/api/home": return home();
            case "/api/menu": return menu(x -> true);
            case "/api/category":
                if (!p.containsKey("type")) return error("Thiếu tham số type");
                return menu(c -> str(c, "type").equals(p.get("type")));
            case "/api/destination": return ok(destinations());
            case "/api/banner": return latest(items(data.getAsJsonArray("banner")), p, x -> true);
            case "/api/news/latest": return latest(data.getAsJsonArray("news"), p, x -> !str(x, "type").equals("video"));
            case "/api/video/latest": return latest(data.getAsJsonArray("news"), p, x -> str(x, "type").equals("video"));
            case "/api/livestream/video":
                return data.getAsJsonArray("livestreams").size() == 0 ? error("Chưa có kênh") : ok(data.getAsJsonArray("livestreams"));
            case "/api/ott": return ott(p.getOrDefault("item_id", ""));
            case "/api/schedule/get": return schedule(p.get("channel"), p.get("dateplay"));
            default:
                if (parts.length == 4 && (parts[2].equals("news") || parts[2].equals("video"))) return detail(parts[3]);
                return null;
        }
    }

    // region data

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject findNews(String id) {
        for (JsonElement e : data.getAsJsonArray("news")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findCategory(String id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (str(category, "id").equals(id)) return category;
            for (JsonElement sub : category.getAsJsonArray("subdata")) {
                if (str(sub.getAsJsonObject(), "id").equals(id)) return sub.getAsJsonObject();
            }
        }
        return null;
    }

    /** The category itself and, for a main category, its subcategories. */
    private boolean inCategory(JsonObject news, String categoryId) {
        String id = str(news, "category_id");
        if (id.equals(categoryId)) return true;
        JsonObject category = findCategory(categoryId);
        if (category == null || !category.has("subdata")) return false;
        for (JsonElement sub : category.getAsJsonArray("subdata")) {
            if (str(sub.getAsJsonObject(), "id").equals(id)) return true;
        }
        return false;
    }

    private JsonArray items(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(findNews(id.getAsString()));
        return out;
    }

    /** A news, video, destination or place as the app reads it. */
    private JsonObject item(JsonObject news) {
        JsonObject item = news.deepCopy();
        String id = str(news, "id");
        item.addProperty("image", PORTAL + "/img/news" + id + "_100x100.png");
        if (!item.has("url")) item.addProperty("url", PORTAL + "/news/" + id + ".html");
        item.addProperty("api_url", PORTAL + "/api/" + (str(news, "type").equals("video") ? "video/" : "news/") + id);
        JsonObject category = findCategory(str(news, "category_id"));
        if (category != null) {
            JsonObject sub = new JsonObject();
            sub.addProperty("id", str(category, "id"));
            sub.addProperty("name", str(category, "name"));
            item.add("category", sub);
        }
        if (!item.has("subtitle")) item.add("subtitle", new JsonArray());
        if (!item.has("params")) {
            JsonObject params = new JsonObject();
            params.addProperty("title_1", str(news, "name"));
            item.add("params", params);
        }
        return item;
    }

    private JsonArray latestOf(Predicate<JsonObject> filter, int limit) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("news")) {
            if (out.size() < limit && filter.test(e.getAsJsonObject())) out.add(item(e.getAsJsonObject()));
        }
        return out;
    }

    private JsonObject block(String name, int style, String type, String apiUrl, JsonArray items) {
        JsonObject block = new JsonObject();
        block.addProperty("name", name);
        block.addProperty("style", style);
        block.addProperty("type", type);
        block.addProperty("api_url", apiUrl);
        block.add("items", items);
        return block;
    }

    private static String listUrl(JsonObject category) {
        return PORTAL + "/api/" + (str(category, "type").equals("video") ? "video" : "news") + "/latest?category_id=" + str(category, "id");
    }

    // endregion

    // region answers

    /** The envelope the app reads: errCode 0 is a failure, with errMsg telling why. */
    private static JsonObject envelope(int errCode, String errMsg) {
        JsonObject out = new JsonObject();
        out.addProperty("errCode", errCode);
        out.addProperty("errMsg", errMsg);
        return out;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject out = envelope(1, "OK");
        out.add("data", payload);
        return out;
    }

    private static JsonObject error(String message) {
        return envelope(0, message);
    }

    private JsonObject home() {
        JsonArray entries = new JsonArray();
        JsonObject banner = new JsonObject();
        JsonArray slides = new JsonArray();
        for (JsonElement e : items(data.getAsJsonArray("banner"))) slides.add(item(e.getAsJsonObject()));
        banner.add("banner", slides);
        entries.add(banner);
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            String id = str(category, "id");
            JsonObject entry = new JsonObject();
            entry.add("block", block(str(category, "name"), category.get("style").getAsInt(), str(category, "type"),
                    listUrl(category), latestOf(n -> inCategory(n, id), 5)));
            entries.add(entry);
        }
        return ok(entries);
    }

    /** The categories with their subcategories and list URLs; none is an error. */
    private JsonObject menu(Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            if (!filter.test(category)) continue;
            for (JsonElement sub : category.getAsJsonArray("subdata")) {
                sub.getAsJsonObject().addProperty("api_url", PORTAL + "/api/news/latest?category_id=" + str(sub.getAsJsonObject(), "id"));
            }
            if (category.getAsJsonArray("subdata").size() == 0) category.addProperty("api_url", listUrl(category));
            out.add(category);
        }
        return out.size() == 0 ? error("Chưa có chuyên mục") : ok(out);
    }

    private JsonArray destinations() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("destinations")) {
            JsonObject destination = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement news : items(destination.getAsJsonArray("items"))) items.add(item(news.getAsJsonObject()));
            destination.add("items", items);
            destination.addProperty("type", "destination");
            out.add(destination);
        }
        return out;
    }

    /** A page of the list, filtered by category_id (empty or 0: all), type and keyword; an error when nothing matches. */
    private JsonObject latest(JsonArray source, Map<String, String> p, Predicate<JsonObject> kind) {
        int page, limit;
        try {
            page = Integer.parseInt(p.getOrDefault("page", "1"));
            limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        } catch (NumberFormatException e) {
            return error("Tham số page hoặc limit không hợp lệ");
        }
        if (page < 1 || limit < 1) return error("Tham số page hoặc limit không hợp lệ");
        String categoryId = p.getOrDefault("category_id", "");
        String type = p.getOrDefault("type", "");
        String keyword = p.getOrDefault("keyword", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : source) {
            JsonObject news = e.getAsJsonObject();
            if (!kind.test(news)) continue;
            if (!categoryId.isEmpty() && !categoryId.equals("0") && !inCategory(news, categoryId)) continue;
            if (!type.isEmpty() && !str(news, "type").equals(type)) continue;
            if (!keyword.isEmpty() && !str(news, "name").toLowerCase().contains(keyword)) continue;
            found.add(news);
        }
        if (found.isEmpty()) return error("Không có dữ liệu");
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) out.add(item(found.get(i)));
        return ok(out);
    }

    /** The item with two related blocks: its category's other items, then the latest of its kind. */
    private JsonObject detail(String id) {
        JsonObject news = findNews(id);
        if (news == null) return error("Không tìm thấy nội dung " + id);
        JsonObject item = item(news);
        boolean video = str(news, "type").equals("video");
        String categoryId = str(news, "category_id");
        JsonArray relates = new JsonArray();
        for (JsonObject block : new JsonObject[]{
                block("Cùng chuyên mục", 1, str(news, "type"), "", latestOf(n -> !str(n, "id").equals(id) && str(n, "category_id").equals(categoryId), 4)),
                block(video ? "Video mới" : "Tin mới", 3, str(news, "type"), "",
                        latestOf(n -> !str(n, "id").equals(id) && str(n, "type").equals(str(news, "type")), 4))}) {
            JsonObject relate = new JsonObject();
            relate.add("block", block);
            relates.add(relate);
        }
        item.add("relates", relates);
        JsonArray list = new JsonArray();
        list.add(item);
        return ok(list);
    }

    /** item_id is a program's code and its date, as the schedule gives it. */
    private JsonObject ott(String itemId) {
        int cut = itemId.lastIndexOf('_');
        if (cut > 0) {
            for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("schedules").entrySet()) {
                for (JsonElement e : channel.getValue().getAsJsonArray()) {
                    JsonObject program = e.getAsJsonObject();
                    if (str(program, "code").equals(itemId.substring(0, cut))) {
                        JsonObject out = envelope(1, "OK");
                        out.addProperty("url", str(program, "file") + "?date=" + itemId.substring(cut + 1));
                        return out;
                    }
                }
            }
        }
        return error("Không tìm thấy chương trình " + itemId);
    }

    /** The channel's day: aired programs can be played again, the last one started is live. */
    private JsonObject schedule(String channel, String datePlay) {
        LocalDate date;
        try {
            date = LocalDate.parse(datePlay == null ? "" : datePlay);
        } catch (DateTimeParseException e) {
            return error("Ngày không hợp lệ: " + datePlay);
        }
        if (channel == null || !data.getAsJsonObject("schedules").has(channel)) return error("Không có kênh " + channel);
        JsonArray programs = data.getAsJsonObject("schedules").getAsJsonArray(channel);
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        int live = -1;
        JsonArray out = new JsonArray();
        for (int i = 0; i < programs.size(); i++) {
            JsonObject program = programs.get(i).getAsJsonObject();
            boolean started = date.isBefore(today) || (date.equals(today) && !LocalTime.parse(str(program, "frame")).isAfter(now));
            if (started && date.equals(today)) live = i;
            JsonObject row = new JsonObject();
            row.addProperty("item_id", str(program, "code") + "_" + date);
            row.addProperty("sync", started ? 1 : 0);
            row.addProperty("code", str(program, "code"));
            row.addProperty("frame", str(program, "frame"));
            row.addProperty("program", str(program, "program"));
            row.addProperty("description", str(program, "description"));
            row.addProperty("duration", program.get("duration").getAsInt());
            row.addProperty("live", false);
            out.add(row);
        }
        if (live >= 0) out.get(live).getAsJsonObject().addProperty("live", true);
        JsonObject answer = envelope(1, "OK");
        answer.addProperty("dateplay", date.toString());
        answer.addProperty("current_time", now.withNano(0).toString());
        answer.addProperty("type", "video");
        answer.addProperty("channel", channel);
        answer.add("schedule_data", out);
        return answer;
    }

    private JsonObject weather(String location) {
        JsonObject place = data.getAsJsonObject("weather").getAsJsonObject(location);
        if (place == null) return error("Không có thời tiết cho " + location);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"Address", "conditionText", "conditionTemp", "WindChill", "WindDirection", "WindSpeed", "AtmosphereHumidity"}) {
            out.addProperty(key, str(place, key));
        }
        out.addProperty("conditionIcon", MEDIA + "/icons/" + location + ".png");
        JsonArray forecast = place.getAsJsonArray("forecast");
        for (int i = 0; i < forecast.size(); i++) {
            JsonArray day = forecast.get(i).getAsJsonArray();
            String[] keys = {"forecastDay", "forecastDate", "forecastLow", "forecastHigh", "forecastText"};
            for (int k = 0; k < keys.length; k++) out.addProperty(keys[k] + (i + 1), day.get(k).getAsString());
            out.addProperty("forecastIcon" + (i + 1), MEDIA + "/icons/" + location + "_" + (i + 1) + ".png");
        }
        JsonObject answer = envelope(1, "OK");
        answer.add("weather_data", out);
        return answer;
    }

    /** OpenWeatherMap's answer for the nearest place: the temperature in Kelvin and an icon code. */
    private JsonObject currentWeather(Map<String, String> p) {
        // The appid and units parameters are ignored in this stub, which answers any key or none
        // and always gives Kelvin. OpenWeatherMap refuses a request without a valid API key with
        // code 401, and it gives Celsius for units=metric and Fahrenheit for units=imperial.
        double lat, lon;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lon = Double.parseDouble(p.get("lon"));
        } catch (RuntimeException e) {
            // A bad or missing lat or lon goes out with HTTP status 200 here, since handle sends
            // every JSON answer with 200. OpenWeatherMap sends HTTP status 400 along with this
            // cod.
            JsonObject out = new JsonObject();
            out.addProperty("cod", "400");
            out.addProperty("message", "wrong latitude or longitude");
            return out;
        }
        // OpenWeatherMap answers for the coordinates given, while this stub answers for the
        // owm_places entry of the data file that is nearest by squared difference in degrees.
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("owm_places")) {
            JsonObject place = e.getAsJsonObject();
            double d = Math.pow(place.get("lat").getAsDouble() - lat, 2) + Math.pow(place.get("lon").getAsDouble() - lon, 2);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        // The body has only name, main.temp, weather[0].icon and cod. OpenWeatherMap also sends
        // coord, wind, sys, dt, the other main fields such as humidity and pressure, and each
        // weather entry's id, main and description.
        JsonObject out = new JsonObject();
        out.addProperty("name", str(nearest, "name"));
        JsonObject main = new JsonObject();
        main.addProperty("temp", nearest.get("temp_c").getAsDouble() + 273.15);
        out.add("main", main);
        JsonObject weather = new JsonObject();
        weather.addProperty("icon", str(nearest, "icon"));
        JsonArray list = new JsonArray();
        list.add(weather);
        out.add("weather", list);
        out.addProperty("cod", 200);
        return out;
    }

    private String subRip(String path) {
        JsonArray cues = data.getAsJsonObject("subtitles").getAsJsonArray(path);
        if (cues == null) return null;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cues.size(); i++) {
            JsonArray cue = cues.get(i).getAsJsonArray();
            out.append(i + 1).append('\n').append(cue.get(0).getAsString()).append(" --> ").append(cue.get(1).getAsString())
                    .append('\n').append(cue.get(2).getAsString()).append("\n\n");
        }
        return out.toString();
    }

    /** A plain image in a colour of its own path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // endregion

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
