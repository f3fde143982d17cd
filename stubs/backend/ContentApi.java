/*
 * Backend replacement used by the tests and the start command; not part of the app. Content side of the API:
 * V3/Desire (wishes: create with a free daily quota then coins, list and filter, detail, take ("Hi"), delete,
 * share) and V3/UserDynamic (dynamics, topics, praise, comments and replies).
 */
package backend;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Backend.User;

import java.util.*;

import static backend.Backend.*;

final class ContentApi {
    // TAKE_FREE is the served settings' GetWishFreeCountEveryday: the day's free wish takes, and the day's wish shares
    static final int WISH_FREE = 3, WISH_PRICE = 10, TAKE_FREE = 5, TAKE_PRICE = 5;

    static final class Take { String user, gift; int count; long time; }

    static final class Wish {
        String id, owner, content, type, way, city, area, address;
        double lat, lng;
        int limitSex;
        boolean car, video, deleted;
        long time;
        int views;
        final Map<String, Take> takers = new LinkedHashMap<>();
    }

    static final class Dyn {
        String id, owner, content, address, topic;
        double lat, lng;
        boolean showAddress, anonymous, deleted;
        long time;
        int views;
        final Set<String> praisers = new LinkedHashSet<>();
        final List<Cmt> comments = new ArrayList<>();
    }

    static final class Cmt { String id, user, text, parent, parentUser; boolean pub; long time; }

    private final Backend b;
    final List<Wish> wishes = new ArrayList<>();
    final List<Dyn> dyns = new ArrayList<>();
    private final String[][] topics = {{"tp1", "晒晒你的周末", "周末都在做什么？拍下来分享给大家吧。", "1"},
            {"tp2", "我的城市美食", "推荐一家你最爱的小店。", "1"}, {"tp3", "尖叫时刻", "记录让你尖叫的瞬间。", "2"},
            {"tp4", "求脱单", "说说你理想中的另一半。", "2"}, {"tp5", "唱给你听", "用声音说句心里话。", "4"}};
    private final Map<String, Integer> topicViews = new HashMap<>();
    private final long topicTime = System.currentTimeMillis();

    ContentApi(Backend b) { this.b = b; }

