// Stands in for the app's REST server data (users, feeds, courses, money...), its object store, SMS codes and tokens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** In-memory state, seeded from seed.json, and the JSON shapes the app reads. */
class Store {
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Access token lifetime; system property stubserver.tokenSeconds overrides it. */
    static final long TOKEN_SECONDS = 12 * 60 * 60;
    static final long SMS_VALID_MILLIS = 10 * 60 * 1000;

    final String baseUrl;
    final SecureRandom random = new SecureRandom();
    final Map<String, Table> tables = new HashMap<>();
    JsonObject settings = new JsonObject();
    /** access token → {userId, expires}; refresh token → userId. */
    final Map<String, long[]> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    /** Object store: key → {content type, bytes}. */
    final Map<String, StoredObject> objects = new HashMap<>();
    /** Placeholder JPEGs by colour. */
    final Map<Integer, byte[]> placeholderJpegs = new HashMap<>();

    record StoredObject(String contentType, byte[] bytes) {
    }

    /** One collection of records keyed by id. */
    static class Table {
        final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        int nextId = 1;

        JsonObject insert(JsonObject row) {
            if (!row.has("id")) {
                row.addProperty("id", nextId);
            }
            int id = integer(row, "id");
            nextId = Math.max(nextId, id + 1);
            rows.put(id, row);
            return row;
        }

        JsonObject get(int id) {
            return rows.get(id);
        }

        List<JsonObject> where(Predicate<JsonObject> filter) {
            return rows.values().stream().filter(filter).collect(Collectors.toList());
        }

        JsonObject first(Predicate<JsonObject> filter) {
            return rows.values().stream().filter(filter).findFirst().orElse(null);
        }

