/*
 * Part of the backend stand-in (see BackendServer): the commission, withdrawal and bank-card calls.
 * Commission is computed from the store: the user's own finished (P0209) applications'
 * commissionAmt, the downline's (accounts registered with the user, or with one of the user's
 * disciples, as referrer) finished applications' commissionAmt times seed.json's "commissionRates"
 * (disciple / discipleSon), and the "registRewards" rows. Withdrawals ("extracts": E01 in progress,
 * E02 paid out, E03 failed) take from it. Also: "banks" (bankCode -> bankName), "bankCards" (the
 * user's cards) and "extractPasswords" (the withdrawal password of an account).
 */
package cn.callazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the commission, bank-card, withdrawal and withdrawal-password handlers on the server
 * by action name; each handler finds the caller through store.user, then returns a reply or throws
 * BackendServer.Refused with a code and message. No balance is kept anywhere: Totals sums the
 * store's rows again on every request. It adds own, downline and reward commission, then subtracts
 * withdrawals that are in progress (E01) or paid (E02); withdrawals with any other status free
 * their amount again. The downline rows come from downlineOrders, which is shared by the summary
 * and the recommendOrder list. Money values are sent as two-decimal text rounded half up, and
 * lists are sliced into pages by page.
 */
class CommissionApi {

