/*
 * Builds the signed header that request objects carry. The public constructor reads the session
 * from LoginManager at construction time. The protected one takes a user id and session id
 * directly. Both stamp the current time and derive an MD5 token from those values.
 */
package com.velriria.smartduty.base.request;

import com.velriria.horoysdk.util.Md5Utils;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.model.UserInfo;

/**
 * 登录后网络请求默认都要继承此类
 */

public class RequestContext {

	/**
	 * Each constructor replaces this whole header; the setter can swap it later without
	 * recomputing the token.
	 */
	private RequestHeader head;

	/**
	 * 构造登录后网络请求自动携带的进行安全验证的head参数
	 */
	public RequestContext() {
		setHead();
	}

	/**
	 * 构造登录请求附带安全验证的token 登录后网络请求自动携带的进行安全验证的head参数
	 */
	protected RequestContext(String userId, String sessionId) {
		setAutoLoginHead(userId, sessionId);
	}


	private void setHead() {
		head = new RequestHeader();
		head.setTimestamp(System.currentTimeMillis());
		// When logged out, sessionId and userId stay null, and the token input then contains the
		// text "null" for both.
		if (LoginManager.getInstance().isLoggedIn()) {
			UserInfo userInfo = LoginManager.getInstance().getUserInfo();
			head.setSessionId(userInfo.sessionId);
			head.setUserId(userInfo.userId);
		}
		// The token is md5(sessionId + salt + userId + timestamp). With sessionId "s", userId "7"
		// and timestamp 1000, the hashed input is "s" + salt + "71000", so the field order is part
		// of the format.
		head.setToken(Md5Utils.md5(head.sessionId + "YOUR_TOKEN_SALT" + head.userId + head.timestamp));
		head.setDeviceInfo("");
	}

	/**
	 * 设置自动登陆后的header自动登陆后key值是SessionId
	 */
	private void setAutoLoginHead(String userId, String sessionId) {
		// Uses the same token recipe as setHead but with caller-supplied ids, so it works before
		// LoginManager holds a user.
		head = new RequestHeader();
		head.setTimestamp(System.currentTimeMillis());
		head.setSessionId(sessionId);
		head.setUserId(userId);
		head.setToken(Md5Utils.md5(head.sessionId + "YOUR_TOKEN_SALT" + head.userId + head.timestamp));
		head.setDeviceInfo("");
	}

	public RequestHeader getHead() {
		return head;
	}

	public void setHead(RequestHeader head) {
		this.head = head;
	}

	/**
	 * 登录后request 附带的head实体
	 */
	class RequestHeader {
		private String sessionId;// 服务接口提供用户ID
		private String userId; // 注册用户ID
		private long timestamp;// ＵＮＩＸ时间戳
		private String token = "";// sessionId+ 盐值
		// +userId+timestamp MD5加密
		private String deviceInfo;// 设备信息发送方式为json串 如: {"userId" : 2,"deviceId" :
		// 2,"deviceSystem" : "ios","devicePlatform" : "ipohe","networkType" : 1}

		public RequestHeader() {
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getDeviceInfo() {
			return deviceInfo;
		}

		public void setDeviceInfo(String deviceInfo) {
			this.deviceInfo = deviceInfo;
		}
	}

}
