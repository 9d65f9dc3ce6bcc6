/*
 * Gathers the app's server calls into static methods. Each method builds a flat key-value body
 * with RequestParams and posts it to one fixed relative path through the HttpClient singleton,
 * handing the caller's JsonCallback on so the reply is parsed into the callback's generic type.
 * Several methods read the selected project from ProjectManager at the moment they run. One reads
 * the signed-in user from LoginManager the same way. Many methods turn Java values into the
 * server's codes on the way: booleans become "1"/"0", "01"/"00" or int 1/0, small ints get a
 * leading "0", and some parameters are sent under different key names.
 */
package com.velriria.smartduty.api;

import android.os.Build;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.framework.http.Marker;
import com.velriria.horoysdk.framework.http.RequestParams;
import com.velriria.horoysdk.util.AppUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.base.request.BaseResponse;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.common.ProjectManager;
import com.velriria.smartduty.model.ActivityListResponse;
import com.velriria.smartduty.model.AnnouncementDetailResponse;
import com.velriria.smartduty.model.AnnouncementListResponse;
import com.velriria.smartduty.model.ApplyDetail;
import com.velriria.smartduty.model.ArticleReleaseListResponse;
import com.velriria.smartduty.model.AuditStatusResponse;
import com.velriria.smartduty.model.AuthResponse;
import com.velriria.smartduty.model.AuthResponse2;
import com.velriria.smartduty.model.BookingDetailResponse;
import com.velriria.smartduty.model.BookingListResponse;
import com.velriria.smartduty.model.CategoryListResponse;
import com.velriria.smartduty.model.CategoryResponse;
import com.velriria.smartduty.model.CircleListResponse;
import com.velriria.smartduty.model.CircleResponse;
import com.velriria.smartduty.model.CommentListResponse;
import com.velriria.smartduty.model.CompanyListResponse;
import com.velriria.smartduty.model.DetailListResponse;
import com.velriria.smartduty.model.DetailResponse;
import com.velriria.smartduty.model.FunctionListResponse;
import com.velriria.smartduty.model.HomeDataResponse;
import com.velriria.smartduty.model.IdentifyResult;
import com.velriria.smartduty.model.ItemListResponse;
import com.velriria.smartduty.model.ItemListResponse2;
import com.velriria.smartduty.model.ItemListResponse3;
import com.velriria.smartduty.model.MeetingBookResponse;
import com.velriria.smartduty.model.MeetingRoomDataResponse;
import com.velriria.smartduty.model.MeetingRoomListResponse;
import com.velriria.smartduty.model.MeetingTimeList;
import com.velriria.smartduty.model.NoticeDetailListResponse;
import com.velriria.smartduty.model.NoticeListResponse;
import com.velriria.smartduty.model.OptimizedListResponse;
import com.velriria.smartduty.model.OptionListResponse;
import com.velriria.smartduty.model.OrderDetailsResponse;
import com.velriria.smartduty.model.OrderList;
import com.velriria.smartduty.model.PageItemListResponse;
import com.velriria.smartduty.model.PassCodeResponse;
import com.velriria.smartduty.model.PassGoods;
import com.velriria.smartduty.model.ReadStatusResponse;
import com.velriria.smartduty.model.ResultResponse;
import com.velriria.smartduty.model.RoomResponse;
import com.velriria.smartduty.model.ShareUrlResponse;
import com.velriria.smartduty.model.StatusResponse;
import com.velriria.smartduty.model.TopicDetailResponse;
import com.velriria.smartduty.model.TopicListResponse;
import com.velriria.smartduty.model.TopicListResponse2;
import com.velriria.smartduty.model.TopicResponse;
import com.velriria.smartduty.model.UnreadCountResponse;
import com.velriria.smartduty.model.UploadResponse;
import com.velriria.smartduty.model.VerificationCodeResponse;
import com.velriria.smartduty.model.VisitorPassResponse;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Has no fields and only static methods, so nothing is shared between calls except the
 * ProjectManager, LoginManager and HttpClient singletons read inside them. Every path here is
 * relative, such as "sdhome/user/login.do", so this class never builds a host or full URL itself.
 * Each method maps its parameters onto the keys of exactly one endpoint. The marker argument is
 * never read here and is only handed on to HttpClient as the first argument.
 */
public class SmartDutyApi {
    /**
     * 文件上传
     * @param marker
     * @param callback
     * @param files
     */
    public static void uploadFile(Marker marker,
                                  JsonCallback<UploadResponse> callback,
                                  File... files) {
        // Arrays.asList wraps the varargs array as a fixed-size list without copying it, so the
        // files keep the order the caller gave. Calling with no files gives an empty list. Passing
        // an explicit null array throws NullPointerException here, before any request is made.
        // This is the only method in the class that uses uploadFiles instead of postJson, and its
        // path sits outside the "sdhome/" prefix that most calls use.
        HttpClient.getInstance().uploadFiles(
                marker,
                "file/upload.do",
                callback,
                Arrays.asList(files));
    }

