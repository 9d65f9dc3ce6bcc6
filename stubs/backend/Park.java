// Part of the backend stand-in: account, home, company, message, meeting, visitor, release-pass, work-order,
// activity and customization endpoints with their web pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static backend.Backend.*;

final class Park {
    private final Backend b;
    private final List<JsonObject> notices = new ArrayList<>(), memberships = new ArrayList<>(), suggestions = new ArrayList<>(),
            bookings = new ArrayList<>(), visitors = new ArrayList<>(), passes = new ArrayList<>(), orders = new ArrayList<>(),
            enrolls = new ArrayList<>(), optComments = new ArrayList<>();

    Park(Backend b) {
        this.b = b;
        account();
        home();
        company();
        messages();
        meeting();
        visitors();
        passes();
        orders();
        activities();
        optimized();
    }

    private void account() {
        b.open("sms/send.do", c -> {
            if (!c.s("mobile").matches("1\\d{10}")) {
                throw fail("手机号码格式不正确");
            }
            return ok("验证码已发送", b.sendSms(c.s("mobile")));
        });
        b.open("sdhome/user/login.do", c -> {
            if (!b.useSms(c.s("mobile"), c.s("content"))) {
                throw fail("验证码错误");
            }
            JsonObject u = b.login(c.s("mobile")), r = ok("登录成功", u);
            r.addProperty("isAuth", memberships.stream().anyMatch(m -> mine(m, num(u, "userId")) && str(m, "status").equals("02")) ? 1 : 0);
            return r;
        });
        b.open("sdhome/user/findPassword.do", c -> {
            if (!b.useSms(c.s("newMobile"), c.s("content"))) {
                throw fail("验证码错误");
            }
            JsonObject u = b.userByMobile(c.s("mobile"));
            if (u == null || !(c.s("userName").equals(str(u, "userName")) || c.s("userName").equals(str(u, "nickName")))) {
                throw fail("原手机号与姓名不匹配");
            }
            if (!c.s("newMobile").matches("1\\d{10}") || b.userByMobile(c.s("newMobile")) != null) {
                throw fail("新手机号不可用");
            }
            u.addProperty("mobile", c.s("newMobile"));
            return ok("修改成功", null);
        });
        b.on("sdhome/user/getUserInfo.do", c -> ok(obj("mobile", str(c.me(), "mobile"), "sex", str(c.me(), "sex"),
                "nickName", str(c.me(), "nickName"), "headImgUrl", str(c.me(), "headImgUrl"))));
        b.on("sdhome/user/updateUserInfo.do", c -> {
            for (String k : new String[]{"sex", "nickName", "headImgUrl"}) {
                if (c.body.has(k)) {
                    c.me().addProperty(k, c.s(k));
                }
            }
            return ok("修改成功", null);
        });
        b.on("sdhome/user/uploadHead.do", c -> {
            c.me().addProperty("headImgUrl", c.need("headImgUrl", "头像"));
            return ok("修改成功", null);
        });
        b.on("sdhome/user/userSuggestion.do", c -> {
            if (c.need("content", "意见").length() > 120) {
                throw fail("意见不能超过120字");
            }
            suggestions.add(obj("userId", c.uid(), "content", c.s("content"), "createDate", now()));
            return ok("提交成功", null);
        });
        b.open("employee/user/getAppVersion.do", c -> {
            JsonObject v = b.data("appVersion");
            boolean newer = padded(str(v, "version")).compareTo(padded(c.s("appVersion"))) > 0;
            return reply(newer ? 10003 : 10000, newer ? "发现新版本" : "已是最新版本", v);
        });
    }

    /** The version with each number right-aligned in ten places, so that text order is version order (1.9 before 1.10). */
    private static String padded(String version) {
        return Pattern.compile("\\d+").matcher(version).replaceAll(m -> String.format("%10s", m.group()));
    }

    private void home() {
        b.open("sdhome/home/homeData.do", c -> {
            String p = b.project(c.s("projectCode"));
            List<JsonObject> houses = bound(c.myId(), p).stream()
                    .map(m -> find(b.seed("companies"), "settledCompanyNo", str(m, "houseCode"))).collect(Collectors.toList());
            JsonObject r = ok(obj("officeProjects", b.seed("projects"), "banners", b.seed("banners", p),
                    "annos", first(b.seed("announcements", p)), "activity", first(activities(c, p, false)),
                    "optimized", first(optimized(c, p, false)), "projects", articles(p, "projects"),
                    "partyMasses", articles(p, "partyMasses"), "userHouses", houses));
            r.addProperty("isAuth", auth(c.myId(), p));
            return r;
        });
        b.on("sdhome/house/switchHouse.do", c -> ok("切换成功", find(b.seed("projects"), "projectCode", c.s("projectCode"))));
        b.open("sdhome/func/funcIndex.do", c -> ok(filter(b.seed("functions", b.project(c.s("projectCode"))),
                f -> c.s("type").isEmpty() || str(f, "_grids").contains(c.s("type")))));
        b.open("sdhome/func/funcCategory.do", c -> ok(b.seed("funcCategories")));
        b.open("sdhome/art/findProjectList.do", c -> {
            List<JsonObject> page = c.page(articles(b.project(c.s("projectCode")), c.s("categoryId")));
            return ok(obj("result", page, "list", page));
        });
        b.on("sdhome/home/houseListByUser.do", c -> ok(bound(c.uid(), b.project(c.s("projectCode"))).stream()
                .map(m -> obj("houseCode", str(m, "houseCode"), "houseName", str(m, "houseName"))).collect(Collectors.toList())));
        b.page("sdhome/art/artDetail.do", q -> b.seed("articles").stream().filter(a -> str(a, "id").equals(q.get("id")))
                .map(a -> html(str(a, "title"), "<p>" + esc(str(a, "subTitle")) + "</p>" + str(a, "content"))).findFirst().orElse(null));
    }

