/*
 * Backend replacement used by the tests and the start command; not part of the app. Money side of the API:
 * V3/RedSquare (scream and question red packets on the map), V3/RedPacket (chat red packets), V3/Gift,
 * V3/Payment, V3/Common/GetWalletPayInfo and V3/Sale. Amounts are fen (cash) or coins; Alipay / WeChat
 * orders stay unpaid until a test calls Backend.payOrder, wallet payments are carried out at once.
 */
package backend;

import backend.Backend.Fail;
import backend.Backend.Order;
import backend.Backend.Req;
import backend.Backend.Txn;
import backend.Backend.User;

import java.util.*;

import static backend.Backend.*;

final class MoneyApi {
    static final long DAY = 86400000L;
    static final int SCREAM_DB = 80, PLATFORM_RED_DAILY = 3;

    static final class Red {
        String id, owner, city, address, question;
        int type, source = 2, amount, count, limitGender, state = 1;
        boolean random, limitVideo, paid;
        double lat, lng;
        long time, expire;
        int[] shares;
        final List<Grab> grabs = new ArrayList<>();
        final List<Answer> answers = new ArrayList<>();
    }

    static final class Grab { String user; int amount, jj; long time; }

    static final class Answer { String id, user, text; boolean anonymous; long time; int status = 1, amount; final Set<String> praisers = new HashSet<>(); }

    static final class ChatRed { String id, from, to, comment; int amount, jj, state = 1; long time, got; }

    static final class GiftRec { String id, gift, from, to, name, img; int count, state = 1, value, charm, status = 1; long time; boolean physical, seen; }

    /** Gift catalogue: id, name, charm value, price in coins. */
    static final String[][] GIFTS = {{"g1", "玫瑰", "1", "1"}, {"g2", "棒棒糖", "5", "5"}, {"g3", "咖啡", "10", "10"}, {"g4", "冰淇淋", "20", "20"},
            {"g5", "香水", "52", "52"}, {"g6", "钻戒", "99", "99"}, {"g7", "跑车", "199", "199"}, {"g8", "城堡", "520", "520"}};
    /** Coin packages: sku, coins, price in fen. */
    static final String[][] SKUS = {{"jj_60", "60", "600"}, {"jj_300", "300", "3000"}, {"jj_1000", "1000", "9800"}, {"jj_3100", "3100", "29800"}};

    private final Backend b;
    final List<Red> reds = new ArrayList<>();
    final Map<String, ChatRed> chatReds = new LinkedHashMap<>();
    final List<GiftRec> gifts = new ArrayList<>();
    private final Map<String, String[]> tickets = new HashMap<>();

    MoneyApi(Backend b) { this.b = b; }

