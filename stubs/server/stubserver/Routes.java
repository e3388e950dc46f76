// Stands in for the app's REST server endpoints (sy-api), the object store (/oss), SMS sending and video transcoding.
package stubserver;

import static stubserver.Store.empty;
import static stubserver.Store.flag;
import static stubserver.Store.idOnly;
import static stubserver.Store.integer;
import static stubserver.Store.money;
import static stubserver.Store.number;
import static stubserver.Store.orNull;
import static stubserver.Store.text;
import static stubserver.Store.time;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;
import stubserver.StubServer.Page;
import stubserver.StubServer.Reply;

/** Every endpoint the app's repositories call, working on the Store. */
class Routes {
    private final Store store;

    Routes(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        registerAccount(server);
        registerFeeds(server);
        registerSocial(server);
        registerMoney(server);
        registerInfo(server);
        registerObjectStore(server);
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private static JsonObject of(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, StubServer.GSON.toJsonTree(value));
        return object;
    }

    private JsonObject mine(Store.Table table, int id, Call call, String missing) {
        JsonObject row = table.get(id);
        if (row == null || integer(row, "userId") != call.myId()) {
            throw new ApiException(404, missing);
        }
        return row;
    }

    private static void requireSelf(Call call, String userId) {
        if (!empty(userId) && !userId.equals(String.valueOf(call.myId()))) {
            throw new ApiException(403, "无权访问其他用户的数据");
        }
    }

    private static Comparator<JsonObject> newestFirst(String key) {
        return Comparator.comparingLong((JsonObject row) -> time(row, key)).reversed();
    }

    // ---------------------------------------------------------------- OAuth, users, SMS

    private void registerAccount(StubServer server) {
        Store.Table users = store.table("users");

        server.route("POST", "oauth/token", call -> {
            String[] client = call.basicCredentials();
            JsonObject expected = store.settings.getAsJsonObject("client");
            if (client == null || !client[0].equals(text(expected, "id")) || !client[1].equals(text(expected, "secret"))) {
                return oauthError(401, "invalid_client", "Bad client credentials");
            }
            Map<String, String> form = call.form();
            String grantType = form.get("grant_type");
            String refreshToken = form.get("refresh_token");
            String username = form.get("username");
            JsonObject user;
            if ("refresh_token".equals(grantType)) {
                Integer userId = store.refreshTokens.get(refreshToken);
                if (userId == null) {
                    return oauthError(400, "invalid_grant", "Invalid refresh token: " + refreshToken);
                }
                user = store.user(userId);
            } else if ("password".equals(grantType)) {
                String password = form.get("password");
                user = users.first(row -> !empty(username) && (username.equals(text(row, "userName")) || username.equals(text(row, "mobile"))));
                boolean valid = user != null && !empty(password) && (password.equalsIgnoreCase(text(user, "password"))
                        || password.equals(text(user, "weakPassword")) || store.useLatestSms(text(user, "mobile"), password));
                if (!valid) {
                    return oauthError(400, "invalid_grant", "Bad credentials");
                }
            } else {
                return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grantType);
            }
            if (!flag(user, "status")) {
                return oauthError(401, "unauthorized", "User account is locked");
            }
            return Reply.json(200, store.issueToken(user));
        });

        server.route("POST", "communicate:sms/verify-code", call -> {
            String mobile = text(call.body(), "receiveTarget");
            if (empty(mobile)) {
                throw new ApiException(400, "请输入手机号");
            }
            return idOnly(store.sendSms(mobile));
        });

        server.route("GET", "user:users/mobile", call -> {
            String mobile = call.param("mobile");
            return orNull(store.userJson(users.first(row -> mobile != null && mobile.equals(text(row, "mobile"))), call.viewer));
        });

        server.route("GET", "user:users/byUserName", call -> {
            String userName = call.param("userName");
            return orNull(store.userJson(users.first(row -> userName != null && userName.equals(text(row, "userName"))), call.viewer));
        });

        server.route("PATCH", "user:users/mobile", call -> {
            JsonObject body = call.body();
            JsonObject user = users.get(integer(body, "userId"));
            String mobile = text(body, "mobile");
            if (user == null) {
                throw new ApiException(404, "用户不存在");
            }
            if (users.first(row -> row != user && mobile != null && mobile.equals(text(row, "mobile"))) != null) {
                throw new ApiException(400, "该手机号已被绑定");
            }
            store.checkSms(body.getAsJsonObject("userVerifyCodeApi"), mobile);
            user.addProperty("mobile", mobile);
            return store.userJson(user, user);
        });

