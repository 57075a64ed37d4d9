/*
 * Part of the backend stand-in (see BackendServer): the member-centre, message and apprentice calls.
 * Messages come from the table "messages" (rows addressed by toUserId; each is handed to the app
 * once, since the app keeps them in its own database); disciples are the accounts registered with
 * the user as referrer (recommendNum, phone or userId), grand-disciples theirs, paid
 * commissionRates.disciple / .discipleSon of their finished (P0209) applications' commission, as
 * CommissionApi does; the current app version is the seed object "appVersion".
 */
package cn.callazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

class MemberApi {

	private static final String[] MESSAGE_FIELDS = { "userId", "headId", "userName", "level", "messageTime", "message" };

	static void register(final BackendServer server) {
		final Store store = server.store;

		/* The user's messages not handed over yet, each once */
		server.on("message!getMessageList.action", request -> {
			JsonObject account = store.user(request);
			JsonArray list = new JsonArray();
			for (JsonObject row : store.where("messages", "toUserId", Store.text(account, "userId"))) {
				if (!row.has("delivered")) {
					JsonObject item = new JsonObject();
					for (String field : MESSAGE_FIELDS) {
						item.addProperty(field, Store.text(row, field));
					}
					list.add(item);
					row.addProperty("delivered", true);
				}
			}
			return BackendServer.ok(list);
		});

		/* Disciples and grand-disciples with the commission earned from them */
		server.on("disciple!discipleSearch.action", request -> {
			JsonObject account = store.user(request);
			List<JsonObject> disciples = disciplesOf(store, account);
			List<JsonObject> sons = new ArrayList<JsonObject>();
			for (JsonObject disciple : disciples) {
				sons.addAll(disciplesOf(store, disciple));
			}
			JsonArray list = new JsonArray();
			addRows(list, disciples, "1");
			addRows(list, sons, "2");
			JsonObject data = new JsonObject();
			data.addProperty("totalDisciplesCount", String.valueOf(disciples.size() + sons.size()));
			data.addProperty("discipleCount", String.valueOf(disciples.size()));
			data.addProperty("discipleSonCount", String.valueOf(sons.size()));
			// as the app reads them: the disciples' sum as a double's text ("0.0"), the grand-disciples' as a plain decimal ("0")
			data.addProperty("discipleCommission", String.valueOf(commission(store, disciples, "disciple").doubleValue()));
			data.addProperty("discipleSonCommission", commission(store, sons, "discipleSon").stripTrailingZeros().toPlainString());
			data.add("discipleList", list);
			return BackendServer.ok(data);
		});

		/* 0 up to date, 1 optional update (at least minVersionName), 2 forced update; answered in dataReturn */
		server.on("appVersion!getVersion.action", request -> {
			JsonObject version = store.seed.getAsJsonObject("appVersion");
			String sent = request.get("versionName");
			int code = compare(sent, Store.text(version, "versionName")) >= 0 ? 0
					: compare(sent, Store.text(version, "minVersionName")) >= 0 ? 1 : 2;
			JsonObject dataReturn = new JsonObject();
			dataReturn.addProperty("code", code);
			dataReturn.addProperty("message", code == 0 ? "已是最新版本" : "有新版本 " + Store.text(version, "versionName"));
			dataReturn.addProperty("versionName", Store.text(version, "versionName"));
			JsonObject answer = (JsonObject) BackendServer.ok(null);
			answer.add("dataReturn", dataReturn);
			return answer;
		});

		/* The session ends: the token is no longer current */
		server.on("appUser!logout.action", request -> {
			JsonObject account = store.user(request);
			account.remove("token");
			return BackendServer.reply(0, "退出成功", null);
		});

		/* The avatar: a file id the upload (ossFile/uploadAD.do) gave */
		server.on("appUser!updateHead.action", request -> {
			JsonObject account = store.user(request);
			String headId = request.get("headId");
			if (headId.isEmpty()) {
				throw new BackendServer.Refused(1, "请先上传头像");
			}
			account.addProperty("headId", headId);
			return BackendServer.reply(0, "头像修改成功", null);
		});
	}

	/** Accounts registered with this account as referrer. */
	private static List<JsonObject> disciplesOf(Store store, JsonObject master) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject account : store.table("accounts")) {
			String referrer = Store.text(account, "referrer");
			if (!referrer.isEmpty() && (referrer.equals(Store.text(master, "recommendNum"))
					|| referrer.equals(Store.text(master, "phone")) || referrer.equals(Store.text(master, "userId")))) {
				found.add(account);
			}
		}
		return found;
	}

	private static void addRows(JsonArray list, List<JsonObject> accounts, String level) {
		for (JsonObject account : accounts) {
			JsonObject row = new JsonObject();
			if (!Store.text(account, "headId").isEmpty()) {
				row.addProperty("headId", Store.text(account, "headId"));
			}
			row.addProperty("discipleLevel", level);
			String registered = Store.text(account, "registerTime");
			row.addProperty("discipleDate", registered.length() < 10 ? "0"
					: String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(registered.substring(0, 10)), LocalDate.now())));
			row.addProperty("userName", Store.text(account, "userName"));
			list.add(row);
		}
	}

	/** rate × commissionAmt over the accounts' finished applications */
	private static BigDecimal commission(Store store, List<JsonObject> accounts, String rateKey) {
		JsonObject rates = store.seed.getAsJsonObject("commissionRates");
		String rate = rates == null ? "" : Store.text(rates, rateKey);
		BigDecimal sum = BigDecimal.ZERO;
		if (rate.isEmpty()) {
			return sum;
		}
		for (JsonObject account : accounts) {
			for (JsonObject application : store.where("applications", "userId", Store.text(account, "userId"))) {
				String amount = Store.text(application, "commissionAmt");
				if (CommissionApi.FINISHED.equals(Store.text(application, "appStatus")) && !amount.isEmpty()) {
					sum = sum.add(new BigDecimal(amount).multiply(new BigDecimal(rate)));
				}
			}
		}
		return sum.setScale(2, RoundingMode.HALF_UP);
	}

	/** Compares dotted version names part by part ("1.10" after "1.9"). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