    private List<JsonObject> articles(String project, String category) {
        return filter(b.seed("articles", project), a -> str(a, "categoryId").equals(category));
    }

    private static List<JsonObject> first(List<JsonObject> list) {
        return list.subList(0, Math.min(3, list.size()));
    }

    // ---- company identification

    List<String> suggestions(int uid) {
        return suggestions.stream().filter(s -> mine(s, uid)).map(s -> str(s, "content")).collect(Collectors.toList());
    }

    private static boolean mine(JsonObject o, int uid) {
        return num(o, o.has("_userId") ? "_userId" : "userId") == uid;
    }

    private List<JsonObject> bound(int uid, String project) {
        return filter(memberships, m -> mine(m, uid) && str(m, "status").equals("02") && str(m, "projectCode").equals(project));
    }

    /** Bound company contacts (relation 01 owner or 05 contact) of a company. */
    private List<JsonObject> contacts(String houseCode) {
        return filter(memberships, m -> str(m, "houseCode").equals(houseCode) && str(m, "status").equals("02") && str(m, "relationType").matches("0[15]"));
    }

    private String auth(int uid, String project) {
        List<JsonObject> mine = filter(memberships, m -> mine(m, uid) && str(m, "projectCode").equals(project));
        return mine.stream().anyMatch(m -> str(m, "status").equals("02")) ? "1" : mine.stream().anyMatch(m -> str(m, "status").equals("01")) ? "2" : "0";
    }

    private void company() {
        b.on("sdhome/user/isAuth.do", c -> {
            String a = auth(c.uid(), b.project(c.s("projectCode")));
            JsonObject r = ok(a.equals("1") ? "已认证" : a.equals("2") ? "认证审核中" : "未认证");
            r.addProperty("isAuth", a);
            return r;
        });
        b.open("sdhome/user/chooseProject.do", c -> ok(filter(b.seed("projects"), p -> str(p, "name").contains(c.s("projectName")))));
        b.open("sdhome/user/chooseTenant.do", c -> ok(c.page(filter(b.seed("companies"),
                co -> str(co, "projectCode").equals(c.s("projectCode")) && str(co, "name").contains(c.s("houseName"))))));
        b.on("sdhome/user/identification.do", c -> {
            int uid = c.uid();
            JsonObject co = find(b.seed("companies"), "settledCompanyNo", c.s("houseCode"));
            String rel = c.s("relationType"), house = str(co, "settledCompanyNo");
            if (!rel.matches("0[1-5]|99")) {
                throw fail("请选择身份");
            }
            memberships.removeIf(m -> mine(m, uid) && str(m, "houseCode").equals(house) && str(m, "status").matches("00|03"));
            if (memberships.stream().anyMatch(m -> mine(m, uid) && str(m, "houseCode").equals(house))) {
                throw fail("您已提交过该企业的认证");
            }
            List<JsonObject> reviewers = contacts(house);
            JsonObject m = obj("userHouseId", "" + b.next(), "userId", "" + uid, "userName", c.need("userName", "姓名"), "mobile", c.s("mobile"),
                    "projectCode", str(co, "projectCode"), "projectName", str(find(b.seed("projects"), "projectCode", str(co, "projectCode")), "name"),
                    "houseCode", house, "houseName", str(co, "name"), "relationType", rel, "workCardUrl", c.s("workCardUrl"),
                    "status", reviewers.isEmpty() ? "02" : "01");
            memberships.add(m);
            c.me().addProperty("userName", c.s("userName"));
            reviewers.forEach(r -> notice(num(r, "userId"), "reviewHouse", "企业认证", c.s("userName") + "申请加入" + str(co, "name") + "，请审核", num(m, "userHouseId"), ""));
            return ok(reviewers.isEmpty() ? "认证成功" : "认证申请已提交，请等待审核");
        });
        b.on("sdhome/user/myHouse.do", c -> ok(filter(memberships, m -> mine(m, c.uid()) && !str(m, "status").equals("00"))));
        b.on("sdhome/user/findEmp.do", c -> ok(filter(memberships, m -> str(m, "houseCode").equals(c.s("houseCode"))
                && str(m, "status").matches("0[12]") && str(m, "userName").contains(c.s("name")))));
        b.on("sdhome/user/reviewHouse.do", c -> {
            JsonObject m = find(memberships, "userHouseId", c.s("userHouseId"));
            String st = c.s("status");
            boolean own = mine(m, c.uid()), contact = contacts(str(m, "houseCode")).stream().anyMatch(x -> mine(x, c.uid()));
            if (!st.matches("0[023]") || !(contact || own && st.equals("00"))) {
                throw fail("无权操作");
            }
            if (!str(m, "status").equals(st.equals("00") ? "02" : "01")) {
                throw fail("该成员状态已变更");
            }
            m.addProperty("status", st);
            if (!own) {
                notice(num(m, "userId"), "reviewHouse", "企业认证", str(m, "houseName")
                        + (st.equals("02") ? "已通过您的认证" : st.equals("03") ? "未通过您的认证" : "已将您解绑"), num(m, "userHouseId"), "");
            }
            return ok("操作成功", null);
        });
    }

