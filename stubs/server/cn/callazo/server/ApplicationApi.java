/*
 * Part of the backend stand-in (see BackendServer): the full application (竭力帮) — its products,
 * the overview's completion, the loan info, the personal and company pages the WebViews load, the
 * attachments, the submit — and the file server's upload and download (UpLoadClient, ossFile/*.do).
 * Tables: "products" (seed: limits in yuan, monthLimit, attactList of document types, attactCount
 * -1 = optional), "applications" (shared with OrderApi: a row per application; this file adds the
 * loan fields, the customer and company fields, "attachments" and the section flags finishLoan,
 * finishPerson, finishCompany, finishAttach) and "files" (uploads, base64 in "data").
 */
package cn.callazo.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;

class ApplicationApi {

	private static final String[] SECTIONS = { "finishLoan", "finishPerson", "finishCompany", "finishAttach" };
	/** The keys the loan form's pre-fill reads: JSON null (not left out) until they are given. */
	private static final String[] DETAIL_KEYS = { "instCode", "instName", "areaCode", "provName", "areaName",
			"applyAmt", "timeLimit", "loanPurpose" };
	/** Form fields: name, label, rule, message when the rule fails. */
	private static final String[][] PERSON = {
			{ "customerName", "客户姓名", "[\\u4e00-\\u9fa5·]{2,20}", "请输入客户姓名" },
			{ "customerId", "身份证号", "\\d{17}[\\dXx]", "请输入正确的身份证号" },
			{ "customerPhone", "手机号", "1[3-9]\\d{9}", "请输入正确的手机号" },
			{ "address", "现居住地址", ".{2,100}", "请输入现居住地址" } };
	private static final String[][] COMPANY = {
			{ "companyName", "单位名称", ".{2,50}", "请输入单位名称" },
			{ "companyPhone", "单位电话", "[\\d-]{7,13}", "请输入正确的单位电话" },
			{ "companyIncome", "月收入（元）", "[1-9]\\d{0,7}", "请输入月收入（大于0的整数，单位元）" } };