        server.route("POST", "user:users", call -> {
            JsonObject account = call.body().getAsJsonObject("userApiPost");
            String mobile = text(account, "mobile");
            if (empty(mobile) || empty(text(account, "password"))) {
                throw new ApiException(400, "请输入手机号和密码");
            }
            if (users.first(row -> mobile.equals(text(row, "mobile"))) != null) {
                throw new ApiException(400, "该手机号已注册");
            }
            store.checkSms(call.body().getAsJsonObject("userVerifyCodeApi"), mobile);
            JsonObject user = new JsonObject();
            user.addProperty("userName", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("password", text(account, "password").toLowerCase());
            user.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("status", true);
            user.addProperty("gender", 0);
            user.addProperty("intro", "");
            user.addProperty("rmbBalance", 0);
            user.addProperty("zsbBalance", 0);
            user.addProperty("createTime", System.currentTimeMillis());
            return store.userJson(users.insert(user), null);
        });

        server.route("PUT", "user:users/password", call -> {
            JsonObject account = call.body().getAsJsonObject("userAccountApi");
            String mobile = text(account, "mobile");
            JsonObject user = users.first(row -> mobile != null && mobile.equals(text(row, "mobile")));
            if (user == null) {
                throw new ApiException(404, "用户不存在");
            }
            store.checkSms(call.body().getAsJsonObject("userVerifyCodeApi"), mobile);
            user.addProperty("password", text(account, "password").toLowerCase());
            return store.userJson(user, null);
        });

        server.route("PATCH", "user:users/password", call -> {
            JsonObject user = call.me();
            if (!String.valueOf(text(call.body(), "oldPassword")).equalsIgnoreCase(text(user, "password"))) {
                throw new ApiException(400, "原密码不正确");
            }
            if (empty(text(call.body(), "password"))) {
                throw new ApiException(400, "请输入新密码");
            }
            user.addProperty("password", text(call.body(), "password").toLowerCase());
            return store.userJson(user, user);
        });

        server.route("PATCH", "user:users/self/info", call -> {
            JsonObject user = call.me();
            JsonObject body = call.body();
            for (String key : new String[]{"avatar", "nickName", "intro", "feedImage", "titleName"}) {
                String value = text(body, key);
                if (value != null) {
                    if (value.trim().isEmpty() && !"intro".equals(key)) {
                        throw new ApiException(400, "内容不能为空");
                    }
                    user.addProperty(key, value.trim());
                }
            }
            if (text(body, "titleName") != null) {
                user.addProperty("titleUpdateTime", System.currentTimeMillis());
            }
            if (integer(body, "gender") == 1 || integer(body, "gender") == 2) {
                user.addProperty("gender", integer(body, "gender"));
            }
            if (time(body, "birthday") != 0) {
                user.addProperty("birthday", time(body, "birthday"));
            }
            return store.userJson(user, user);
        });

        server.route("GET", "user:users/titleUpdatePermission/{n}", call -> {
            requireSelf(call, call.pathPart(1));
            long last = time(call.me(), "titleUpdateTime");
            return of("result", System.currentTimeMillis() - last >= 7 * Store.DAY);
        });

        server.route("GET", "user:users/{n}", call -> {
            JsonObject user = users.get(call.pathId(1));
            if (user == null) {
                throw new ApiException(404, "用户不存在");
            }
            return store.userJson(user, call.viewer);
        });

        server.route("POST", "third:wx-oauth/login/byToken", call -> {
            JsonObject credentials = call.body();
            for (Map.Entry<String, JsonElement> entry : call.body().entrySet()) {
                if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has("openId")) {
                    credentials = entry.getValue().getAsJsonObject();
                }
            }
            String openId = text(credentials, "openId");
            if (empty(openId) || empty(text(credentials, "accessToken"))) {
                throw new ApiException(400, "微信授权失败");
            }
            JsonObject user = users.first(row -> openId.equals(text(row, "openId")));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userName", "wx" + UUID.randomUUID().toString().substring(0, 8));
                user.addProperty("openId", openId);
                user.addProperty("weakPassword", UUID.randomUUID().toString());
                user.addProperty("nickName", "微信用户");
                user.addProperty("status", true);
                user.addProperty("gender", 0);
                user.addProperty("rmbBalance", 0);
                user.addProperty("zsbBalance", 0);
                user.addProperty("createTime", System.currentTimeMillis());
                users.insert(user);
            }
            JsonObject loginCert = new JsonObject();
            loginCert.add("userName", user.get("userName"));
            loginCert.add("weakPassword", user.get("weakPassword"));
            return of("loginCert", loginCert);
        });

        server.route("POST", "user:certification", call -> {
            JsonObject user = call.me();
            JsonObject body = call.body();
            String type = text(body, "type");
            if (!"PERSONAL".equals(type) && !"MECHANISM".equals(type)) {
                throw new ApiException(400, "认证类型不正确");
            }
            if (empty(text(body, "identityPositive")) || empty(text(body, "identityNegative"))
                    || ("MECHANISM".equals(type) && empty(text(body, "businessLicense")))) {
                throw new ApiException(400, "请上传证件照片");
            }
            if (text(user, "reviewStatus") != null && integer(user, "reviewStatus") == 0) {
                throw new ApiException(400, "认证审核中");
            }
            store.checkSms(body.getAsJsonObject("userVerifyCodeApi"), text(body, "contactMobile"));
            JsonObject certification = body.deepCopy();
            certification.remove("userVerifyCodeApi");
            certification.addProperty("userId", call.myId());
            certification.addProperty("reviewStatus", 0);
            certification.addProperty("createTime", System.currentTimeMillis());
            store.table("certifications").insert(certification);
            user.addProperty("reviewStatus", 0);
            return ok();
        });

        server.route("GET", "user:certification", call -> {
            int me = call.myId();
            return call.page(store.table("certifications").where(row -> integer(row, "userId") == me));
        });
    }

    private static Reply oauthError(int status, String error, String description) {
        return Reply.json(status, new ApiException(status, error, description).body);
    }

    // ---------------------------------------------------------------- feeds, orders, columns, comments

    private void registerFeeds(StubServer server) {
        Store.Table feeds = store.table("feeds");
        Store.Table plazas = store.table("plazas");
        Store.Table orders = store.table("orders");

        server.route("GET", "feed:feeds/social-page", call -> {
            JsonObject viewer = call.viewer;
            int viewerId = viewer == null ? 0 : integer(viewer, "id");
            if ("true".equals(call.param("selfAttention")) && viewer == null) {
                return call.page(List.of());
            }
            List<JsonObject> list = feeds.where(feed -> store.visible(feed) && integer(feed, "auditStatus") == 1
                    && matchesFilters(call, feed)
                    && store.shield(viewerId, integer(feed, "userId"), "SHIELD") == null
                    && (!"true".equals(call.param("selfAttention")) || store.attention(viewerId, integer(feed, "userId")) != null));
            return feedPage(call, list);
        });

        server.route("GET", "feed:feeds/self-page", call -> {
            requireSelf(call, call.param("userId"));
            int me = call.myId();
            return feedPage(call, feeds.where(feed -> store.visible(feed) && integer(feed, "userId") == me && matchesFilters(call, feed)));
        });

        server.route("GET", "feed:feeds/{n}", call -> {
            JsonObject feed = feeds.get(call.pathId(1));
            int viewerId = call.viewer == null ? 0 : integer(call.viewer, "id");
            if (feed == null || !store.visible(feed) || (integer(feed, "auditStatus") != 1 && integer(feed, "userId") != viewerId)) {
                throw new ApiException(404, "内容不存在");
            }
            feed.addProperty("viewCount", integer(feed, "viewCount") + 1);
            if (viewerId != 0) {
                Store.Table views = store.table("views");
                JsonObject view = views.first(row -> integer(row, "userId") == viewerId && integer(row, "feedId") == integer(feed, "id"));
                if (view == null) {
                    view = new JsonObject();
                    view.addProperty("userId", viewerId);
                    view.add("feedId", feed.get("id"));
                    views.insert(view);
                }
                view.addProperty("createTime", System.currentTimeMillis());
            }
            return store.feedJson(feed, call.viewer, true);
        });

        server.route("POST", "feed:feeds", call -> {
            JsonObject user = call.me();
            JsonObject body = call.body();
            JsonObject feed = new JsonObject();
            String type = text(body, "type");
            feed.addProperty("userId", call.myId());
            feed.addProperty("type", type);
            feed.addProperty("content", text(body, "content"));
            feed.addProperty("video", text(body, "video"));
            if ("COURSE".equals(type)) {
                if (!flag(user, "creator")) {
                    throw new ApiException(403, "请先完成创作者认证");
                }
                mine(plazas, integer(body, "plazaId"), call, "专栏不存在");
                if (empty(text(body, "title"))) {
                    throw new ApiException(400, "请输入标题");
                }
                for (String key : new String[]{"title", "introduction", "coverImage", "graphicContent", "graphicTitle"}) {
                    feed.addProperty(key, text(body, key));
                }
                for (String key : new String[]{"plazaId", "videoDuration", "videoSize", "commissionProportion"}) {
                    feed.addProperty(key, (long) number(body, key));
                }
                for (String key : new String[]{"subtitleStatus", "audioStatus", "tollStatus", "commissionStatus"}) {
                    feed.addProperty(key, flag(body, key));
                }
                feed.addProperty("tollPrice", flag(body, "tollStatus") ? money(number(body, "tollPrice")) : 0);
                feed.addProperty("auditStatus", 0);
            } else if ("DYNAMIC".equals(type)) {
                if (empty(text(body, "content")) && empty(text(body, "video"))) {
                    throw new ApiException(400, "请输入内容");
                }
                feed.addProperty("auditStatus", 1);
            } else {
                throw new ApiException(400, "类型不正确: " + type);
            }
            feed.addProperty("viewCount", 0);
            feed.addProperty("shareCount", 0);
            feed.addProperty("createTime", System.currentTimeMillis());
            feed.addProperty("updateTime", System.currentTimeMillis());
            return store.feedJson(feeds.insert(feed), user, false);
        });

        server.route("DELETE", "feed:feeds/{n}", call -> {
            JsonObject feed = mine(feeds, call.pathId(1), call, "内容不存在");
            feed.addProperty("deleteStatus", true);
            return ok();
        });

        server.route("POST", "feed:favors", call -> {
            int me = call.myId();
            int feedId = integer(call.body(), "feedId");
            JsonObject feed = feeds.get(feedId);
            if (feed == null || !store.visible(feed)) {
                throw new ApiException(404, "内容不存在");
            }
            return favor(store.table("feedFavors"), "feedId", feedId, me, call.body());
        });

        server.route("DELETE", "feed:favors/{n}", call -> {
            store.table("feedFavors").rows.remove(integer(mine(store.table("feedFavors"), call.pathId(1), call, "点赞记录不存在"), "id"));
            return ok();
        });

        server.route("GET", "feed:views", call -> {
            int me = call.myId();
            List<JsonObject> list = store.table("views").where(row -> integer(row, "userId") == me
                    && feeds.get(integer(row, "feedId")) != null && store.visible(feeds.get(integer(row, "feedId"))));
            list.sort(newestFirst("createTime"));
            Page page = call.page(list);
            page.items().replaceAll(view -> {
                JsonObject json = view.deepCopy();
                json.add("feed", store.feedJson(feeds.get(integer(view, "feedId")), call.viewer, false));
                return json;
            });
            return page;
        });

        server.route("POST", "feed:order", call -> {
            int me = call.myId();
            JsonObject feed = feeds.get(integer(call.body(), "feedId"));
            if (feed == null || !store.visible(feed) || !"COURSE".equals(text(feed, "type"))) {
                throw new ApiException(404, "课程不存在");
            }
            if (!flag(feed, "tollStatus")) {
                throw new ApiException(400, "免费课程无需购买");
            }
            if (integer(feed, "userId") == me || store.bought(me, integer(feed, "id"))) {
                throw new ApiException(400, "已拥有该课程");
            }
            int quantity = Math.max(1, integer(call.body(), "quantity"));
            long now = System.currentTimeMillis();
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", "SY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + orders.nextId);
            order.add("feedId", feed.get("id"));
            order.addProperty("userId", me);
            order.addProperty("plazaId", integer(feed, "plazaId"));
            order.addProperty("quantity", quantity);
            order.addProperty("price", number(feed, "tollPrice"));
            order.addProperty("totalAmount", money(number(feed, "tollPrice") * quantity));
            order.addProperty("proportion", integer(feed, "commissionProportion"));
            order.addProperty("commissionStatus", flag(feed, "commissionStatus"));
            order.addProperty("commissionAmount", 0);
            order.addProperty("payStatus", false);
            order.addProperty("status", true);
            order.addProperty("cancelStatus", false);
            order.addProperty("useZsb", false);
            order.addProperty("zsbAmount", 0);
            order.addProperty("realPayAmount", 0);
            order.addProperty("deductionAmount", 0);
            order.addProperty("payChannel", 0);
            order.addProperty("payTime", 0);
            order.addProperty("createTime", now);
            order.addProperty("updateTime", now);
            return store.orderJson(orders.insert(order), call.viewer);
        });

        server.route("GET", "feed:order/self-page", call -> {
            requireSelf(call, call.param("userId"));
            int me = call.myId();
            List<JsonObject> list = orders.where(order -> integer(order, "userId") == me);
            list.sort(newestFirst("createTime"));
            Page page = call.page(list);
            page.items().replaceAll(order -> store.orderJson(order, call.viewer));
            return page;
        });

        server.route("GET", "feed:order/{n}", call -> store.orderJson(mine(orders, call.pathId(1), call, "订单不存在"), call.viewer));

        server.route("GET", "feed:shares/lecturerShare", call -> {
            JsonObject feed = feeds.get(call.intParam("feedId", 0));
            if (feed == null || !store.visible(feed)) {
                throw new ApiException(404, "内容不存在");
            }
            String code = (call.viewer == null ? "" : "U" + integer(call.viewer, "id")) + "F" + integer(feed, "id");
            JsonObject share = new JsonObject();
            share.addProperty("feedId", integer(feed, "id"));
            share.addProperty("code", code);
            share.addProperty("url", store.baseUrl + "share/" + code);
            share.addProperty("commission", flag(feed, "tollStatus") && flag(feed, "commissionStatus")
                    ? money(number(feed, "tollPrice") * integer(feed, "commissionProportion") / 100) : 0);
            return share;
        });

        server.route("GET", "feed:plazas", call -> {
            String userId = call.param("userId");
            List<JsonObject> list = plazas.where(plaza -> userId == null || userId.equals(text(plaza, "userId")));
            list.sort(newestFirst("createTime"));
            Page page = call.page(list, "pageSize");
            page.items().replaceAll(store::plazaJson);
            return page;
        });

        server.route("POST", "feed:plazas", call -> {
            if (!flag(call.me(), "creator")) {
                throw new ApiException(403, "请先完成创作者认证");
            }
            String name = text(call.body(), "name");
            if (empty(name) || name.trim().isEmpty()) {
                throw new ApiException(400, "请添加标题");
            }
            JsonObject plaza = new JsonObject();
            plaza.addProperty("userId", call.myId());
            plaza.addProperty("name", name.trim());
            plaza.addProperty("image", text(call.body(), "image"));
            plaza.addProperty("createTime", System.currentTimeMillis());
            return store.plazaJson(plazas.insert(plaza));
        });

        server.route("PATCH", "feed:plazas/{n}", call -> {
            JsonObject plaza = mine(plazas, call.pathId(1), call, "专栏不存在");
            for (String key : new String[]{"name", "image"}) {
                if (!empty(text(call.body(), key))) {
                    plaza.addProperty(key, text(call.body(), key).trim());
                }
            }
            return store.plazaJson(plaza);
        });

        server.route("DELETE", "feed:plazas/{n}", call -> {
            JsonObject plaza = mine(plazas, call.pathId(1), call, "专栏不存在");
            store.episodes(integer(plaza, "id")).forEach(feed -> feed.addProperty("deleteStatus", true));
            plazas.rows.remove(integer(plaza, "id"));
            return ok();
        });

        Store.Table discusses = store.table("discusses");

        server.route("GET", "discuss:discusses/social-page", call -> {
            String targetId = call.param("belongsTargetId");
            String targetType = call.param("belongsTargetType");
            List<JsonObject> list = discusses.where(row -> (targetId == null || targetId.equals(text(row, "belongsTargetId")))
                    && (targetType == null || targetType.equals(text(row, "belongsTargetType"))));
            list.sort(newestFirst("createTime"));
            Page page = call.page(list);
            page.items().replaceAll(row -> store.discussJson(row, call.viewer));
            return page;
        });

        server.route("POST", "discuss:discusses", call -> {
            JsonObject body = call.body();
            JsonObject feed = feeds.get(integer(body, "belongsTargetId"));
            if (feed == null || !store.visible(feed)) {
                throw new ApiException(404, "内容不存在");
            }
            return store.discussJson(addDiscuss(call, integer(feed, "id"), text(body, "belongsTargetType"), 0, 0), call.viewer);
        });

        server.route("POST", "discuss:discusses/{n}/replies", call -> {
            JsonObject parent = discusses.get(call.pathId(1));
            if (parent == null) {
                throw new ApiException(404, "评论不存在");
            }
            int repliedUserId = integer(call.body(), "repliedUserId");
            JsonObject reply = addDiscuss(call, integer(parent, "belongsTargetId"), text(parent, "belongsTargetType"),
                    integer(parent, "id"), repliedUserId != 0 ? repliedUserId : integer(parent, "userId"));
            return store.discussJson(reply, call.viewer);
        });

        server.route("DELETE", "discuss:discusses/{n}", call -> {
            int id = integer(mine(discusses, call.pathId(1), call, "评论不存在"), "id");
            discusses.rows.values().removeIf(row -> integer(row, "id") == id || integer(row, "repliedDiscussId") == id);
            store.table("discussFavors").rows.values().removeIf(favor -> discusses.get(integer(favor, "discussId")) == null);
            return ok();
        });

        server.route("POST", "discuss:favors", call -> {
            int discussId = integer(call.body(), "discussId");
            if (discusses.get(discussId) == null) {
                throw new ApiException(404, "评论不存在");
            }
            return favor(store.table("discussFavors"), "discussId", discussId, call.myId(), call.body());
        });

        server.route("DELETE", "discuss:favors/{n}", call -> {
            store.table("discussFavors").rows.remove(integer(mine(store.table("discussFavors"), call.pathId(1), call, "点赞记录不存在"), "id"));
            return ok();
        });
    }

    /** Filters shared by social-page and self-page. */
    private boolean matchesFilters(Call call, JsonObject feed) {
        for (String key : new String[]{"type", "userId", "plazaId", "id", "choiceStatus", "tollStatus"}) {
            String wanted = call.param(key);
            if (wanted != null && !wanted.equals(String.valueOf(key.endsWith("Status") ? flag(feed, key) : text(feed, key)))) {
                return false;
            }
        }
        String title = call.param("title");
        return title == null || String.valueOf(text(feed, "title")).contains(title) || String.valueOf(text(feed, "content")).contains(title);
    }

    private Page feedPage(Call call, List<JsonObject> list) {
        if ("favor_count,desc".equals(call.param("sort"))) {
            list.sort(Comparator.comparingLong((JsonObject feed) -> store.favorCount(feed)).reversed().thenComparing(newestFirst("createTime")));
        } else {
            list.sort(newestFirst("createTime"));
        }
        Page page = call.page(list);
        page.items().replaceAll(feed -> store.feedJson(feed, call.viewer, false));
        return page;
    }

    /** Like once: an existing like of the same user is returned again. */
    private JsonObject favor(Store.Table table, String targetKey, int targetId, int userId, JsonObject body) {
        JsonObject existing = table.first(row -> integer(row, targetKey) == targetId && integer(row, "userId") == userId);
        if (existing != null) {
            return existing.deepCopy();
        }
        JsonObject favor = new JsonObject();
        favor.addProperty(targetKey, targetId);
        favor.addProperty("userId", userId);
        favor.addProperty("mode", Math.max(1, integer(body, "mode")));
        favor.addProperty("createTime", System.currentTimeMillis());
        return table.insert(favor).deepCopy();
    }

    private JsonObject addDiscuss(Call call, int targetId, String targetType, int repliedDiscussId, int repliedUserId) {
        String content = text(call.body(), "content");
        if (empty(content) || content.trim().isEmpty()) {
            throw new ApiException(400, "请输入内容");
        }
        JsonObject discuss = new JsonObject();
        discuss.addProperty("userId", call.myId());
        discuss.addProperty("belongsTargetId", targetId);
        discuss.addProperty("belongsTargetType", targetType == null ? "Feed" : targetType);
        discuss.addProperty("content", content.trim());
        discuss.addProperty("repliedDiscussId", repliedDiscussId);
        discuss.addProperty("repliedUserId", repliedUserId);
        discuss.addProperty("createTime", System.currentTimeMillis());
        return store.table("discusses").insert(discuss);
    }

    // ---------------------------------------------------------------- follows, blocks, reports, statistics, messages

    private void registerSocial(StubServer server) {
        Store.Table shields = store.table("shields");

        server.route("POST", "social:shield", call -> {
            int me = call.myId();
            int target = integer(call.body(), "blackUserId");
            String type = text(call.body(), "shieldType");
            if (!"ATTENTION".equals(type) && !"SHIELD".equals(type)) {
                throw new ApiException(400, "类型不正确: " + type);
            }
            if (store.user(target) == null) {
                throw new ApiException(404, "用户不存在");
            }
            if (target == me) {
                throw new ApiException(400, "ATTENTION".equals(type) ? "不可以关注自己" : "不可以拉黑自己");
            }
            JsonObject existing = store.shield(me, target, type);
            if (existing != null) {
                return existing.deepCopy();
            }
            if ("SHIELD".equals(type)) {
                shields.rows.values().removeIf(row -> row == store.attention(me, target));
            }
            JsonObject relation = new JsonObject();
            relation.addProperty("userId", me);
            relation.addProperty("blackUserId", target);
            relation.addProperty("shieldType", type);
            relation.addProperty("createTime", System.currentTimeMillis());
            return shields.insert(relation).deepCopy();
        });

        server.route("DELETE", "social:shield/{n}", call -> {
            JsonObject relation = mine(shields, call.pathId(1), call, "记录不存在");
            shields.rows.remove(integer(relation, "id"));
            return idOnly(relation);
        });

        server.route("GET", "social:shield", call -> {
            int me = call.myId();
            String type = call.param("associateType") == null ? "ATTENTION" : call.param("associateType");
            List<JsonObject> list = shields.where(row -> integer(row, "userId") == me && type.equals(text(row, "shieldType")));
            return relationPage(call, list, "blackUserId");
        });

        server.route("GET", "social:shield/findPageFan", call -> {
            int me = call.myId();
            return relationPage(call, shields.where(row -> integer(row, "blackUserId") == me && "ATTENTION".equals(text(row, "shieldType"))), "userId");
        });

        server.route("POST", "social:report", call -> {
            JsonObject body = call.body();
            String type = text(body, "type");
            if (!List.of("USER", "FEED", "DISCUSS").contains(type) || empty(text(body, "reason"))) {
                throw new ApiException(400, "请选择投诉类型");
            }
            JsonObject report = body.deepCopy();
            report.addProperty("reporterUserId", call.myId());
            report.addProperty("createTime", System.currentTimeMillis());
            store.table("reports").insert(report);
            System.out.println("[report] " + report);
            return ok();
        });

        server.route("GET", "statistics:statisticsFeed/statisticsFeed", call -> {
            long startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonObject totals = statistics(call.myId(), 0, Long.MAX_VALUE);
            totals.add("statisticsFeedYesterday", statistics(call.myId(), startOfToday - Store.DAY, startOfToday));
            totals.add("statisticsFeedSevenDay", statistics(call.myId(), startOfToday - 7 * Store.DAY, Long.MAX_VALUE));
            List<JsonObject> myFeeds = store.feedsOf(call.myId());
            totals.addProperty("viewAmount", myFeeds.stream().mapToInt(feed -> integer(feed, "viewCount")).sum());
            return totals;
        });

        Store.Table messages = store.table("messages");

        server.route("GET", "msg:messages", call -> {
            requireSelf(call, call.param("receiverUserId"));
            int me = call.myId();
            List<JsonObject> list = messages.where(row -> integer(row, "receiverUserId") == me);
            list.sort(newestFirst("updateTime"));
            return call.page(list);
        });

        server.route("GET", "msg:messages/count", call -> {
            requireSelf(call, call.param("receiverUserId"));
            int me = call.myId();
            String type = call.param("type");
            String status = call.param("status");
            return of("count", messages.count(row -> integer(row, "receiverUserId") == me
                    && (type == null || type.equals(text(row, "type"))) && (status == null || status.equals(String.valueOf(flag(row, "status"))))));
        });

        server.route("PATCH", "msg:messages/statusByUserId", call -> {
            requireSelf(call, text(call.body(), "receiverUserId"));
            int me = call.myId();
            messages.where(row -> integer(row, "receiverUserId") == me).forEach(row -> row.addProperty("status", flag(call.body(), "status")));
            return ok();
        });
    }

    /** SocialUserBean rows; otherKey names the field holding the other person. */
    private Page relationPage(Call call, List<JsonObject> list, String otherKey) {
        list.sort(newestFirst("createTime"));
        Page page = call.page(list);
        int me = call.myId();
        page.items().replaceAll(row -> {
            JsonObject json = row.deepCopy();
            json.add("user", store.userJson(store.user(integer(row, "userId")), call.viewer));
            json.add("blackUser", store.userJson(store.user(integer(row, "blackUserId")), call.viewer));
            json.add("isAttention", orNull(idOnly(store.attention(me, integer(row, otherKey)))));
            return json;
        });
        return page;
    }

    /** income, views, new fans and likes of one creator between from and to. */
    private JsonObject statistics(int userId, long from, long to) {
        List<JsonObject> myFeeds = store.feedsOf(userId);
        JsonObject json = new JsonObject();
        json.addProperty("income", Math.round(store.table("tradeLogs").where(log -> integer(log, "userId") == userId
                && "LESSONINCOME".equals(text(log, "tradeType")) && time(log, "createTime") >= from && time(log, "createTime") < to)
                .stream().mapToDouble(log -> number(log, "amount")).sum() * 100) / 100.0);
        json.addProperty("viewAmount", store.table("views").count(view -> myFeeds.contains(store.table("feeds").get(integer(view, "feedId")))
                && time(view, "createTime") >= from && time(view, "createTime") < to));
        json.addProperty("fanNumber", store.table("shields").count(row -> integer(row, "blackUserId") == userId
                && "ATTENTION".equals(text(row, "shieldType")) && time(row, "createTime") >= from && time(row, "createTime") < to));
        json.addProperty("favorNumber", store.table("feedFavors").count(favor -> myFeeds.contains(store.table("feeds").get(integer(favor, "feedId")))
                && time(favor, "createTime") >= from && time(favor, "createTime") < to));
        return json;
    }

    // ---------------------------------------------------------------- wallet, withdrawals, payment

    private void registerMoney(StubServer server) {
        Store.Table tradeLogs = store.table("tradeLogs");
        Store.Table orders = store.table("orders");

        server.route("GET", "account:accountTradeLogs", call -> {
            Page page = call.page(tradeLogsBetween(call));
            page.items().replaceAll(store::tradeLogJson);
            return page;
        });

        server.route("GET", "account:accountTradeLogs/myWallet", call -> {
            JsonObject user = call.me();
            List<JsonObject> logs = tradeLogsBetween(call);
            JsonObject wallet = new JsonObject();
            wallet.addProperty("rmbBalance", money(number(user, "rmbBalance")));
            wallet.addProperty("zsbBalance", money(number(user, "zsbBalance")));
            for (String profile : new String[]{"RMB", "ZSB"}) {
                for (String flow : new String[]{"INCOME", "EXPEND"}) {
                    double sum = logs.stream().filter(log -> profile.equals(text(log, "profileType")) && flow.equals(text(log, "flowType")))
                            .mapToDouble(log -> number(log, "amount")).sum();
                    wallet.addProperty(profile.toLowerCase() + ("INCOME".equals(flow) ? "Income" : "Expenditure"), money(sum));
                }
            }
            logs.replaceAll(store::tradeLogJson);
            JsonObject logPage = new JsonObject();
            logPage.add("content", Store.array(logs));
            logPage.addProperty("totalElements", logs.size());
            wallet.add("accountTradeLogPage", logPage);
            return wallet;
        });

        server.route("GET", "withdraw:configs/one", call -> store.settings.getAsJsonObject("withdrawConfig").deepCopy());

        server.route("POST", "withdraw:withdraws", call -> {
            JsonObject user = call.me();
            JsonObject body = call.body();
            double amount = money(number(body, "amount"));
            String channel = text(body, "channel");
            if (empty(text(body, "accountNumber"))) {
                throw new ApiException(400, "请输入提现账号");
            }
            if (!List.of("ALI_PAY", "WX_PAY", "BANK_CARD").contains(String.valueOf(channel))) {
                throw new ApiException(400, "提现方式不正确");
            }
            if (amount <= 0) {
                throw new ApiException(400, "请输入正确的提现金额");
            }
            if (amount > number(user, "rmbBalance")) {
                throw new ApiException(400, "余额不足");
            }
            double rebate = number(store.settings.getAsJsonObject("withdrawConfig"), "withdrawRebate");
            double fee = money(amount * rebate / 100);
            store.addTradeLog(user, "RMB", "EXPEND", "WITHDRAW", amount - fee, channel, 0, null, "提现到" + text(body, "accountNumber"));
            if (fee > 0) {
                store.addTradeLog(user, "RMB", "EXPEND", "HANDLING_FEE", fee, channel, 0, null, "提现手续费");
            }
            JsonObject withdraw = body.deepCopy();
            withdraw.addProperty("userId", call.myId());
            withdraw.addProperty("amount", amount);
            withdraw.addProperty("fee", fee);
            withdraw.addProperty("realAmount", money(amount - fee));
            withdraw.addProperty("withdrawRebate", rebate);
            withdraw.addProperty("status", "APPLY");
            withdraw.addProperty("createTime", System.currentTimeMillis());
            return store.table("withdraws").insert(withdraw).deepCopy();
        });

        server.route("POST", "payOrder:zsbPay/zsbPay", call -> {
            JsonObject user = call.me();
            JsonObject order = payableOrder(call, orders);
            double total = number(order, "totalAmount");
            if (number(user, "zsbBalance") < total) {
                throw new ApiException(400, "知我币余额不足");
            }
            JsonObject feed = store.table("feeds").get(integer(order, "feedId"));
            String orderNo = text(order, "orderNo");
            store.addTradeLog(user, "ZSB", "EXPEND", "ZSBPAY", total, "", integer(feed, "id"), orderNo, "购买课程");
            store.addTradeLog(store.user(integer(feed, "userId")), "RMB", "INCOME", "LESSONINCOME", total, "", integer(feed, "id"), orderNo, "课程收入");
            order.addProperty("payStatus", true);
            order.addProperty("payChannel", 3);
            order.addProperty("useZsb", true);
            order.addProperty("zsbAmount", total);
            order.addProperty("deductionAmount", total);
            order.addProperty("realPayAmount", 0);
            order.addProperty("payTime", System.currentTimeMillis());
            order.addProperty("updateTime", System.currentTimeMillis());
            return of("payResult", true);
        });

        server.route("POST", "payOrder:pay/aliPay", call -> {
            JsonObject order = payableOrder(call, orders);
            // The sign is a random UUID and app_id is a fixed placeholder, so this string is not a
            // signed Alipay order. Alipay's app payment needs an orderStr signed with the
            // merchant's key and would not accept this one.
            return of("orderStr", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + java.net.URLEncoder.encode("{\"out_trade_no\":\"" + text(order, "orderNo") + "\",\"total_amount\":\""
                    + number(order, "totalAmount") + "\"}", StandardCharsets.UTF_8) + "&sign=" + UUID.randomUUID());
        });

        server.route("POST", "payOrder:pay/wx", call -> {
            JsonObject order = payableOrder(call, orders);
            JsonObject request = new JsonObject();
            // The appid and partnerid are fixed, the prepayid is made from the order number, and
            // the sign is random. A WeChat Pay unified order gets its prepayid from WeChat and
            // signs the other fields, so the WeChat SDK would not accept this request.
            request.addProperty("appid", "wx-stub");
            request.addProperty("partnerid", "stub-partner");
            request.addProperty("prepayid", "wx" + text(order, "orderNo"));
            request.addProperty("package", "Sign=WXPay");
            request.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            request.addProperty("sign", UUID.randomUUID().toString().replace("-", ""));
            return request;
        });
    }

    private List<JsonObject> tradeLogsBetween(Call call) {
        int me = call.myId();
        long from = call.param("startTime") == null ? 0 : dayStart(call.param("startTime"));
        long to = call.param("endTime") == null ? Long.MAX_VALUE : dayStart(call.param("endTime")) + Store.DAY;
        List<JsonObject> logs = store.table("tradeLogs").where(log -> integer(log, "userId") == me
                && time(log, "createTime") >= from && time(log, "createTime") < to);
        logs.sort(newestFirst("createTime"));
        return logs;
    }

    private static long dayStart(String day) {
        try {
            return LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new ApiException(400, "日期格式不正确: " + day);
        }
    }

    private JsonObject payableOrder(Call call, Store.Table orders) {
        int me = call.myId();
        String orderNo = text(call.body(), "orderNo");
        JsonObject order = orders.first(row -> integer(row, "userId") == me && text(row, "orderNo").equals(orderNo));
        if (order == null) {
            throw new ApiException(404, "订单不存在");
        }
        if (flag(order, "payStatus")) {
            throw new ApiException(400, "订单已支付");
        }
        return order;
    }

    // ---------------------------------------------------------------- banners, protocols, settings, app version, transcoding

    private void registerInfo(StubServer server) {
        server.route("GET", "ad:banners", call -> {
            String id = call.param("id");
            String position = call.param("position");
            Page page = call.page(store.table("banners").where(row -> (id == null || id.equals(text(row, "id")))
                    && (position == null || position.equals(text(row, "position")))));
            page.items().replaceAll(row -> {
                JsonObject json = row.deepCopy();
                json.addProperty("imageFull", store.fullUrl(text(row, "image")));
                return json;
            });
            return page;
        });

        server.route("GET", "info:protocols", call -> {
            String position = call.param("position");
            Page page = call.page(store.table("protocols").where(row -> position == null || position.equals(text(row, "position"))));
            page.items().replaceAll(row -> {
                JsonObject json = row.deepCopy();
                json.addProperty("image", store.fullUrl(text(row, "image")));
                if ("help".equals(text(row, "position"))) {
                    json.addProperty("content", store.fullUrl(text(row, "content")));
                }
                return json;
            });
            return page;
        });

        server.route("GET", "sys:setting/configuration", call -> store.settings.getAsJsonObject("configuration").deepCopy());

        server.route("GET", "app:versions/lastVersion", call -> {
            JsonObject latest = store.settings.getAsJsonObject("appVersion");
            JsonObject lastVersion = latest.getAsJsonObject("lastVersion").deepCopy();
            lastVersion.addProperty("url", store.fullUrl(text(lastVersion, "url")));
            boolean hasNew = (call.param("type") == null || call.param("type").equals(text(lastVersion, "type")))
                    && compareVersions(text(lastVersion, "versionName"), call.param("versionName")) > 0;
            JsonObject info = new JsonObject();
            info.addProperty("hasNew", hasNew);
            info.addProperty("forceFlag", hasNew && flag(lastVersion, "forceFlag"));
            info.add("appDistribStatus", latest.get("appDistribStatus"));
            info.add("appConfig", latest.get("appConfig"));
            info.add("lastVersion", lastVersion);
            return info;
        });

        server.route("POST", "oss:oss/videoTranscoding", call -> {
            call.me();
            String input = text(call.body(), "ossInputObject");
            Store.StoredObject source = empty(input) ? null : store.getObject(input);
            if (source == null) {
                throw new ApiException(400, "视频文件不存在: " + input);
            }
            String output = "transcoded/" + input.replaceAll("\\.[^./]*$", "") + ".mp4";
            store.putObject(output, "video/mp4", source.bytes());
            System.out.println("[transcode] " + input + " -> " + output);
            JsonObject result = new JsonObject();
            result.addProperty("url", store.fullUrl(output));
            result.addProperty("ossOutputObject", output);
            return result;
        });
    }

    /** Numeric dotted comparison, e.g. 1.10.0 > 1.9.2; a missing version counts as oldest. */
    static int compareVersions(String left, String right) {
        String[] a = String.valueOf(left).split("\\D+");
        String[] b = right == null ? new String[0] : right.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return right == null ? 1 : 0;
    }

    // ---------------------------------------------------------------- object store

    private void registerObjectStore(StubServer server) {
        server.route("PUT", "/oss/(.+)", call -> {
            call.me();
            String key = call.pathPart(1);
            store.putObject(key, call.header("Content-Type"), call.rawBody);
            // Answers with a JSON body holding ossPath and url. Alibaba Cloud OSS PutObject
            // returns an empty body and reports the ETag in its headers.
            return uploaded(key);
        });

        server.route("POST", "/oss/upload", call -> {
            int me = call.myId();
            Map<String, Part> parts = multipart(call);
            Part file = parts.values().stream().filter(part -> part.fileName() != null).findFirst()
                    .orElseThrow(() -> new ApiException(400, "没有上传文件"));
            Part keyPart = parts.get("key");
            Part typePart = parts.get("type");
            String fileName = file.fileName();
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String key = keyPart != null ? new String(keyPart.bytes(), StandardCharsets.UTF_8).trim()
                    : (typePart == null ? "file" : new String(typePart.bytes(), StandardCharsets.UTF_8).trim().toLowerCase())
                    + "/" + me + "/" + UUID.randomUUID() + extension;
            store.putObject(key, file.contentType(), file.bytes());
            return uploaded(key);
        });

        server.route("GET", "/oss/(.+)", call -> {
            String key = call.pathPart(1);
            String process = call.param("x-oss-process");
            Store.StoredObject object = store.getObject(key);
            // Any request whose x-oss-process starts with video/snapshot gets a placeholder JPEG,
            // whether or not the object exists. Alibaba Cloud OSS returns a frame taken from the
            // stored video, or an error when the object is missing.
            if (process != null && process.startsWith("video/snapshot")
                    || object == null && key.startsWith("seed/") && key.matches(".*\\.(jpe?g|png)$")) {
                return new Reply(200, "image/jpeg", store.placeholderJpeg(key));
            }
            if (object == null) {
                throw new ApiException(404, "Not Found: " + key);
            }
            return new Reply(200, object.contentType(), object.bytes());
        });
    }

    private JsonObject uploaded(String key) {
        System.out.println("[oss] stored " + key);
        JsonObject result = new JsonObject();
        result.addProperty("ossPath", key);
        result.addProperty("url", store.fullUrl(key));
        return result;
    }

    record Part(String fileName, String contentType, byte[] bytes) {
    }

    /** multipart/form-data parts by field name (bytes kept through ISO-8859-1). */
    private static Map<String, Part> multipart(Call call) {
        String contentType = String.valueOf(call.header("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) {
            throw new ApiException(400, "需要 multipart/form-data");
        }
        Map<String, Part> parts = new HashMap<>();
        String whole = new String(call.rawBody, StandardCharsets.ISO_8859_1);
        for (String section : whole.split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (section.startsWith("--") || headerEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headerEnd);
            String content = section.substring(headerEnd + 4, Math.max(headerEnd + 4, section.length() - 2));
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            parts.put(name.find() ? name.group(1) : "file", new Part(fileName.find() ? fileName.group(1) : null,
                    type.find() ? type.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }
}