    // ---- announcements and notice messages

    private void notice(int to, String cmd, String cmdName, String content, int ident, String url) {
        notices.add(obj("id", b.next(), "cmd", cmd, "cmdName", cmdName, "content", content, "createDate", System.currentTimeMillis(),
                "isRead", 0, "cmdIdentifer", ident, "url", url, "_userId", to));
    }

    private void messages() {
        b.open("sdhome/anno/findAnnoList.do", c -> ok(obj("results", c.page(b.seed("announcements", b.project(c.s("projectCode")))))));
        b.on("sdhome/notice/msgList.do", c -> ok(obj("list", c.page(newestFirst(filter(notices, n -> mine(n, c.uid())))))));
        b.on("sdhome/notice/updateMsg.do", c -> {
            JsonObject n = find(filter(notices, x -> mine(x, c.uid())), "id", c.s("id"));
            n.addProperty("isRead", 1);
            return ok("成功", null);
        });
        b.on("sdhome/notice/countMsg.do", c -> ok(notices.stream().filter(n -> mine(n, c.uid()) && num(n, "isRead") == 0).count()));
        b.page("sdhome/anno/annoInfo.do", q -> b.seed("announcements").stream().filter(a -> str(a, "annoId").equals(q.get("annoId")))
                .map(a -> html(str(a, "title"), "<p>" + str(a, "publishDate") + "</p>" + str(a, "textContent"))).findFirst().orElse(null));
    }

    // ---- meeting rooms and elevator

    private static LocalDateTime dateTime(String s) {
        String[] p = s.trim().split("\\s+"), t = p[1].split(":");
        return LocalDate.parse(p[0]).atStartOfDay().plusHours(Integer.parseInt(t[0])).plusMinutes(Integer.parseInt(t[1]));
    }

    /** A booking with its status by the clock: 01 not started, 02 in progress, 03 ended (04 cancelled stays). */
    private static JsonObject booking(JsonObject bk) {
        JsonObject v = bk.deepCopy();
        LocalDateTime now = LocalDateTime.now();
        if (str(bk, "status").equals("01")) {
            v.addProperty("status", now.isBefore(dateTime(str(bk, "beginDate"))) ? "01" : now.isBefore(dateTime(str(bk, "endDate"))) ? "02" : "03");
        }
        return v;
    }

    private List<JsonObject> bookingsOf(String roomId, LocalDate day) {
        return filter(bookings, bk -> str(bk, "roomId").equals(roomId) && str(bk, "status").equals("01") && str(bk, "beginDate").startsWith(day.toString()));
    }

    /** Whether a booking of the room overlaps the time from to to. */
    private boolean booked(String roomId, LocalDateTime from, LocalDateTime to) {
        return bookingsOf(roomId, from.toLocalDate()).stream().anyMatch(bk -> dateTime(str(bk, "beginDate")).isBefore(to) && from.isBefore(dateTime(str(bk, "endDate"))));
    }

    /** Whether the room still has a free half-hour slot within its opening hours ("08:00;22:00") on the day. */
    private boolean hasFreeSlot(JsonObject room, LocalDate day) {
        String[] open = str(room, "openTimes").split(";");
        LocalDateTime close = dateTime(day + " " + open[1]);
        for (LocalDateTime t = dateTime(day + " " + open[0]); !t.plusMinutes(30).isAfter(close); t = t.plusMinutes(30)) {
            if (t.plusMinutes(30).isAfter(LocalDateTime.now()) && !booked(str(room, "id"), t, t.plusMinutes(30))) {
                return true;
            }
        }
        return false;
    }

