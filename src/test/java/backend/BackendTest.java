package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velriria.horoysdk.framework.http.TripleDesCodec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The replacement server's own rules: the 3DES transport with the app's codec, session checks, paging. */
public class BackendTest {
    private static Backend server;
    private static final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject call(String path, JsonObject head, String... keyValues) throws Exception {
        JsonObject body = new JsonObject();
        body.add("head", head);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path + "?shareType=horoy_share")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), TripleDesCodec.encode(body.toString())))
                .build();
        try (Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(TripleDesCodec.decode(response.body().string())).getAsJsonObject();
        }
    }

    private static JsonObject head(String sessionId, String userId) {
        JsonObject head = new JsonObject();
        head.addProperty("sessionId", sessionId);
        head.addProperty("userId", userId);
        return head;
    }

    private static JsonObject login(String mobile) throws Exception {
        assertEquals(10000, call("sms/send.do", head("", ""), "mobile", mobile).get("code").getAsInt());
        return call("sdhome/user/login.do", head("", ""), "mobile", mobile, "content", server.lastSmsCode(mobile))
                .getAsJsonObject("result");
    }

    @Test
    public void encryptedRoundTripAndPlainBodyRefused() throws Exception {
        assertEquals(10000, call("sms/send.do", head("", ""), "mobile", "13800000001").get("code").getAsInt());
        Request plain = new Request.Builder().url(server.baseUrl() + "sms/send.do")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"mobile\":\"13800000001\"}")).build();
        try (Response response = http.newCall(plain).execute()) {
            assertNotEquals(200, response.code());
        }
    }

    @Test
    public void smsCodeWorksOnceAndSessionNamesTheCaller() throws Exception {
        JsonObject user = login("13800000002");
        String sessionId = user.get("sessionId").getAsString(), userId = user.get("userId").getAsString();
        assertEquals(10000, call("sdhome/user/getUserInfo.do", head(sessionId, userId)).get("code").getAsInt());
        assertEquals(-10001, call("sdhome/user/getUserInfo.do", head("", "")).get("code").getAsInt());
        assertEquals(-10001, call("sdhome/user/getUserInfo.do", head(sessionId, "999999")).get("code").getAsInt());
        JsonObject again = call("sdhome/user/login.do", head("", ""), "mobile", "13800000002", "content", server.lastSmsCode("13800000002"));
        assertNotEquals(10000, again.get("code").getAsInt());
    }

    @Test
    public void listsPageByPageNoAndPageSize() throws Exception {
        JsonObject first = call("sdhome/activity/activityList.do", head("", ""), "projectCode", "P001", "pageNo", "1", "pageSize", "2");
        JsonObject second = call("sdhome/activity/activityList.do", head("", ""), "projectCode", "P001", "pageNo", "2", "pageSize", "2");
        assertEquals(2, first.getAsJsonArray("result").size());
        assertEquals(1, second.getAsJsonArray("result").size());
        assertNotEquals(first.getAsJsonArray("result").get(0), second.getAsJsonArray("result").get(0));
    }
}