	static final String FINISHED = "P0209";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(final BackendServer server) {
		final Store store = server.store;

		// the commission tab: withdrawn, available and in-progress amounts
		server.on("extract!extractSearch.action", request -> {
			JsonObject user = store.user(request);
			Totals totals = new Totals(store, user);
			JsonObject data = new JsonObject();
			data.addProperty("cashingMoney", money(totals.cashing));
			data.addProperty("balance", money(totals.balance()));
			data.addProperty("extractCommission", money(totals.withdrawn));
			return BackendServer.ok(data);
		});

		// the commission list's summary: own, downline and registration-reward commission, loan volumes
		server.on("commission!count.action", request -> {
			JsonObject user = store.user(request);
			Totals totals = new Totals(store, user);
			JsonObject data = new JsonObject();
			data.addProperty("commissionByAll", money(totals.all()));
			data.addProperty("commissionBySelf", money(totals.self));
			data.addProperty("commissionByReferee", money(totals.referee));
			data.addProperty("registRewardAmt", money(totals.reward));
			data.addProperty("applyAmtByAll", totals.applyAmtSelf.add(totals.applyAmtReferee).setScale(0, RoundingMode.DOWN).toPlainString());
			data.addProperty("applyAmtByReferee", totals.applyAmtReferee.setScale(0, RoundingMode.DOWN).toPlainString());
			return BackendServer.ok(data);
		});

		// the downline's finished applications with the commission they paid this user, newest first
		server.on("commission!recommendOrder.action", request -> {
			JsonObject user = store.user(request);
			List<JsonObject> rows = downlineOrders(store, user);
			rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "commissionTime")).reversed());
			return BackendServer.ok(page(rows, request, 20));
		});

		// the user's bank cards, newest first (the first is the payout card)
		server.on("bankCard!bankCardSearch.action", request -> {
			JsonObject user = store.user(request);
			List<JsonObject> cards = new ArrayList<JsonObject>(store.where("bankCards", "userId", Store.text(user, "userId")));
			Collections.reverse(cards);
			return BackendServer.ok(Store.array(cards));
		});

		server.on("bankCard!addBankCard.action", request -> {
			JsonObject user = store.user(request);
			JsonObject bank = store.first("banks", "bankCode", request.get("bankCode"));
			String cardNum = request.get("bankCardNum").replace(" ", "");
			if (request.get("userName").trim().isEmpty()) {
				throw new BackendServer.Refused(1, "请输入持卡人姓名");
			}
			if (bank == null) {
				throw new BackendServer.Refused(1, "请选择开户银行");
			}
			if (!cardNum.matches("\\d{12,19}")) {
				throw new BackendServer.Refused(1, "银行卡号格式不正确");
			}
			if (request.get("areaCode").isEmpty()) {
				throw new BackendServer.Refused(1, "请选择开卡地区");
			}
			for (JsonObject card : store.where("bankCards", "userId", Store.text(user, "userId"))) {
				if (cardNum.equals(Store.text(card, "bankCardNum"))) {
					throw new BackendServer.Refused(1, "该银行卡已添加");
				}
			}
			JsonObject card = new JsonObject();
			card.addProperty("userId", Store.text(user, "userId"));
			card.addProperty("userName", request.get("userName").trim());
			card.addProperty("bankCode", Store.text(bank, "bankCode"));
			card.addProperty("bankName", Store.text(bank, "bankName"));
			card.addProperty("bankCardNum", cardNum);
			card.addProperty("branchName", request.get("branchName"));
			for (String field : new String[] { "provCode", "provName", "areaCode", "areaName" }) {
				card.addProperty(field, request.get(field));
			}
			store.table("bankCards").add(card);
			return BackendServer.reply(0, "银行卡添加成功", null);
		});

		// a withdrawal: the password, the card and the balance are checked, the amount is taken from the balance
		server.on("extract!doExtract.action", request -> {
			JsonObject user = store.user(request);
			String userId = Store.text(user, "userId");
			JsonObject password = store.first("extractPasswords", "userId", userId);
			if (password == null) {
				throw new BackendServer.Refused(1, "您还未设置提现密码,请先设置提现密码");
			}
			if (!Store.text(password, "extractPassword").equals(request.get("extractPassword"))) {
				throw new BackendServer.Refused(1, "提现密码错误,请重新输入");
			}
			JsonObject card = null;
			for (JsonObject row : store.where("bankCards", "userId", userId)) {
				if (Store.text(row, "bankCardNum").equals(request.get("bankCardNum"))) {
					card = row;
				}
			}
			if (card == null) {
				throw new BackendServer.Refused(1, "请选择提现银行卡");
			}
			String cityCd = request.get("cityCd");
			if (cityCd.isEmpty() || cityCd.equals("null")) {
				throw new BackendServer.Refused(1, "提现银行卡暂未绑定开卡地区，请先绑定开卡地区");
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(request.get("extractAmt").trim());
			} catch (NumberFormatException e) {
				amount = BigDecimal.ZERO;
			}
			if (amount.signum() <= 0 || amount.scale() > 2) {
				throw new BackendServer.Refused(1, "请输入正确的提现金额");
			}
			if (amount.compareTo(new Totals(store, user).balance()) > 0) {
				throw new BackendServer.Refused(1, "提现金额超过可提现余额");
			}
			JsonObject extract = new JsonObject();
			extract.addProperty("extractId", store.nextId());
			extract.addProperty("userId", userId);
			extract.addProperty("extractTime", LocalDateTime.now().format(TIME));
			extract.addProperty("extractAmt", money(amount));
			extract.addProperty("extractStatus", "E01");
			extract.addProperty("extractStatusName", "提现中");
			extract.addProperty("bankCode", Store.text(card, "bankCode"));
			extract.addProperty("bankCardNum", Store.text(card, "bankCardNum"));
			extract.addProperty("provId", request.get("provId"));
			extract.addProperty("provNm", request.get("provNm"));
			extract.addProperty("cityCd", cityCd);
			extract.addProperty("cityName", request.get("cityName"));
			store.table("extracts").add(extract);
			return BackendServer.reply(0, "您的提现申请已成功提交", null);
		});

		// withdrawal history, newest first, one page
		server.on("extract!extractDetail.action", request -> {
			JsonObject user = store.user(request);
			List<JsonObject> rows = new ArrayList<JsonObject>(store.where("extracts", "userId", Store.text(user, "userId")));
			Collections.reverse(rows); // the later of two in the same second first
			rows.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "extractTime")).reversed());
			return BackendServer.ok(page(rows, request, 10));
		});

		// set (checkType 3) or reset (checkType 4) the withdrawal password with an SMS code sent to the account's phone
		server.on("appUser!changeExtractPassword.action", request -> {
			JsonObject user = store.user(request);
			String checkType = request.get("checkType");
			if (!checkType.equals("3") && !checkType.equals("4")) {
				throw new BackendServer.Refused(1, "验证类型错误");
			}
			if (!store.checkCode(Store.text(user, "phone"), checkType, request.get("checkCode"))) {
				throw new BackendServer.Refused(1, "短信验证码错误");
			}
			String newPwd = request.get("newPwd");
			if (!newPwd.matches("[0-9a-zA-Z]{6,12}")) {
				throw new BackendServer.Refused(1, "提现密码需为6到12位数字或字母");
			}
			String userId = Store.text(user, "userId");
			JsonObject password = store.first("extractPasswords", "userId", userId);
			if (password == null) {
				password = new JsonObject();
				password.addProperty("userId", userId);
				store.table("extractPasswords").add(password);
			}
			password.addProperty("extractPassword", newPwd);
			return BackendServer.reply(0, checkType.equals("3") ? "提现密码设置成功" : "提现密码修改成功", null);
		});
	}

	/** One user's commission and withdrawals, summed from the store. */
	static class Totals {
		BigDecimal self = BigDecimal.ZERO, referee = BigDecimal.ZERO, reward = BigDecimal.ZERO;
		BigDecimal cashing = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO;
		BigDecimal applyAmtSelf = BigDecimal.ZERO, applyAmtReferee = BigDecimal.ZERO;

		Totals(Store store, JsonObject user) {
			String userId = Store.text(user, "userId");
			for (JsonObject row : store.where("applications", "userId", userId)) {
				if (FINISHED.equals(Store.text(row, "appStatus"))) {
					self = self.add(decimal(row, "commissionAmt"));
					applyAmtSelf = applyAmtSelf.add(decimal(row, "approveAmt"));
				}
			}
			for (JsonObject row : downlineOrders(store, user)) {
				referee = referee.add(decimal(row, "commissionForReferee"));
				applyAmtReferee = applyAmtReferee.add(decimal(row, "approveAmt"));
			}
			for (JsonObject row : store.where("registRewards", "userId", userId)) {
				reward = reward.add(decimal(row, "rewardAmt"));
			}
			for (JsonObject row : store.where("extracts", "userId", userId)) {
				if ("E01".equals(Store.text(row, "extractStatus"))) {
					cashing = cashing.add(decimal(row, "extractAmt"));
				} else if ("E02".equals(Store.text(row, "extractStatus"))) {
					withdrawn = withdrawn.add(decimal(row, "extractAmt"));
				}
			}
		}

		BigDecimal all() {
			return self.add(referee).add(reward);
		}

		BigDecimal balance() {
			return all().subtract(cashing).subtract(withdrawn);
		}
	}

	/** The finished applications of the user's disciples (level 1) and their disciples (level 2), as RecommendBean rows. */
	static List<JsonObject> downlineOrders(Store store, JsonObject master) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonObject rates = store.seed.has("commissionRates") ? store.seed.getAsJsonObject("commissionRates") : new JsonObject();
		for (JsonObject disciple : disciples(store, master)) {
			addOrders(store, disciple, "1", decimal(rates, "disciple"), rows);
			for (JsonObject son : disciples(store, disciple)) {
				addOrders(store, son, "2", decimal(rates, "discipleSon"), rows);
			}
		}
		return rows;
	}

	private static void addOrders(Store store, JsonObject owner, String level, BigDecimal rate, List<JsonObject> rows) {
		for (JsonObject app : store.where("applications", "userId", Store.text(owner, "userId"))) {
			if (FINISHED.equals(Store.text(app, "appStatus"))) {
				JsonObject row = new JsonObject();
				row.addProperty("applyId", Store.text(app, "applyId"));
				row.addProperty("phone", Store.text(owner, "phone"));
				row.addProperty("approveAmt", Store.text(app, "approveAmt"));
				row.addProperty("appType", Store.text(app, "appType"));
				row.addProperty("commissionForReferee", money(decimal(app, "commissionAmt").multiply(rate)));
				row.addProperty("commissionTime", Store.text(app, "commissionTime"));
				row.addProperty("userName", Store.text(owner, "userName"));
				row.addProperty("headId", Store.text(owner, "headId"));
				row.addProperty("discipleLevel", level);
				rows.add(row);
			}
		}
	}

	/** Accounts registered with the master as referrer (by recommendNum, phone or userId). */
	static List<JsonObject> disciples(Store store, JsonObject master) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject account : store.table("accounts")) {
			String referrer = Store.text(account, "referrer");
			if (!referrer.isEmpty() && account != master && (referrer.equals(Store.text(master, "recommendNum"))
					|| referrer.equals(Store.text(master, "phone")) || referrer.equals(Store.text(master, "userId")))) {
				found.add(account);
			}
		}
		return found;
	}

	/** {restCount, list} of one page (pageNo from 1). */
	static JsonObject page(List<JsonObject> rows, BackendServer.Request request, int defaultSize) {
		int pageNo = Math.max(1, number(request.get("pageNo"), 1));
		int pageSize = Math.max(1, number(request.get("pageSize"), defaultSize));
		int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
		int to = Math.min(rows.size(), from + pageSize);
		JsonArray list = Store.array(rows.subList(from, to));
		JsonObject data = new JsonObject();
		data.addProperty("restCount", rows.size() - to);
		data.add("list", list);
		return data;
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static BigDecimal decimal(JsonObject row, String field) {
		try {
			return new BigDecimal(Store.text(row, field).trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
