// Part of the backend stand-in: topics ("说说" type 01, circle posts type 02), comments, favourites, circles and
// the topic messages (replies, praise, join requests) they produce.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Backend.*;

final class Community {
    private final Backend b;
    /**
     * Topics, likes, comments, replies, circles and join requests all start empty and live only in
     * these lists. The constructor's calls only register routes and load nothing from data.json,
     * so all of this is lost when the server stops.
     */
    private final List<JsonObject> topics = new ArrayList<>(), likes = new ArrayList<>(), comments = new ArrayList<>(),
            replies = new ArrayList<>(), circles = new ArrayList<>(), joins = new ArrayList<>();
    /** "userId:circleId" → "01" join pending, "02" member. */
    private final Map<String, String> follows = new HashMap<>();
    /** "userId:messageType" → sequence number up to which that user has read the messages. */
    private final Map<String, Integer> readUpTo = new HashMap<>();

    Community(Backend b) {
        this.b = b;
        topics();
        comments();
        messages();
        circles();
    }

    private String follow(int uid, int circleId) {
        return follows.getOrDefault(uid + ":" + circleId, "");
    }

    private JsonObject circle(int id) {
        return find(circles, "circleId", "" + id);
    }

    private JsonObject topic(String id) {
        return find(topics, "topicId", id);
    }

    private JsonObject circleView(JsonObject ci, int uid) {
        JsonObject v = ci.deepCopy();
        v.addProperty("circleAttention", follows.entrySet().stream().filter(e -> e.getKey().endsWith(":" + str(ci, "circleId")) && e.getValue().equals("02")).count());
        v.addProperty("isAttention", follow(uid, num(ci, "circleId")));
        return v;
    }

    private JsonObject topicView(JsonObject t, int uid) {
        JsonObject v = t.deepCopy(), u = b.user(num(t, "userId"));
        JsonObject ci = circles.stream().filter(x -> num(x, "circleId") == num(t, "circleId")).findFirst().orElse(new JsonObject());
        v.addProperty("userName", name(u));
        v.addProperty("headImgUrl", str(u, "headImgUrl"));
        v.addProperty("circleName", str(ci, "circleName"));
        v.addProperty("circleImg", str(ci, "circleImg"));
        v.addProperty("isBelaud", likes.stream().anyMatch(l -> num(l, "topicId") == num(t, "topicId") && num(l, "userId") == uid) ? "01" : "00");
        v.addProperty("isFavorite", b.marks.contains("topicFav:" + uid + ":" + str(t, "topicId")) ? "01" : "00");
        return v;
    }

    private List<JsonObject> topicViews(Backend.Call c, List<JsonObject> list) {
        return c.page(newestFirst(list)).stream().map(t -> topicView(t, c.myId())).collect(Collectors.toList());
    }

    /** Circle posts the caller may see: of public circles or circles the caller belongs to. */
    private boolean visible(JsonObject t, int uid) {
        return circles.stream().anyMatch(ci -> num(ci, "circleId") == num(t, "circleId") && (num(ci, "publish") == 1 || follow(uid, num(ci, "circleId")).equals("02")));
    }

    private boolean inProject(JsonObject o, String project) {
        return project.isEmpty() || project.equals("null") || str(o, "_projectCode").equals(project);
    }

