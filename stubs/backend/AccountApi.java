/*
 * Backend replacement used by the tests and the start command; not part of the app. Account side of the API:
 * V3/UserCenter (login, register, SMS codes, passwords, profile completion, online users, scream boosts and
 * greetings), V3/Account (user info by parts, edits, albums, evaluations, interviews, visits, blacklist, tasks,
 * invites), V3/Message, V3/Contact, V3/Address, V3/UserTask and V3/Certification.
 */
package backend;

import backend.Backend.Album;
import backend.Backend.Fail;
import backend.Backend.Notice;
import backend.Backend.Req;
import backend.Backend.User;
import backend.Backend.Visit;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

import static backend.Backend.*;

final class AccountApi {
    static final String[][] QUESTIONS = {{"q1", "你理想中的周末是怎样度过的？"}, {"q2", "最让你心动的一次经历是什么？"},
            {"q3", "你最拿手的一道菜是什么？"}, {"q4", "如果有一周假期，你最想去哪里？"}, {"q5", "你最看重另一半的什么品质？"}};
    static final int[] SIGN_REWARD = {2, 4, 6, 8, 10};
    static final int BOOST_FREE = 3, BOOST_PRICE = 10, HELLO_COUNT = 10, INVITE_COINS = 20;

    private AccountApi() {}