    void install() {
        // ------------------------------------------------------------ Desire
        b.on("V3/Desire/GetDesireCount", r -> {
            User me = r.me();
            return m("CreateDesireCount", b.today(me, "wish"), "GetDesireCountToday", b.today(me, "take"), "SurplusCoin", me.coins);
        });
        b.on("V3/Desire/CreateDesire", r -> {
            User me = r.full();
            Wish w = new Wish();
            w.content = r.s("DesireContent", "").trim();
            w.way = r.s("DesireWayContent", "").trim();
            check(!w.content.isEmpty(), FAIL, "请填写心愿内容");
            check(!w.way.isEmpty(), FAIL, "请选择实现愿望的秘籍");
            if (b.today(me, "wish") >= WISH_FREE) {
                check(r.bool("IsPay"), FAIL, "今日免费许愿次数已用完");
                b.money(me, 2, -WISH_PRICE, "许愿");
            }
            double[] at = r.pos();
            w.id = b.id("w"); w.owner = me.id; w.type = r.s("DesireType", "聊天"); w.time = b.now();
            w.lat = at == null ? me.lat : at[0]; w.lng = at == null ? me.lng : at[1];
            w.city = r.s("City", me.city); w.area = r.s("AreaName", ""); w.address = r.s("Address", "");
            w.limitSex = r.i("Gender", 0); w.car = r.bool("Car"); w.video = r.bool("Video");
            wishes.add(w);
            b.bump(me, "wish", 1);
            return listBean(w);
        });
        b.on("V3/Desire/GetDesires", r -> {
            User me = r.meOrNull();
            // By distance from a given (maybe teleported) position, the current city is the one there.
            Places.Place there = r.bool("OrderbyDistanceAsc") && r.d("Lat", 0) > 0 ? Places.nearest(r.d("Lat", 0), r.d("Lng", 0)) : null;
            String city = there != null ? there.city : r.s("City", "");
            boolean current = !r.has("IsCurrentCity") || r.bool("IsCurrentCity");
            List<String> types = r.list("DesireType");
            int sex = r.i("Sex", 0), gender = r.i("Gender", 0);
            long refresh = r.page() > 1 ? r.l("RefreshTime", 0) : 0;
            boolean cityHasData = false;
            List<Wish> list = new ArrayList<>();
            for (Wish w : live()) {
                User owner = b.user(w.owner);
                cityHasData |= sameCity(city, w.city);
                if (blocked(me, owner) || !city.isEmpty() && sameCity(city, w.city) != current) continue;
                if (!types.isEmpty() && !types.contains(w.type) || sex > 0 && owner.sex != sex) continue;
                if (gender > 0 && w.limitSex != 0 && w.limitSex != gender || refresh > 0 && w.time > refresh) continue;
                list.add(w);
            }
            final double[] at = r.pos();
            if (r.bool("OrderbyDistanceAsc") && at != null) list.sort(Comparator.comparingDouble(w -> dist(at[0], at[1], w.lat, w.lng)));
            if (r.bool("OrderbyVideo")) list.sort(Comparator.comparingInt(w -> b.user(w.owner).videoStatus == 3 ? 0 : 1));
            Map<String, Object> page = page(beans(list), r.page(), 10);
            page.put("CurrentCityHasData", cityHasData);
            return page;
        });
        b.on("V3/Desire/GetTopDesires", r -> {
            String city = r.s("City", "");
            List<Wish> list = new ArrayList<>();
            for (Wish w : live()) if (sameCity(city, w.city)) list.add(w);
            if (list.isEmpty()) list = live();
            list.sort((x, y) -> x.takers.size() != y.takers.size() ? y.takers.size() - x.takers.size() : y.views - x.views);
            return beans(list.subList(0, Math.min(5, list.size())));
        });
        b.on("V3/Desire/GetDesireInfo", r -> {
            User me = r.meOrNull();
            Wish w = wish(r.s("DesireId"));
            User owner = b.user(w.owner);
            if (me != owner) w.views++;
            List<Object> gifts = new ArrayList<>(), getters = new ArrayList<>(), users = new ArrayList<>();
            for (Take t : w.takers.values()) {
                Map<String, Object> u = b.brief(b.user(t.user));
                u.put("GetDesireTime", t.time);
                getters.add(u);
                Map<String, Object> gift = t.gift == null ? null : b.money.giftBean(t.gift, t.count, t.time);
                if (gift != null) gifts.add(gift);
                users.add(m("User", u, "Gift", gift));
            }
            Map<String, Object> other = m("IsGet", me != null && w.takers.containsKey(me.id), "Gifts", gifts, "Desire", model(w),
                    "UserInfo", b.brief(owner), "GetDesireUsers", getters);
            return m("DesireInfo", other, "MyDesireInfo", me != owner ? null : m("Desire", model(w), "Users", users,
                    "Share", AccountApi.share(b, owner.nick + "的心愿", w.content, "page/wish?id=" + w.id, null)));
        });
        b.on("V3/Desire/Hi", r -> {
            User me = r.full();
            Wish w = wish(r.s("DesireId"));
            User owner = b.user(w.owner);
            check(owner != me, FAIL, "不能摘自己的心愿");
            check(!owner.blocks.contains(me.id), BLOCKED, "对方已经把你加入黑名单");
            check(w.limitSex == 0 || w.limitSex == me.sex, FAIL, "对方仅允许" + (w.limitSex == 1 ? "男性" : "女性") + "实现TA的心愿");
            check(!w.video || me.videoStatus == 3, FAIL, "对方仅允许通过视频认证的用户实现TA的心愿");
            check(!w.car || me.carStatus == 3, FAIL, "对方仅允许通过车辆认证的用户实现TA的心愿");
            Take t = w.takers.get(me.id);
            if (t == null) {
                check(!b.isHot(owner), FAIL, "对方收到太多消息，今日人气太高，明天再来吧");
                if (b.today(me, "take") >= TAKE_FREE) {
                    check(r.bool("IsPay") || r.has("GiftId"), FAIL, "今日免费摘心愿次数已用完");
                    if (!r.has("GiftId")) b.money(me, 2, -TAKE_PRICE, "摘心愿");
                }
                t = new Take();
                t.user = me.id;
                t.time = b.now();
                b.bump(me, "take", 1);
                b.bump(owner, "hi", 1);
                b.talked.add(pair(me.id, owner.id));
                b.notice(owner.id, me.id, "心愿消息", me.nick + "想实现你的心愿：" + w.content, "kxzc://wishDetail?id=" + w.id, false);
            }
            if (r.has("GiftId")) {
                int count = Math.max(1, r.i("GiftCount", 1));
                b.money.give(me, owner, r.s("GiftId"), count, "2");
                t.gift = r.s("GiftId");
                t.count += count;
            }
            w.takers.put(me.id, t);
            return w.takers.size();
        });
        b.on("V3/Desire/Delete", r -> {
            User me = r.me();
            Wish w = wish(r.s("DesireId"));
            check(w.owner.equals(me.id), FAIL, "只能删除自己的心愿");
            w.deleted = true;
            return userWishes(me).size();
        });
        b.on("V3/Desire/GetUserDesire", r -> {
            String id = r.s("UserInfoId");
            User u = id == null ? r.me() : b.user(id);
            List<Object> out = new ArrayList<>();
            for (Wish w : live())
                if (w.owner.equals(u.id))
                    out.add(m("Id", w.id, "Content", w.content, "DesireType", w.type, "DesireWayContent", w.way, "ViewCount", w.views, "GetCount", w.takers.size()));
            return out;
        });
        b.on("V3/Desire/ShareDesire", r -> {
            User me = r.me(), to = b.user(r.s("UserInfoId"));
            Wish w = wish(r.s("DesireId"));
            check(w.owner.equals(me.id), FAIL, "只能分享自己的心愿");
            check(me.videoStatus == 3, FAIL, "只有通过了视频认证的用户才能分享自己的心愿给其他人");
            check(b.today(me, "shareWish") < TAKE_FREE, FAIL, "你今天已经分享过" + TAKE_FREE + "次了");
            check(!blocked(me, to), BLOCKED, "对方已经把你加入黑名单");
            b.bump(me, "shareWish", 1);
            b.talked.add(pair(me.id, to.id));
            b.notice(to.id, me.id, "心愿分享", me.nick + "向你分享了TA的心愿：" + w.content, "kxzc://wishdetail?id=" + w.id, false);
            return "分享成功";
        });

        // ------------------------------------------------------------ UserDynamic
        b.on("V3/UserDynamic/TopicList", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] t : topics) out.add(topic(t));
            return out;
        });
        b.on("V3/UserDynamic/TopicDetail", r -> {
            String[] t = findTopic(r.s("UserTopicId"));
            check(t != null, GONE, "话题不存在");
            topicViews.put(t[0], views(t[0]) + 1);
            int count = 0;
            for (Dyn d : liveDyns()) if (t[0].equals(d.topic)) count++;
            Map<String, Object> o = topic(t);
            o.putAll(m("Content", t[2], "CreateDate", topicTime, "ViewCount", views(t[0]), "DynamicCount", count));
            return o;
        });
        b.on("V3/UserDynamic/DynamicList", r -> {
            User me = r.meOrNull();
            String uid = r.s("UserInfoId");
            boolean feed = uid == null && r.has("Sex");
            if (uid == null && !feed) uid = r.me().id;
            int sex = r.i("Sex", 0);
            long refresh = r.page() > 1 ? r.l("RefreshTime", 0) : 0;
            List<Dyn> list = new ArrayList<>();
            for (Dyn d : liveDyns()) {
                User owner = b.user(d.owner);
                if (refresh > 0 && d.time > refresh || blocked(me, owner)) continue;
                if (feed ? sex == 0 || owner.sex == sex : d.owner.equals(uid) && (!d.anonymous || me == owner)) list.add(d);
            }
            return page(persons(list, me), r.page(), 10);
        });
        b.on("V3/UserDynamic/TopicDynamics", r -> {
            User me = r.meOrNull();
            String topic = r.need("UserTopicId");
            long refresh = r.page() > 1 ? r.l("RefreshTime", 0) : 0;
            List<Dyn> list = new ArrayList<>();
            for (Dyn d : liveDyns()) if (topic.equals(d.topic) && !(refresh > 0 && d.time > refresh) && !blocked(me, b.user(d.owner))) list.add(d);
            if ("hot".equals(r.s("Sort"))) list.sort((x, y) -> heat(y) - heat(x));
            return page(persons(list, me), r.page(), 10);
        });
        b.on("V3/UserDynamic/PublishDynamic", r -> {
            User me = r.full();
            com.google.gson.JsonObject c = content(r.s("Content", ""));
            String type = c.has("Type") ? c.get("Type").getAsString() : "text";
            boolean ok = "text".equals(type) ? c.has("Text") && !c.get("Text").getAsString().trim().isEmpty()
                    : "image".equals(type) ? c.has("Image") && c.get("Image").isJsonArray() && c.getAsJsonArray("Image").size() > 0
                    : ("video".equals(type) || "voice".equals(type)) && c.has(type.equals("video") ? "Video" : "Voice");
            check(ok, FAIL, "text".equals(type) ? "内容不能为空" : "image".equals(type) ? "图片不能为空" : "video".equals(type) ? "小视频不能为空" : "语音不能为空");
            Dyn d = new Dyn();
            double[] at = r.pos();
            d.id = b.id("d"); d.owner = me.id; d.content = c.toString(); d.time = b.now();
            d.lat = at == null ? me.lat : at[0]; d.lng = at == null ? me.lng : at[1];
            d.showAddress = r.bool("ShowAddress"); d.address = r.s("Address", "");
            d.topic = r.s("TopicId"); d.anonymous = d.topic != null && r.bool("IsAnonymous");
            check(d.topic == null || findTopic(d.topic) != null, FAIL, "话题不存在");
            dyns.add(d);
            return person(d, me);
        });
        b.on("V3/UserDynamic/PraiseDynamic", r -> {
            User me = r.me();
            Dyn d = dyn(r.s("UserDynamicId"));
            check(d.praisers.add(me.id), FAIL, "你已为这条动态尖叫过！");
            if (!d.owner.equals(me.id)) b.notice(d.owner, me.id, "动态消息", me.nick + "为你的动态尖叫了一下", "kxzc://dynamicdetail?dynamicID=" + d.id, false);
            return String.valueOf(d.praisers.size());
        });
        b.on("V3/UserDynamic/DynamicDetail", r -> {
            User me = r.meOrNull();
            Dyn d = dyn(r.s("UserDynamicId"));
            check(!blocked(me, b.user(d.owner)), BLOCKED, "已被对方拉黑");
            if (me == null || !d.owner.equals(me.id)) d.views++;
            Map<String, Object> o = person(d, me);
            List<Object> praisers = new ArrayList<>();
            for (String id : d.praisers) praisers.add(0, b.brief(b.user(id)));
            o.put("UserDynamicPraiseUserInfo", praisers);
            o.put("UserDynamicCommentRecord", page(comments(d, me), 1, 10).get("List"));
            return o;
        });
        b.on("V3/UserDynamic/DynamicComments", r -> {
            Dyn d = dyn(r.s("UserDynamicId"));
            return page(comments(d, r.meOrNull()), r.page(), 10).get("List");
        });
        b.on("V3/UserDynamic/CommentDynamic", r -> {
            User me = r.me();
            Dyn d = dyn(r.s("UserDynamicId"));
            check(!blocked(me, b.user(d.owner)), BLOCKED, "对方已经把你加入黑名单");
            Cmt c = new Cmt();
            c.text = r.s("Comment", "").trim();
            check(!c.text.isEmpty(), FAIL, "评论不能为空！");
            String parentId = r.s("ParentCommentId");
            if (parentId != null && !parentId.isEmpty()) {
                Cmt p = comment(d, parentId);
                c.parent = p.parent != null ? p.parent : p.id;
                c.parentUser = r.s("ParentUserInfoId", p.user);
                b.user(c.parentUser);
            }
            c.id = b.id("c"); c.user = me.id; c.pub = !r.has("IsPublic") || r.bool("IsPublic"); c.time = b.now();
            d.comments.add(c);
            String to = c.parentUser != null ? c.parentUser : d.owner;
            if (!to.equals(me.id)) b.notice(to, me.id, "动态消息", me.nick + (c.parent == null ? "评论了你的动态：" : "回复了你：") + c.text,
                    "kxzc://dynamicdetail?dynamicID=" + d.id, false);
            return comment(c);
        });
        b.on("V3/UserDynamic/RemoveComments", r -> {
            User me = r.me();
            String id = r.need("CommentId");
            for (Dyn d : liveDyns())
                for (Cmt c : d.comments)
                    if (c.id.equals(id)) {
                        check(c.user.equals(me.id) || d.owner.equals(me.id), FAIL, "只能删除自己的评论");
                        d.comments.removeIf(x -> x == c || id.equals(x.parent));
                        return true;
                    }
            throw new Fail(FAIL, "评论不存在");
        });
        b.on("V3/UserDynamic/DeleteDynamic", r -> {
            User me = r.me();
            Dyn d = dyn(r.s("UserDynamicId"));
            check(d.owner.equals(me.id), FAIL, "只能删除自己的动态");
            d.deleted = true;
            return userDynamics(me, me).size();
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The Content of PublishDynamic: a JSON object (or its JSON text); plain text becomes a text post. */
    private static com.google.gson.JsonObject content(String text) {
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        com.google.gson.JsonObject c = new com.google.gson.JsonObject();
        c.addProperty("Type", "text");
        c.addProperty("Text", text);
        return c;
    }

    private List<Wish> live() {
        List<Wish> out = new ArrayList<>();
        for (int i = wishes.size() - 1; i >= 0; i--) if (!wishes.get(i).deleted) out.add(wishes.get(i));
        return out;
    }

    private List<Dyn> liveDyns() {
        List<Dyn> out = new ArrayList<>();
        for (int i = dyns.size() - 1; i >= 0; i--) if (!dyns.get(i).deleted) out.add(dyns.get(i));
        return out;
    }

    private Wish wish(String id) {
        for (Wish w : wishes) if (w.id.equals(id) && !w.deleted) return w;
        throw new Fail(GONE, "心愿不存在或已删除");
    }

    private Dyn dyn(String id) {
        for (Dyn d : dyns) if (d.id.equals(id) && !d.deleted) return d;
        throw new Fail(GONE, "动态不存在或已删除");
    }

    private Map<String, Object> listBean(Wish w) {
        return m("Id", w.id, "UserInfo", b.brief(b.user(w.owner)), "Content", w.content, "DesireType", w.type, "DesireWayContent", w.way,
                "ViewCount", w.views, "GetCount", w.takers.size(), "LimitCar", w.car, "LimitVideo", w.video, "LimitSex", w.limitSex,
                "LimitDistance", 0, "Color", Math.abs(w.id.hashCode()) % 5, "CreateDate", w.time, "City", w.city);
    }

    private List<Object> beans(List<Wish> list) {
        List<Object> out = new ArrayList<>();
        for (Wish w : list) out.add(listBean(w));
        return out;
    }

    private static Map<String, Object> model(Wish w) {
        return m("Id", w.id, "Content", w.content, "DesireType", w.type, "DesireWayContent", w.way, "LimitVideo", w.video,
                "LimitSex", w.limitSex, "LimitCar", w.car, "GetCount", w.takers.size(), "IsDel", w.deleted, "DesireWay", 0);
    }

    List<Object> userWishes(User u) {
        List<Object> out = new ArrayList<>();
        for (Wish w : live()) if (w.owner.equals(u.id)) out.add(m("Id", w.id, "Content", w.content));
        return out;
    }

    List<Map<String, Object>> wishFootprints(User me, User other) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Wish w : wishes) {
            Take t = w.owner.equals(other.id) ? w.takers.get(me.id) : w.owner.equals(me.id) ? w.takers.get(other.id) : null;
            if (t != null)
                out.add(m("Category", 1, "Time", t.time, "Desire", m("Id", w.id, "UserInfoId", w.owner, "Content", w.content,
                        "DesireWayContent", w.way, "GetDateTime", t.time)));
        }
        return out;
    }

    private String[] findTopic(String id) {
        for (String[] t : topics) if (t[0].equals(id)) return t;
        return null;
    }

    private int views(String topic) { return topicViews.containsKey(topic) ? topicViews.get(topic) : 0; }

    private Map<String, Object> topic(String[] t) {
        return m("Id", t[0], "Title", t[1], "Img", b.baseUrl() + "img/topic_" + t[0] + ".jpg", "Category", Integer.parseInt(t[3]));
    }

    List<Object> userTopics(User u) {
        Set<String> seen = new LinkedHashSet<>();
        for (Dyn d : liveDyns()) if (d.owner.equals(u.id) && d.topic != null && !d.anonymous) seen.add(d.topic);
        List<Object> out = new ArrayList<>();
        for (String id : seen) out.add(m("Id", id, "Title", findTopic(id)[1]));
        return out;
    }

    List<Object> userDynamics(User u, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Dyn d : liveDyns()) if (d.owner.equals(u.id) && (!d.anonymous || viewer == u)) out.add(m("Id", d.id, "Content", d.content));
        return out;
    }

    private static int heat(Dyn d) { return d.praisers.size() + d.comments.size(); }

    private List<Object> persons(List<Dyn> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Dyn d : list) out.add(person(d, viewer));
        return out;
    }

    /** PersonDynamicDomain; an anonymous post hides its author from everyone but the author. */
    private Map<String, Object> person(Dyn d, User viewer) {
        User owner = b.user(d.owner);
        boolean hide = d.anonymous && viewer != owner;
        int comments = 0;
        for (Cmt c : d.comments) if (visible(d, c, viewer)) comments++;
        Map<String, Object> user = hide ? m("UserInfoId", "", "NickName", "匿名用户", "HeadImg", null, "Age", 0, "Sex", 0, "IsVideo", false) : b.brief(owner);
        String[] t = d.topic == null ? null : findTopic(d.topic);
        return m("UserDynamic", m("Id", d.id, "Content", d.content, "CreateDate", d.time, "Address", d.showAddress ? d.address : "",
                "Lat", d.lat, "Lng", d.lng, "ViewCount", d.views, "PraiseCount", d.praisers.size(), "CommentCount", comments,
                "IsAnonymous", d.anonymous, "IsTop", false), "UserInfo", user,
                "IsPraise", viewer != null && d.praisers.contains(viewer.id), "UserTopic", t == null ? null : topic(t));
    }

    private static boolean visible(Dyn d, Cmt c, User viewer) {
        return c.pub || viewer != null && (viewer.id.equals(c.user) || viewer.id.equals(d.owner) || viewer.id.equals(c.parentUser));
    }

    private Cmt comment(Dyn d, String id) {
        for (Cmt c : d.comments) if (c.id.equals(id)) return c;
        throw new Fail(FAIL, "评论不存在");
    }

    private Map<String, Object> comment(Cmt c) {
        User parent = c.parentUser == null ? null : b.users.get(c.parentUser);
        return m("Id", c.id, "Comment", c.text, "UserInfo", b.brief(b.user(c.user)), "ParentCommentId", c.parent,
                "ParentUserInfoId", c.parentUser, "ParentNickName", parent == null ? null : parent.nick, "CreateDate", c.time,
                "CommentType", c.parent == null ? 1 : 2, "IsPublish", c.pub);
    }

    /** Top-level comments newest first, each with its visible replies oldest first. */
    private List<Object> comments(Dyn d, User viewer) {
        List<Object> out = new ArrayList<>();
        for (int i = d.comments.size() - 1; i >= 0; i--) {
            Cmt c = d.comments.get(i);
            if (c.parent != null || !visible(d, c, viewer)) continue;
            List<Object> replies = new ArrayList<>();
            for (Cmt x : d.comments) if (c.id.equals(x.parent) && visible(d, x, viewer)) replies.add(comment(x));
            Map<String, Object> o = comment(c);
            o.put("ReplyComment", replies);
            out.add(o);
        }
        return out;
    }

    String addWish(User u, String type, String text, String way, int limitSex) {
        Wish w = new Wish();
        w.id = b.id("w"); w.owner = u.id; w.type = type; w.content = text; w.way = way; w.limitSex = limitSex;
        w.city = u.city; w.area = province(u.city) + u.city; w.lat = u.lat; w.lng = u.lng; w.time = b.now(); w.address = "";
        wishes.add(w);
        b.bump(u, "wish", 1);
        return w.id;
    }

    List<String> describeWishes(String userId) {
        List<String> out = new ArrayList<>();
        for (Wish w : live()) {
            if (!w.owner.equals(userId)) continue;
            List<Object> takers = new ArrayList<>();
            for (Take t : w.takers.values()) takers.add(m("User", t.user, "Gift", t.gift, "Count", t.count));
            out.add(G.toJson(m("Id", w.id, "Content", w.content, "DesireType", w.type, "DesireWayContent", w.way, "Takers", takers)));
        }
        return out;
    }

    /** Demo content of a demo user: one wish and one dynamic at the given place. */
    void demo(User u, Places.Place p, int i) {
        Wish w = new Wish();
        String type = DESIRE_TYPES[i % DESIRE_TYPES.length];
        w.id = b.id("w"); w.owner = u.id; w.type = type; w.content = "想找人一起" + type + "，在" + p.name + "附近";
        w.way = "请你喝奶茶"; w.city = p.city; w.area = province(p.city) + p.city; w.address = p.address;
        w.lat = p.lat; w.lng = p.lng; w.time = b.now() - i * 600000L; w.limitSex = u.sex == 2 ? 1 : 2;
        wishes.add(w);
        Dyn d = new Dyn();
        d.id = b.id("d"); d.owner = u.id; d.time = b.now() - i * 900000L; d.lat = p.lat; d.lng = p.lng;
        d.address = p.name; d.showAddress = true; d.topic = i % 2 == 0 ? topics[i / 2 % topics.length][0] : null;
        d.content = G.toJson(m("Type", "text", "Text", "今天在" + p.name + "，天气不错！"));
        dyns.add(d);
    }
}