    private void topics() {
        b.open("sdhome/topic/getTopicList.do", c -> {
            boolean mine = c.s("businessType").equals("MYPUBLISH");
            int uid = mine ? c.uid() : c.myId();
            return ok(topicViews(c, filter(topics, t -> str(t, "_type").equals("01") && inProject(t, c.s("projectCode"))
                    && (!mine || num(t, "userId") == uid) && str(t, "content").contains(c.s("keyWord")))));
        });
        b.open("sdhome/circle/getHotTopics.do", c -> {
            String type = c.s("circleType");
            int uid = type.equals("02") ? c.uid() : c.myId();
            List<JsonObject> list = filter(topics, t -> str(t, "_type").equals("02") && inProject(t, c.s("projectCode")) && visible(t, uid)
                    && (!type.equals("02") || follow(uid, num(t, "circleId")).equals("02")));
            // Hot = highest score first: sorted ascending because topicViews reverses the list.
            if (type.equals("03")) {
                list.sort(Comparator.comparingInt(t -> num(t, "belaudCount") + num(t, "commentCount") + num(t, "pageViews")));
            }
            return ok(topicViews(c, list));
        });
        b.open("sdhome/topic/topicDetail.do", c -> {
            JsonObject t = topics.stream().filter(x -> str(x, "topicId").equals(c.s("topicId"))).findFirst().orElse(null);
            if (t == null) {
                return ok("该动态已被删除", null);
            }
            add(t, "pageViews", 1);
            return ok(topicView(t, c.myId()));
        });
        b.on("sdhome/topic/addTopic.do", c -> {
            int uid = c.uid(), circleId = c.s("type").equals("02") ? c.i("circleId") : 0;
            if (c.s("content").isBlank() && c.s("imgUrl").isBlank()) {
                throw fail("请输入内容或选择图片");
            }
            if (circleId != 0 && !follow(uid, num(circle(circleId), "circleId")).equals("02")) {
                throw fail("请先加入该圈子");
            }
            if (circleId != 0) {
                add(circle(circleId), "topicAccount", 1);
            }
            int id = b.next();
            topics.add(obj("topicId", id, "circleId", circleId, "userId", uid, "content", c.s("content"), "imgUrl", c.s("imgUrl"), "pageViews", 0,
                    "belaudCount", 0, "commentCount", 0, "createDate", System.currentTimeMillis(), "shareUrl", b.baseUrl + "sdhome/topic/share.do?topicId=" + id,
                    "_type", circleId != 0 ? "02" : "01", "_projectCode", c.s("projectCode")));
            return ok("发布成功", null);
        });
        b.on("sdhome/topic/deleteTopic.do", c -> {
            JsonObject t = topic(c.s("topicId"));
            if (num(t, "userId") != c.uid()) {
                throw fail("只能删除自己的动态");
            }
            removeTopic(t);
            return ok("删除成功", null);
        });
        b.on("sdhome/topic/topicBelaud.do", c -> {
            JsonObject t = topic(c.s("topicId"));
            int uid = c.uid();
            boolean liked = likes.removeIf(l -> num(l, "topicId") == num(t, "topicId") && num(l, "userId") == uid);
            if (c.s("status").equals("01")) {
                likes.add(obj("topicId", num(t, "topicId"), "userId", uid, "createDate", System.currentTimeMillis(), "_seq", b.next()));
            }
            add(t, "belaudCount", (c.s("status").equals("01") ? 1 : 0) - (liked ? 1 : 0));
            return ok(c.s("status").equals("01") ? "点赞成功" : "取消点赞成功", null);
        });
        b.on("sdhome/topic/addTopicFavorite.do", c -> {
            String key = "topicFav:" + c.uid() + ":" + str(topic(c.s("destId")), "topicId");
            if (c.s("status").equals("01")) {
                b.marks.add(key);
            } else {
                b.marks.remove(key);
            }
            return ok(c.s("status").equals("01") ? "收藏成功" : "取消收藏成功", null);
        });
        b.on("sdhome/topic/queryMyFavoriteList.do", c -> ok(topicViews(c, filter(topics, t -> b.marks.contains("topicFav:" + c.uid() + ":" + str(t, "topicId"))
                && str(t, "_type").equals(c.s("type").equals("03") ? "01" : "02")))));
        b.page("sdhome/topic/share.do", q -> topics.stream().filter(t -> str(t, "topicId").equals(q.get("topicId"))).map(t -> html(name(b.user(num(t, "userId"))),
                "<p>" + esc(str(t, "content")) + "</p>" + Arrays.stream(str(t, "imgUrl").split(",")).filter(s -> !s.isEmpty())
                        .map(s -> "<img src=\"" + esc(s) + "\" width=\"100%\">").collect(Collectors.joining()))).findFirst().orElse(null));
    }

    private void removeTopic(JsonObject t) {
        topics.remove(t);
        comments.removeIf(m -> num(m, "topicId") == num(t, "topicId"));
        likes.removeIf(l -> num(l, "topicId") == num(t, "topicId"));
        circles.stream().filter(ci -> num(ci, "circleId") == num(t, "circleId")).forEach(ci -> add(ci, "topicAccount", -1));
    }

    // ---- comments