    private void meeting() {
        b.open("sdhome/meeting/queryTimes.do", c -> ok(IntStream.range(0, 7).mapToObj(d -> LocalDate.now().plusDays(d).toString())
                .collect(Collectors.toList())));
        b.open("sdhome/meeting/findSysConfigsByType.do", c -> ok(c.s("type").equals("meetingType") ? b.seed("meetingTypes") : new ArrayList<>()));
        b.open("sdhome/meeting/queryMeetingRoomInfo.do", c -> {
            String[] g = c.s("galleryfulString").isEmpty() ? new String[]{"0", "100000"} : c.s("galleryfulString").split(",");
            return ok(c.page(filter(b.seed("meetingRooms", b.project(c.s("projectCode"))), r -> (c.s("type").isEmpty() || str(r, "type").equals(c.s("type")))
                    && num(r, "galleryful") >= Integer.parseInt(g[0].trim()) && num(r, "galleryful") <= Integer.parseInt(g[g.length - 1].trim())
                    && (c.s("orderDate").isEmpty() || hasFreeSlot(r, LocalDate.parse(c.s("orderDate")))))));
        });
        b.open("sdhome/meeting/queryMeetingCanReserve.do", c -> {
            JsonObject room = find(b.seed("meetingRooms"), "id", c.s("id"));
            String[] md = c.s("orderDate").replaceAll("\\D+", " ").trim().split(" ");
            LocalDate today = LocalDate.now(), day = md.length < 2 ? today : today.withMonth(Integer.parseInt(md[md.length - 2])).withDayOfMonth(Integer.parseInt(md[md.length - 1]));
            day = day.isBefore(today) ? day.plusYears(1) : day;
            return ok(obj("meetingRoomInfo", List.of(room), "unavailableData", bookingsOf(str(room, "id"), day).stream()
                    .map(bk -> str(bk, "beginDate").substring(11, 16) + "-" + str(bk, "endDate").substring(11, 16)).collect(Collectors.toList())));
        });
        b.on("sdhome/meeting/saveMeetingBook.do", c -> {
            JsonObject u = c.me(), room = find(b.seed("meetingRooms"), "id", c.s("roomId"));
            LocalDateTime from = dateTime(c.s("beginDate")), to = dateTime(c.s("endDate"));
            if (!to.isAfter(from) || to.isBefore(LocalDateTime.now())) {
                throw fail("请选择有效的预订时间");
            }
            if (booked(str(room, "id"), from, to)) {
                throw fail("该时段已被预订");
            }
            int id = b.next();
            JsonObject bk = obj("id", id, "roomId", num(room, "id"), "userId", c.uid(), "projectCode", str(room, "projectCode"), "name", str(room, "name"),
                    "subject", c.s("subject"), "beginDate", from.format(TIME), "endDate", to.format(TIME), "status", "01",
                    "linkMan", name(u), "linkPhone", str(u, "mobile"), "phone", str(u, "mobile"), "createTime", now(),
                    "unitCode", str(room, "unitCode"), "unitName", str(room, "unitName"), "floor", str(room, "floor"),
                    "shareUrl", b.baseUrl + "sdhome/meeting/share.do?id=" + id);
            bookings.add(bk);
            notice(c.uid(), "meetingbook", "会议室预订", "您已成功预订" + str(room, "name") + "，" + from.format(TIME), id, "");
            return ok("预订成功", booking(bk));
        });
        b.on("sdhome/meeting/queryMeetingBook.do", c -> ok(c.page(filter(newestFirst(bookings), bk -> mine(bk, c.uid())
                && (c.s("projectCode").isEmpty() || str(bk, "projectCode").equals(c.s("projectCode")))).stream().map(Park::booking)
                .filter(bk -> c.s("status").isEmpty() || str(bk, "status").equals(c.s("status"))).collect(Collectors.toList()))));
        b.on("sdhome/meeting/queryMeetingBookDetails.do", c -> {
            JsonObject bk = find(filter(bookings, x -> mine(x, c.uid())), "id", c.s("id"));
            return ok(obj("MeetingBookDetails", booking(bk), "units", b.seed("units", str(bk, "projectCode"))));
        });
        b.on("sdhome/meeting/cancelMeetingBook.do", c -> {
            JsonObject bk = find(filter(bookings, x -> mine(x, c.uid())), "id", c.s("id"));
            if (!str(booking(bk), "status").equals("01")) {
                throw fail("会议已开始或已取消，无法取消");
            }
            bk.addProperty("status", "04");
            notice(c.uid(), "meetingbook", "会议室预订", "您已取消" + str(bk, "name") + "的预订", num(bk, "id"), "");
            return ok("取消成功", null);
        });
        b.on("sdhome/access/dispatchingelevator.do", c -> {
            for (String[] k : new String[][]{{"unitCode", "floor"}, {"targetUnitCode", "targetFloor"}}) {
                JsonObject unit = find(b.seed("units", c.s("projectCode")), "unitCode", c.s(k[0]));
                if (!unit.getAsJsonArray("floors").contains(new JsonPrimitive(c.s(k[1])))) {
                    throw fail("楼层不存在");
                }
            }
            // a gate pass code only when coming from another unit; within the unit the elevator is just sent
            return ok("派梯成功", obj("passCode", c.s("unitCode").equals(c.s("targetUnitCode")) ? "" : "EL" + c.s("targetUnitCode") + c.s("targetFloor") + (100000 + b.random.nextInt(900000)),
                    "expire", LocalDateTime.now().plusMinutes(10).format(TIME), "status", true));
        });
        b.page("sdhome/meeting/share.do", q -> bookings.stream().filter(bk -> str(bk, "id").equals(q.get("id"))).map(bk -> html(str(bk, "subject"),
                "<p>" + esc(str(bk, "name")) + "</p><p>" + str(bk, "beginDate") + " ~ " + str(bk, "endDate") + "</p>")).findFirst().orElse(null));
    }

