/*
 * Client for one web service: each public method puts its arguments into a map keyed by parameter
 * name and passes it, with the operation name, to WSHelper.call along with a fixed WSDL address
 * and namespace. Operations with a single parameter go through a helper that builds a one-entry
 * map; the others build their own maps. Results come back untyped, as whatever WSHelper.call
 * returns, so callers must cast or parse them. The WSDL address is read from ConfigManager once,
 * during class initialization, so the config must be loaded before first use.
 */
package com.pelvitra.data.webservices;

import com.pelvitra.android.commons.WSHelper;
import com.pelvitra.android.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 12345热线与用户账户服务: 登录、验证码、用户资料、办件查询与评价、统计、推送注册。
 * 多个值用 "^&*" 连接后作为一个参数发送。
 */
public class ComplaintsWebService {
	/**
	 * Built by plain concatenation, so the configured host must end with a slash, e.g. a host
	 * ending in "/ws/" gives ".../ws/complaintsws?wsdl".
	 */
	private static final String WSDL = ConfigManager.getInstance().getConfig().getWsHost() + "complaintsws?wsdl";
	/**
	 * Sent unchanged with every call as the namespace of the operation names.
	 */
	private static final String NAMESPACE = "http://smartlife.xinxin.complaints";

	/** 注册推送设备(设备号) */
	public Object loginFire(String deviceId) {
		return call("loginFire", "deviceId", deviceId);
	}

	/** 登录: loginName^&*password^&*verification^&*deviceId */
	public Object login(String data) {
		// The caller builds the whole joined string; nothing here splits, escapes or checks its
		// parts.
		return call("login", "data", data);
	}

	/** 发送验证码: loginName^&*password^&*短信内容 */
	public Object getCode(String data) {
		return call("getCode", "data", data);
	}

	/** 向新手机号发送验证码: phone^&*短信内容 */
	public Object getCodeByPhoneNumb(String data) {
		return call("getCodeByPhoneNumb", "data", data);
	}

	/** 修改用户资料(用户json; 更换手机号时带原号码和新号码收到的验证码 oldCode、code, 由服务器校验) */
	public Object updateUserInfo(String json) {
		return call("updateUserInfo", "jsonSource", json);
	}

	/** 修改密码(带用户收到的短信验证码, 由服务器校验) */
	public Object updateUserPwd(int userId, String newPwd, String code) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The int is autoboxed, so the map value is an Integer, not a string.
		map.put("userId", userId);
		map.put("newPwd", newPwd);
		map.put("code", code);
		return call("updateUserPwd", map);
	}

	/** 按手机号查询我的办件 */
	public Object getSNBillInfoByMe(String phone) {
		return call("getSNBillInfoByMe", "phone", phone);
	}

	/** 按条件查询一个办件 */
	public Object getSNBillInfoByCon(String data) {
		return call("getSNBillInfoByCon", "data", data);
	}

	/** 分页查询公开办件, 条件可为空 */
	public Object getSNBillInfoPublic(String data, int pageindex, int pagesize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", data);
		map.put("pageindex", pageindex);
		// pageindex and pagesize go in as Integer values; no range is checked here, so zero or
		// negative values are sent as given.
		map.put("pagesize", pagesize);
		return call("getSNBillInfoPublic", map);
	}

	/** 本月部门受理/办结数 */
	public Object getAffairsSituationThis(String departName) {
		return call("getAffairsSituationThis", "departName", departName);
	}

	/** 本月有办件的部门 */
	public Object getAffairsDepartNameThis(String data) {
		return call("getAffairsDepartNameThis", "data", data);
	}

	/** 上月部门受理/办结数 */
	public Object getAffairsSituationLast(String departName) {
		return call("getAffairsSituationLast", "departName", departName);
	}

	/** 上月有办件的部门 */
	public Object getAffairsDepartNameLast(String data) {
		return call("getAffairsDepartNameLast", "data", data);
	}

	/** 满意度评价: billid^&*level, level 0 只查询是否评价过 */
	public Object addSnBillSatisfied(String data) {
		return call("addSnBillSatisfied", "data", data);
	}

	/**
	 * Wraps one name-value pair in a fresh map so that single-parameter operations share the
	 * map-based path below.
	 */
	private Object call(String methodName, String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return call(methodName, map);
	}

	/**
	 * Single exit to WSHelper.call with this service's fixed WSDL and namespace; its return value
	 * and any exception reach the caller unchanged.
	 */
	private Object call(String methodName, Map<String, Object> map) {
		return WSHelper.call(WSDL, NAMESPACE, methodName, map);
	}
}