    private JsonObject commentView(JsonObject m, int uid) {
        JsonObject v = m.deepCopy(), from = b.user(num(m, "fromUserId")), to = b.user(num(m, "toUserId"));
        v.addProperty("fromUserName", name(from));
        v.addProperty("fromUserImg", str(from, "headImgUrl"));
        v.addProperty("toUserName", name(to));
        v.addProperty("toUserImg", str(to, "headImgUrl"));
        v.addProperty("likeStatus", b.marks.contains("commentLike:" + uid + ":" + str(m, "commentId")) ? "1" : "0");
        if (num(m, "parentCommentId") == 0) {
            v.add("hryofficeTopicComments", array(filter(comments, r -> num(r, "parentCommentId") == num(m, "commentId")).stream()
                    .map(r -> commentView(r, uid)).collect(Collectors.toList())));
        }
        return v;
    }

    private void comments() {
        b.open("sdhome/topic/findTopicCommentList.do", c -> {
            int uid = c.myId();
            return ok(filter(comments, m -> num(m, "topicId") == c.i("topicId") && num(m, "parentCommentId") == 0 && num(m, "commentId") > c.i("id")
                    && (!c.s("isAboutMe").equals("1") || num(m, "fromUserId") == uid || num(m, "toUserId") == uid)).stream()
                    .limit(c.i("pageSize") > 0 ? c.i("pageSize") : 10).map(m -> commentView(m, uid)).collect(Collectors.toList()));
        });
        b.on("sdhome/topic/topicComment.do", c -> {
            int uid = c.uid();
            JsonObject t = topic(c.s("topicId"));
            JsonObject parent = c.i("toCommentId") == 0 ? null : find(filter(comments, m -> num(m, "parentCommentId") == 0), "commentId", c.s("toCommentId"));
            int id = b.next(), to = parent == null ? 0 : c.i("toUserId") != 0 ? c.i("toUserId") : num(parent, "fromUserId");
            int floor = parent != null ? 0 : 1 + comments.stream().filter(m -> num(m, "topicId") == num(t, "topicId")).mapToInt(m -> num(m, "floor")).max().orElse(0);
            comments.add(obj("commentId", id, "topicId", num(t, "topicId"), "fromUserId", uid, "toUserId", to, "content", c.need("content", "评论内容"),
                    "createDate", System.currentTimeMillis(), "floor", floor, "likesCount", 0, "parentCommentId", parent == null ? 0 : num(parent, "commentId")));
            add(t, "commentCount", 1);
            int owner = parent == null ? num(t, "userId") : to;
            if (owner != uid) {
                replies.add(obj("topicId", num(t, "topicId"), "toCommentId", parent == null ? id : num(parent, "commentId"), "userId", uid,
                        "content", c.s("content"), "createDate", System.currentTimeMillis(), "_to", owner, "_seq", b.next()));
            }
            return ok("评论成功", null);
        });
        b.on("sdhome/topic/likesComment.do", c -> {
            JsonObject m = find(comments, "commentId", c.s("commentId"));
            String key = "commentLike:" + c.uid() + ":" + str(m, "commentId");
            if (c.i("isLike") == 1 ? b.marks.add(key) : b.marks.remove(key)) {
                add(m, "likesCount", c.i("isLike") == 1 ? 1 : -1);
            }
            return ok(c.i("isLike") == 1 ? "点赞成功" : "取消点赞成功", null);
        });
        b.on("sdhome/topic/deleteTopicComment.do", c -> {
            JsonObject m = find(comments, "commentId", c.s("commentId"));
            if (num(m, "fromUserId") != c.uid()) {
                throw fail("只能删除自己的评论");
            }
            int before = comments.size();
            comments.removeIf(x -> x == m || num(x, "parentCommentId") == num(m, "commentId"));
            topics.stream().filter(t -> num(t, "topicId") == num(m, "topicId")).forEach(t -> add(t, "commentCount", comments.size() - before));
            return ok("删除成功", null);
        });
    }

    // ---- topic messages: 01 replies to me, 02 praise of my topics, 04 join requests to my circles