    // ---- visitors

    private JsonObject share(JsonObject v) {
        return obj("url", b.baseUrl + "sdhome/func/visitorPass.do?passId=" + str(v, "passId"), "title", "访客通行证",
                "desc", str(v, "name") + "，请于" + str(v, "visitorTime") + "到访" + str(v, "projectName") + str(v, "unitName"), "icon", "");
    }

    private static JsonObject visitor(JsonObject v) {
        JsonObject r = v.deepCopy();
        if (str(v, "status").equals("01") && str(v, "endEffectDate").compareTo(now()) < 0) {
            r.addProperty("status", "03");
        }
        return r;
    }

    private void visitors() {
        b.on("sdhome/func/visitorList.do", c -> ok(obj("results", c.page(filter(newestFirst(visitors), v -> mine(v, c.uid())
                && (c.s("projectCode").isEmpty() || str(v, "projectCode").equals(c.s("projectCode")))).stream().map(Park::visitor).collect(Collectors.toList())))));
        b.on("sdhome/func/invite.do", c -> {
            int uid = c.uid();
            if (!c.s("phone").matches("1\\d{10}")) {
                throw fail("请输入正确的手机号码");
            }
            String t = c.s("visitorTime");
            if (!t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
                throw fail("来访时间格式不正确");
            }
            LocalDateTime at = LocalDateTime.parse(t, TIME);
            if (at.toLocalDate().isBefore(LocalDate.now())) {
                throw fail("来访时间已过");
            }
            int id = b.next();
            JsonObject v = obj("passId", "" + id, "passCode", "VP" + id + (1000 + b.random.nextInt(9000)), "name", c.need("name", "访客姓名"),
                    "visitorName", c.s("name"), "mobile", c.s("phone"), "projectCode", c.s("projectCode"), "projectName", c.s("projectName"),
                    "unitCode", c.s("unitCode"), "unitName", c.s("unitName"), "floor", c.s("floor"), "visitorTime", t,
                    "endEffectDate", at.toLocalDate() + " 23:59:59", "visitorReason", c.s("visitorReason"), "status", "01", "_userId", uid);
            visitors.add(v);
            return ok("邀请成功", obj("visitorPassInfo", v, "shareUrl", share(v)));
        });
        b.on("sdhome/func/sharedPassInfo.do", c -> ok(share(find(filter(visitors, v -> mine(v, c.uid())), "passId", c.s("passId")))));
        b.page("sdhome/func/visitorPass.do", q -> visitors.stream().filter(v -> str(v, "passId").equals(q.get("passId"))).map(Park::visitor)
                .map(v -> html("访客通行证", "<p>" + esc(str(v, "name")) + "</p><p>到访：" + esc(str(v, "projectName") + str(v, "unitName")) + "</p><p>"
                        + str(v, "visitorTime") + "</p><p>通行码：" + (str(v, "status").equals("01") ? str(v, "passCode") : "已失效") + "</p>"))
                .findFirst().orElse(null));
    }

    // ---- goods release passes

    private JsonObject pass(JsonObject p) {
        JsonObject v = p.deepCopy();
        if (str(p, "status").equals("02") && str(p, "passDate").compareTo(LocalDate.now().toString()) < 0) {
            v.addProperty("status", "05");
        }
        return v;
    }

    /** A pass the caller applied for or may review as a company contact. */
    private JsonObject visiblePass(Backend.Call c, String passId) {
        return find(filter(passes, p -> mine(p, c.uid()) || reviewer(p, c.uid())), "passId", passId);
    }

    private boolean reviewer(JsonObject p, int uid) {
        return !mine(p, uid) && contacts(str(p, "houseCode")).stream().anyMatch(m -> mine(m, uid));
    }

    private void deal(JsonObject p, int uid, String status, String description) {
        p.addProperty("status", status);
        p.getAsJsonArray("_deals").add(obj("userId", "" + uid, "status", status, "description", description, "createDate", "" + System.currentTimeMillis()));
    }