	static void register(final BackendServer server) {
		final Store store = server.store;

		server.on("product!getProductList.action", request -> {
			store.user(request);
			return BackendServer.ok(Store.array(store.table("products")));
		});

		server.on("product!getProduct.action", request -> {
			store.user(request);
			return BackendServer.ok(product(store, request.get("productId")));
		});

		// the overview's section flags and progress; this answer alone nests under "dataReturn"
		server.on("enterApp!getAppFinish.action", request -> {
			Object reply;
			try {
				JsonObject row = own(store, store.user(request), request.get("applyId"));
				JsonObject data = new JsonObject();
				int done = 0;
				for (String section : SECTIONS) {
					String flag = "1".equals(Store.text(row, section)) ? "1" : "0";
					data.addProperty(section, flag);
					done += flag.equals("1") ? 1 : 0;
				}
				data.addProperty("progress", String.valueOf(20 + 20 * done));
				reply = BackendServer.ok(data);
			} catch (BackendServer.Expired e) {
				reply = BackendServer.reply(-1, "登录已过期，请重新登录", null);
			} catch (BackendServer.Refused e) {
				reply = BackendServer.reply(e.code, e.getMessage(), null);
			}
			JsonObject answer = new JsonObject();
			answer.add("dataReturn", (JsonElement) reply);
			return answer;
		});

		// loan info (finishLoan) or, with attachList, the attachments (finishAttach); a new draft when no applyId
		server.on("enterApp!saveAppDetail.action", request -> {
			JsonObject user = store.user(request);
			JsonObject product;
			JsonObject row;
			if (request.params.containsKey("attachList")) {
				JsonArray attachments = JsonParser.parseString(request.get("attachList")).getAsJsonArray();
				row = draft(store, user, request);
				product = product(store, Store.text(row, "productId"));
				for (JsonElement attach : attachments) {
					if (store.first("files", "fileId", Store.text(attach.getAsJsonObject(), "fileId")) == null) {
						throw new BackendServer.Refused(1, "附件不存在，请重新上传");
					}
				}
				for (JsonElement type : product.getAsJsonArray("attactList")) {
					if (type.getAsJsonObject().get("attactCount").getAsInt() != -1
							&& !has(attachments, Store.text(type.getAsJsonObject(), "attactType"))) {
						throw new BackendServer.Refused(1, "请上传" + Store.text(type.getAsJsonObject(), "attactName"));
					}
				}
				row.add("attachments", attachments);
				row.addProperty("finishAttach", "1");
			} else {
				product = product(store, request.get("productId"));
				long lower = Long.parseLong(Store.text(product, "accountLowerLimit"));
				long upper = Long.parseLong(Store.text(product, "accountUpperLimit"));
				long amount = request.get("applyAmt").matches("\\d{1,10}") ? Long.parseLong(request.get("applyAmt")) : -1;
				if (amount < lower || amount > upper) {
					throw new BackendServer.Refused(1, "贷款金额需大于等于" + lower / 10000 + "万,小于等于" + upper / 10000 + "万");
				}
				if (!Arrays.asList(Store.text(product, "monthLimit").split(",")).contains(request.get("timeLimit"))) {
					throw new BackendServer.Refused(1, "请选择借款期限");
				}
				if (request.get("loanPurpose").isEmpty()) {
					throw new BackendServer.Refused(1, "请选择借款用途");
				}
				JsonObject inst = store.first("institutions", "instCode", request.get("instCode"));
				if (inst == null) {
					throw new BackendServer.Refused(1, "请选择签约门店");
				}
				row = draft(store, user, request);
				row.addProperty("applyAmt", String.valueOf(amount));
				row.addProperty("timeLimit", request.get("timeLimit"));
				row.addProperty("loanPurpose", request.get("loanPurpose"));
				row.addProperty("instCode", Store.text(inst, "instCode"));
				row.addProperty("instName", Store.text(inst, "instName"));
				area(store, row, Store.text(inst, "areaCode"));
				row.addProperty("isSend", request.get("isSend"));
				row.addProperty("finishLoan", "1");
				String rate = detailRate(store);
				if (!rate.isEmpty()) {
					row.addProperty("expectCommission", String.valueOf(Math.round(Double.parseDouble(rate) * amount)));
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("applyId", Store.text(row, "applyId"));
			return BackendServer.ok(data);
		});

		// one application of the user: its row, with the pre-fill keys as JSON null when not given
		server.on("application!appManageDetail.action", request -> {
			JsonObject data = own(store, store.user(request), request.get("applyId")).deepCopy();
			for (String key : DETAIL_KEYS) {
				if (!data.has(key) || Store.text(data, key).isEmpty()) {
					data.add(key, JsonNull.INSTANCE);
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("code", 0);
			reply.addProperty("message", "成功");
			reply.add("data", data);
			String json = new GsonBuilder().serializeNulls().create().toJson(reply);
			return new BackendServer.Page("application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		});

		// submit a draft whose four sections are done: it goes to 待审核
		server.on("application!checkAppStatus.action", request -> {
			JsonObject row = own(store, store.user(request), request.get("applyId"));
			if (!"P0201".equals(Store.text(row, "appStatus"))) {
				throw new BackendServer.Refused(1, "该申请已提交");
			}
			for (String section : SECTIONS) {
				if (!"1".equals(Store.text(row, section))) {
					throw new BackendServer.Refused(1, "请先完善申请资料");
				}
			}
			row.addProperty("appStatus", "P0204");
			row.addProperty("appStatusName", "待审核");
			return BackendServer.ok(null);
		});

		// the pages PersonageInfoActivity and CompanyInfoActivity load
		server.on("enterApp!searchAppDetail.action", request -> page(server, request, "个人信息", PERSON, "finishPerson"));
		server.on("enterApp!addAppDetail.action", request -> page(server, request, "企业信息", COMPANY, "finishCompany"));

		// the file server: stores the "png" part, answers a JSON array of the stored files
		server.on("ossFile/uploadAD.do", request -> {
			byte[] bytes = request.files.get("png");
			JsonObject file = new JsonObject();
			if (bytes == null || bytes.length == 0) {
				file.addProperty("resultCode", "1");
				file.addProperty("resultMessage", "上传文件为空");
			} else {
				String fileId = "F" + store.nextId();
				file.addProperty("fileId", fileId);
				file.addProperty("fileName", fileId + ".png");
				file.addProperty("fileSize", String.valueOf(bytes.length));
				file.addProperty("fileType", "png");
				file.addProperty("url", "ossFile/download.do?fileId=" + fileId);
				file.addProperty("resultCode", "0");
				file.addProperty("resultMessage", "上传成功");
				JsonObject stored = file.deepCopy();
				stored.addProperty("docId", request.get("docId"));
				stored.addProperty("data", Base64.getEncoder().encodeToString(bytes));
				store.table("files").add(stored);
			}
			JsonArray answer = new JsonArray();
			answer.add(file);
			return answer;
		});

		server.on("ossFile/download.do", request -> {
			JsonObject file = store.first("files", "fileId", request.get("fileId"));
			if (file == null) {
				throw new BackendServer.Refused(1, "文件不存在");
			}
			return new BackendServer.Page("image/" + Store.text(file, "fileType"),
					Base64.getDecoder().decode(Store.text(file, "data")));
		});
	}

	private static JsonObject product(Store store, String productId) throws BackendServer.Refused {
		JsonObject product = store.first("products", "productId", productId);
		if (product == null) {
			throw new BackendServer.Refused(1, "产品不存在");
		}
		return product;
	}

	/** The user's application of that id. */
	private static JsonObject own(Store store, JsonObject user, String applyId) throws BackendServer.Refused {
		JsonObject row = store.first("applications", "applyId", applyId);
		if (row == null || !Store.text(row, "userId").equals(Store.text(user, "userId"))) {
			throw new BackendServer.Refused(1, "申请单不存在");
		}
		return row;
	}

	/** The draft the request names, or a new draft (待提交) of the request's product when it names none. */
	private static JsonObject draft(Store store, JsonObject user, BackendServer.Request request) throws BackendServer.Refused {
		if (!request.get("applyId").isEmpty()) {
			JsonObject row = own(store, user, request.get("applyId"));
			if (!"P0201".equals(Store.text(row, "appStatus"))) {
				throw new BackendServer.Refused(1, "该申请已提交，不能修改");
			}
			return row;
		}
		JsonObject product = product(store, request.get("productId"));
		LocalDateTime now = LocalDateTime.now();
		JsonObject row = new JsonObject();
		row.addProperty("applyId", "A" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + store.nextId());
		row.addProperty("userId", Store.text(user, "userId"));
		row.addProperty("customerName", "");
		row.addProperty("customerId", "");
		row.addProperty("customerPhone", "");
		row.addProperty("applyTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		row.addProperty("appType", "竭力帮");
		row.addProperty("appStatus", "P0201");
		row.addProperty("appStatusName", "待提交");
		row.addProperty("productId", Store.text(product, "productId"));
		row.addProperty("productName", Store.text(product, "productName"));
		row.addProperty("type", "1");
		row.addProperty("headId", Store.text(user, "headId"));
		row.addProperty("endRemark", "");
		row.addProperty("endReason", "");
		store.table("applications").add(row);
		return row;
	}

	/** The province and city of an area code, from the seed's "areas". */
	private static void area(Store store, JsonObject row, String areaCode) {
		row.addProperty("areaCode", areaCode);
		for (JsonObject prov : store.table("areas")) {
			for (JsonElement city : prov.getAsJsonArray("areaList")) {
				if (areaCode.equals(Store.text(city.getAsJsonObject(), "areaCode"))) {
					row.addProperty("provName", Store.text(prov, "provNm"));
					row.addProperty("areaName", Store.text(city.getAsJsonObject(), "areaName"));
				}
			}
		}
	}

	private static boolean has(JsonArray attachments, String attactType) {
		for (JsonElement attach : attachments) {
			if (attactType.equals(Store.text(attach.getAsJsonObject(), "attactType"))) {
				return true;
			}
		}
		return false;
	}

	/** The full application's commission rate of the system parameters, "" when there is none. */
	private static String detailRate(Store store) {
		JsonElement params = store.seed.get("systemParams");
		return params != null && params.isJsonObject() ? Store.text(params.getAsJsonObject(), "commissionDetailRate") : "";
	}

	/**
	 * A section's page: the form (filled from the application) or, with save=1, the check and save, after which
	 * the page goes to an address carrying {"applyId":…} after its second "//", as the screens watch for.
	 */
	private static Object page(BackendServer server, BackendServer.Request request, String title, String[][] fields,
			String flag) throws Exception {
		Store store = server.store;
		JsonObject user;
		JsonObject row = null;
		try {
			user = store.user(request);
			if (!request.get("applyId").isEmpty()) {
				row = own(store, user, request.get("applyId"));
			}
		} catch (BackendServer.Expired e) {
			return alert("登录已过期，请重新登录", false);
		} catch (BackendServer.Refused e) {
			return alert(e.getMessage(), false);
		}
		String action = server.baseUrl() + "app/" + request.path;
		if (!"1".equals(request.get("save"))) {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>")
					.append("<form method=\"post\" action=\"").append(action).append("\">");
			for (String hidden : new String[] { "userId", "token", "productId", "productName", "applyId" }) {
				html.append(input("hidden", hidden, request.get(hidden)));
			}
			html.append(input("hidden", "save", "1"));
			for (String[] field : fields) {
				html.append("<p>").append(field[1]).append(input("text", field[0], row == null ? "" : Store.text(row, field[0])))
						.append("</p>");
			}
			return BackendServer.Page.html(html.append("<p><button type=\"submit\">保存</button></p></form></body></html>").toString());
		}
		for (String[] field : fields) {
			if (!request.get(field[0]).trim().matches(field[2])) {
				return alert(field[3], true);
			}
		}
		try {
			row = draft(store, user, request);
		} catch (BackendServer.Refused e) {
			return alert(e.getMessage(), true);
		}
		for (String[] field : fields) {
			row.addProperty(field[0], request.get(field[0]).trim());
		}
		row.addProperty(flag, "1");
		String next = server.baseUrl() + "/"
				+ URLEncoder.encode("{\"applyId\":\"" + Store.text(row, "applyId") + "\"}", "UTF-8");
		return BackendServer.Page.html("<html><head><meta charset=\"UTF-8\"><script>location.href=\"" + next
				+ "\";</script></head><body><a id=\"next\" href=\"" + next + "\">已保存，返回</a></body></html>");
	}

	private static String input(String type, String name, String value) {
		return "<input type=\"" + type + "\" name=\"" + name + "\" value=\""
				+ value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\">";
	}

	/** A page that shows the message in a JS alert (the screens show it natively), then goes back to the form. */
	private static BackendServer.Page alert(String message, boolean back) {
		return BackendServer.Page.html("<html><head><meta charset=\"UTF-8\"><script>alert(\"" + message + "\");"
				+ (back ? "history.back();" : "") + "</script></head><body></body></html>");
	}
}