        long count(Predicate<JsonObject> filter) {
            return rows.values().stream().filter(filter).count();
        }
    }

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        loadSeed();
    }

    Table table(String name) {
        return tables.computeIfAbsent(name, key -> new Table());
    }

    private void loadSeed() {
        JsonObject seed;
        try (Reader reader = openSeed()) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                JsonObject row = element.getAsJsonObject();
                if (row.has("daysAgo")) {
                    long time = now - (long) (row.remove("daysAgo").getAsDouble() * DAY);
                    row.addProperty("createTime", time);
                    row.addProperty("updateTime", time);
                }
                table(entry.getKey()).insert(row);
            }
        }
        settings = seed.getAsJsonObject("settings");
    }

    /** System property stubserver.seed, else stubs/server/seed.json under the working directory, else the class path. */
    private Reader openSeed() throws IOException {
        String configured = System.getProperty("stubserver.seed");
        Path file = Path.of(configured != null ? configured : "stubs/server/seed.json");
        if (Files.exists(file)) {
            return Files.newBufferedReader(file, StandardCharsets.UTF_8);
        }
        InputStream resource = Store.class.getResourceAsStream("/stubserver/seed.json");
        if (resource == null) {
            resource = Store.class.getResourceAsStream("/seed.json");
        }
        if (resource == null) {
            throw new IOException("seed.json not found (set -Dstubserver.seed=<file>)");
        }
        return new InputStreamReader(resource, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- value access (values may be strings)

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int integer(JsonObject object, String key) {
        return (int) number(object, key);
    }

    static long time(JsonObject object, String key) {
        String value = text(object, key);
        return value == null || value.isEmpty() ? 0 : new BigDecimal(value).longValue();
    }

    static double number(JsonObject object, String key) {
        String value = text(object, key);
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiException(400, "参数错误: " + key);
        }
    }

    static boolean flag(JsonObject object, String key) {
        return "true".equalsIgnoreCase(text(object, key));
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static JsonObject idOnly(JsonObject row) {
        if (row == null) {
            return null;
        }
        JsonObject copy = new JsonObject();
        copy.add("id", row.get("id"));
        return copy;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    // ---------------------------------------------------------------- tokens and SMS

    JsonObject issueToken(JsonObject user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long seconds = Long.getLong("stubserver.tokenSeconds", TOKEN_SECONDS);
        accessTokens.put(access, new long[]{integer(user, "id"), System.currentTimeMillis() + seconds * 1000});
        refreshTokens.put(refresh, integer(user, "id"));
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", seconds);
        token.addProperty("scope", "all");
        return token;
    }

    /** The user of a live access token, or null for one never issued. */
    JsonObject userByToken(String access) {
        long[] entry = accessTokens.get(access);
        return entry == null ? null : table("users").get((int) entry[0]);
    }

    /** An access token that was issued but has run out: the client is to refresh it. */
    boolean overdue(String access) {
        long[] entry = accessTokens.get(access);
        return entry != null && entry[1] < System.currentTimeMillis();
    }

    JsonObject sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", code);
        sms.addProperty("createTime", System.currentTimeMillis());
        sms.addProperty("used", false);
        table("smsCodes").insert(sms);
        // Unlike a real SMS service, nothing is delivered to a phone here: the code is only
        // printed to standard output and kept in the smsCodes table, where lastSmsCode reads it
        // back.
        System.out.println("[SMS] to +86 " + mobile + ": verify code " + code + " (id " + integer(sms, "id") + ")");
        return sms;
    }

    String lastSmsCode(String mobile) {
        JsonObject last = latestSms(mobile);
        return last == null ? null : text(last, "code");
    }

    private JsonObject latestSms(String mobile) {
        return table("smsCodes").where(sms -> mobile != null && mobile.equals(text(sms, "mobile"))).stream()
                .max(Comparator.comparingInt(sms -> integer(sms, "id"))).orElse(null);
    }

    private boolean usable(JsonObject sms, String code) {
        return sms != null && !flag(sms, "used") && text(sms, "code").equals(code)
                && time(sms, "createTime") + SMS_VALID_MILLIS > System.currentTimeMillis();
    }

    /** Checks {code, id} sent back by the app; the code must belong to mobile when one is given. */
    void checkSms(JsonObject verify, String mobile) {
        JsonObject sms = verify == null ? null : table("smsCodes").get(integer(verify, "id"));
        if (!usable(sms, text(verify, "code")) || (mobile != null && !mobile.equals(text(sms, "mobile")))) {
            throw new StubServer.ApiException(400, "验证码不正确");
        }
        sms.addProperty("used", true);
    }

    /** SMS login: the latest code sent to the phone. */
    boolean useLatestSms(String mobile, String code) {
        JsonObject sms = latestSms(mobile);
        if (!usable(sms, code)) {
            return false;
        }
        sms.addProperty("used", true);
        return true;
    }

    // ---------------------------------------------------------------- object store

    String fullUrl(String key) {
        if (empty(key)) {
            return "";
        }
        return key.startsWith("http") ? key : baseUrl + "oss/" + key;
    }

    String putObject(String key, String contentType, byte[] bytes) {
        objects.put(key, new StoredObject(contentType == null ? "application/octet-stream" : contentType, bytes));
        return key;
    }

    StoredObject getObject(String key) {
        return objects.get(key);
    }

    /**
     * A solid-colour JPEG for a seed picture or a video snapshot: orange for avatars, blue for the
     * rest (headers, covers, banners), so that an avatar shows on its header.
     */
    byte[] placeholderJpeg(String key) {
        int rgb = key.startsWith("seed/avatar") ? 0xF5A623 : 0x4A90E2;
        byte[] placeholderJpeg = placeholderJpegs.get(rgb);
        if (placeholderJpeg == null) {
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(rgb));
            graphics.fillRect(0, 0, 320, 180);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            placeholderJpeg = out.toByteArray();
            placeholderJpegs.put(rgb, placeholderJpeg);
        }
        return placeholderJpeg;
    }

    // ---------------------------------------------------------------- relations

    JsonObject user(int id) {
        return table("users").get(id);
    }

    JsonObject attention(int fromUserId, int toUserId) {
        return shield(fromUserId, toUserId, "ATTENTION");
    }

    JsonObject shield(int fromUserId, int toUserId, String type) {
        return table("shields").first(row -> integer(row, "userId") == fromUserId
                && integer(row, "blackUserId") == toUserId && type.equals(text(row, "shieldType")));
    }

    boolean visible(JsonObject feed) {
        return !flag(feed, "deleteStatus");
    }

    List<JsonObject> feedsOf(int userId) {
        return table("feeds").where(feed -> integer(feed, "userId") == userId && visible(feed));
    }

    /** Courses of a column in publishing order. */
    List<JsonObject> episodes(int plazaId) {
        List<JsonObject> list = table("feeds").where(feed -> plazaId != 0 && integer(feed, "plazaId") == plazaId
                && visible(feed) && "COURSE".equals(text(feed, "type")));
        list.sort(Comparator.comparingLong(feed -> time(feed, "createTime")));
        return list;
    }

    boolean bought(int userId, int feedId) {
        return table("orders").count(order -> integer(order, "userId") == userId
                && integer(order, "feedId") == feedId && flag(order, "payStatus")) > 0;
    }

    // ---------------------------------------------------------------- JSON shapes

    /** UserBean as the app reads it; private fields only for the user himself. */
    JsonObject userJson(JsonObject user, JsonObject viewer) {
        if (user == null) {
            return null;
        }
        int id = integer(user, "id");
        boolean self = viewer != null && integer(viewer, "id") == id;
        JsonObject json = user.deepCopy();
        for (String secret : new String[]{"password", "weakPassword", "openId", "titleUpdateTime"}) {
            json.remove(secret);
        }
        if (!self) {
            json.remove("rmbBalance");
            json.remove("zsbBalance");
        }
        json.addProperty("avatarFull", fullUrl(text(user, "avatar")));
        json.addProperty("feedImage", fullUrl(text(user, "feedImage")));
        String nickName = text(user, "nickName");
        String mobile = text(user, "mobile");
        json.addProperty("displayName", !empty(nickName) ? nickName
                : !empty(mobile) && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : text(user, "userName"));
        for (String creatorFlag : new String[]{"UserCreator", "InstitutionsCreator", "Creator"}) {
            String key = Character.toLowerCase(creatorFlag.charAt(0)) + creatorFlag.substring(1);
            json.addProperty(key, flag(user, key));
            json.addProperty("is" + creatorFlag, flag(user, key));
        }
        Table shields = table("shields");
        json.addProperty("fanNumber", shields.count(row -> integer(row, "blackUserId") == id && "ATTENTION".equals(text(row, "shieldType"))));
        json.addProperty("attentionNumber", shields.count(row -> integer(row, "userId") == id && "ATTENTION".equals(text(row, "shieldType"))));
        List<JsonObject> feeds = feedsOf(id);
        json.addProperty("releaseNumber", feeds.stream().filter(feed -> integer(feed, "auditStatus") == 1).count());
        json.addProperty("favorNumber", feeds.stream().mapToLong(feed -> favorCount(feed)).sum());
        json.add("isAttention", viewer == null ? JsonNull.INSTANCE : orNull(idOnly(attention(integer(viewer, "id"), id))));
        return json;
    }

    static JsonElement orNull(JsonObject object) {
        return object == null ? JsonNull.INSTANCE : object;
    }

    long favorCount(JsonObject feed) {
        int feedId = integer(feed, "id");
        return table("feedFavors").count(favor -> integer(favor, "feedId") == feedId);
    }

    /** FeedBean; withEpisodes adds feedList (the column's courses). */
    JsonObject feedJson(JsonObject feed, JsonObject viewer, boolean withEpisodes) {
        int id = integer(feed, "id");
        int viewerId = viewer == null ? 0 : integer(viewer, "id");
        JsonObject json = feed.deepCopy();
        json.addProperty("videoFull", fullUrl(text(feed, "video")));
        json.addProperty("coverImageFull", fullUrl(text(feed, "coverImage")));
        json.addProperty("graphicContent", graphicWithUrls(text(feed, "graphicContent")));
        json.addProperty("favorCount", favorCount(feed));
        json.addProperty("discussCount", table("discusses").count(discuss -> integer(discuss, "belongsTargetId") == id));
        json.addProperty("buyNumber", table("orders").count(order -> integer(order, "feedId") == id && flag(order, "payStatus")));
        json.add("user", userJson(user(integer(feed, "userId")), viewer));
        json.add("tags", new JsonArray());
        json.add("isAttention", viewer == null ? JsonNull.INSTANCE : orNull(idOnly(attention(viewerId, integer(feed, "userId")))));
        json.add("isFavor", orNull(idOnly(table("feedFavors").first(favor -> integer(favor, "feedId") == id && integer(favor, "userId") == viewerId))));
        json.addProperty("isDiscuss", table("discusses").count(discuss -> integer(discuss, "belongsTargetId") == id && integer(discuss, "userId") == viewerId) > 0);
        json.addProperty("isBuyFeed", viewerId != 0 && bought(viewerId, id));
        JsonObject plaza = table("plazas").get(integer(feed, "plazaId"));
        if (plaza != null) {
            JsonObject plazaJson = new JsonObject();
            plazaJson.add("id", plaza.get("id"));
            plazaJson.add("name", plaza.get("name"));
            json.add("plaza", plazaJson);
            json.addProperty("period", episodes(integer(plaza, "id")).indexOf(feed) + 1);
        }
        if (withEpisodes) {
            JsonArray feedList = new JsonArray();
            for (JsonObject episode : episodes(integer(feed, "plazaId"))) {
                JsonObject item = episode.deepCopy();
                item.addProperty("coverImageFull", fullUrl(text(episode, "coverImage")));
                item.addProperty("coverImage", fullUrl(text(episode, "coverImage")));
                item.addProperty("videoFull", fullUrl(text(episode, "video")));
                item.addProperty("graphicContent", graphicWithUrls(text(episode, "graphicContent")));
                item.addProperty("period", feedList.size() + 1);
                feedList.add(item);
            }
            json.add("feedList", feedList);
        }
        return json;
    }

    /** Image blocks of the image-text JSON carry object keys; the app needs URLs. */
    String graphicWithUrls(String graphicContent) {
        if (empty(graphicContent)) {
            return graphicContent;
        }
        try {
            JsonArray blocks = JsonParser.parseString(graphicContent).getAsJsonArray();
            for (JsonElement block : blocks) {
                JsonObject item = block.getAsJsonObject();
                if (integer(item, "type") == 1) {
                    item.addProperty("content", fullUrl(text(item, "content")));
                }
            }
            return blocks.toString();
        } catch (RuntimeException e) {
            return graphicContent;
        }
    }

    JsonObject plazaJson(JsonObject plaza) {
        JsonObject json = plaza.deepCopy();
        List<JsonObject> courses = episodes(integer(plaza, "id"));
        json.addProperty("imageFull", fullUrl(text(plaza, "image")));
        json.addProperty("postCount", courses.size());
        json.addProperty("viewCount", courses.stream().mapToInt(feed -> integer(feed, "viewCount")).sum());
        return json;
    }

    JsonObject discussJson(JsonObject discuss, JsonObject viewer) {
        int id = integer(discuss, "id");
        int viewerId = viewer == null ? 0 : integer(viewer, "id");
        JsonObject json = discuss.deepCopy();
        json.add("user", userJson(user(integer(discuss, "userId")), viewer));
        json.add("repliedUser", orNull(userJson(user(integer(discuss, "repliedUserId")), viewer)));
        json.addProperty("favorCount", table("discussFavors").count(favor -> integer(favor, "discussId") == id));
        json.add("isFavor", orNull(idOnly(table("discussFavors").first(favor -> integer(favor, "discussId") == id && integer(favor, "userId") == viewerId))));
        return json;
    }

    /** FeedOrderBean with feed and plaza. */
    JsonObject orderJson(JsonObject order, JsonObject viewer) {
        JsonObject json = order.deepCopy();
        JsonObject feed = table("feeds").get(integer(order, "feedId"));
        if (feed != null) {
            JsonObject feedJson = feedJson(feed, viewer, false);
            json.add("feed", feedJson);
            json.add("plaza", orNull(feedJson.getAsJsonObject("plaza")));
        }
        return json;
    }

    /** AccountTradeLogContentBean with feed {title, period} and plaza {name}. */
    JsonObject tradeLogJson(JsonObject log) {
        JsonObject json = log.deepCopy();
        JsonObject feed = table("feeds").get(integer(log, "feedId"));
        if (feed != null) {
            JsonObject feedJson = feedJson(feed, null, false);
            JsonObject brief = new JsonObject();
            for (String key : new String[]{"id", "title", "period", "coverImageFull", "type"}) {
                brief.add(key, feedJson.get(key));
            }
            json.add("feed", brief);
            json.add("plaza", feedJson.get("plaza"));
        }
        return json;
    }

    /** Adds a trade log row and moves the balance it belongs to (profileType RMB or ZSB). */
    JsonObject addTradeLog(JsonObject user, String profileType, String flowType, String tradeType, double amount,
                           String channel, int feedId, String orderNo, String remark) {
        String balanceKey = "RMB".equals(profileType) ? "rmbBalance" : "zsbBalance";
        double balance = money(number(user, balanceKey) + ("INCOME".equals(flowType) ? amount : -amount));
        user.addProperty(balanceKey, balance);
        JsonObject log = new JsonObject();
        log.addProperty("userId", integer(user, "id"));
        log.addProperty("bizOrderNo", orderNo);
        log.addProperty("profileType", profileType);
        log.addProperty("flowType", flowType);
        log.addProperty("tradeType", tradeType);
        log.addProperty("tradeRemark", remark);
        log.addProperty("amount", money(amount));
        log.addProperty("balance", balance);
        log.addProperty("channel", channel == null ? "" : channel);
        log.addProperty("feedId", feedId);
        log.addProperty("no", "T" + System.currentTimeMillis() + table("tradeLogs").nextId);
        log.addProperty("createTime", System.currentTimeMillis());
        return table("tradeLogs").insert(log);
    }
}