    private void passes() {
        b.open("sdhome/releasePass/getCategoryList.do", c -> ok(b.seed("passCategories")));
        b.on("sdhome/releasePass/createPassInfo.do", c -> {
            int uid = c.uid();
            JsonArray goods = c.body.has("goods") && c.body.get("goods").isJsonArray() ? c.body.getAsJsonArray("goods") : new JsonArray();
            if (goods.size() == 0) {
                throw fail("请添加放行物品");
            }
            c.need("passImage", "物品照片");
            if (!c.s("passDate").matches("\\d{4}-\\d{2}-\\d{2}") || c.s("passDate").compareTo(LocalDate.now().toString()) < 0) {
                throw fail("请选择有效的放行日期");
            }
            int id = b.next();
            JsonObject p = obj("passId", id, "status", "01", "passDate", c.s("passDate") + " 00:00:00", "houseCode", c.need("houseCode", "房屋"),
                    "houseName", c.s("houseName"), "passImage", c.s("passImage"), "goods", goods, "totalCount", c.s("totalCount"),
                    "userName", c.s("userName"), "userMobile", c.s("userMobile"), "relationType", c.s("relationType"), "notes", c.s("notes"),
                    "projectCode", c.s("projectCode"), "passCode", "", "_userId", uid, "_deals", new JsonArray());
            deal(p, uid, "01", "提交放行申请");
            passes.add(p);
            contacts(c.s("houseCode")).stream().filter(m -> !mine(m, uid)).forEach(m -> notice(num(m, "userId"), "func", "物品放行",
                    c.s("userName") + "申请物品放行，请审核", id, "app://office/service/sdhomeRelease"));
            return ok("提交成功", null);
        });
        b.on("sdhome/releasePass/getPassInfos.do", c -> ok(c.page(filter(newestFirst(passes), p -> (mine(p, c.uid()) || reviewer(p, c.uid()))
                && (c.s("projectCode").isEmpty() || str(p, "projectCode").equals(c.s("projectCode")))).stream().map(this::pass).collect(Collectors.toList()))));
        b.on("sdhome/releasePass/getPassInfo.do", c -> ok(pass(visiblePass(c, c.s("passId")))));
        b.on("sdhome/releasePass/getPassDealInfo.do", c -> {
            JsonObject p = visiblePass(c, c.s("passId"));
            List<JsonObject> deals = new ArrayList<>();
            p.getAsJsonArray("_deals").forEach(d -> deals.add(d.getAsJsonObject()));
            JsonObject last = deals.get(deals.size() - 1);
            deals.add(0, obj("userId", "" + num(p, "_userId"), "status", str(pass(p), "status"), "description", str(last, "description"), "createDate", str(last, "createDate")));
            return ok(deals);
        });
        b.on("sdhome/releasePass/ownerConfirm.do", c -> {
            JsonObject p = visiblePass(c, c.s("passId"));
            if (!reviewer(p, c.uid()) || !str(p, "status").equals("01") || !c.s("checkStatus").matches("[12]")) {
                throw fail("无法审核该放行单");
            }
            boolean agree = c.s("checkStatus").equals("2");
            deal(p, c.uid(), agree ? "02" : "04", agree ? "同意放行" : "拒绝放行");
            if (agree) {
                p.addProperty("passCode", "RP" + num(p, "passId") + (1000 + b.random.nextInt(9000)));
            }
            notice(num(p, "_userId"), "func", "物品放行", "您的物品放行申请" + (agree ? "已通过" : "未通过"), num(p, "passId"), "app://office/service/sdhomeRelease");
            return ok("操作成功", null);
        });
        b.on("sdhome/releasePass/cancelPassInfo.do", c -> {
            JsonObject p = visiblePass(c, c.s("passId"));
            if (!mine(p, c.uid()) || !str(pass(p), "status").matches("0[12]")) {
                throw fail("无法撤销该放行单");
            }
            deal(p, c.uid(), "03", "已撤销");
            return ok("撤销成功", null);
        });
    }

    // ---- repairs / work orders

    private static JsonObject track(JsonObject o, String status, String dealNotes, String description, String mobile) {
        o.addProperty("status", status);
        JsonArray list = new JsonArray();
        list.add(obj("status", status, "dealNotes", dealNotes, "description", description, "userMobile", mobile,
                "createDate", "" + System.currentTimeMillis()));
        list.addAll(o.getAsJsonArray("list"));
        o.add("list", list);
        return o;
    }

    void complete(String id) {
        JsonObject o = find(orders, "id", id);
        track(o, "08", "已处理完成", "维修已完成，请评价", "");
        notice(num(o, "_userId"), "workOrder", "报事报修", "您的报修已处理完成，请评价", num(o, "id"), "");
    }