    void install() {
        // ------------------------------------------------------------ RedSquare: red packets on the map
        b.on("V3/RedSquare/CreateJJ", r -> {
            User me = r.full();
            int amount = r.i("Amount", 0), count = r.i("Count", 1);
            check(count >= 1 && count <= 100, FAIL, "红包个数需在1-100之间");
            check(amount >= 50, FAIL, "金额需大于0.5元");
            check(amount <= 2000000, FAIL, "单笔金额不能超过20000元");
            check(amount / count >= 50 || r.bool("IsRandom") && amount >= count, FAIL, "单个红包须大于0.5元");
            check(r.bool("IsRandom") || amount / count <= 20000, FAIL, "单个红包金额不能大于200元");
            return create(r, me, 3, amount, count, null);
        });
        b.on("V3/RedSquare/CreateQuestion", r -> {
            User me = r.full();
            String q = r.s("QuestionContent", "").trim();
            check(!q.isEmpty(), FAIL, "请填写问题");
            check(q.length() <= 50, FAIL, "问题不能超过50个字");
            int amount = r.i("Amount", 0);
            check(amount >= 100, FAIL, "金额需大于1元");
            check(amount <= 20000, FAIL, "红包金额不能大于200元");
            return create(r, me, 4, amount, 1, q);
        });
        b.on("V3/RedSquare/List", r -> {
            double[] at = r.pos();
            double distance = r.d("Distance", 10000);
            int type = r.i("RedPacketType", 0);
            List<Object> out = new ArrayList<>();
            for (Red red : reds)
                if (red.paid && red.state == 1 && (type == 0 || red.type == type)
                        && (at == null || dist(at[0], at[1], red.lat, red.lng) <= distance)) out.add(mapRed(red));
            return out;
        });
        b.on("V3/RedSquare/TopReceiveReds", r -> {
            List<Object[]> all = new ArrayList<>();
            for (Red red : reds) {
                for (Grab g : red.grabs) all.add(new Object[]{g.time, red, g.user, g.amount});
                for (Answer a : red.answers) if (a.amount > 0) all.add(new Object[]{a.time, red, a.user, a.amount});
            }
            all.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
            List<Object> out = new ArrayList<>();
            for (Object[] x : all.subList(0, Math.min(20, all.size()))) {
                User u = b.user((String) x[2]);
                Red red = (Red) x[1];
                out.add(m("NickName", u.nick, "HeadImg", u.head, "GetAmount", x[3], "RedPacketId", red.id, "RedPacketType", red.type,
                        "RedPacketSourceType", red.source, "CurrencyType", 1));
            }
            return out;
        });
        b.on("V3/RedSquare/JJInfo", r -> info(r));
        b.on("V3/RedSquare/QuestionInfo", r -> info(r));
        b.on("V3/RedSquare/Receive", r -> {
            User me = r.me();
            String[] t = tickets.get(r.s("Ticket", ""));
            check(t != null && t[0].equals(me.id), FAIL, "红包已过期，请重新打开");
            Red red = red(t[1]);
            check(red.state != 3, FAIL, red.type == 3 ? "红包已经被领完了" : "红包已经结束了");
            check(red.state != 2, FAIL, "红包已过期");
            check(!red.owner.equals(me.id), FAIL, "不能领取自己的红包");
            check(!blocked(me, b.user(red.owner)), BLOCKED, "对方已经把你加入黑名单");
            check(red.limitGender == 0 || red.limitGender == me.sex, FAIL, "该红包仅限" + (red.limitGender == 1 ? "男性" : "女性") + "领取");
            check(!red.limitVideo || me.videoStatus == 3, FAIL, "该红包仅限通过视频认证的用户领取");
            if (red.type == 4) {
                for (Answer a : red.answers) check(!a.user.equals(me.id), FAIL, "你已经回答过了");
                String text = r.s("AnswerContent", "").trim();
                check(text.length() >= 10, FAIL, "至少输入10个字");
                Answer a = new Answer();
                a.id = b.id("ans"); a.user = me.id; a.text = text; a.anonymous = r.bool("IsAnonymous"); a.time = b.now();
                red.answers.add(a);
                tickets.remove(r.s("Ticket"));
                b.talked.add(pair(me.id, red.owner));
                b.notice(red.owner, me.id, "红包问题", me.nick + "回答了你的红包问题", "kxzc://jajoquestiondetail?id=" + red.id, false);
                return null; // the app's answer callback takes no object
            }
            for (Grab g : red.grabs) check(!g.user.equals(me.id), FAIL, "你已经领过这个红包了");
            check(r.i("JJPoints", 0) >= SCREAM_DB, FAIL, "尖叫分贝不够，再大声一点");
            Grab g = new Grab();
            g.user = me.id; g.amount = red.shares[red.grabs.size()]; g.jj = r.i("JJPoints", 0); g.time = b.now();
            red.grabs.add(g);
            tickets.remove(r.s("Ticket"));
            b.talked.add(pair(me.id, red.owner));
            if (red.grabs.size() == red.count) red.state = 3;
            if (red.source == 1) b.bump(me, "platformRed", 1);
            b.money(me, 1, g.amount, "领取尖叫红包");
            return m("GetAmount", g.amount, "CurrencyType", 1);
        });
        b.on("V3/RedSquare/JJReceiveList", r -> {
            Red red = red(r.s("RedPacketId"));
            List<Object> list = new ArrayList<>();
            for (Grab g : red.grabs)
                list.add(m("User", b.brief(b.user(g.user)), "CreateTime", g.time, "GetAmount", g.amount, "CurrencyType", 1, "JJPoints", g.jj));
            Map<String, Object> o = detail(red);
            o.put("GetReds", list);
            return o;
        });
        b.on("V3/RedSquare/AnswerList", r -> {
            User me = r.meOrNull();
            Red red = red(r.s("RedPacketId"));
            List<Object> list = new ArrayList<>();
            for (Answer a : red.answers) {
                boolean hide = a.anonymous && (me == null || !me.id.equals(a.user) && !me.id.equals(red.owner));
                list.add(m("AnswerId", a.id, "AnswerContent", a.text, "IsAnonymous", a.anonymous, "CreateTime", a.time,
                        "PraiseCount", a.praisers.size(), "AnswerStatus", a.status, "IsGet", a.status == 2, "GetAmount", a.amount,
                        "User", hide ? m("UserInfoId", "", "NickName", "匿名用户", "Age", 0, "Sex", 0, "IsVideo", false) : b.brief(b.user(a.user))));
            }
            Map<String, Object> o = detail(red);
            o.putAll(m("QuestionContent", red.question, "AnswerCount", red.answers.size(), "IsAnswer", answered(red, me), "Answers", list));
            return o;
        });
        b.on("V3/RedSquare/PraiseAnswer", r -> {
            Answer a = answer(r.s("AnswerId"));
            check(a.praisers.add(r.me().id), FAIL, "你已经赞过了");
            return String.valueOf(a.praisers.size());
        });
        b.on("V3/RedSquare/AcceptTheAnswer", r -> {
            User me = r.me();
            Answer a = answer(r.s("AnswerId"));
            Red red = null;
            for (Red x : reds) if (x.answers.contains(a)) red = x;
            check(red.owner.equals(me.id), FAIL, "只有提问者可以采纳回答");
            check(red.state == 1, FAIL, "红包已经结束了");
            for (Answer x : red.answers) x.status = x == a ? 2 : 3;
            a.amount = red.amount;
            red.state = 3;
            b.money(b.user(a.user), 1, a.amount, "回答被采纳");
            b.notice(a.user, me.id, "红包问题", me.nick + "采纳了你的回答", "kxzc://jajoquestiondetail?id=" + red.id, false);
            return "采纳成功";
        });
        b.on("V3/RedSquare/GiveReds", r -> {
            User me = r.me();
            List<Object[]> list = new ArrayList<>();
            int total = 0;
            for (Red red : reds)
                if (red.paid && red.owner.equals(me.id)) {
                    int got = red.type == 3 ? red.grabs.size() : red.state == 3 ? 1 : 0;
                    list.add(new Object[]{red.time, m("RedPacketId", red.id, "RedPacketType", red.type, "RedPacketState", red.state,
                            "Amount", red.amount, "RedCount", red.count, "GetRedCount", got, "CurrencyType", 1, "CreateTime", red.time)});
                    total += red.amount;
                }
            for (ChatRed c : chatReds.values())
                if (c.from.equals(me.id)) {
                    list.add(new Object[]{c.time, m("RedPacketId", c.id, "RedPacketType", 2, "RedPacketState", c.state, "Amount", c.amount,
                            "RedCount", 1, "GetRedCount", c.state == 3 ? 1 : 0, "CurrencyType", 1, "CreateTime", c.time)});
                    total += c.amount;
                }
            return m("TotalAmount", total, "TotalJJAmount", 0, "TotalCount", list.size(), "Reds", newestFirst(list));
        });
        b.on("V3/RedSquare/ReceiveReds", r -> {
            User me = r.me();
            List<Object[]> list = new ArrayList<>();
            int total = 0;
            for (Red red : reds) {
                for (Grab g : red.grabs) if (g.user.equals(me.id)) { list.add(received(red.id, red.type, red.state, g.amount, g.time, red.owner)); total += g.amount; }
                for (Answer a : red.answers)
                    if (a.user.equals(me.id) && a.amount > 0) { list.add(received(red.id, 4, red.state, a.amount, a.time, red.owner)); total += a.amount; }
            }
            for (ChatRed c : chatReds.values())
                if (c.to.equals(me.id) && c.state == 3) { list.add(received(c.id, 2, 3, c.amount, c.got, c.from)); total += c.amount; }
            return m("TotalAmount", total, "TotalJJAmount", 0, "TotalCount", list.size(), "Reds", page(newestFirst(list), r.page(), 20));
        });

        // ------------------------------------------------------------ RedPacket: red packets in chat
        b.on("V3/RedPacket/Give", r -> {
            User me = r.me(), to = b.user(r.s("UserInfoId"));
            int amount = r.i("Amount", 0);
            check(to != me, FAIL, "不能给自己发红包");
            check(!blocked(me, to), BLOCKED, "对方已经把你加入黑名单");
            check(amount >= 50, FAIL, "单个红包金额不能小于0.5元");
            check(amount <= 20000, FAIL, "单个红包金额不能大于200元");
            b.money(me, 1, -amount, "发红包");
            ChatRed c = new ChatRed();
            c.id = b.id("cr"); c.from = me.id; c.to = to.id; c.amount = amount; c.comment = r.s("Comment", "恭喜发财，大吉大利"); c.time = b.now();
            chatReds.put(c.id, c);
            b.talked.add(pair(me.id, to.id));
            return c.id;
        });
        b.on("V3/RedPacket/RedState", r -> {
            r.me();
            ChatRed c = chatRed(r.s("RedPacketId"));
            return m("RedPacketState", c.state, "Money", c.amount, "ReciveTime", c.got);
        });
        b.on("V3/RedPacket/Receive", r -> {
            User me = r.me();
            ChatRed c = chatRed(r.s("RedPacketId"));
            check(c.to.equals(me.id), FAIL, "这不是发给你的红包");
            check(c.state != 3, FAIL, "红包已经领取过了");
            check(c.state != 2, FAIL, "红包已过期");
            c.state = 3; c.got = b.now(); c.jj = r.i("JJPoints", 0);
            b.money(me, 1, c.amount, "领取红包");
            return m("RedPacketState", c.state, "Money", c.amount, "ReciveTime", c.got);
        });
        b.on("V3/RedPacket/RedInfo", r -> {
            r.me();
            ChatRed c = chatRed(r.s("RedPacketId"));
            return m("RedPacketId", c.id, "Amount", c.amount, "CurrencyType", 1, "User", b.brief(b.user(c.from)), "RedPacketState", c.state,
                    "JJPoints", c.jj, "RedCount", 1, "GetTime", c.got, "Comment", c.comment);
        });

        // ------------------------------------------------------------ Gift
        b.on("V3/Gift/List", r -> {
            User me = r.meOrNull();
            String to = r.s("UserInfoId");
            List<Object> list = new ArrayList<>();
            for (String[] g : GIFTS)
                list.add(m("GiftId", g[0], "Name", g[1], "ImgUrl", img(g[0]), "CharmValue", Integer.parseInt(g[2]), "FacevalueCoin", Integer.parseInt(g[3])));
            return m("Virtuals", list, "HasPhysicals", false, "Physicals", new ArrayList<>(), "IsFollow", me != null && to != null && me.follows.contains(to));
        });
        b.on("V3/Gift/Give", r -> {
            User me = r.me();
            give(me, b.user(r.s("ToUserInfoId")), r.s("GiftId"), r.i("Count", 1), r.s("SourceType", "3"));
            return me.coins;
        });
        b.on("V3/Gift/ReceiveStatistic", r -> {
            User me = r.me();
            return m("Balance", me.balance, "JajoCoin", me.coins, "Virtual", m("Gifts", giftStats(me, false), "TotalCount", giftTotal(me, false)),
                    "Physical", m("Gifts", giftStats(me, true), "TotalCount", giftTotal(me, true)));
        });
        b.on("V3/Gift/ReciveVirtualGifts", r -> {
            User me = r.me();
            String from = r.s("UserInfoId");
            List<Object> list = new ArrayList<>();
            for (GiftRec g : recs(me, false)) {
                if (from != null && !from.isEmpty() && !from.equals(g.from)) continue;
                g.seen = true;
                list.add(m("Id", g.id, "GiftId", g.gift, "Name", g.name, "ImgUrl", g.img, "Count", g.count, "CharmValue", g.charm * g.count,
                        "FacevalueCoin", g.value, "GetMoney", g.value, "GiveDateTime", g.time, "State", g.state, "User", b.brief(b.user(g.from))));
            }
            return page(list, r.page(), 20);
        });
        b.on("V3/Gift/ReciveVirtualGift", r -> {
            User me = r.me();
            String from = r.need("UserInfoId");
            int total = 0;
            for (GiftRec g : recs(me, false)) if (g.from.equals(from) && g.state == 1) { g.state = 2; total += g.value; }
            check(total > 0, FAIL, "没有可领取的礼物");
            b.money(me, 2, total, "领取礼物");
            return total;
        });
        b.on("V3/Gift/ReceivePhysicalGifts", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (GiftRec g : recs(me, true)) { g.seen = true; list.add(physical(g, me)); }
            return page(list, r.page(), Math.max(1, r.i("PageSize", 10)));
        });
        b.on("V3/Gift/ReceiveDetail", r -> physical(rec(r.me(), r.s("Id")), r.me()));
        b.on("V3/Gift/Drying", r -> {
            User me = r.me();
            GiftRec g = rec(me, r.s("OwnGiftId"));
            check(g.physical, FAIL, "礼物不存在");
            b.content.dyns.stream().filter(d -> d.id.equals(r.s("DynamicId")) && d.owner.equals(me.id)).findFirst()
                    .orElseThrow(() -> new Fail(FAIL, "动态不存在"));
            g.status = 5;
            return "晒单成功";
        });

