/*
 * Part of the backend stand-in (see BackendServer): the order and my-loan calls.
 * Tables: "applications" (one row per application, keyed by applyId, owned by userId, with the
 * app's ApplyforManager keys), "loans" (a granted loan: userId, appId, productName, appayDate,
 * loanAmt, approveLimit, repayAccount) and "repayPlans" (one row per stage of a loan: appId,
 * stage, planRepayDate, principal, interest, planRepayAmt, realRepayAmt, repayStatus F3201 repaid /
 * F3202 not due / F3203 overdue / F3204 this period, repayAccount). The loan summaries are
 * computed from the plan rows.
 */
package cn.callazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class OrderApi {

	/** The sections of the read-only application page: row field, label. */
	private static final String[][] LOAN = { { "applyId", "申请编号" }, { "productName", "产品" }, { "appType", "提单类型" },
			{ "applyAmt", "申请金额（元）" }, { "timeLimit", "期限（月）" }, { "loanPurpose", "用途" }, { "instName", "门店" },
			{ "applyTime", "申请时间" }, { "appStatusName", "状态" } };
	private static final String[][] PERSON = { { "customerName", "姓名" }, { "customerId", "身份证号" },
			{ "customerPhone", "手机" }, { "address", "现居住地址" } };
	private static final String[][] COMPANY = { { "companyName", "单位名称" }, { "companyPhone", "单位电话" },
			{ "companyIncome", "月收入（元）" } };

	static void register(final BackendServer server) {
		final Store store = server.store;

		// my applications: the user's rows, by status/type and customer name or phone, newest first, one page
		// (appType is a type name; a category code such as "P01", which the commission list sends, takes every type)
		server.on("application!appManage.action", request -> {
			JsonObject user = store.user(request);
			String status = request.get("appStatus");
			String appType = request.get("appType");
			String key = request.get("nameOrPhone").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject row : store.where("applications", "userId", Store.text(user, "userId"))) {
				if ((status.isEmpty() || status.equals(Store.text(row, "appStatus")))
						&& (appType.isEmpty() || appType.startsWith("P") || appType.equals(Store.text(row, "appType")))
						&& (key.isEmpty() || Store.text(row, "customerName").contains(key)
								|| Store.text(row, "customerPhone").contains(key))) {
					found.add(row);
				}
			}
			found.sort(Comparator.comparing((JsonObject row) -> Store.text(row, "applyTime")).reversed());
			int pageNo = Math.max(1, number(request.get("pageNo"), 1));
			int pageSize = Math.max(1, number(request.get("pageSize"), 20));
			int from = Math.min(found.size(), (pageNo - 1) * pageSize);
			int to = Math.min(found.size(), from + pageSize);
			JsonObject data = new JsonObject();
			data.add("list", Store.array(found.subList(from, to)));
			data.addProperty("restCount", found.size() - to);
			return BackendServer.ok(data);
		});

		// delete a draft (待提交) application of the user
		server.on("application!deleteApp.action", request -> {
			JsonObject row = own(store, request);
			if (!"P0201".equals(Store.text(row, "appStatus"))) {
				throw new BackendServer.Refused(1, "只能删除待提交的订单");
			}
			store.table("applications").remove(row);
			return BackendServer.ok(null);
		});

		// the read-only application page shown by InformationsViewerActivity (type 1 loan, 2 person, 3 company, 4 documents)
		server.on("application!appDetailJsp.action", request -> {
			JsonObject row = own(store, request);
			String type = request.get("type");
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>申请详情</title></head><body>");
			if (type.isEmpty() || type.equals("1")) {
				html.append("<h3>贷款信息</h3>").append(lines(row, LOAN, "暂无贷款信息"));
			}
			if (type.isEmpty() || type.equals("2")) {
				html.append("<h3>个人信息</h3>").append(lines(row, PERSON, "暂无个人信息"));
			}
			if (type.isEmpty() || type.equals("3")) {
				html.append("<h3>公司信息</h3>").append(lines(row, COMPANY, "暂无公司信息"));
			}
			if (type.isEmpty() || type.equals("4")) {
				html.append("<h3>申请资料</h3>");
				JsonArray files = row.has("attachments") && row.get("attachments").isJsonArray()
						? row.getAsJsonArray("attachments") : new JsonArray();
				html.append(files.size() == 0 ? "<p>暂无申请资料</p>" : "<p>已上传 " + files.size() + " 份资料</p>");
			}
			return BackendServer.Page.html(html.append("</body></html>").toString());
		});

		// my loans: each of the user's loans summed up from its repayment plan
		server.on("myLoan!selectLoan.action", request -> {
			JsonObject user = store.user(request);
			JsonArray list = new JsonArray();
			for (JsonObject loan : store.where("loans", "userId", Store.text(user, "userId"))) {
				list.add(summary(store, loan));
			}
			return BackendServer.ok(list);
		});

		// one loan's repayment plan, stage by stage
		server.on("myLoan!selectLoanDetail.action", request -> {
			JsonObject user = store.user(request);
			JsonObject loan = store.first("loans", "appId", request.get("appId"));
			if (loan == null || !Store.text(loan, "userId").equals(Store.text(user, "userId"))) {
				throw new BackendServer.Refused(1, "贷款不存在");
			}
			return BackendServer.ok(Store.array(plan(store, request.get("appId"))));
		});
	}

	/** The user's application named by applyId, or Refused. */
	private static JsonObject own(Store store, BackendServer.Request request) throws Exception {
		JsonObject user = store.user(request);
		JsonObject row = store.first("applications", "applyId", request.get("applyId"));
		if (row == null || !Store.text(row, "userId").equals(Store.text(user, "userId"))) {
			throw new BackendServer.Refused(1, "订单不存在");
		}
		return row;
	}

	private static List<JsonObject> plan(Store store, String appId) {
		List<JsonObject> stages = store.where("repayPlans", "appId", appId);
		stages.sort(Comparator.comparingInt((JsonObject row) -> number(Store.text(row, "stage"), 0)));
		return stages;
	}

	/** A loan row with the figures of its plan: repaid terms and principal, what is left, the next or overdue payment. */
	private static JsonObject summary(Store store, JsonObject loan) {
		BigDecimal repaidPrincipal = BigDecimal.ZERO, leftPrincipal = BigDecimal.ZERO, leftInterest = BigDecimal.ZERO;
		BigDecimal exceedAmt = BigDecimal.ZERO;
		int repaid = 0;
		JsonObject next = null;
		String exceedBegin = "";
		for (JsonObject stage : plan(store, Store.text(loan, "appId"))) {
			String status = Store.text(stage, "repayStatus");
			if (status.equals("F3201")) {
				repaid++;
				repaidPrincipal = repaidPrincipal.add(money(stage, "principal"));
				continue;
			}
			leftPrincipal = leftPrincipal.add(money(stage, "principal"));
			leftInterest = leftInterest.add(money(stage, "interest"));
			if (status.equals("F3203")) {
				exceedAmt = exceedAmt.add(money(stage, "planRepayAmt"));
				if (exceedBegin.isEmpty()) {
					exceedBegin = Store.text(stage, "planRepayDate");
				}
			}
			if (next == null) {
				next = stage;
			}
		}
		long days = exceedBegin.isEmpty() ? 0
				: Math.max(1, ChronoUnit.DAYS.between(LocalDate.parse(exceedBegin.substring(0, 10)), LocalDate.now()));
		JsonObject item = new JsonObject();
		item.addProperty("appId", Store.text(loan, "appId"));
		item.addProperty("productName", Store.text(loan, "productName"));
		item.addProperty("appayDate", Store.text(loan, "appayDate"));
		item.addProperty("appStatus", days > 0 ? "已逾期" : "还款中");
		item.addProperty("loanAmt", Store.text(loan, "loanAmt"));
		item.addProperty("approveLimit", Store.text(loan, "approveLimit"));
		item.addProperty("overLimit", String.valueOf(repaid));
		item.addProperty("repayPrincipal", repaidPrincipal.setScale(2).toPlainString());
		item.addProperty("principal", leftPrincipal.setScale(2).toPlainString());
		item.addProperty("interest", leftInterest.setScale(2).toPlainString());
		item.addProperty("planRepayAmt", next == null ? "0.00" : Store.text(next, "planRepayAmt"));
		item.addProperty("planRepayDate", next == null ? "" : Store.text(next, "planRepayDate"));
		item.addProperty("exceedDays", String.valueOf(days));
		item.addProperty("exceedBeginDate", exceedBegin);
		item.addProperty("exceedAmt", exceedAmt.setScale(2).toPlainString());
		// 罚息：逾期金额每天万分之五
		item.addProperty("exceedPunishAmt", exceedAmt.multiply(new BigDecimal("0.0005")).multiply(BigDecimal.valueOf(days))
				.setScale(2, RoundingMode.HALF_UP).toPlainString());
		return item;
	}

	private static BigDecimal money(JsonObject row, String field) {
		String text = Store.text(row, field);
		return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
	}

	/** The fields of one section the row has filled, as lines of label : value. */
	private static String lines(JsonObject row, String[][] fields, String none) {
		StringBuilder html = new StringBuilder();
		for (String[] field : fields) {
			String value = Store.text(row, field[0]);
			if (!value.isEmpty()) {
				html.append("<p>").append(field[1]).append(" : ").append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
			}
		}
		return html.length() == 0 ? "<p>" + none + "</p>" : html.toString();
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