    private void orders() {
        b.open("sdhome/report/getServices.do", c -> ok(b.seed("services", b.project(c.s("projectCode")))));
        b.on("sdhome/report/commonReport.do", c -> {
            JsonObject u = c.me();
            JsonObject service = find(b.seed("services"), "code", c.s("serviceCode"));
            List<String> imgs = new ArrayList<>();
            if (c.body.has("imgs") && c.body.get("imgs").isJsonArray()) {
                c.body.getAsJsonArray("imgs").forEach(i -> imgs.add(i.getAsString()));
            }
            int id = b.next();
            JsonObject o = obj("id", "" + id, "type", "01", "serviceCode", str(service, "code"), "serviceName", str(service, "name"),
                    "content", c.need("content", "报修内容"), "dateTime", now().substring(0, 16), "reportDate", "" + System.currentTimeMillis(),
                    "imgUrl", String.join(",", imgs), "address", c.s("address"), "contactor", c.s("contactor"), "contactMobile", c.s("contactMobile"),
                    "projectCode", c.s("projectCode"), "houseCode", c.s("houseCode"), "list", new JsonArray(), "_userId", c.uid());
            orders.add(track(o, "01", "", "报修已提交，等待处理", str(u, "mobile")));
            notice(c.uid(), "workOrder", "报事报修", "您的报修已提交：" + str(service, "name"), id, "");
            return ok("提交成功", null);
        });
        b.on("sdhome/user/myOrder.do", c -> {
            String tab = c.s("status");
            return ok(obj("result", c.page(filter(newestFirst(orders), o -> mine(o, c.uid()) && (tab.equals("02") ? str(o, "status").matches("0[89]|10")
                    : tab.equals("03") ? str(o, "status").equals("11") : !str(o, "status").matches("0[89]|1[01]"))))));
        });
        b.on("sdhome/workOrder/workOrderDetail.do", c -> ok(find(filter(orders, o -> mine(o, c.uid())), "id", c.s("workorderId"))));
        b.on("sdhome/workOrder/eval.do", c -> {
            JsonObject o = find(filter(orders, x -> mine(x, c.uid())), "id", c.s("workorderId"));
            if (!str(o, "status").matches("0[89]|10") || !c.s("starCount").matches("[1-5]")) {
                throw fail("该工单暂不能评价");
            }
            track(o, "11", c.s("content"), "已评价" + c.s("starCount") + "星", str(c.me(), "mobile")).addProperty("starCount", c.s("starCount"));
            return ok("评价成功", null);
        });
    }

    // ---- activities

    private JsonObject enrollOf(int uid, String activityId) {
        return enrolls.stream().filter(e -> mine(e, uid) && str(e, "activityId").equals(activityId)).findFirst().orElse(null);
    }

    private static boolean ended(JsonObject a) {
        return a.get("endDate").getAsLong() < System.currentTimeMillis();
    }

    private List<JsonObject> activities(Backend.Call c, String project, boolean favorites) {
        int uid = c.myId();
        return filter(b.seed("activities", project), a -> !favorites || b.marks.contains("actFav:" + uid + ":" + str(a, "activityId"))).stream().map(a -> {
            JsonObject v = a.deepCopy();
            v.addProperty("enrollUserId", uid != 0 && enrollOf(uid, str(a, "activityId")) != null ? "" + uid : "");
            v.addProperty("favoriteUserId", uid != 0 && b.marks.contains("actFav:" + uid + ":" + str(a, "activityId")) ? "" + uid : "");
            v.addProperty("status", ended(a) ? "06" : str(a, "status"));
            return v;
        }).collect(Collectors.toList());
    }

    private void activities() {
        b.open("sdhome/activity/activityList.do", c -> {
            boolean fav = c.s("businessType").equals("MYFAV");
            if (fav) {
                c.me();
            }
            return ok(c.page(activities(c, b.project(c.s("projectCode")), fav)));
        });
        b.on("sdhome/activity/enroll.do", c -> {
            int uid = c.uid();
            JsonObject a = find(b.seed("activities"), "activityId", c.s("activityId")), e = enrollOf(uid, str(a, "activityId"));
            boolean on = c.s("status").equals("01");
            if (on) {
                if (e != null || ended(a) || num(a, "upperLimitCount") > 0 && num(a, "enrollCount") >= num(a, "upperLimitCount")) {
                    throw fail(e != null ? "您已报名" : ended(a) ? "活动已结束" : "报名人数已满");
                }
                enrolls.add(obj("enrollId", "" + b.next(), "activityId", str(a, "activityId"), "status", "01", "_userId", uid));
            } else if (e == null || !enrolls.remove(e)) {
                throw fail("您未报名该活动");
            }
            add(a, "enrollCount", on ? 1 : -1);
            return ok(on ? "报名成功" : "取消报名成功", obj("status", on ? "1" : "0"));
        });
        b.on("sdhome/activity/saveFavorite.do", c -> {
            String key = "actFav:" + c.uid() + ":" + str(find(b.seed("activities"), "activityId", c.s("activityId")), "activityId");
            return ok(b.marks.add(key) ? "收藏成功" : b.marks.remove(key) ? "取消收藏成功" : "", null);
        });
        b.on("sdhome/activity/myEnroll.do", c -> ok(c.page(filter(newestFirst(enrolls), e -> mine(e, c.uid())).stream().map(e -> {
            JsonObject a = find(b.seed("activities"), "activityId", str(e, "activityId"));
            return obj("enrollId", str(e, "enrollId"), "activityId", str(a, "activityId"), "title", str(a, "title"), "addr", str(a, "addr"),
                    "imgUrl", str(a, "imgUrl"), "beginDate", str(a, "beginDate"), "endDate", str(a, "endDate"), "needTicket", num(a, "needTicket"),
                    "status", str(e, "status").equals("01") && ended(a) ? "03" : str(e, "status"));
        }).filter(e -> c.s("enrollStatus").equals("99") || str(e, "status").equals(c.s("enrollStatus"))).collect(Collectors.toList()))));
        b.page("sdhome/activity/activityDetail.do", q -> b.seed("activities").stream().filter(a -> str(a, "activityId").equals(q.get("id")))
                .map(a -> html(str(a, "title"), "<p>" + esc(str(a, "addr")) + "</p>" + str(a, "description"))).findFirst().orElse(null));
        b.page("sdhome/activity/ticketUrl.do", q -> enrolls.stream().filter(e -> str(e, "enrollId").equals(q.get("enrollId"))).map(e -> {
            JsonObject a = find(b.seed("activities"), "activityId", str(e, "activityId"));
            boolean valid = str(e, "status").equals("01") && !ended(a);
            if (valid) {
                e.addProperty("status", "02");
            }
            String u = name(b.user(num(e, "_userId")));
            return html(str(a, "title"), "<p>" + esc(u) + "</p><p>" + (valid ? "签到成功" : ended(a) ? "活动已结束" : "该票已使用") + "</p>");
        }).findFirst().orElse(null));
    }