    private List<JsonObject> messages(int uid, String type) {
        if (type.equals("02")) {
            return filter(topics, t -> num(t, "userId") == uid).stream().map(t -> {
                List<JsonObject> l = filter(likes, x -> num(x, "topicId") == num(t, "topicId") && num(x, "userId") != uid);
                JsonObject v = info(t, null);
                v.add("belauds", array(l.stream().map(x -> obj("userId", num(x, "userId"), "userName", name(b.user(num(x, "userId"))))).collect(Collectors.toList())));
                l.stream().max(Comparator.comparingInt(x -> num(x, "_seq"))).ifPresent(x -> {
                    v.add("createDate", x.get("createDate"));
                    v.add("_seq", x.get("_seq"));
                });
                return v;
            }).filter(v -> v.has("_seq")).sorted(Comparator.comparingInt(v -> -num(v, "_seq"))).collect(Collectors.toList());
        }
        return newestFirst(filter(type.equals("01") ? replies : joins, m -> num(m, "_to") == uid)).stream().map(m -> {
            JsonObject t = topics.stream().filter(x -> num(x, "topicId") == num(m, "topicId")).findFirst().orElse(null);
            JsonObject v = type.equals("01") ? info(t, m) : m.deepCopy();
            if (type.equals("04")) {
                JsonObject ci = circles.stream().filter(x -> num(x, "circleId") == num(m, "circleId")).findFirst().orElse(new JsonObject());
                v.addProperty("circleName", str(ci, "circleName"));
                v.addProperty("topicContent", name(b.user(num(m, "userId"))) + "申请加入" + str(ci, "circleName"));
            }
            JsonObject u = b.user(num(m, "userId"));
            v.addProperty("userName", name(u));
            v.addProperty("userHeadImg", str(u, "headImgUrl"));
            return v;
        }).collect(Collectors.toList());
    }

    /** A TopicInfo row about topic t (null when deleted), taking the event's own fields from m. */
    private JsonObject info(JsonObject t, JsonObject m) {
        JsonObject v = m == null ? new JsonObject() : m.deepCopy(), ci = t == null ? new JsonObject()
                : circles.stream().filter(x -> num(x, "circleId") == num(t, "circleId")).findFirst().orElse(new JsonObject());
        v.addProperty("topicId", t == null ? num(m, "topicId") : num(t, "topicId"));
        v.addProperty("topicType", t == null ? "" : str(t, "_type"));
        v.addProperty("topicContent", t == null ? "" : str(t, "content"));
        v.addProperty("circleId", num(ci, "circleId"));
        v.addProperty("circleName", str(ci, "circleName"));
        v.addProperty("status", t == null ? "00" : "01");
        return v;
    }

    private boolean unread(int uid, String type) {
        return messages(uid, type).stream().anyMatch(m -> num(m, "_seq") > readUpTo.getOrDefault(uid + ":" + type, 0));
    }

    private void messages() {
        b.on("sdhome/topic/topicMessage.do", c -> {
            List<JsonObject> all = messages(c.uid(), c.s("messageType"));
            readUpTo.put(c.uid() + ":" + c.s("messageType"), b.next());
            return ok(c.page(all));
        });
        b.on("sdhome/topic/isRead.do", c -> {
            int uid = c.uid();
            String reply = unread(uid, "01") ? "01" : "00", praise = unread(uid, "02") ? "01" : "00", check = unread(uid, "04") ? "01" : "00";
            return ok(obj("isRead", (reply + praise + check).contains("01") ? "01" : "00", "isReadComment", reply, "isReadBelaud", praise, "isReadCheck", check));
        });
    }

    // ---- circles

