/*
 * Part of the backend stand-in (see BackendServer): the account calls (register, log in, SMS codes, passwords, phone)
 * and the user agreement page. Accounts are the "accounts" table, keyed by userId (the ID-card number).
 */
package cn.callazo.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class AccountApi {

	/** The fields of an account the app's bean.User reads. */
	private static final String[] USER_FIELDS = { "userId", "userName", "phone", "token", "headId", "recommendNum",
			"isBindingInst", "belongInstCode", "instCode", "instName", "instAddr" };

	static void register(final BackendServer server) {
		final Store store = server.store;

		/* SMS code: 1 register, 2 forgotten password, 3/4 withdrawal password, 5 current phone, 6 new phone */
		server.on("sysPhoneCheck!acquisition.action", request -> {
			String phone = request.get("phone");
			String checkType = request.get("checkType");
			checkPhone(phone);
			JsonObject owner = store.first("accounts", "phone", phone);
			if ("1".equals(checkType) || "6".equals(checkType)) {
				if (owner != null) {
					throw new BackendServer.Refused(1, "该手机号已注册");
				}
			} else if ("2".equals(checkType) || "3".equals(checkType) || "4".equals(checkType)) {
				if (owner == null) {
					throw new BackendServer.Refused(1, "该手机号未注册");
				}
			} else if ("5".equals(checkType)) {
				JsonObject account = store.first("accounts", "userId", request.get("userId"));
				if (account == null || !account.has("token")) {
					throw new BackendServer.Expired();
				}
				if (!phone.equals(Store.text(account, "phone"))) {
					throw new BackendServer.Refused(1, "该手机号不是您绑定的手机号");
				}
			} else {
				throw new BackendServer.Refused(1, "验证类型错误");
			}
			store.sendCode(phone, checkType);
			return BackendServer.reply(0, "验证码已发送", null);
		});

		/* Code check (register step 1 with its referrer, current phone before a change) */
		server.on("sysPhoneCheck!verify.action", request -> {
			String phone = request.get("phone");
			String checkType = request.get("checkType");
			if ("5".equals(checkType)) {
				JsonObject account = store.first("accounts", "phone", phone);
				if (account == null || !account.has("token")) {
					throw new BackendServer.Expired();
				}
			}
			if (!store.checkCode(phone, checkType, request.get("checkCode"))) {
				throw new BackendServer.Refused(1, "短信验证码错误");
			}
			String referrer = request.get("referrer");
			if ("1".equals(checkType) && unknownReferrer(store, referrer)) {
				throw new BackendServer.Refused(1, "推荐人不存在,请核对推荐码");
			}
			JsonObject check = new JsonObject();
			check.addProperty("phone", phone);
			check.addProperty("checkType", checkType);
			store.table("phoneChecks").add(check);
			return BackendServer.reply(0, "验证成功", null);
		});

		/* Register step 2: the account, once the phone passed its type-1 check */
		server.on("appUser!addUser.action", request -> {
			String phone = request.get("phone");
			String userId = request.get("userId").toUpperCase();
			JsonObject check = verified(store, phone, "1");
			if (check == null) {
				throw new BackendServer.Refused(1, "请先验证手机号");
			}
			if (store.first("accounts", "phone", phone) != null) {
				throw new BackendServer.Refused(1, "该手机号已注册");
			}
			if (store.first("accounts", "userId", userId) != null) {
				throw new BackendServer.Refused(2, "该身份证号已注册,请直接登录");
			}
			checkPassword(request.get("pwd"));
			if (request.get("userName").isEmpty() || !userId.matches("\\d{17}[\\dX]|\\d{15}")) {
				throw new BackendServer.Refused(1, "请填写真实姓名和正确的身份证号码");
			}
			String referrer = request.get("referrer");
			if (unknownReferrer(store, referrer)) {
				throw new BackendServer.Refused(1, "推荐人不存在,请核对推荐码");
			}
			JsonObject account = new JsonObject();
			account.addProperty("userId", userId);
			account.addProperty("userName", request.get("userName"));
			account.addProperty("phone", phone);
			account.addProperty("password", request.get("pwd"));
			account.addProperty("recommendNum", "A" + store.nextId());
			account.addProperty("isBindingInst", "N8702");
			account.addProperty("belongInstCode", "");
			account.addProperty("instCode", "");
			account.addProperty("instName", "");
			account.addProperty("instAddr", "");
			account.addProperty("headId", "");
			account.addProperty("referrer", referrer);
			account.addProperty("registerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.table("accounts").add(account);
			store.table("phoneChecks").remove(check);
			return BackendServer.reply(0, "注册成功", null);
		});

		/* Log in: a new token each time, answered with the User the app keeps */
		server.on("appUser!login.action", request -> {
			JsonObject account = store.first("accounts", "phone", request.get("phone"));
			if (account == null || !Store.text(account, "password").equals(request.get("pwd"))) {
				throw new BackendServer.Refused(1, "手机号或密码错误");
			}
			account.addProperty("token", store.newToken());
			account.addProperty("deviceToken", request.get("deviceToken"));
			JsonObject user = new JsonObject();
			for (String field : USER_FIELDS) {
				user.addProperty(field, Store.text(account, field));
			}
			return BackendServer.reply(0, "登录成功", user);
		});

		/* Forgotten password: code type 2 to the account's phone */
		server.on("appUser!retrievePassword.action", request -> {
			String phone = request.get("phone");
			JsonObject account = store.first("accounts", "phone", phone);
			if (account == null) {
				throw new BackendServer.Refused(1, "该手机号未注册");
			}
			if (!store.checkCode(phone, "2", request.get("checkCode"))) {
				throw new BackendServer.Refused(1, "短信验证码错误");
			}
			checkPassword(request.get("newPwd"));
			account.addProperty("password", request.get("newPwd"));
			return BackendServer.reply(0, "密码修改成功", null);
		});

		/* Change phone: current phone checked (type 5), code type 6 to the new one; the session ends */
		server.on("appUser!changePhone.action", request -> {
			JsonObject account = store.user(request);
			String newPhone = request.get("newPhone");
			checkPhone(newPhone);
			JsonObject check = verified(store, Store.text(account, "phone"), "5");
			if (check == null) {
				throw new BackendServer.Refused(1, "请先验证原手机号");
			}
			if (!store.checkCode(newPhone, "6", request.get("checkCode"))) {
				throw new BackendServer.Refused(1, "短信验证码错误");
			}
			if (store.first("accounts", "phone", newPhone) != null) {
				throw new BackendServer.Refused(1, "该手机号已注册");
			}
			account.addProperty("phone", newPhone);
			account.remove("token");
			store.table("phoneChecks").remove(check);
			return BackendServer.reply(0, "手机号码修改成功,请重新登录", null);
		});

		/* The user agreement, naming the party the app passes (ID-card number and name) */
		server.on("potocol/potocol.jsp", request -> BackendServer.Page.html("<html><head><meta charset=\"UTF-8\">"
				+ "<title>融资顾问服务协议</title></head><body><h3>示例融资顾问服务协议</h3>"
				+ "<p>甲方：" + escape(request.get("userName")) + "（身份证号：" + escape(request.get("userId")) + "）</p>"
				+ "<p>乙方：示例融资顾问平台</p>"
				+ "<p>甲方作为融资顾问在本平台为客户提交贷款申请，按平台公布的比例获得佣金；"
				+ "甲方应如实填写客户资料，并对客户信息保密。</p></body></html>"));
	}

	/** A referrer given that is neither an account's recommendation code nor its phone */
	private static boolean unknownReferrer(Store store, String referrer) {
		return !referrer.isEmpty() && store.first("accounts", "recommendNum", referrer) == null
				&& store.first("accounts", "phone", referrer) == null;
	}

	/** The phone's passed code check of this type, or null; the caller removes it once used. */
	private static JsonObject verified(Store store, String phone, String checkType) {
		for (JsonObject check : store.where("phoneChecks", "phone", phone)) {
			if (checkType.equals(Store.text(check, "checkType"))) {
				return check;
			}
		}
		return null;
	}

	private static void checkPhone(String phone) throws BackendServer.Refused {
		if (!phone.matches("1[3-9]\\d{9}")) {
			throw new BackendServer.Refused(1, "手机号码格式错误");
		}
	}

	private static void checkPassword(String pwd) throws BackendServer.Refused {
		if (pwd.length() < 6 || pwd.length() > 12) {
			throw new BackendServer.Refused(1, "密码为6-12位");
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