    // ---- customization ("optimized") posts

    private List<JsonObject> optimized(Backend.Call c, String project, boolean favorites) {
        int uid = c.myId();
        return filter(b.seed("optimized", project), o -> !favorites || b.marks.contains("optFav:" + uid + ":" + str(o, "id"))).stream().map(o -> {
            JsonObject v = o.deepCopy();
            v.addProperty("favoriteUserId", uid != 0 && b.marks.contains("optFav:" + uid + ":" + str(o, "id")) ? uid : 0);
            v.addProperty("belaudUserId", uid != 0 && b.marks.contains("optLike:" + uid + ":" + str(o, "id")) ? uid : 0);
            v.add("commentList", array(first(comments(str(o, "id")))));
            return v;
        }).collect(Collectors.toList());
    }

    private List<JsonObject> comments(String optId) {
        return filter(newestFirst(optComments), m -> str(m, "_optId").equals(optId)).stream().map(m -> {
            JsonObject u = b.user(num(m, "_userId"));
            return obj("nickName", name(u), "headImgUrl", str(u, "headImgUrl"), "commentContent", str(m, "commentContent"), "replyTime", m.get("replyTime"));
        }).collect(Collectors.toList());
    }

    private String toggle(Backend.Call c, String kind, String counter, String on, String off) {
        JsonObject o = find(b.seed("optimized"), "id", c.s("optId"));
        String key = kind + ":" + c.uid() + ":" + str(o, "id");
        boolean now = b.marks.add(key) || !b.marks.remove(key);
        if (counter != null) {
            add(o, counter, now ? 1 : -1);
        }
        return now ? on : off;
    }

    private void optimized() {
        b.open("sdhome/optimized/optimizedList.do", c -> {
            boolean fav = c.s("businessType").equals("MYFAV");
            if (fav) {
                c.me();
            }
            return ok(c.page(optimized(c, b.project(c.s("projectCode")), fav)));
        });
        b.open("sdhome/optimized/incRead.do", c -> {
            add(find(b.seed("optimized"), "id", c.s("optId")), "readCount", 1);
            return ok(null);
        });
        b.open("sdhome/optimized/getComment.do", c -> ok(c.page(comments(str(find(b.seed("optimized"), "id", c.s("optId")), "id")))));
        b.on("sdhome/optimized/belaud.do", c -> ok(toggle(c, "optLike", "belaudCount", "点赞成功", "取消点赞成功"), null));
        b.on("sdhome/optimized/saveFavorite.do", c -> ok(toggle(c, "optFav", null, "收藏成功", "取消收藏成功"), null));
        b.on("sdhome/optimized/saveComment.do", c -> {
            JsonObject o = find(b.seed("optimized"), "id", c.s("optId"));
            if (c.need("content", "评论内容").length() > 500) {
                throw fail("评论不能超过500字");
            }
            optComments.add(obj("_optId", str(o, "id"), "_userId", c.uid(), "commentContent", c.s("content"), "replyTime", System.currentTimeMillis()));
            add(o, "commentCount", 1);
            return ok("评论成功", null);
        });
        b.page("sdhome/optimized/optDetail.do", q -> b.seed("optimized").stream().filter(o -> str(o, "id").equals(q.get("id")))
                .map(o -> html(str(o, "title"), "<p>" + esc(str(o, "address")) + " " + esc(str(o, "tel")) + "</p>" + str(o, "content")))
                .findFirst().orElse(null));
    }
}