    static void install(final Backend b) {
        // ------------------------------------------------------------ UserCenter: sign-in, sign-up, passwords
        b.on("V3/UserCenter/SendValideCode", r -> {
            String phone = phone(r);
            int type = r.i("MessageType", 1);
            User u = b.byPhone(phone);
            check(type == 2 || u == null, FAIL, "该手机号已注册");
            check(type != 2 || u != null, BAD_LOGIN, "该手机号未注册");
            String code = String.valueOf(1000 + new Random().nextInt(9000));
            b.smsCodes.put(phone, code);
            b.smsSent.put(phone, code);
            System.out.println("backend: SMS code for " + phone + " is " + code);
            return "验证码已发送";
        });
        b.on("V3/UserCenter/Register", r -> {
            String phone = phone(r);
            check(b.byPhone(phone) == null, FAIL, "该手机号已注册");
            String pwd = password(r, "Password");
            code(b, phone, r.s("ValidCode"));
            return b.issueToken(b.newUser(phone, pwd));
        });
        b.on("V3/UserCenter/Login", r -> {
            User u = b.byPhone(phone(r));
            check(u != null, BAD_LOGIN, "该手机号未注册");
            check(u.pwd != null && u.pwd.equals(r.s("Password")), BAD_LOGIN, "密码错误");
            return b.issueToken(u);
        });
        b.on("V3/UserCenter/ValidCodeLogin", r -> {
            String phone = phone(r);
            code(b, phone, r.s("ValidCode"));
            User u = b.byPhone(phone);
            return b.issueToken(u != null ? u : b.newUser(phone, null));
        });
        b.on("V3/UserCenter/ThreeLogin", r -> {
            String sns = r.need("SnsType") + ":" + r.need("Openid");
            for (User u : b.users.values()) if (sns.equals(u.sns)) return b.issueToken(u);
            User u = b.newUser(null, null);
            u.sns = sns;
            u.nick = r.s("NickName");
            return b.issueToken(u);
        });
        b.on("V3/UserCenter/Usable", r -> b.byPhone(phone(r)) != null);
        b.on("V3/UserCenter/ThreeLoginBind", r -> {
            User me = r.me();
            String phone = phone(r);
            User other = b.byPhone(phone);
            check(other == null || other == me, FAIL, "手机号码已存在");
            String pwd = password(r, "Password");
            code(b, phone, r.s("ValidCode"));
            me.phone = phone;
            me.pwd = pwd;
            me.pwdSet = false;
            return "绑定成功";
        });
        b.on("V3/UserCenter/ResetPasswordTicket", r -> {
            String phone = phone(r);
            check(b.byPhone(phone) != null, BAD_LOGIN, "该手机号未注册");
            code(b, phone, r.s("ValidCode"));
            String ticket = md5(phone + b.now() + b.id("k"));
            b.resetTickets.put(ticket, phone);
            return ticket;
        });
        b.on("V3/UserCenter/ResetPassword", r -> {
            String phone = r.s("Phone"), ticket = r.s("Ticket");
            check(ticket != null && phone != null && phone.equals(b.resetTickets.get(ticket)), BAD_LOGIN, "手机号或者票据不正确");
            User u = b.byPhone(phone);
            u.pwd = password(r, "NewPassword");
            u.pwdSet = true;
            b.resetTickets.remove(ticket);
            return "修改成功";
        });
        b.on("V3/UserCenter/ModifyPassword", r -> {
            User me = r.me();
            if (r.has("OldPassword")) check(r.s("OldPassword").equals(me.pwd), BAD_LOGIN, "旧密码错误");
            else check(!me.pwdSet, FAIL, "请输入旧密码");
            me.pwd = password(r, "NewPassword");
            me.pwdSet = true;
            return true;
        });
        b.on("V3/UserCenter/loginout", r -> {
            String token = r.cus.get("Utk");
            if (token != null) b.tokens.remove(token);
            return "退出成功";
        });
        b.on("V3/UserCenter/ComplateUserInfo", r -> {
            User me = r.me();
            String nick = r.need("NickName");
            check(nick.length() >= 2, FAIL, "昵称至少输入2个字符");
            int sex = r.i("Gender", 0);
            check(sex == 1 || sex == 2, FAIL, "请选择性别");
            check(r.l("BirthDay", 0) != 0, FAIL, "请选择生日");
            me.nick = nick;
            me.sex = sex;
            me.birth = r.l("BirthDay", 0);
            me.city = r.need("City");
            me.province = r.s("Province", province(me.city));
            me.cityId = r.s("CityId", "");
            if (me.lat == 0) { Places.Place p = placeIn(me.city); me.lat = p.lat; me.lng = p.lng; }
            me.complete |= 1;
            return "完善资料成功";
        });
        b.on("V3/UserCenter/ComplateHeadImg", r -> {
            User me = r.me();
            me.head = r.need("HeadImg");
            me.complete |= 16;
            return visitRoles(me);
        });

        // ------------------------------------------------------------ UserCenter: online users, boosts, greetings
        b.on("V3/UserCenter/HomeUsers", r -> homeUsers(b, r, r.meOrNull()));
        b.on("V3/UserCenter/HomeJajo", r -> {
            User me = r.full();
            check(boostsLeft(b, me) > 0, FAIL, "今日置顶次数已用完");
            check(r.d("Seconds", 0) > 0, FAIL, "尖叫时间太短了");
            b.bump(me, "boost", 1);
            me.boostTime = b.now();
            return homeUsers(b, r, me);
        });
        b.on("V3/UserCenter/BuyJajoCount", r -> {
            User me = r.full();
            b.money(me, 2, -BOOST_PRICE, "购买置顶次数");
            b.bump(me, "boostBought", 1);
            return "购买成功";
        });
        b.on("V3/UserCenter/JajoGreeting", r -> {
            User me = r.full();
            List<String> ids = r.list("UserInfoIds");
            check(!ids.isEmpty(), FAIL, "请选择要打招呼的人");
            check(HELLO_COUNT - b.today(me, "hello") >= ids.size(), FAIL, "你今天已经为" + HELLO_COUNT + "位用户尖叫过了");
            for (String id : ids) {
                User u = b.user(id);
                check(u != me, FAIL, "不能和自己打招呼");
                check(!blocked(me, u), BLOCKED, "对方已经把你加入黑名单");
                b.bump(me, "hello", 1);
                u.screams++;
                b.bump(u, "scream", 1);
                b.talked.add(pair(me.id, u.id));
                b.notice(u.id, me.id, "尖叫打招呼", me.nick + "对你尖叫了" + r.i("JJPoints", 0) + "分贝，快去看看TA吧", "kxzc://chatsingle?userid=" + me.id, false);
            }
            return "打招呼成功";
        });
        b.on("V3/UserCenter/NearestUsers", r -> {
            User me = r.me();
            final double[] at = r.pos();
            List<User> list = new ArrayList<>();
            for (User u : b.users.values())
                if (u != me && u.complete == 17 && (me.sex == 0 || u.sex != me.sex) && !blocked(me, u)) list.add(u);
            if (at != null) list.sort(Comparator.comparingDouble(u -> dist(at[0], at[1], u.lat, u.lng)));
            List<Object> out = new ArrayList<>();
            for (User u : list.subList(0, Math.min(30, list.size()))) out.add(b.brief(u));
            return out;
        });
        b.on("V3/UserCenter/WishList", r -> {
            User me = r.me();
            double[] at = r.pos();
            String city = me.city.isEmpty() ? r.headerCity() : me.city;
            String[][] templates = {{"吃饭", "想找个人一起吃火锅", "我请客"}, {"看电影", "周末一起看场电影吧", "电影票我来买"},
                    {"运动", "找个伙伴一起夜跑", "送你一瓶运动饮料"}, {"唱K", "想去唱K，缺个麦霸", "包厢我订"},
                    {"聊天", "睡不着，找人聊聊天", "给你讲个故事"}, {"旅游", "想去海边看日出", "路线我来规划"}};
            List<Object> out = new ArrayList<>();
            for (String[] t : templates)
                out.add(m("Title", t[1], "Params", m("DesireContent", t[1], "DesireWayContent", t[2], "DesireType", t[0],
                        "Lat", at == null ? me.lat : at[0], "Lng", at == null ? me.lng : at[1], "City", city,
                        "AreaName", (province(city).equals(city) ? "" : province(city)) + city, "Address", city, "Gender", me.sex == 2 ? 1 : me.sex == 1 ? 2 : 0,
                        "Car", false, "Video", false, "IsPay", false)));
            return out;
        });

        // ------------------------------------------------------------ Account
        b.on("V3/Account/UserInfo", r -> {
            User me = r.meOrNull();
            String other = r.s("UserInfoId");
            User u = other == null || other.isEmpty() ? r.me() : b.user(other);
            if (me != null && u != me) {
                check(!u.blocks.contains(me.id), BLOCKED, "已被对方拉黑");
                Visit v = b.visits.get(me.id + ">" + u.id);
                if (v == null) { v = new Visit(); v.from = me.id; v.to = u.id; b.visits.put(me.id + ">" + u.id, v); }
                v.count++;
                v.time = b.now();
            }
            List<String> parts = r.list("Authorizes");
            return userInfo(b, u, me, parts.isEmpty() ? Collections.singletonList("user") : parts);
        });
        b.on("V3/Account/Edit", r -> {
            User me = r.me();
            String col = r.need("Column"), val = r.s("Value", "");
            if ("NickName".equals(col)) {
                check(val.trim().length() >= 2, FAIL, "昵称至少输入2个字符");
                me.nick = val.trim();
            } else if ("BirthDay".equals(col)) {
                me.birth = r.l("Value", 0);
            } else if ("City".equals(col)) {
                String[] p = val.split(",");
                check(p.length == 2 || p.length == 4, FAIL, "城市格式错误");
                me.city = p[1];
                me.province = p.length == 2 ? p[0] : p[3];
                if (p.length == 4) me.cityId = p[0];
            } else if ("CustomerSign".equals(col) || "VoiceSign".equals(col)) {
                check(val.length() <= 100 || "VoiceSign".equals(col), FAIL, "个性签名不能超过100个字");
                me.info.put(col, val);
            } else if (Arrays.asList("Height", "Weight", "StarCategory", "Income", "Spend").contains(col)) {
                me.info.put(col, r.i("Value", 0));
            } else if (Arrays.asList("GoodSkills", "WantSkills", "MostSatisfactoryParts").contains(col)) {
                me.info.put(col, r.list("Value"));
            } else {
                check(Arrays.asList(INFO).contains(col), FAIL, "不支持的资料项: " + col);
                me.info.put(col, val);
            }
            return m("InformationPercent", percent(me), "VisitRoles", visitRoles(me));
        });
        b.on("V3/Account/AddUserAblum", r -> {
            User me = r.me();
            Album a = album(b, me, r.need("Url"), r.i("Type", 1), r.s("Md5"));
            return m("UserAlbum", album(a, me), "VisitRoles", visitRoles(me), "InformationPercent", percent(me));
        });
        b.on("V3/Account/BatchUpdateAblums", r -> {
            User me = r.me();
            List<String> urls = r.list("Images");
            check(!urls.isEmpty(), FAIL, "请选择图片");
            List<Object> out = new ArrayList<>();
            for (String url : urls) out.add(album(album(b, me, url, 1, null), me));
            return m("UserAlbums", out, "VisitRoles", visitRoles(me), "InformationPercent", percent(me));
        });
        b.on("V3/Account/RemoveUserAblum", r -> {
            User me = r.me();
            check(me.albums.remove(findAlbum(me, r.s("AblumId"))), FAIL, "相册不存在");
            return "删除成功";
        });
        b.on("V3/Account/PraiseUserAblum", r -> {
            User me = r.me();
            String owner = r.s("UserInfoId");
            Album a = findAlbum(owner == null ? me : b.user(owner), r.s("AblumId"));
            a.praisers.add(me.id);
            return a.praisers.size();
        });
        b.on("V3/Account/AddEvaluates", r -> {
            User me = r.me(), u = b.user(r.s("UserInfoId"));
            check(u != me, FAIL, "不能评价自己");
            check(!u.evaluators.contains(me.id), FAIL, "你已经评价过TA了");
            List<String> tags = r.list("Evaluates");
            check(!tags.isEmpty(), FAIL, "请选择评价");
            for (String t : tags) u.evaluates.put(t, u.evaluates.containsKey(t) ? u.evaluates.get(t) + 1 : 1);
            u.evaluators.add(me.id);
            b.notice(u.id, me.id, "新的评价", me.nick + "评价了你：" + String.join("、", tags), null, false);
            return "评价成功";
        });
        b.on("V3/Account/Interviews", r -> {
            String id = r.s("UserInfoId");
            User u = id == null || id.isEmpty() ? r.me() : b.user(id);
            List<Object> out = new ArrayList<>();
            for (String[] q : QUESTIONS)
                out.add(m("Id", q[0], "Question", q[1], "Answer", u.answers.get(q[0]), "IsAnswered", u.answers.containsKey(q[0])));
            return out;
        });
        b.on("V3/Account/AnswerInterview", r -> {
            User me = r.me();
            String id = r.need("Id"), answer = r.s("Answer", "").trim();
            check(question(id) != null, FAIL, "问题不存在");
            check(!answer.isEmpty(), FAIL, "回答内容不能为空");
            me.answers.put(id, answer);
            return "回答成功";
        });
        b.on("V3/Account/GetVisitRecords", r -> {
            User me = r.me();
            boolean toMe = r.bool("IsVisitMe");
            List<Visit> list = new ArrayList<>();
            for (Visit v : b.visits.values()) if (toMe ? v.to.equals(me.id) : v.from.equals(me.id)) list.add(v);
            list.sort((x, y) -> Long.compare(y.time, x.time));
            List<Object> out = new ArrayList<>();
            for (Visit v : list) {
                Map<String, Object> o = userInfo(b, b.user(toMe ? v.from : v.to), me, Arrays.asList("user", "user_info"));
                o.putAll(m("VisitCount", v.count, "InteractionTime", v.time, "CreateDate", v.time, "IsNew", toMe && !v.seen));
                if (toMe) v.seen = true;
                out.add(o);
            }
            return page(out, r.page(), 20);
        });
        b.on("V3/Account/Blacklist", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.me().blocks) out.add(b.brief(b.user(id)));
            return out;
        });
        b.on("V3/Account/AddBlacklist", r -> {
            User me = r.me(), u = b.user(r.s("UserInfoId"));
            check(u != me, FAIL, "不能拉黑自己");
            String flag = r.has("IsBlack") ? "IsBlack" : r.has("Black") ? "Black" : r.has("IsAdd") ? "IsAdd" : r.has("Add") ? "Add" : null;
            boolean black = flag == null ? !me.blocks.contains(u.id) : r.bool(flag);
            if (black) {
                me.blocks.add(u.id);
                me.follows.remove(u.id);
                u.follows.remove(me.id);
            } else me.blocks.remove(u.id);
            return black;
        });
        b.on("V3/Account/GetUserTask", r -> {
            User me = r.me();
            int code = r.i("TaskCode", 0);
            check(code == 1 || code == 16, FAIL, "任务不存在");
            check((me.acceptance & code) == 0, FAIL, "已经领取过了");
            check(percent(me) >= (code == 1 ? 70 : 100), FAIL, "资料完成度不足" + (code == 1 ? "70%" : "100%"));
            me.acceptance |= code;
            b.money(me, 2, code == 1 ? 20 : 50, code == 1 ? "资料完成70%奖励" : "资料完成100%奖励");
            return "领奖成功";
        });
        b.on("V3/Account/InviteInfo", r -> {
            User me = r.me();
            return m("InviteCode", me.inviteCode, "InviteCount", me.inviteCount, "IsGet", me.invited, "JajoCoin", INVITE_COINS,
                    "Share", share(b, "邀请你加入尖叫", "填写我的邀请码" + me.inviteCode + "，一起领尖椒币", "page/invite?code=" + me.inviteCode, null));
        });
        b.on("V3/Account/CollectJajoCoin", r -> {
            User me = r.me();
            String code = r.need("InviteCode");
            User inviter = null;
            for (User u : b.users.values()) if (code.equals(u.inviteCode)) inviter = u;
            check(inviter != null, FAIL, "邀请码不存在");
            check(inviter != me, FAIL, "不能使用自己的邀请码");
            check(!me.invited, FAIL, "你已经兑换过尖椒币了");
            me.invited = true;
            inviter.inviteCount++;
            b.money(me, 2, INVITE_COINS, "兑换邀请码");
            b.money(inviter, 2, INVITE_COINS, "邀请好友奖励");
            return m("JajoCoin", INVITE_COINS, "NickName", inviter.nick);
        });
        b.on("V3/Account/UpdateUserPosition", r -> {
            r.me();
            return "OK";
        });
        b.on("V3/Account/SendInviteMessage", r -> {
            User me = r.me(), u = b.user(r.s("UserInfoId"));
            int kind = r.i(r.has("Type") ? "Type" : r.has("InviteType") ? "InviteType" : "Kind", 0);
            String[] names = {"录制语音签名", "上传相册", "发布心愿", "进行视频认证", "填写最满意的部位", "填写对另一半的期望", "回答专访问题", "参与话题"};
            String what = kind == 36 ? "进行实名认证" : kind >= 0 && kind < names.length ? names[kind] : "完善资料";
            if (kind == 6 && question(r.s("Id")) != null) what = "回答专访问题：" + question(r.s("Id"));
            b.notice(u.id, me.id, "邀请", me.nick + "邀请你" + what, null, false);
            return "邀请已发送";
        });

        // ------------------------------------------------------------ Message
        b.on("V3/Message/IMFace", r -> {
            List<Object> groups = new ArrayList<>();
            String[][] faces = {{"哈哈", "害羞", "生气", "哭", "点赞", "爱心", "惊讶", "再见"}, {"尖叫", "撒花", "加油", "晚安", "么么哒", "好的"}};
            for (int c = 0; c < faces.length; c++) {
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < faces[c].length; i++)
                    items.add(m("Description", faces[c][i], "Img", b.baseUrl() + "img/face_" + (c + 1) + "_" + (i + 1) + ".gif"));
                groups.add(m("Category", c + 1, "Img", b.baseUrl() + "img/face_" + (c + 1) + ".png", "Items", items));
            }
            String md5 = md5(G.toJson(groups));
            return m("Md5", md5, "Groups", md5.equals(r.s("Md5")) ? new ArrayList<>() : groups);
        });
        b.on("V3/Message/UserInfo", r -> {
            User me = r.me(), u = b.user(r.s("UserInfoId"));
            int wishes = 0, answers = 0, pending = 0;
            for (Map<String, Object> t : timeline(b, me, u)) {
                if (Integer.valueOf(1).equals(t.get("Category"))) wishes++;
                else {
                    answers++;
                    Map<?, ?> q = (Map<?, ?>) t.get("Question"); // an answer to my question waiting for me to accept it
                    if (Integer.valueOf(1).equals(q.get("AnswerStatus")) && me.id.equals(q.get("UserInfoId"))) pending++;
                }
            }
            return m("UserInfoId", u.id, "NickName", u.nick, "HeadImg", u.head, "Sex", u.sex, "BirthDay", u.birth, "Lat", u.lat,
                    "Lng", u.lng, "LoginTime", u.active, "FollowState", followState(me, u), "PullBlackState", pullBlack(me, u),
                    "IsSendGift", b.money.pendingGifts(u, me) > 0, "AnswerQuestionCount", answers, "ConfirmQuestionCount", pending,
                    "DesireCount", wishes);
        });
        b.on("V3/Message/Timelines", r -> timeline(b, r.me(), b.user(r.s("UserInfoId"))));
        b.on("V3/Message/UnreadMessages", r -> {
            User me = r.me();
            List<Object> out = new ArrayList<>();
            for (Notice n : b.notices)
                if (n.to.equals(me.id) && !n.platform && !n.read) { n.read = true; out.add(notice(b, n)); }
            return out;
        });
        b.on("V3/Message/PlatformMessages", r -> {
            User me = r.me();
            List<Object> out = new ArrayList<>();
            for (int i = b.notices.size() - 1; i >= 0; i--) {
                Notice n = b.notices.get(i);
                if (n.to.equals(me.id) && n.platform) { n.read = true; out.add(notice(b, n)); }
            }
            return page(out, r.page(), 20);
        });

        // ------------------------------------------------------------ Contact, Address
        b.on("V3/Contact/Friends", r -> {
            User me = r.me();
            final int cat = r.i("Category", 0);
            List<User> list = new ArrayList<>();
            for (User u : b.users.values()) {
                int f = followState(me, u);
                if (cat == 0 ? f == 3 : cat == 1 ? (f & 1) != 0 : (f & 2) != 0) list.add(u);
            }
            list.sort(Comparator.comparingLong(u -> -since(b, cat == 1 ? me : u, cat == 1 ? u : me)));
            List<Object> out = new ArrayList<>();
            for (User u : list) {
                Map<String, Object> o = userInfo(b, u, me, Arrays.asList("user", "user_info"));
                o.put("IsNew", cat == 2 && out.size() < me.newFans);
                o.put("InteractionTime", since(b, cat == 1 ? me : u, cat == 1 ? u : me));
                out.add(o);
            }
            if (cat == 2) me.newFans = 0;
            return page(out, r.page(), 20);
        });
        b.on("V3/Contact/Follow", r -> {
            User me = r.me(), u = b.user(r.s("UserInfoId"));
            check(u != me, FAIL, "不能关注自己");
            if (r.has("Follow") && !r.bool("Follow")) {
                me.follows.remove(u.id);
                return "已取消关注";
            }
            check(!me.blocks.contains(u.id), FAIL, "你已经把对方加入黑名单");
            check(!u.blocks.contains(me.id), BLOCKED, "对方已经把你加入黑名单");
            if (me.follows.add(u.id)) {
                b.followTimes.put(me.id + ">" + u.id, b.now());
                u.newFans++;
                b.notice(u.id, me.id, "新的关注", me.nick + "关注了你", "kxzc://userhome?userId=" + me.id, false);
            }
            return "关注成功";
        });
        b.on("V3/Contact/GetContactsState", r -> m("EnabledShield", r.me().shield));
        b.on("V3/Contact/SetEnableContacts", r -> {
            User me = r.me();
            me.shield = r.bool("Enable");
            String md5 = r.s("Md5");
            boolean differ = me.shield && md5 != null && !md5.equalsIgnoreCase(me.contactsMd5);
            if (differ) me.syncId = b.id("sync");
            return m("EnabledShield", me.shield, "Differ", differ, "SyncId", differ ? me.syncId : null);
        });
        b.on("V3/Contact/UploadContacts", r -> {
            User me = r.me();
            check(me.syncId != null && me.syncId.equals(r.s("SyncId")), FAIL, "同步标识无效");
            String numbers = r.s("PhoneNumbers", "");
            me.contacts.clear();
            me.contacts.addAll(r.list("PhoneNumbers"));
            me.contactsMd5 = md5(numbers);
            return "上传成功";
        });
        b.on("V3/Address/List", r -> r.me().address);
        b.on("V3/Address/Save", r -> {
            User me = r.me();
            String phone = r.need("ReceiverPhone"), addr = r.need("Address");
            check(phone.matches("^1[3-9]\\d{9}$"), FAIL, "请输入正确的手机号码");
            check(addr.length() >= 5, FAIL, "请重新填写详细地址,不少于5个字");
            me.address = m("AddressId", me.address == null ? b.id("a") : me.address.get("AddressId"), "Receiver", r.need("Receiver"),
                    "ReceiverPhone", phone, "Province", r.s("Province", ""), "City", r.s("City", ""), "Address", addr, "IsDefault", true);
            return "保存成功";
        });

        // ------------------------------------------------------------ UserTask: daily sign-in
        b.on("V3/UserTask/GetUserSigns", r -> {
            User me = r.me();
            long today = epochDay(b);
            boolean signed = me.signs.contains(today);
            int cont = streak(me, signed ? today : today - 1), pos = signed ? (cont - 1) % 5 : cont % 5;
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                LocalDate d = LocalDate.ofEpochDay(today - pos + i);
                days.add(m("Year", d.getYear(), "Month", d.getMonthValue(), "Day", d.getDayOfMonth(), "GetJajoCoin", SIGN_REWARD[i]));
            }
            return m("IsSign", signed, "Continuity", cont, "SignJajoCoin", SIGN_REWARD[pos], "Days", days);
        });
        b.on("V3/UserTask/UserSign", r -> {
            User me = r.me();
            long today = epochDay(b);
            check(!me.signs.contains(today), FAIL, "今天已经签到过了");
            int pos = streak(me, today - 1) % 5;
            me.signs.add(today);
            b.money(me, 2, SIGN_REWARD[pos], "每日签到");
            return m("GetJajoCoin", SIGN_REWARD[pos], "GetJajoCoinTomorrow", SIGN_REWARD[(pos + 1) % 5]);
        });

        // ------------------------------------------------------------ Certification
        b.on("V3/Certification/VideoCert", r -> {
            User me = r.me();
            me.videoUrl = r.need("Video");
            me.videoMd5 = r.s("Md5");
            me.videoStatus = 2;
            return "提交成功";
        });
        b.on("V3/Certification/GetVideoCert", r -> {
            User me = r.me();
            return m("AuditState", me.videoStatus, "Video", me.videoUrl, "Md5", me.videoMd5);
        });
        b.on("V3/Certification/VerifyCert", r -> {
            User me = r.me();
            String name = r.need("RealName"), code = r.need("IdCode");
            check(code.matches("^\\d{17}[\\dXx]$"), FAIL, "身份证号码输入错误");
            me.idCard = new HashMap<>();
            me.idCard.put("RealName", name);
            me.idCard.put("IdCode", code);
            me.idCard.put("CardFront", r.need("CardFront"));
            me.idCard.put("CardBack", r.need("CardBack"));
            me.verifyStatus = 2;
            return "提交成功";
        });
        b.on("V3/Certification/GetVerifyCert", r -> {
            User me = r.me();
            Map<String, Object> o = m("AuditState", me.verifyStatus);
            if (me.idCard != null) o.putAll(me.idCard);
            return o;
        });
        b.on("V3/Certification/CarCert", r -> {
            User me = r.me();
            me.carImg = r.need("Img");
            me.carStatus = 2;
            return "提交成功";
        });
        b.on("V3/Certification/GetCarCert", r -> {
            User me = r.me();
            return me.carImg == null ? new ArrayList<>() : Collections.singletonList(m("AuditState", me.carStatus, "Img", me.carImg));
        });
        b.on("V3/Certification/CareerCert", r -> {
            User me = r.me();
            me.careerName = r.need("Career");
            me.careerImg = r.need("Img");
            me.careerStatus = 2;
            return "提交成功";
        });
        b.on("V3/Certification/GetCareerCert", r -> {
            User me = r.me();
            return m("AuditState", me.careerStatus, "Career", me.careerName, "Img", me.careerImg);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static String phone(Req r) {
        String phone = r.s("Phone", "").trim();
        check(phone.matches("^1[3-9]\\d{9}$"), FAIL, "请输入正确的手机号");
        return phone;
    }

    private static String password(Req r, String key) {
        String pwd = r.s(key, "");
        check(pwd.length() >= 6 && pwd.length() <= 16, FAIL, "密码长度需为6-16位");
        return pwd;
    }

    private static void code(Backend b, String phone, String code) {
        check(code != null && code.equals(b.smsCodes.get(phone)), BAD_LOGIN, "验证码错误");
        b.smsCodes.remove(phone);
    }

    static String question(String id) {
        for (String[] q : QUESTIONS) if (q[0].equals(id)) return q[1];
        return null;
    }

    private static long epochDay(Backend b) {
        return Instant.ofEpochMilli(b.now()).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    private static int streak(User u, long lastDay) {
        int n = 0;
        while (u.signs.contains(lastDay - n)) n++;
        return n;
    }

    private static int boostsLeft(Backend b, User me) {
        return BOOST_FREE + b.today(me, "boostBought") - b.today(me, "boost");
    }

    /** Sort order of the online list: last boost, then last activity. */
    private static final Comparator<User> RECENT = (x, y) -> x.boostTime != y.boostTime ? Long.compare(y.boostTime, x.boostTime)
            : Long.compare(y.active, x.active);

    private static Map<String, Object> homeUsers(Backend b, Req r, User me) {
        int sex = r.i("Sex", 0), minAge = r.i("MinAge", 0), maxAge = r.i("MaxAge", 0), minH = r.i("MinHeight", 0),
                maxH = r.i("MaxHeight", 0), income = r.i("Income", 0), spend = r.i("Spend", 0), order = r.i("Order", 1);
        String city = order == 1 ? r.s("City", "") : "";
        List<String> parts = r.list("MostSatisfactoryParts");
        long refresh = r.page() > 1 ? r.l("RefreshTime", 0) : 0;
        List<User> all = new ArrayList<>(), list = new ArrayList<>();
        for (User u : b.users.values()) if (u.complete == 17 && u.head != null) all.add(u);
        all.sort(RECENT);
        for (User u : all) {
            int age = age(u.birth, b.now()), height = num(u.info.get("Height"));
            if (blocked(me, u) || (me != null && me.phone != null && u.shield && u.contacts.contains(me.phone))) continue;
            if (sex > 0 && u.sex != sex || !city.isEmpty() && !sameCity(city, u.city) || refresh > 0 && u.created > refresh) continue;
            if (minAge > 0 && age < minAge || maxAge > 0 && age > maxAge || minH > 0 && height < minH || maxH > 0 && height > maxH) continue;
            if (income > 0 && num(u.info.get("Income")) != income || spend > 0 && num(u.info.get("Spend")) != spend) continue;
            if (!parts.isEmpty() && (!(u.info.get("MostSatisfactoryParts") instanceof List)
                    || Collections.disjoint(parts, (List<?>) u.info.get("MostSatisfactoryParts")))) continue;
            list.add(u);
        }
        final double[] at = r.pos();
        if (order == 2 && at != null) list.sort(Comparator.comparingDouble(u -> dist(at[0], at[1], u.lat, u.lng)));
        if (r.bool("VideoFirst")) list.sort(Comparator.comparingInt(u -> u.videoStatus == 3 ? 0 : 1));
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(b.brief(u));
        Map<String, Object> page = page(out, r.page(), 20);
        page.put("LeftCount", me == null ? 0 : boostsLeft(b, me));
        page.put("Amount", BOOST_PRICE);
        page.put("Rank", me == null ? 0 : all.indexOf(me) + 1);
        return page;
    }

    private static long since(Backend b, User follower, User followed) {
        Long t = b.followTimes.get(follower.id + ">" + followed.id);
        return t == null ? 0 : t;
    }

    static int num(Object v) { return v instanceof Number ? ((Number) v).intValue() : 0; }

    private static Album album(Backend b, User me, String url, int type, String md5) {
        Album a = new Album();
        a.id = b.id("al"); a.url = url; a.type = type; a.md5 = md5;
        me.albums.add(0, a);
        return a;
    }

    private static Map<String, Object> album(Album a, User viewer) {
        return m("Id", a.id, "Url", a.url, "Md5", a.md5, "Type", a.type, "PraiseCount", a.praisers.size(),
                "IsPraise", viewer != null && a.praisers.contains(viewer.id));
    }

    private static Album findAlbum(User u, String id) {
        for (Album a : u.albums) if (a.id.equals(id)) return a;
        throw new Fail(FAIL, "相册不存在");
    }

    static Map<String, Object> share(Backend b, String title, String desc, String path, String orderId) {
        return m("ShareType", 124, "ShareTitle", title, "ShareDesc", desc, "ShareImgUrl", b.baseUrl() + "img/share.png",
                "ShareLink", b.baseUrl() + path, "OrderId", orderId);
    }

    private static Map<String, Object> notice(Backend b, Notice n) {
        User from = n.from == null ? null : b.users.get(n.from);
        return m("Id", n.id, "Title", n.title, "Content", n.content, "Image", n.image, "Uri", n.uri, "CreateDate", n.time,
                "UserInfoId", n.from, "NickName", from == null ? "尖叫官方" : from.nick, "HeadImg", from == null ? null : from.head);
    }

    /** Footprints between two users: wishes one took from the other (Category 1), answers to question packets (2). */
    static List<Map<String, Object>> timeline(Backend b, User me, User other) {
        List<Map<String, Object>> out = new ArrayList<>(b.content.wishFootprints(me, other));
        out.addAll(b.money.questionFootprints(me, other));
        out.sort((x, y) -> Long.compare((Long) y.get("Time"), (Long) x.get("Time")));
        return out;
    }

    /** NewUserDomain of u as the viewer may see it, with the parts named by Authorizes. */
    static Map<String, Object> userInfo(Backend b, User u, User viewer, Collection<String> parts) {
        boolean self = viewer == u;
        Map<String, Object> o = m("Id", u.id, "UserInfoId", u.id, "NickName", u.nick, "HeadImg", u.head, "Sex", u.sex,
                "Age", age(u.birth, b.now()), "BirthDay", u.birth, "City", u.city, "Province", u.province,
                "Location", (u.province.equals(u.city) ? "" : u.province) + u.city, "CompleteCode", u.complete,
                "VisitRoles", visitRoles(u), "InformationPercent", percent(u), "AcceptanceStatus", u.acceptance,
                "FollowState", followState(viewer, u), "PullBlackState", pullBlack(viewer, u),
                "HasChat", viewer != null && !self && b.talked.contains(pair(viewer.id, u.id)),
                "IsEvaluted", viewer != null && u.evaluators.contains(viewer.id), "Lat", u.lat, "Lng", u.lng, "LoginTime", u.active,
                "CreateDate", u.created, "InteractionTime", u.active, "BackgroundImg", u.head, "IsVideo", u.videoStatus == 3, "IsHigh", percent(u) >= 100, "CustomerSign", u.info.get("CustomerSign"));
        if (u.cityId.matches("\\d+")) o.put("CityId", Integer.parseInt(u.cityId));
        if (self) {
            o.put("IsSetPasswd", u.pwdSet);
            o.put("BindPhone", u.phone);
            o.put("SecurityLevel", (u.phone != null ? 1 : 0) + (u.pwdSet ? 1 : 0) + (u.verifyStatus == 3 ? 1 : 0));
        }
        if (viewer != null) { // the viewer's own greetings and wish shares left today, read on other profiles too
            o.put("LeftJajoCount", HELLO_COUNT - b.today(viewer, "hello"));
            o.put("LeftShareWishCount", ContentApi.TAKE_FREE - b.today(viewer, "shareWish"));
        }
        if (self && parts.contains("user_assets")) {
            o.put("Balance", u.balance);
            o.put("JajoCoin", u.coins);
            o.put("FaceCoin", u.coins);
        }
        if (parts.contains("user_auth")) {
            o.putAll(m("VideoStatus", u.videoStatus, "VideoUrl", u.videoUrl, "VideoMd5", u.videoMd5, "CarStatus", u.carStatus,
                    "CarName", u.info.get("Car"), "CarLogo", u.carStatus == 3 ? b.baseUrl() + "img/car/logo.png" : null,
                    "CareerStatus", u.careerStatus, "CareerName", u.careerName, "VerifyStatus", u.verifyStatus));
        }
        if (self && parts.contains("user_im")) o.putAll(m("Identifier", u.id, "ImUserSig", u.imSig, "SdkAppId", "1400010259", "AccountType", 0));
        if (self && parts.contains("user_alioss")) o.putAll(b.oss(u));
        if (parts.contains("user_statistic") || parts.contains("user_extend")) {
            int visits = 0, fans = 0, friends = 0, charm = b.money.charm(u);
            for (Visit v : b.visits.values()) if (v.to.equals(u.id)) visits += v.count;
            for (User x : b.users.values()) {
                int f = followState(u, x);
                if ((f & 2) != 0) fans++;
                if (f == 3) friends++;
            }
            int[] bounds = {0, 100, 500, 2000, 10000, 100000000};
            int lv = 0;
            while (lv + 1 < bounds.length - 1 && charm >= bounds[lv + 1]) lv++;
            Map<String, Object> level = m("LevelName", "Lv" + (lv + 1), "LevelImg", b.baseUrl() + "img/level_" + (lv + 1) + ".png",
                    "LevelupLeft", bounds[lv + 1] - charm, "LevelCount", lv + 1);
            o.putAll(m("VisitCount", visits, "CharmValue", charm, "ScreamCount", u.screams, "TodayScreamCount", b.today(u, "scream"),
                    "FansCount", fans, "FollowCount", u.follows.size(), "FriendsCount", friends, "AlbumCount", u.albums.size(),
                    "GiftCount", b.money.giftCount(u, false), "UserLevel", level, "UserCharmLevel", level, "Riches", b.money.spent(u)));
            if (self) {
                int virt = b.money.giftCount(u, true), phys = b.money.newPhysical(u);
                List<Object> visitors = new ArrayList<>();
                List<Visit> vs = new ArrayList<>();
                for (Visit v : b.visits.values()) if (v.to.equals(u.id)) vs.add(v);
                vs.sort((x, y) -> Long.compare(y.time, x.time));
                for (Visit v : vs.subList(0, Math.min(10, vs.size()))) {
                    Map<String, Object> brief = b.brief(b.user(v.from));
                    brief.put("CreateDate", v.time);
                    brief.put("VisitCount", v.count);
                    brief.put("IsNew", !v.seen);
                    visitors.add(brief);
                }
                o.putAll(m("NewFansCount", u.newFans, "NewVirtualGiftCount", virt, "NewPhysicalGiftCount", phys, "NewGiftCount", virt + phys,
                        "Visitors", visitors, "LastVisitCount", vs.size()));
            }
        }
        if (parts.contains("user_info")) {
            for (String k : INFO) {
                Object v = u.info.get(k);
                o.put(k, v != null ? v : Arrays.asList("Height", "Weight", "StarCategory", "Income", "Spend").contains(k) ? 0
                        : k.endsWith("Skills") || k.endsWith("Parts") ? new ArrayList<>() : null);
            }
            o.put("VoiceSign", u.info.get("VoiceSign"));
        }
        if (parts.contains("user_content")) {
            List<Object> albums = new ArrayList<>(), interviews = new ArrayList<>(), evaluates = new ArrayList<>();
            for (Album a : u.albums) albums.add(album(a, viewer));
            for (String[] q : QUESTIONS)
                if (u.answers.containsKey(q[0])) interviews.add(m("Id", q[0], "Question", q[1], "Answer", u.answers.get(q[0])));
            for (Map.Entry<String, Integer> e : u.evaluates.entrySet()) evaluates.add(m("Count", e.getValue(), "Content", e.getKey()));
            List<Object> wishes = b.content.userWishes(u), dyns = b.content.userDynamics(u, viewer), reds = b.money.userReds(u),
                    gifts = b.money.giftStats(u, false);
            o.putAll(m("Albums", m("Count", albums.size(), "List", albums), "Desires", m("Count", wishes.size(), "List", wishes),
                    "Dynamics", m("Count", dyns.size(), "List", dyns), "Interviews", m("Count", interviews.size(), "List", interviews),
                    "Topics", b.content.userTopics(u), "RedPackets", m("Count", reds.size(), "List", reds),
                    "ReceiveGifts", m("Count", gifts.size(), "List", gifts), "Evaluates", m("Count", evaluates.size(), "List", evaluates)));
        }
        return o;
    }
}