        // ------------------------------------------------------------ Payment, wallet
        b.on("V3/Payment/JajoCoinRechargeInfo", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (String[] s : SKUS)
                list.add(m("SkuCode", s[0], "JajoCoin", Integer.parseInt(s[1]), "Money", Integer.parseInt(s[2]), "ShowPlat", 0, "CreateDate", 0));
            return m("Balance", me.balance, "SurplusJajoCoin", me.coins, "RechargeInfos", list, "Version", "1");
        });
        b.on("V3/Payment/BuyJajoCoinByWallet", r -> {
            User me = r.me();
            String[] sku = sku(r.s("SkuCode"));
            b.money(me, 1, -Integer.parseInt(sku[2]), "购买尖椒币");
            b.money(me, 2, Integer.parseInt(sku[1]), "购买尖椒币");
            return "购买成功";
        });
        b.on("V3/Payment/OrderJajoCoin", r -> {
            User me = r.me();
            String[] sku = sku(r.s("SkuCode"));
            Order o = order(me, "coin", null, Integer.parseInt(sku[2]), way(r));
            o.coins = Integer.parseInt(sku[1]);
            return orderInfo(o, me);
        });
        b.on("V3/Common/GetWalletPayInfo", r -> {
            User me = r.me();
            int money = r.i("Money", 0);
            check(money > 0, FAIL, "金额格式输入错误");
            return orderInfo(order(me, "wallet", null, money, way(r)), me);
        });
        b.on("V3/Payment/TransactionRecords", r -> {
            User me = r.me();
            int currency = r.i("CurrencyType", 2);
            List<Object> list = new ArrayList<>();
            for (int i = b.txns.size() - 1; i >= 0; i--) {
                Txn t = b.txns.get(i);
                if (t.user.equals(me.id) && t.currency == currency)
                    list.add(m("Id", t.id, "Amount", t.amount, "Comment", t.comment, "CreateDate", t.time, "IsIncome", t.income));
            }
            return page(list, r.page(), 20);
        });
        b.on("V3/Payment/CashOut", r -> {
            User me = r.me();
            int money = r.i("ActualMoney", 0);
            String account = r.s("PayAccount", "").trim();
            check(account.matches("^[A-Za-z0-9_.@%&',;=?]+$"), FAIL, "请填写支付宝账号");
            check(!r.s("TrueName", "").trim().isEmpty(), FAIL, "请填写支付宝姓名");
            check(money >= 10000, FAIL, "单笔提现最低100元");
            check(money <= 1000000, FAIL, "单笔提现最高1万元");
            b.money(me, 1, -money, "提现到支付宝 " + account);
            return "提现申请已提交";
        });
        b.on("V3/Sale/ReceiveJajoCoinAfterShare", r -> {
            User me = r.me();
            check(me.shareOrders.add(r.need("OrderId")), FAIL, "已经领取过了");
            b.money(me, 2, 5, "分享奖励");
            return "领取成功";
        });
    }

    // ---------------------------------------------------------------- red packets

    private Object create(Req r, User me, int type, int amount, int count, String question) {
        double[] at = r.pos();
        check(at != null, FAIL, "请选择红包位置");
        int way = r.i("BalanceWay", 0);
        if (way == 0) b.money(me, 1, -amount, type == 3 ? "发尖叫红包" : "发问题红包");
        Red red = new Red();
        red.id = b.id("r"); red.owner = me.id; red.type = type; red.amount = amount; red.count = count; red.question = question;
        red.random = r.bool("IsRandom"); red.limitGender = r.i("LimitGender", 0); red.limitVideo = r.bool("LimitVideo");
        red.lat = at[0]; red.lng = at[1]; red.city = r.s("City", me.city); red.address = r.s("Address", "");
        red.time = b.now();
        red.shares = split(amount, count, red.random);
        reds.add(red);
        Order o = order(me, "red", red.id, amount, way);
        if (way == 0) {
            o.paid = true;
            payRed(red.id, false);
        }
        return orderInfo(o, me);
    }

    /** A map red packet paid from the owner's wallet (Backend.addRedPacket). */
    String addRed(User u, int type, int amount, int count, int limitGender, String question, double lat, double lng, String address) {
        Red red = new Red();
        red.id = b.id("r"); red.owner = u.id; red.type = type; red.amount = amount; red.count = count; red.question = question;
        red.limitGender = limitGender;
        red.lat = lat; red.lng = lng; red.city = Places.nearest(lat, lng).city; red.address = address;
        red.shares = split(amount, count, false);
        reds.add(red);
        payRed(red.id, true);
        return red.id;
    }

    /** A user's paid map red packets as JSON (Backend.redPackets). */
    List<String> describeReds(String userId) {
        List<String> out = new ArrayList<>();
        for (Red red : reds) {
            if (!red.paid || !red.owner.equals(userId)) continue;
            List<Object> grabs = new ArrayList<>(), answers = new ArrayList<>();
            for (Grab g : red.grabs) grabs.add(m("User", g.user, "Amount", g.amount, "JJPoints", g.jj));
            for (Answer a : red.answers)
                answers.add(m("Id", a.id, "User", a.user, "Text", a.text, "Anonymous", a.anonymous, "Status", a.status, "Amount", a.amount, "Praises", a.praisers.size()));
            out.add(G.toJson(m("Id", red.id, "Type", red.type, "State", red.state, "Amount", red.amount, "Count", red.count, "IsRandom", red.random,
                    "LimitGender", red.limitGender, "LimitVideo", red.limitVideo, "Lat", red.lat, "Lng", red.lng, "City", red.city,
                    "Address", red.address, "Question", red.question, "Grabs", grabs, "Answers", answers)));
        }
        return out;
    }

    /** Puts a paid red packet on the map for 24 hours (charging the owner's wallet when paid by order). */
    void payRed(String id, boolean charge) {
        Red red = null;
        for (Red x : reds) if (x.id.equals(id)) red = x;
        if (charge) b.money(b.user(red.owner), 1, -red.amount, red.type == 3 ? "发尖叫红包" : "发问题红包");
        red.paid = true;
        red.time = b.now();
        red.expire = red.time + DAY;
    }

    private int[] split(int amount, int count, boolean random) {
        int[] out = new int[count];
        Random rnd = new Random();
        int left = amount;
        for (int i = 0; i < count; i++) {
            int rest = count - i;
            out[i] = rest == 1 ? left : random ? 1 + rnd.nextInt(Math.max(1, left / rest * 2 - 1)) : amount / count;
            out[i] = Math.min(out[i], left - (rest - 1));
            left -= out[i];
        }
        return out;
    }

    private Red red(String id) {
        for (Red red : reds) if (red.id.equals(id) && red.paid) return red;
        throw new Fail(GONE, "红包不存在");
    }

    private Answer answer(String id) {
        for (Red red : reds) for (Answer a : red.answers) if (a.id.equals(id)) return a;
        throw new Fail(FAIL, "回答不存在");
    }

    private ChatRed chatRed(String id) {
        ChatRed c = id == null ? null : chatReds.get(id);
        if (c == null) throw new Fail(GONE, "红包不存在");
        return c;
    }

    private static boolean answered(Red red, User me) {
        if (me != null) for (Answer a : red.answers) if (a.user.equals(me.id)) return true;
        return false;
    }

    private Map<String, Object> mapRed(Red red) {
        User owner = b.user(red.owner);
        return m("RedPacketId", red.id, "RedPacketType", red.type, "RedPacketSourceType", red.source, "HeadImg", owner.head,
                "UserInfoId", owner.id, "Lat", red.lat, "Lng", red.lng, "LimitGender", red.limitGender, "LimitVideo", red.limitVideo);
    }

    /** JJInfo / QuestionInfo: the packet as the viewer sees it, with a one-time ticket for Receive. */
    private Object info(Req r) {
        User me = r.me();
        Red red = red(r.s("RedPacketId"));
        String ticket = md5(me.id + red.id + b.id("tk"));
        tickets.put(ticket, new String[]{me.id, red.id});
        int got = 0;
        boolean isGet = false;
        for (Grab g : red.grabs) if (g.user.equals(me.id)) { isGet = true; got = g.amount; }
        for (Answer a : red.answers) if (a.user.equals(me.id)) { isGet = a.amount > 0; got = a.amount; }
        User owner = b.user(red.owner);
        // Comment: the amount got (yuan) once got, else the packet's header
        String comment = isGet ? String.format(Locale.ROOT, "%.2f", got / 100.0) : red.type == 3 ? "[尖叫红包]" : "[问题红包]";
        return m("RedPacketId", red.id, "UserInfoId", owner.id, "HeadImg", owner.head, "NickName", owner.nick, "SourceType", red.source,
                "Ticket", red.state == 1 ? ticket : "", "Comment", comment, "QuestionContent", red.question,
                "RedPacketState", red.state, "IsGet", isGet, "GetAmount", got, "CurrencyType", 1, "IsBlack", blocked(me, owner),
                "SurplusPlatRed", PLATFORM_RED_DAILY - b.today(me, "platformRed"), "LimitGender", red.limitGender, "LimitVideo", red.limitVideo,
                "IsLimitDistance", false, "LimitDistance", 0, "Address", red.address, "IsAnswer", answered(red, me), "AnswerCount", red.answers.size(),
                "Share", AccountApi.share(b, owner.nick + "在" + red.address + "发了一个红包", "快来尖叫领红包", "page/red?id=" + red.id, null));
    }

    private Map<String, Object> detail(Red red) {
        return m("RedPacketId", red.id, "User", b.brief(b.user(red.owner)), "Amount", red.amount, "CurrencyType", 1, "RedCount", red.count,
                "GetRedCount", red.type == 3 ? red.grabs.size() : red.state == 3 ? 1 : 0, "Address", red.address, "LimitGender", red.limitGender,
                "LimitVideo", red.limitVideo, "IsLimitDistance", false, "LimitDistance", 0, "RedPacketState", red.state, "ExpireTime", red.expire);
    }

    private Object[] received(String id, int type, int state, int amount, long time, String owner) {
        return new Object[]{time, m("RedPacketId", id, "RedPacketType", type, "RedPacketState", state, "GetAmount", amount,
                "GetDateTime", time, "CurrencyType", 1, "User", b.brief(b.user(owner)))};
    }

    private static List<Object> newestFirst(List<Object[]> list) {
        list.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] x : list) out.add(x[1]);
        return out;
    }

    List<Object> userReds(User u) {
        List<Object> out = new ArrayList<>();
        for (Red red : reds) if (red.paid && red.state == 1 && red.owner.equals(u.id)) out.add(mapRed(red));
        return out;
    }

    List<Map<String, Object>> questionFootprints(User me, User other) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Red red : reds)
            for (Answer a : red.answers)
                if (red.owner.equals(other.id) && a.user.equals(me.id) || red.owner.equals(me.id) && a.user.equals(other.id))
                    out.add(m("Category", 2, "Time", a.time, "Question", m("Id", red.id, "AnswerId", a.id, "AnswerStatus", a.status,
                            "AnswerContent", a.text, "QuestionContent", red.question, "IsGet", a.status == 2, "UserInfoId", red.owner,
                            "AnswerDateTime", a.time, "RedPacketState", red.state)));
        return out;
    }

    /** Expiry: unclaimed map packets are refunded (question packets split among the answers), chat packets refunded, gifts lapse. */
    void tick() {
        long now = b.now();
        for (Red red : reds) {
            if (!red.paid || red.state != 1 || now < red.expire) continue;
            red.state = 2;
            int left = red.amount;
            for (Grab g : red.grabs) left -= g.amount;
            if (red.type == 4 && !red.answers.isEmpty()) {
                int each = red.amount / red.answers.size();
                for (Answer a : red.answers) {
                    a.status = 4; a.amount = each; left -= each;
                    b.money(b.user(a.user), 1, each, "问题红包到期平分");
                }
            }
            if (left > 0) b.money(b.user(red.owner), 1, left, "红包过期退款");
        }
        for (ChatRed c : chatReds.values())
            if (c.state == 1 && now > c.time + DAY) { c.state = 2; b.money(b.user(c.from), 1, c.amount, "红包过期退款"); }
        for (GiftRec g : gifts)
            if (!g.physical && g.state == 1 && now > g.time + 3 * DAY) { g.state = 3; b.money(b.user(g.from), 2, g.value, "礼物过期退回"); }
    }

    // ---------------------------------------------------------------- gifts

    private String img(String giftId) { return b.baseUrl() + "img/gift_" + giftId + ".png"; }

    private static String[] gift(String id) {
        for (String[] g : GIFTS) if (g[0].equals(id)) return g;
        throw new Fail(FAIL, "礼物不存在");
    }

    /** Sends a virtual gift: the giver pays at once, the receiver collects the coins by replying (ReciveVirtualGift). */
    void give(User me, User to, String giftId, int count, String source) {
        String[] g = gift(giftId);
        check(to != me, FAIL, "不能给自己送礼物");
        check(!me.blocks.contains(to.id), FAIL, "对方已经被你加入黑名单，无法送礼物");
        check(!to.blocks.contains(me.id), BLOCKED, "对方已经把你加入黑名单，无法送礼物");
        check(count >= 1, FAIL, "礼物数量至少为1");
        int price = Integer.parseInt(g[3]) * count;
        b.money(me, 2, -price, "赠送礼物 " + g[1] + "×" + count);
        GiftRec rec = new GiftRec();
        rec.id = b.id("gr"); rec.gift = g[0]; rec.name = g[1]; rec.img = img(g[0]); rec.from = me.id; rec.to = to.id; rec.count = count;
        rec.value = price; rec.charm = Integer.parseInt(g[2]); rec.time = b.now();
        gifts.add(rec);
        b.talked.add(pair(me.id, to.id));
        b.notice(to.id, me.id, "收到礼物", me.nick + "送给你" + count + "个" + g[1] + "，回复TA即可领取", "kxzc://receivevirtualgift", false);
    }

    Map<String, Object> giftBean(String giftId, int count, long time) {
        String[] g = gift(giftId);
        return m("Id", g[0], "Name", g[1], "Img", img(g[0]), "ImgUrl", img(g[0]), "CharmValue", Integer.parseInt(g[2]),
                "FaceCoin", Integer.parseInt(g[3]), "Count", count, "CreateDate", time);
    }

    private List<GiftRec> recs(User to, boolean physical) {
        List<GiftRec> out = new ArrayList<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            GiftRec g = gifts.get(i);
            if (g.to.equals(to.id) && g.physical == physical) out.add(g);
        }
        return out;
    }

    private GiftRec rec(User me, String id) {
        for (GiftRec g : gifts) if (g.id.equals(id) && g.to.equals(me.id)) return g;
        throw new Fail(GONE, "礼物不存在");
    }

    private Map<String, Object> physical(GiftRec g, User me) {
        User from = b.user(g.from);
        int status = g.status == 1 && me.address != null ? 2 : g.status;
        return m("Id", g.id, "GiftId", g.gift, "GiftName", g.name, "GiftImg", g.img, "Count", g.count, "CreateDate", g.time, "Status", status,
                "Price", g.value, "UserInfoId", from.id, "NickName", from.nick, "HeadImg", from.head, "Age", age(from.birth, b.now()), "UserSex", from.sex);
    }

    /** Adds a physical gift received by a user (the catalogue has none to buy; for tests and demo data). */
    String addPhysical(User from, User to, String name) {
        GiftRec rec = new GiftRec();
        rec.id = b.id("pg"); rec.gift = "p" + Math.abs(name.hashCode()); rec.name = name; rec.img = b.baseUrl() + "img/" + rec.gift + ".png";
        rec.from = from.id; rec.to = to.id; rec.count = 1; rec.time = b.now(); rec.physical = true;
        gifts.add(rec);
        return rec.id;
    }

    void deliver(String id) {
        for (GiftRec g : gifts)
            if (g.id.equals(id) && g.physical) {
                check(b.user(g.to).address != null, FAIL, "未填写收货地址");
                g.status = 4;
            }
    }

    int pendingGifts(User from, User to) {
        int n = 0;
        for (GiftRec g : gifts) if (!g.physical && g.state == 1 && g.from.equals(from.id) && g.to.equals(to.id)) n++;
        return n;
    }

    int charm(User u) {
        int n = 0;
        for (GiftRec g : gifts) if (!g.physical && g.to.equals(u.id)) n += g.charm * g.count;
        return n;
    }

    int spent(User u) {
        int n = 0;
        for (GiftRec g : gifts) if (g.from.equals(u.id)) n += g.value;
        return n;
    }

    /** Virtual gifts received (only the unseen ones when newOnly). */
    int giftCount(User u, boolean newOnly) {
        int n = 0;
        for (GiftRec g : recs(u, false)) if (!newOnly || !g.seen) n += g.count;
        return n;
    }

    int newPhysical(User u) {
        int n = 0;
        for (GiftRec g : recs(u, true)) if (!g.seen) n++;
        return n;
    }

    private int giftTotal(User u, boolean physical) {
        int n = 0;
        for (GiftRec g : recs(u, physical)) n += g.count;
        return n;
    }

    List<Object> giftStats(User u, boolean physical) {
        Map<String, Map<String, Object>> byName = new LinkedHashMap<>();
        for (GiftRec g : recs(u, physical)) {
            Map<String, Object> s = byName.get(g.name);
            if (s == null) byName.put(g.name, s = m("Name", g.name, "ImgUrl", g.img, "Count", 0));
            s.put("Count", (Integer) s.get("Count") + g.count);
        }
        return new ArrayList<Object>(byName.values());
    }

    // ---------------------------------------------------------------- payment orders

    private static int way(Req r) {
        int way = r.i("BalanceWay", 1);
        check(way == 1 || way == 2, FAIL, "请选择支付方式");
        return way;
    }

    private static String[] sku(String code) {
        for (String[] s : SKUS) if (s[0].equals(code)) return s;
        throw new Fail(FAIL, "充值套餐不存在");
    }

    private Order order(User me, String kind, String ref, int money, int way) {
        Order o = new Order();
        o.id = b.id("o"); o.user = me.id; o.kind = kind; o.ref = ref; o.money = money; o.way = way;
        b.orders.put(o.id, o);
        return o;
    }

    /** The order as the Alipay / WeChat SDKs take it; PrepayId is the order id that Backend.payOrder accepts. */
    private Map<String, Object> orderInfo(Order o, User me) {
        String yuan = String.format(Locale.ROOT, "%.2f", o.money / 100.0), nonce = md5(o.id).substring(0, 16);
        String sign = md5(o.id + o.money + nonce);
        return m("AlipayStr", o.way == 1 ? "partner=\"jianjiao\"&out_trade_no=\"" + o.id + "\"&subject=\"尖叫\"&total_fee=\"" + yuan
                        + "\"&sign=\"" + sign + "\"" : "", "AppId", "wxjianjiao", "MchId", "1000000001", "NonceStr", nonce,
                "Package", "Sign=WXPay", "PrepayId", o.id, "Sign", sign, "TimeStamp", b.now() / 1000, "BalanceWay", o.way,
                "Balance", me.balance, "BalanceStr", String.format(Locale.ROOT, "%.2f", me.balance / 100.0));
    }

    /** Demo red packets of a demo user near its place (paid from its wallet). */
    void demo(User u, Places.Place p, int i) {
        if (i % 3 == 2) return;
        Red red = new Red();
        red.id = b.id("r"); red.owner = u.id; red.type = i % 3 == 0 ? 3 : 4; red.amount = red.type == 3 ? 600 : 300;
        red.count = red.type == 3 ? 3 : 1; red.random = true; red.question = red.type == 4 ? "附近有什么好吃的推荐吗？" : null;
        red.lat = p.lat + 0.002 * (i % 2 == 0 ? 1 : -1); red.lng = p.lng + 0.002; red.city = p.city; red.address = p.name;
        red.shares = split(red.amount, red.count, true);
        reds.add(red);
        payRed(red.id, true);
    }
}