    /**
     * 获取智慧住宅房屋基本信息
     * @param marker
     * @param projectCode
     * @param callback
     */
    public static void getHomeData(Marker marker,
                                   String projectCode,
                                   JsonCallback<HomeDataResponse> callback){
        // The body holds only projectCode, taken from the argument rather than from
        // ProjectManager, so a caller can ask for the home data of a project other than the
        // selected one.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/home/homeData.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .getMap()
        );
    }

    /**
     * Pages through the tenants of a project, optionally filtered by a house name. The Java
     * parameter pageNum is sent under the key "pageNo". getMeetingBooks does the reverse and sends
     * its page under "pageNum", so the two key names are not interchangeable when new paging calls
     * are added.
     */
    public static void getTenants(Marker marker,
                                  String projectCode,
                                  String houseName,
                                  int pageSize,
                                  int pageNum,
                                  JsonCallback<CompanyListResponse> callback){
        // When StringUtils.isBlank reports houseName as blank, null is passed to putIfNotNull in
        // its place. Any other text, such as "A-12", goes through unchanged. checkAuth handles
        // blank input differently: it sends "" instead of null.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/chooseTenant.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putIfNotNull("houseName", StringUtils.isBlank(houseName)? null : houseName)
                        .put("pageSize", pageSize)
                        .put("pageNo", pageNum)
                        .getMap()
        );
    }

    /**
     * Tells the server which house and project the user now uses, with houseCode, projectCode and
     * projectName sent under their own names. This method itself does not touch ProjectManager or
     * LoginManager, so any local record of the selection is not changed by this call.
     */
    public static void switchHouse(Marker marker,
                                   String houseCode,
                                   String projectCode,
                                   String projectName,
                                   JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/house/switchHouse.do",
                callback,
                new RequestParams()
                        .putString("houseCode", houseCode)
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .getMap()
        );
    }

    /**
     * 会议室预定-显示预定时间段
     * @param marker
     * @param id
     * @param projectCode
     * @param date
     * @param callback
     */
    public static void getMeetingReserveTimes(Marker marker,
                                              String id,
                                              String projectCode,
                                              String date,
                                              JsonCallback<MeetingRoomDataResponse> callback){
        // The body is built in steps because the date is optional. id and projectCode always go
        // in, and the date is added only after the check below.
        RequestParams rp = new RequestParams()
                .putString("id", id)
                .putString("projectCode", projectCode);
        // A null or blank date leaves the key orderDate out entirely, so the request holds just id
        // and projectCode. A non-blank date string is sent as it is, in whatever format the caller
        // built it.
        if(!StringUtils.isBlank(date)){
            rp.putString("orderDate", date);
        }
        // rp.getMap() is called only after the optional put, so the map handed on includes
        // orderDate whenever it was added above.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/queryMeetingCanReserve.do",
                callback,
                rp.getMap()
        );
    }

    /**
     * 会议室预定-时间段
     * @param marker
     * @param callback
     */
    public static void getMeetingTimes(Marker marker,
                                              JsonCallback<MeetingTimeList> callback){
        // Posts with a null map instead of a parameter map, so this call builds no body values at
        // all. getFuncCategories, getPassCategories and getUserInfo post the same way.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/queryTimes.do",
                callback,
                null
        );
    }

    /**
     * The type key is hard-coded to "meetingType", so this method always asks for that one
     * configuration group. Fetching any other group would need a new parameter or a new method.
     */
    public static void getSysConfigs(Marker marker,
                                     JsonCallback<PageItemListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/findSysConfigsByType.do",
                callback,
                new RequestParams()
                        .putString("type", "meetingType")
                        .getMap()
        );
    }

    /**
     * Lists the meeting rooms that match the given filters. galleryfulString, orderDate,
     * projectCode and type go through putString, and pageNo and pageSize go through put as ints.
     * orderDate is always sent here, even when blank. getMeetingReserveTimes, by contrast, drops
     * orderDate when it is blank.
     */
    public static void getMeetingRooms(Marker marker,
                                       String galleryfulString,
                                       String orderDate,
                                       int pageNo,
                                       int pageSize,
                                       String projectCode,
                                       String type,
                                       JsonCallback<MeetingRoomListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/queryMeetingRoomInfo.do",
                callback,
                new RequestParams()
                        .putString("galleryfulString", galleryfulString)
                        .putString("orderDate", orderDate)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", projectCode)
                        .putString("type", type)
                        .getMap()
        );
    }

    /**
     * The Java names differ from the wire keys: roomName goes to "name", beginTime to
     * "beginDate" and endTime to "endDate". The time strings are passed through in whatever
     * format the caller built.
     */
    public static void saveMeetingBook(Marker marker,
                                       String roomId,
                                       String roomName,
                                       String beginTime,
                                       String endTime,
                                       String subject,
                                       String projectCode,
                                       JsonCallback<BookingDetailResponse> callback){
        // projectCode comes from the argument, not from ProjectManager. The reply is parsed as a
        // BookingDetailResponse, not a plain BaseResponse, so the callback receives the saved
        // booking's details typed. The subject text goes out under its own name.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/saveMeetingBook.do",
                callback,
                new RequestParams()
                        .putString("roomId", roomId)
                        .putString("name", roomName)
                        .putString("beginDate", beginTime)
                        .putString("endDate", endTime)
                        .putString("subject", subject)
                        .putString("projectCode", projectCode)
                        .getMap()
        );
    }

    /**
     * 获取社区数据
     * @param marker
     * @param type
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getHotTopics(Marker marker,
                                    int type,
                                    int pageNo,
                                    int pageSize,
                                    JsonCallback<TopicListResponse2> callback){
        // circleType is built by putting "0" in front of type, so 1 becomes "01" and 2 becomes
        // "02". The prefix is added for any value, so 10 would become "010". pageNo and pageSize
        // are turned into text with ""+, so page 3 goes as "3", whereas getHotCircles puts them as
        // ints. projectCode is read from ProjectManager at call time.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getHotTopics.do",
                callback,
                new RequestParams()
                        .putString("circleType", "0"+type)
                        .putString("pageNo", ""+pageNo)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .putString("pageSize", ""+pageSize)
                        .getMap()
        );
    }

    /**
     * 获取社区内动态
     * @param marker
     * @param projectCode
     * @param mine
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getTopicList(Marker marker,
                                    String projectCode,
                                    boolean mine,
                                    int pageNo,
                                    int pageSize,
                                    JsonCallback<TopicListResponse2> callback){
        // mine chooses the scope: true sends businessType "MYPUBLISH" and false sends "PROJECT".
        // keyWord is always sent empty and type is fixed at "01", so this method offers no search
        // and no other topic type. Paging values and projectCode are all turned into text with ""+
        // before they are put.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/getTopicList.do",
                callback,
                new RequestParams()
                        .putString("projectCode", ""+projectCode)
                        .putString("keyWord", "")
                        .putString("type", "01")
                        .putString("pageNo", ""+pageNo)
                        .putString("pageSize", ""+pageSize)
                        .putString("businessType", mine? "MYPUBLISH" : "PROJECT")
                        .getMap()
        );
    }

    /**
     * 获取动态详情
     * @param marker
     * @param topicId
     * @param type
     * @param callback
     */
    public static void getTopicDetail(Marker marker,
                                      String topicId,
                                      int type,
                                      JsonCallback<TopicResponse> callback){
        // type gets the "0" prefix, so 1 is sent as "01". topicId is a String here, although
        // likeTopic, addTopicComment and deleteTopic take the topic id as an int.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/topicDetail.do",
                callback,
                new RequestParams()
                        .putString("topicId", topicId)
                        .putString("type", "0"+type)
                        .getMap()
        );
    }

    /**
     * 获取评论
     * @param marker
     * @param topicId
     * @param lastCommentId
     * @param mine
     * @param pageSize
     * @param callback
     */
    public static void findTopicComments(Marker marker,
                                         int topicId,
                                         String lastCommentId,
                                         boolean mine,
                                         int pageSize,
                                         JsonCallback<CategoryListResponse> callback){
        // lastCommentId goes out under the key "id". isAboutMe is "1" when mine is true and "0"
        // otherwise.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/findTopicCommentList.do",
                callback,
                new RequestParams()
                        .putString("id", lastCommentId)
                        .put("topicId", topicId)
                        .put("pageSize", pageSize)
                        .putString("isAboutMe", mine? "1" : "0")
                        .getMap()
        );
    }

    /**
     * 评论动态
     * @param marker
     * @param topicId
     * @param toUserId
     * @param comment
     * @param projectCode
     * @param projectName
     * @param toCommentId
     * @param callback
     */
    public static void addTopicComment(Marker marker,
                                       int topicId,
                                       int toUserId,
                                       String comment,
                                       String projectCode,
                                       String projectName,
                                       int toCommentId,
                                       JsonCallback<BaseResponse> callback){
        // topicId goes through put as an int, while toUserId and toCommentId are turned into text
        // with ""+, so 42 goes out as "42". The comment text is sent under "content" together with
        // the caller's project code and name. Both target ids are primitive ints, so they are
        // always sent, and 0 goes out as "0".
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/topicComment.do",
                callback,
                new RequestParams()
                        .put("topicId", topicId)
                        .putString("toUserId", ""+toUserId)
                        .putString("content", comment)
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .putString("toCommentId", ""+toCommentId)
                        .getMap()
        );
    }

    /**
     * 点赞动态
     * @param marker
     * @param topicId
     * @param like
     * @param callback
     */
    public static void likeTopic(Marker marker,
                                 int topicId,
                                 boolean like,
                                 JsonCallback<BaseResponse> callback){
        // like true sends status "01" and false sends "00", the same two codes addTopicFavorite
        // uses. type is fixed at "01". topicId is turned into text first, so topic 7 goes out as
        // "7".
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/topicBelaud.do",
                callback,
                new RequestParams()
                        .putString("topicId", ""+topicId)
                        .putString("type", "01")
                        .putString("status", like? "01":"00")
                        .getMap()
        );
    }

    /**
     * 点赞评论
     * @param marker
     * @param commentId
     * @param like
     * @param callback
     */
    public static void likeComment(Marker marker,
                                   int commentId,
                                   boolean like,
                                   JsonCallback<BaseResponse> callback){
        // Unlike likeTopic, the flag here is numeric: isLike is put as int 1 or 0 rather than as a
        // "01"/"00" string. commentId, however, is turned into text with ""+ before it is put.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/likesComment.do",
                callback,
                new RequestParams()
                        .putString("commentId", ""+commentId)
                        .put("isLike", like? 1 : 0)
                        .getMap()
        );
    }

    /**
     * 收藏动态or圈子
     * @param marker
     * @param id
     * @param favorite
     * @param type
     * @param callback
     */
    public static void addTopicFavorite(Marker marker,
                                        int id,
                                        boolean favorite,
                                        int type,
                                        JsonCallback<BaseResponse> callback){
        // type 1 posts "03" and any other value posts "04". favorite sends status "01" to add the
        // favorite and "00" to remove it.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/addTopicFavorite.do",
                callback,
                new RequestParams()
                        .putString("type", type == 1? "03" : "04")
                        .put("destId", id)
                        .putString("status", favorite? "01" : "00")
                        .getMap()
        );
    }

    /**
     * 发布动态
     * @param marker
     * @param projectCode
     * @param projectName
     * @param type
     * @param content
     * @param imgUrl
     * @param circleId
     * @param callback
     */
    public static void addTopic(Marker marker,
                                String projectCode,
                                String projectName,
                                int type,
                                String content,
                                String imgUrl,
                                int circleId,
                                JsonCallback<BaseResponse> callback){
        // Counts images by splitting the comma-joined URL string, so "a.jpg,b.jpg,c.jpg" gives 3.
        // When StringUtils.isBlank accepts imgUrl, the count is 0 and split is never called.
        // Without that check, "" would split into one empty piece and count 1. String.split drops
        // trailing empty pieces, so "a.jpg,b.jpg," counts 2. A leading comma keeps its empty first
        // piece, so ",a.jpg" also counts 2.
        int imgCount = StringUtils.isBlank(imgUrl)? 0 : imgUrl.split(",").length;
        // The same type == 1 test picks both codes: type 1 sends type "01" with the first
        // typeName, and any other value sends "02" with the second. title is always sent empty.
        // circleId is sent for both kinds, so a caller always passes some int. imgUrl is sent as
        // the joined string, beside the count worked out above.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/addTopic.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .putString("type", type == 1? "01" : "02")
                        .putString("typeName", type == 1? "说说" : "圈子")
                        .putString("content", content)
                        .putString("imgUrl", imgUrl)
                        .put("imgCount", imgCount)
                        .putString("title", "")
                        .put("circleId", circleId)
                        .getMap()
        );
    }

    /**
     * 获取热门圈子
     * @param marker
     * @param type
     * @param pageNo
     * @param pageSize
     * @param keyWord
     * @param callback
     */
    public static void getHotCircles(Marker marker,
                                   int type,
                                   int pageNo,
                                   int pageSize,
                                   String keyWord,
                                   JsonCallback<CircleListResponse> callback){
        // type gets the "0" prefix as in getHotTopics, so 1 becomes "01". Here, however, pageNo
        // and pageSize go through put as ints rather than as text. keyWord is sent as given.
        // projectCode always comes from ProjectManager rather than from the caller.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getHotCircleList.do",
                callback,
                new RequestParams()
                        .putString("type", "0"+type)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("keyWord", keyWord)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * Loads one circle together with a page of its topics, parsed as TopicListResponse2. circleId,
     * pageNo and pageSize go through put as ints. projectCode is read from ProjectManager at call
     * time rather than taken as a parameter.
     */
    public static void getCircleAndTopics(Marker marker,
                                          int circleId,
                                          int pageNo,
                                          int pageSize,
                                          JsonCallback<TopicListResponse2> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getCircleAndTopics.do",
                callback,
                new RequestParams()
                        .put("circleId", circleId)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * attention true sends type "1" and false sends "0". These are one-character codes, unlike the
     * two-character "01"/"00" of the topic calls. reason is sent as given for both directions.
     */
    public static void attentionCircle(Marker marker,
                                       int circleId,
                                       boolean attention,
                                       String reason,
                                       JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/attention.do",
                callback,
                new RequestParams()
                        .put("circleId", circleId)
                        .putString("type", attention? "1" : "0")
                        .putString("reason", reason)
                        .getMap()
        );
    }

    /**
     * publish is sent as the string "1" or "0" here, whereas getPublishedCircles puts its publish
     * flag as int 1 or 0. circleImg is a plain string, so this call sends no file. uploadFile is
     * the method in this class that sends files.
     */
    public static void createCircle(Marker marker,
                                    String projectCode,
                                    String projectName,
                                    String circleName,
                                    String circleImg,
                                    String circleDetail,
                                    boolean publish,
                                    JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/createCircle.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .putString("circleName", circleName)
                        .putString("circleImg", circleImg)
                        .putString("circleDetail", circleDetail)
                        .putString("publish", publish? "1" : "0")
                        .getMap()
        );
    }

    /**
     * Lists circles filtered by their publish state, for the selected project. The publish flag is
     * put as int 1 or 0, not as the string form that createCircle sends.
     */
    public static void getPublishedCircles(Marker marker,
                                           int pageNo,
                                           int pageSize,
                                           boolean publish,
                                           JsonCallback<CircleListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getPublishCircle.do",
                callback,
                new RequestParams()
                        .put("publish", publish ? 1 : 0)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * Sends only topicId as an int. No project code is included, unlike most of the topic list
     * calls.
     */
    public static void deleteTopic(Marker marker,
                                   int topicId,
                                   JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/deleteTopic.do",
                callback,
                new RequestParams()
                        .put("topicId", topicId)
                        .getMap()
        );
    }

    /**
     * Sends only commentId as an int, with a BaseResponse as the reply. Like deleteTopic, it adds
     * no project code.
     */
    public static void deleteTopicComment(Marker marker,
                                          int commentId,
                                          JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/deleteTopicComment.do",
                callback,
                new RequestParams()
                        .put("commentId", commentId)
                        .getMap()
        );
    }

    /**
     * messageType gets the "0" prefix, so 3 is sent as "03". projectCode here comes from the
     * argument, not from ProjectManager. Paging values go through put as ints.
     */
    public static void getTopicMessages(Marker marker,
                                        int messageType,
                                        int pageNo,
                                        int pageSize,
                                        String projectCode,
                                        JsonCallback<TopicListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/topicMessage.do",
                callback,
                new RequestParams()
                        .putString("messageType", "0"+messageType)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", projectCode)
                        .getMap()
        );
    }

    /**
     * pass true sends status "02" and false sends "00", so no "01" code appears in this mapping.
     * refuseReason is sent whatever pass is. circleId and fromUserId both go through put as ints.
     */
    public static void checkCircle(Marker marker,
                                   int circleId,
                                   boolean pass,
                                   String reason,
                                   int fromUserId,
                                   JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/check.do",
                callback,
                new RequestParams()
                        .putString("status", pass? "02" : "00")
                        .putString("refuseReason", reason)
                        .put("circleId", circleId)
                        .put("fromUserId", fromUserId)
                        .getMap()
        );
    }

    /**
     * Fetches one circle by its int id into a CircleResponse. The body holds only circleId, with
     * no project code.
     */
    public static void getCircleDetail(Marker marker,
                                       int circleId,
                                       JsonCallback<CircleResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getCircelDetail.do",
                callback,
                new RequestParams()
                        .put("circleId", circleId)
                        .getMap()
        );
    }

    /**
     * Uses the same single-key body as getCircleDetail but a different path. On the client side,
     * only the path decides whether the circle is read or deleted.
     */
    public static void deleteCircle(Marker marker,
                                    int circleId,
                                    JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/deleteCircleInfo.do",
                callback,
                new RequestParams()
                        .put("circleId", circleId)
                        .getMap()
        );
    }

    /**
     * type gets the "0" prefix, and projectCode is the selected one from ProjectManager. The reply
     * is parsed as ReadStatusResponse.
     */
    public static void getTopicReadStatus(Marker marker,
                                          int type,
                                          JsonCallback<ReadStatusResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/isRead.do",
                callback,
                new RequestParams()
                        .putString("type", "0"+type)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * Sends the current version name from AppUtils.getVersionName(), with mobileOs fixed at "01"
     * and appCode fixed to a constant. This path lies under "employee/" rather than "sdhome/".
     * projectCode is the selected one.
     */
    public static void getAppVersion(Marker marker,
                                     JsonCallback<DetailResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "employee/user/getAppVersion.do",
                callback,
                new RequestParams()
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .putString("mobileOs", "01")
                        .putString("appCode", "hrypark")
                        .putString("appVersion", AppUtils.getVersionName())
                        .getMap()
        );
    }

    /**
     * A blank or null address is sent as "" under keyWord rather than left out. getTenants does
     * the opposite and drops a blank value by passing null to putIfNotNull. code is always "1",
     * and projectCode comes from ProjectManager.
     */
    public static void checkAuth(Marker marker,
                                 String address,
                                 JsonCallback<AuthResponse2> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/isAuth.do",
                callback,
                new RequestParams()
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .putString("keyWord", StringUtils.isBlank(address)? "" : address)
                        .putString("code", "1")
                        .getMap()
        );
    }

    /**
     * type is put as an int and telNo goes under "mobile". This method only asks for the message.
     * login and findPassword each take a separate smsContent argument, which they send as
     * "content".
     */
    public static void sendSms(Marker marker,
                               int type,
                               String telNo,
                               JsonCallback<VerificationCodeResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sms/send.do",
                callback,
                new RequestParams()
                        .put("type", type)
                        .putString("mobile", telNo)
                        .getMap()
        );
    }

    /**
     * Along with the phone number and SMS code, sends AppUtils.getVersionName() and Build.MODEL,
     * the device model string from the Android platform. The AuthResponse reaches only the
     * callback: this method writes nothing to LoginManager.
     */
    public static void login(Marker marker,
                             String telNo,
                             String smsContent,
                             JsonCallback<AuthResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/login.do",
                callback,
                new RequestParams()
                        .putString("mobile", telNo)
                        .putString("appVersion", AppUtils.getVersionName())
                        .putString("mobileVersion", Build.MODEL)
                        .putString("content", smsContent)
                        .getMap()
        );
    }

    /**
     * enroll true sends status "01" and false sends "00", for the selected project. The activity
     * id stays a String here, unlike the int ids of the circle calls.
     */
    public static void enrollActivity(Marker marker,
                                      boolean enroll,
                                      String id,
                                      JsonCallback<StatusResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/activity/enroll.do",
                callback,
                new RequestParams()
                        .putString("activityId", id)
                        .putString("status", enroll? "01" : "00")
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * 获取收藏
     */
    public static void getFavoriteTopics(Marker marker,
                                         int type,
                                         int pageNo,
                                         int pageSize,
                                         JsonCallback<TopicListResponse2> callback){
        // type gets the "0" prefix, so 3 is sent as "03". Paging values go through put as ints.
        // Results are parsed as TopicListResponse2, the same type that getHotTopics and
        // getTopicList use.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/topic/queryMyFavoriteList.do",
                callback,
                new RequestParams()
                        .putString("type", "0"+type)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * Sends the same three values as getMyCircleTopics: int paging plus the selected project. The
     * two methods differ only in path and reply type.
     */
    public static void getMyCircles(Marker marker,
                                    int pageNo,
                                    int pageSize,
                                    JsonCallback<CircleListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getMyCircelList.do",
                callback,
                new RequestParams()
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * Same body as getMyCircles, but the reply is the topics of the user's circles, parsed as
     * TopicListResponse2 rather than CircleListResponse.
     */
    public static void getMyCircleTopics(Marker marker,
                                         int pageNo,
                                         int pageSize,
                                         JsonCallback<TopicListResponse2> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/circle/getMyCircelTopicList.do",
                callback,
                new RequestParams()
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * 获取我的会议室预定
     * @param marker
     * @param pageNum
     * @param pageSize
     * @param projectCode
     * @param status
     * @param callback
     */
    public static void getMeetingBooks(Marker marker,
                                       int pageNum,
                                       int pageSize,
                                       String projectCode,
                                       String status,
                                       JsonCallback<BookingListResponse> callback){
        // The page goes under the key "pageNum" here, not "pageNo" as in the other list calls.
        // status is passed as given, so the caller chooses which booking states to list.
        // projectCode comes from the argument.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/queryMeetingBook.do",
                callback,
                new RequestParams()
                        .put("pageNum", pageNum)
                        .put("pageSize", pageSize)
                        .putString("projectCode", projectCode)
                        .putString("status", status)
                        .getMap()
        );
    }

    /**
     * Cancels a booking by its int id. projectCode is read from ProjectManager rather than taken
     * from the caller, unlike getMeetingBooks, which receives it as an argument.
     */
    public static void cancelMeetingBook(Marker marker,
                                         int id,
                                         JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/cancelMeetingBook.do",
                callback,
                new RequestParams()
                        .put("id", id)
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .getMap()
        );
    }

    /**
     * Sends only the booking id. The reply type, MeetingBookResponse, differs from the
     * BookingDetailResponse that saveMeetingBook receives.
     */
    public static void getMeetingBookDetail(Marker marker,
                                            int id,
                                            JsonCallback<MeetingBookResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/meeting/queryMeetingBookDetails.do",
                callback,
                new RequestParams()
                        .put("id", id)
                        .getMap()
        );
    }

    /**
     * Posts the current and target unit and floor for the given project to the elevator dispatch
     * path, all as strings, and parses the reply as a PassCodeResponse.
     */
    public static void dispatchElevator(Marker marker,
                                        String projectCode,
                                        String curentFloor,
                                        String unitCode,
                                        String targetUnitCode,
                                        String targetFloor,
                                        JsonCallback<PassCodeResponse> callback){
        // curentFloor is sent as "floor". The other values keep their own names.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/access/dispatchingelevator.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putString("unitCode", unitCode)
                        .putString("floor", curentFloor)
                        .putString("targetUnitCode", targetUnitCode)
                        .putString("targetFloor", targetFloor)
                        .getMap()
        );
    }

    /**
     * The same userId is sent under three keys: enrollUserId, belaudUserId and favoriteUserId,
     * each through putIfNotNull. businessType is "MYFAV" when favorite is true and null otherwise.
     * So only the favorites listing hands a value for that key to putIfNotNull.
     */
    public static void getActivityList(Marker marker,
                                       int pageNo,
                                       int pageSize,
                                       String projectCode,
                                       String userId,
                                       boolean favorite,
                                       JsonCallback<ActivityListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/activity/activityList.do",
                callback,
                new RequestParams()
                        .putIfNotNull("categoryCode", null)
                        .putIfNotNull("enrollUserId", userId)
                        .putIfNotNull("belaudUserId", userId)
                        .putIfNotNull("favoriteUserId", userId)
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", projectCode)
                        .putIfNotNull("businessType", favorite ? "MYFAV" : null)
                        .getMap()
        );
    }

    /**
     * Unlike getActivityList, the like and favorite user ids arrive separately and go through
     * putString. The favorite switch follows the same pattern: isFav true gives businessType
     * "MYFAV", and false hands null to putIfNotNull.
     */
    public static void getOptimizedList(Marker marker,
                                        int pageNo,
                                        int pageSize,
                                        String projectCode,
                                        boolean isFav,
                                        String belaudId,
                                        String favId,
                                        JsonCallback<OptimizedListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/optimized/optimizedList.do",
                callback,
                new RequestParams()
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("projectCode", projectCode)
                        .putString("belaudUserId", belaudId)
                        .putString("favoriteUserId", favId)
                        .putIfNotNull("businessType", isFav ? "MYFAV" : null)
                        .getMap()
        );
    }

    /**
     * Pages through projects in one category. categoryId and projectCode are both taken from the
     * caller as strings, and the reply is parsed into ResultResponse.
     */
    public static void getArtProjects(Marker marker,
                                      int pageNo,
                                      int pageSize,
                                      String projectCode,
                                      String categoryId,
                                      JsonCallback<ResultResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/art/findProjectList.do",
                callback,
                new RequestParams()
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("categoryId", categoryId)
                        .putString("projectCode", projectCode)
                        .getMap()
        );
    }

    /**
     * Sends only the activity id. There is no status flag, unlike the "01"/"00" of
     * addTopicFavorite, so this request carries no add-or-remove choice.
     */
    public static void saveActivityFavorite(Marker marker,
                                            String activityId,
                                            JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/activity/saveFavorite.do",
                callback,
                new RequestParams()
                        .putString("activityId", activityId)
                        .getMap()
        );
    }

    /**
     * Sends the id under "optId" to the incRead path. Nothing here remembers earlier calls, so
     * calling it twice sends two identical requests.
     */
    public static void readOptimized(Marker marker,
                                     String optId,
                                     JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/optimized/incRead.do",
                callback,
                new RequestParams()
                        .putString("optId", optId)
                        .getMap()
        );
    }

    /**
     * userSrc is fixed at "3" here, whereas countMessages takes userSrc from the caller. Paging
     * values are ints, and the reply is parsed as TopicDetailResponse.
     */
    public static void getNoticeMessages(Marker marker,
                                         int pageNo,
                                         int pageSize,
                                         JsonCallback<TopicDetailResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/notice/msgList.do",
                callback,
                new RequestParams()
                        .put("pageNo", pageNo)
                        .put("pageSize", pageSize)
                        .putString("userSrc", "3")
                        .getMap()
        );
    }

    /**
     * command is sent unchanged as "cmd", so the caller picks the action through that string. The
     * message id goes as an int.
     */
    public static void updateMessage(Marker marker,
                                     int id,
                                     String command,
                                     JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/notice/updateMsg.do",
                callback,
                new RequestParams()
                        .put("id", id)
                        .putString("cmd", command)
                        .getMap()
        );
    }

    /**
     * funcCategoryCode is sent under the key "type", not under its own name. projectCode comes
     * from the argument rather than from ProjectManager.
     */
    public static void getFuncIndex(Marker marker,
                                    String projectCode,
                                    String funcCategoryCode,
                                    JsonCallback<FunctionListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/func/funcIndex.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putString("type", funcCategoryCode)
                        .getMap()
        );
    }

    /**
     * 获取功能分类
     * @param marker
     * @param callback
     */
    public static void getFuncCategories(Marker marker,
                                    JsonCallback<OptionListResponse> callback){
        // Posts with a null map, so no project or user value is sent. The category list is parsed
        // as OptionListResponse.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/func/funcCategory.do",
                callback,
                null
        );
    }

    /**
     * status is sent as "enrollStatus". Unlike enrollActivity, no projectCode is included. Paging
     * goes through put as ints.
     */
    public static void getMyEnrolls(Marker marker,
                                    String status,
                                    int pageNo,
                                    int pageSize,
                                    JsonCallback<ItemListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/activity/myEnroll.do",
                callback,
                new RequestParams()
                        .putString("enrollStatus", status)
                        .put("pageSize", pageSize)
                        .put("pageNo", pageNo)
                        .getMap()
        );
    }

    /**
     * 获取订单列表
     * @param marker
     * @param status
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getMyOrders(Marker marker,
                                    String status,
                                    int pageNo,
                                    int pageSize,
                                    JsonCallback<OrderList> callback){
        // status is sent under the key "status".
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/myOrder.do",
                callback,
                new RequestParams()
                        .putString("status", status)
                        .put("pageSize", pageSize)
                        .put("pageNo", pageNo)
                        .getMap()
        );
    }

    /**
     * optId is turned into text first, so 15 goes out as "15". belaudOptimized,
     * saveOptimizedFavorite and saveOptimizedComment instead put optId as an int.
     */
    public static void getOptimizedComments(Marker marker,
                                            int optId,
                                            int pageNo,
                                            int pageSize,
                                            JsonCallback<CommentListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/optimized/getComment.do",
                callback,
                new RequestParams()
                        .putString("optId", ""+optId)
                        .put("pageSize", pageSize)
                        .put("pageNo", pageNo)
                        .getMap()
        );
    }

    /**
     * 获取访客列表
     * @param marker
     * @param projectCode
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public static void getVisitors(Marker marker,
                                    String projectCode,
                                    int pageNo,
                                    int pageSize,
                                    JsonCallback<RoomResponse> callback){
        // Lists visitors for the given project, paged with pageNo and pageSize as ints, and parses
        // the reply as RoomResponse.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/func/visitorList.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .put("pageSize", pageSize)
                        .put("pageNo", pageNo)
                        .getMap()
        );
    }

    /**
     * Only pageNo is sent, with no pageSize, so the length of each page is not chosen by this
     * client.
     */
    public static void getAnnouncements(Marker marker,
                                        String projectCode,
                                        int pageNo,
                                        JsonCallback<AnnouncementListResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/anno/findAnnoList.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .put("pageNo", pageNo)
                        .getMap()
        );
    }

    /**
     * 获取物品放行
     * @param marker
     * @param pageNo
     * @param callback
     */
    public static void getPassInfos(Marker marker,
                                        int pageNo,
                                        JsonCallback<ArticleReleaseListResponse> callback){
        // userId is read from LoginManager only when isLoggedIn() is true. Otherwise "" is sent,
        // so the request still goes out for a signed-out user, just with an empty id. projectCode
        // is the selected one, and no pageSize is sent.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/getPassInfos.do",
                callback,
                new RequestParams()
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .put("pageNo", pageNo)
                        .putString("userId", LoginManager.getInstance().isLoggedIn()? LoginManager.getInstance().getUserId() : "")
                        .getMap()
        );
    }

    /**
     * 获取用户房屋列表
     * @param marker
     * @param type
     * @param callback
     */
    public static void getHouseListByUser(Marker marker,
                                        String type,
                                        JsonCallback<NoticeDetailListResponse> callback){
        // The key projectCode is always filled from the selected project.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/home/houseListByUser.do",
                callback,
                new RequestParams()
                        .putString("projectCode", ProjectManager.getInstance().getSelectedProjectCode())
                        .putString("type", type)
                        .getMap()
        );
    }

    /**
     * 获取我的房屋
     * @param marker
     * @param callback
     */
    public static void getMyHouse(Marker marker,
                                   JsonCallback<NoticeListResponse> callback){
        // type is fixed at "04". Unlike getHouseListByUser, no projectCode is sent.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/myHouse.do",
                callback,
                new RequestParams()
                .putString("type", "04")
                .getMap()
        );
    }

    /**
     * The free text goes under "content". No project or user fields are added here.
     */
    public static void submitSuggestion(Marker marker,
                                        String suggestion,
                                        JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/userSuggestion.do",
                callback,
                new RequestParams()
                .putString("content", suggestion)
                .getMap()
        );
    }

    /**
     * 选择项目
     * @param marker
     * @param projectName
     * @param callback
     */
    public static void chooseProject(Marker marker,
                                     String projectName,
                                     JsonCallback<ItemListResponse3> callback){
        // Looks up projects by name. projectName is sent exactly as given, and the results are
        // parsed as ItemListResponse3.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/chooseProject.do",
                callback,
                new RequestParams().putString("projectName", projectName).getMap()
        );
    }

    /**
     * 获取消息中心未读消息数
     * @param marker
     * @param userSrc
     * @param callback
     */
    public static void countMessages(Marker marker,
                                     String userSrc,
                                     JsonCallback<UnreadCountResponse> callback){
        // userSrc is sent as given.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/notice/countMsg.do",
                callback,
                new RequestParams().putString("userSrc", userSrc).getMap()
        );
    }

    /**
     * 获取物品放行单详情
     * @param marker
     * @param id
     * @param callback
     */
    public static void getPassInfo(Marker marker,
                                   String id,
                                   JsonCallback<ApplyDetail> callback){
        // The parameter id goes under "passId", the same key that getPassDealInfo,
        // confirmPassByOwner, cancelPass and getSharedPassInfo use.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/getPassInfo.do",
                callback,
                new RequestParams().putString("passId", id).getMap()
        );
    }

    /**
     * 获取物品放行单处理信息
     * @param marker
     * @param passId
     * @param callback
     */
    public static void getPassDealInfo(Marker marker,
                                      String passId,
                                      JsonCallback<AuditStatusResponse> callback){
        // Asks for the handling record of one pass, parsed as AuditStatusResponse. This is kept
        // separate from the pass details that getPassInfo fetches.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/getPassDealInfo.do",
                callback,
                new RequestParams().putString("passId", passId).getMap()
        );
    }

    /**
     * status is sent unchanged as "checkStatus", so the caller supplies the server's code for the
     * owner's decision.
     */
    public static void confirmPassByOwner(Marker marker,
                                       String passId,
                                       String status,
                                       JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/ownerConfirm.do",
                callback,
                new RequestParams().putString("passId", passId)
                        .putString("checkStatus", status).getMap()
        );
    }

    /**
     * Sends only passId and gets a BaseResponse. No reason text goes with the cancel.
     */
    public static void cancelPass(Marker marker,
                                   String id,
                                   JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/cancelPassInfo.do",
                callback,
                new RequestParams().putString("passId", id).getMap()
        );
    }

    /**
     * 创建物品放行单
     * @param marker
     * @param passDate
     * @param passImage
     * @param totalCount
     * @param userId
     * @param userName
     * @param userMobile
     * @param houseCode
     * @param houseName
     * @param relationCode
     * @param notes
     * @param projectCode
     * @param goods
     * @param callback
     */
    public static void createPass(Marker marker,
                                  String passDate,
                                  String passImage,
                                  String totalCount,
                                  String userId,
                                  String userName,
                                  String userMobile,
                                  String houseCode,
                                  String houseName,
                                  String relationCode,
                                  String notes,
                                  String projectCode,
                                  List<PassGoods> goods,
                                  JsonCallback<BaseResponse> callback){
        // relationCode is sent under "relationType". Every other string keeps its parameter name
        // as its key. goods is a List<PassGoods> put as it is, so it is the only value in this
        // body that is a list of objects rather than text. totalCount is a String, so the caller
        // formats the count itself, for example "3".
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/createPassInfo.do",
                callback,
                new RequestParams()
                .putString("passDate", passDate)
                .putString("passImage", passImage)
                .putString("totalCount", totalCount)
                .putString("userId", userId)
                .putString("userName", userName)
                .putString("userMobile", userMobile)
                .putString("houseCode", houseCode)
                .putString("houseName", houseName)
                .putString("relationType", relationCode)
                .putString("notes", notes)
                .putString("projectCode", projectCode)
                .put("goods", goods)
                .getMap()
        );
    }

    /**
     * 分享放行通知单
     * @param marker
     * @param id
     * @param callback
     */
    public static void getSharedPassInfo(Marker marker,
                                   String id,
                                   JsonCallback<ShareUrlResponse> callback){
        // Sends passId to a path under "sdhome/func" rather than "sdhome/releasePass", and parses
        // the reply as ShareUrlResponse.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/func/sharedPassInfo.do",
                callback,
                new RequestParams().putString("passId", id).getMap()
        );
    }

    /**
     * 获取放行类型
     * @param marker
     * @param callback
     */
    public static void getPassCategories(Marker marker,
                                         JsonCallback<CategoryResponse> callback){
        // Posts with a null map. The pass type list is parsed as CategoryResponse.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/releasePass/getCategoryList.do",
                callback,
                null
        );
    }

    /**
     * Each of the three fields goes through putIfNotNull, so passing null is how a caller leaves a
     * field out of this request. The name parameter is sent as "nickName".
     */
    public static void updateUserInfo(Marker marker,
                                      String sex,
                                      String name,
                                      String headImgUrl,
                                      JsonCallback<BaseResponse> callback) {
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/updateUserInfo.do",
                callback,
                new RequestParams()
                        .putIfNotNull("sex", sex)
                        .putIfNotNull("nickName", name)
                        .putIfNotNull("headImgUrl", headImgUrl)
                        .getMap()
        );
    }

    /**
     * 上传头像
     * @param marker
     * @param picUrl
     * @param callback
     */
    public static void uploadHeadImage(Marker marker,
                                       String picUrl,
                                      JsonCallback<BaseResponse> callback){
        // Takes an image URL string, not a file. The same "headImgUrl" key is also one of
        // updateUserInfo's optional fields.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/uploadHead.do",
                callback,
                new RequestParams().putString("headImgUrl", picUrl).getMap()
        );
    }

    /**
     * 获取用户信息
     * @param marker
     * @param callback
     */
    public static void getUserInfo(Marker marker,
                                   JsonCallback<AnnouncementDetailResponse> callback){
        // Posts with a null map. The current user's details are parsed as
        // AnnouncementDetailResponse.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/getUserInfo.do",
                callback,
                null
        );
    }

    /**
     * Submits the user's identification for one house and project, with all eight values sent as
     * strings through putString. workCardUrl is only a URL string, so this call itself sends no
     * image file.
     */
    public static void identify(Marker marker,
                                String mobile,
                                String userName,
                                String houseCode,
                                String houseName,
                                String workCardUrl,
                                String projectCode,
                                String projectName,
                                String relationType,
                                JsonCallback<IdentifyResult> callback) {
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/identification.do",
                callback,
                new RequestParams()
                        .putString("mobile", mobile)
                        .putString("userName", userName)
                        .putString("houseCode", houseCode)
                        .putString("houseName", houseName)
                        .putString("workCardUrl", workCardUrl)
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .putString("relationType", relationType)
                        .getMap()
        );
    }

    /**
     * 点赞
     * @param marker
     * @param id
     * @param callback
     */
    public static void belaudOptimized(Marker marker,
                                       int id,
                                       JsonCallback<CommentListResponse> callback){
        // Sends optId as an int with no like/unlike flag. The reply is parsed as
        // CommentListResponse, the same type that saveOptimizedFavorite uses.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/optimized/belaud.do",
                callback,
                new RequestParams().put("optId", id).getMap()
        );
    }

    /**
     * 收藏
     * @param marker
     * @param id
     * @param callback
     */
    public static void saveOptimizedFavorite(Marker marker,
                                       int id,
                                       JsonCallback<CommentListResponse> callback){
        // Same body as belaudOptimized; only the path differs. As in saveActivityFavorite, no
        // status flag is sent.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/optimized/saveFavorite.do",
                callback,
                new RequestParams().put("optId", id).getMap()
        );
    }

    /**
     * 优化社评论
     * @param marker
     * @param id
     * @param comment
     * @param callback
     */
    public static void saveOptimizedComment(Marker marker,
                                            int id,
                                            String comment,
                                            JsonCallback<BaseResponse> callback){
        // Sends optId as an int and the comment text as "content", with a BaseResponse as the
        // reply.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/optimized/saveComment.do",
                callback,
                new RequestParams().put("optId", id)
                        .putString("content", comment)
                        .getMap()
        );
    }

    /**
     * 审核用户房屋
     * @param marker
     * @param id
     * @param status
     * @param callback
     */
    public static void reviewHouse(Marker marker,
                                           String id,
                                           String status,
                                           JsonCallback<BaseResponse> callback){
        // id is sent as "userHouseId". The status string goes out unchanged, so callers must pass
        // the value the server expects.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/reviewHouse.do",
                callback,
                new RequestParams()
                        .putString("userHouseId", id)
                        .putString("status", status)
                        .getMap()
        );
    }

    /**
     * 获取工单详情
     * @param marker
     * @param orderId
     * @param callback
     */
    public static void getWorkOrderDetail(Marker marker,
                                  String orderId,
                                  JsonCallback<OrderDetailsResponse> callback){
        // orderId is sent under "workorderId", with a lowercase "o", which is the same key
        // evaluateWorkOrder uses.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/workOrder/workOrderDetail.do",
                callback,
                new RequestParams().putString("workorderId", orderId).getMap()
        );
    }

    /**
     * 访客邀请
     * @param marker
     * @param projectCode
     * @param projectName
     * @param unitCode
     * @param unitName
     * @param floor
     * @param name
     * @param phone
     * @param dateString
     * @param reason
     * @param callback
     */
    public static void inviteVisitor(Marker marker,
                                     String projectCode,
                                     String projectName,
                                     String unitCode,
                                     String unitName,
                                     String floor,
                                     String name,
                                     String phone,
                                     String dateString,
                                     String reason,
                                     JsonCallback<VisitorPassResponse> callback){
        // unitCode, unitName and floor use putIfNotNull, so they may be null. dateString goes out
        // as "visitorTime" in the caller's format.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/func/invite.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .putIfNotNull("unitCode", unitCode)
                        .putIfNotNull("unitName", unitName)
                        .putIfNotNull("floor", floor)
                        .putString("name", name)
                        .putString("phone", phone)
                        .putString("visitorTime", dateString)
                        .putString("visitorReason", reason)
                        .getMap()
        );
    }

    /**
     * 找回密码
     * @param marker
     * @param mobile
     * @param newMobile
     * @param idCardNo
     * @param userName
     * @param callback
     */
    public static void findPassword(Marker marker,
                                    String mobile,
                                    String newMobile,
                                    String idCardNo,
                                    String userName,
                                    String smsContent,
                                    JsonCallback<BaseResponse> callback){
        // Each value is sent under the key shown beside it, whatever its Java parameter name. The
        // SMS code goes as "content", as in login, for the server to check.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/findPassword.do",
                callback,
                new RequestParams()
                        .putString("mobile", mobile)
                        .putString("newMobile", newMobile)
                        .putString("idCardNo", idCardNo)
                        .putString("userName", userName)
                        .putString("content", smsContent)
                        .getMap()
        );
    }

    /**
     * Sends a service report for a house. categoryName goes as "serviceName" and phone as
     * "contactMobile". imgUrl here is a List<String>, not the comma-joined string that addTopic
     * takes, so no count or split is done.
     */
    public static void submitCommonReport(Marker marker,
                                          String projectCode,
                                          String projectName,
                                          String houseCode,
                                          String content,
                                          List<String> imgUrl,
                                          String category,
                                          String categoryName,
                                          String address,
                                          String linkman,
                                          String phone,
                                          JsonCallback<BaseResponse> callback){
        // category is sent as "serviceCode", linkman as "contactor". The image list uses
        // putIfNotNull, so it may be null when there are no pictures.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/report/commonReport.do",
                callback,
                new RequestParams()
                        .putString("projectCode", projectCode)
                        .putString("projectName", projectName)
                        .putString("houseCode", houseCode)
                        .putString("content", content)
                        .putIfNotNull("imgs", imgUrl)
                        .putString("serviceCode", category)
                        .putString("serviceName", categoryName)
                        .putString("address", address)
                        .putString("contactor", linkman)
                        .putString("contactMobile", phone)
                        .getMap()
        );
    }

    /**
     * Lists the services for the given project, with projectCode taken from the argument, and
     * parses them into ItemListResponse2.
     */
    public static void getServices(Marker marker,
                                   String projectCode,
                                   JsonCallback<ItemListResponse2> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/report/getServices.do",
                callback,
                new RequestParams().putString("projectCode", projectCode).getMap()
        );
    }

    /**
     * Looks up employees for a house by name and parses the matches into DetailListResponse.
     */
    public static void findEmployee(Marker marker,
                                    String houseCode,
                                    String name,
                                    JsonCallback<DetailListResponse> callback){
        // houseCode and name are sent as given.
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/user/findEmp.do",
                callback,
                new RequestParams().putString("houseCode", houseCode)
                .putString("name", name)
                .getMap()
        );
    }

    /**
     * rank is a String sent as "starCount", so the caller formats the number, such as "5". content
     * carries the written evaluation, and orderId goes as "workorderId".
     */
    public static void evaluateWorkOrder(Marker marker,
                                         String orderId,
                                         String content,
                                         String rank,
                                         JsonCallback<BaseResponse> callback){
        HttpClient.getInstance().postJson(
                marker,
                "sdhome/workOrder/eval.do",
                callback,
                new RequestParams()
                        .putString("workorderId", orderId)
                        .putString("content", content)
                        .putString("starCount", rank)
                        .getMap()
        );
    }

}