    private void circles() {
        b.open("sdhome/circle/getHotCircleList.do", c -> {
            String type = c.s("type");
            int uid = type.equals("01") ? c.uid() : c.myId();
            List<JsonObject> list = filter(newestFirst(circles), ci -> inProject(ci, c.s("projectCode")) && str(ci, "circleName").contains(c.s("keyWord"))
                    && (!type.equals("01") || follow(uid, num(ci, "circleId")).equals("02"))).stream().map(ci -> circleView(ci, uid)).collect(Collectors.toList());
            if (type.equals("02")) {
                list.sort(Comparator.comparingInt(ci -> -num(ci, "circleAttention")));
            }
            return ok(c.page(list));
        });
        b.open("sdhome/circle/getPublishCircle.do", c -> ok(c.page(filter(newestFirst(circles), ci -> inProject(ci, c.s("projectCode"))
                && num(ci, "publish") == 1 && follow(c.myId(), num(ci, "circleId")).isEmpty()).stream().map(ci -> circleView(ci, c.myId())).collect(Collectors.toList()))));
        b.open("sdhome/circle/getCircelDetail.do", c -> ok(circleView(circle(c.i("circleId")), c.myId())));
        b.open("sdhome/circle/getCircleAndTopics.do", c -> {
            int id = num(circle(c.i("circleId")), "circleId");
            return ok(topicViews(c, filter(topics, t -> num(t, "circleId") == id && visible(t, c.myId()))));
        });
        b.on("sdhome/circle/createCircle.do", c -> {
            int uid = c.uid();
            if (circles.stream().anyMatch(ci -> inProject(ci, c.s("projectCode")) && str(ci, "circleName").equals(c.s("circleName")))) {
                throw fail("圈子名称已存在");
            }
            int id = b.next();
            circles.add(obj("circleId", id, "circleName", c.need("circleName", "圈子名称"), "circleImg", c.s("circleImg"), "circleDetail", c.s("circleDetail"),
                    "createUserId", uid, "topicAccount", 0, "publish", c.s("publish").equals("1") ? 1 : 0,
                    "shareUrl", b.baseUrl + "sdhome/circle/share.do?circleId=" + id, "_projectCode", c.s("projectCode")));
            follows.put(uid + ":" + id, "02");
            return ok("创建成功", null);
        });
        b.on("sdhome/circle/deleteCircleInfo.do", c -> {
            JsonObject ci = circle(c.i("circleId"));
            if (num(ci, "createUserId") != c.uid()) {
                throw fail("只有圈主可以删除圈子");
            }
            filter(topics, t -> num(t, "circleId") == num(ci, "circleId")).forEach(this::removeTopic);
            circles.remove(ci);
            follows.keySet().removeIf(k -> k.endsWith(":" + str(ci, "circleId")));
            joins.removeIf(j -> num(j, "circleId") == num(ci, "circleId"));
            return ok("删除成功", null);
        });
        b.on("sdhome/circle/attention.do", c -> {
            int uid = c.uid();
            JsonObject ci = circle(c.i("circleId"));
            String key = uid + ":" + str(ci, "circleId");
            if (!c.s("type").equals("1")) {
                if (num(ci, "createUserId") == uid) {
                    throw fail("圈主不能退出自己的圈子");
                }
                follows.remove(key);
                return ok("已取消关注", null);
            }
            if (follows.containsKey(key)) {
                throw fail(follows.get(key).equals("02") ? "您已加入该圈子" : "申请审核中");
            }
            boolean open = num(ci, "publish") == 1;
            follows.put(key, open ? "02" : "01");
            if (!open) {
                joins.add(obj("circleId", num(ci, "circleId"), "userId", uid, "reason", c.s("reason"), "status", "01",
                        "createDate", System.currentTimeMillis(), "_to", num(ci, "createUserId"), "_seq", b.next()));
            }
            return ok(open ? "关注成功" : "申请已提交，请等待圈主审核", null);
        });
        b.on("sdhome/circle/check.do", c -> {
            JsonObject ci = circle(c.i("circleId"));
            JsonObject j = joins.stream().filter(x -> num(x, "circleId") == num(ci, "circleId") && num(x, "userId") == c.i("fromUserId")
                    && str(x, "status").equals("01")).findFirst().orElseThrow(() -> fail("该申请已处理"));
            if (num(ci, "createUserId") != c.uid() || !c.s("status").matches("0[02]")) {
                throw fail("无权审核");
            }
            j.addProperty("status", c.s("status"));
            j.addProperty("refuseReason", c.s("refuseReason"));
            if (c.s("status").equals("02")) {
                follows.put(c.i("fromUserId") + ":" + str(ci, "circleId"), "02");
            } else {
                follows.remove(c.i("fromUserId") + ":" + str(ci, "circleId"));
            }
            return ok("审核成功", null);
        });
        b.on("sdhome/circle/getMyCircelList.do", c -> ok(c.page(filter(newestFirst(circles), ci -> inProject(ci, c.s("projectCode"))
                && follow(c.uid(), num(ci, "circleId")).equals("02")).stream().map(ci -> circleView(ci, c.uid())).collect(Collectors.toList()))));
        b.on("sdhome/circle/getMyCircelTopicList.do", c -> ok(topicViews(c, filter(topics, t -> str(t, "_type").equals("02")
                && num(t, "userId") == c.uid() && inProject(t, c.s("projectCode"))))));
        b.page("sdhome/circle/share.do", q -> circles.stream().filter(ci -> str(ci, "circleId").equals(q.get("circleId")))
                .map(ci -> html(str(ci, "circleName"), "<p>" + esc(str(ci, "circleDetail")) + "</p>")).findFirst().orElse(null));
    }
}
