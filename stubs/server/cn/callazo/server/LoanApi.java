/*
 * Part of the backend stand-in (see BackendServer): the quick-application, store and city calls.
 * Tables: "institutions" (a store: instCode, instName, instAddr, instLongitude, instLatitude,
 * notEnabled N8701 listed / N8702 withdrawn, areaCode = the city it serves, updateTime),
 * "areas" (a province: provCd, provNm, areaList [{areaCode, areaName}], the cities the stores
 * serve) and "applications" (see OrderApi), which the quick, credit, car and house applications
 * join as "待审核" (P0204) rows of the account that sent them; the object "systemParams" holds the
 * commission rates (commissionSimpleRate, commissionDetailRate).
 */
package cn.callazo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LoanApi {

	static void register(final BackendServer server) {
		final Store store = server.store;

		// the system parameters: the commission rates of the quick and the full application
		server.on("systemParam!getSystemParams.action", request -> BackendServer.ok(store.seed.get("systemParams")));

		// the provinces and cities the stores serve
		server.on("area!getInstAreaList.action", request -> {
			store.user(request);
			return BackendServer.ok(Store.array(store.table("areas")));
		});

		// the listed stores, of one city when cityCd is sent
		server.on("inst!getInstList.action", request -> {
			store.user(request);
			return BackendServer.ok(Store.array(stores(store, request.get("cityCd"), "")));
		});

		// the listed stores changed after updateTime (all when it is empty), of one city when cityCd is sent
		server.on("inst!updateInstList.action", request -> {
			store.user(request);
			return BackendServer.ok(Store.array(stores(store, request.get("cityCd"), request.get("updateTime"))));
		});

		// the listed store nearest to the longitude/latitude sent
		server.on("inst!getNearestInst.action", request -> {
			store.user(request);
			double lng, lat;
			try {
				lng = Double.parseDouble(request.get("longitude"));
				lat = Double.parseDouble(request.get("latitude"));
			} catch (NumberFormatException e) {
				throw new BackendServer.Refused(1, "定位失败");
			}
			JsonObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JsonObject inst : stores(store, "", "")) {
				double km = distance(lng, lat, Double.parseDouble(Store.text(inst, "instLongitude")),
						Double.parseDouble(Store.text(inst, "instLatitude")));
				if (km < best) {
					best = km;
					nearest = inst;
				}
			}
			if (nearest == null) {
				throw new BackendServer.Refused(1, "附近没有门店");
			}
			JsonObject data = nearest.deepCopy();
			data.addProperty("distance", String.format("%.1f", best));
			return BackendServer.ok(data);
		});

		// quick credit (快易帮): a customer's name, ID number, phone and amount, signed at a store
		server.on("enterApp!addAppSimple.action", request -> {
			JsonObject user = store.user(request);
			JsonObject inst = listedStore(store, request.get("instCode"));
			long amount = amount(request.get("applyAmt"), 10000, 500000, "借款额需在1万-50万之间");
			if (request.get("custName").trim().isEmpty() || !request.get("custTel").matches("1\\d{10}")
					|| !request.get("certId").matches("\\d{17}[\\dXx]|\\d{15}")) {
				throw new BackendServer.Refused(1, "请填写正确的客户姓名、身份证号和手机号");
			}
			JsonObject row = application(store, user, inst, "快易帮", request.get("custName").trim(),
					request.get("certId"), request.get("custTel"), amount);
			String rate = simpleRate(store);
			if (!rate.isEmpty()) {
				row.addProperty("expectCommission", String.valueOf(Math.round(Double.parseDouble(rate) * amount)));
			}
			JsonObject data = new JsonObject();
			data.addProperty("applyId", Store.text(row, "applyId"));
			return BackendServer.ok(data);
		});

		// credit (P1701), car (P1702) and house (P1703) loans: the broker's own application at a store
		server.on("enterApp!addAppSelf.action", request -> {
			JsonObject user = store.user(request);
			JsonObject inst = listedStore(store, request.get("instCode"));
			String product = request.get("productTypeId");
			String term = request.get("timeLimit");
			String repay = request.get("interestRule");
			long amount;
			if (product.equals("P1701")) {
				amount = amount(request.get("applyAmt"), 10000, 500000, "贷款金额需在1万-50万之间");
				terms(term, "3-36");
			} else if (product.equals("P1702")) {
				boolean car = request.get("mortgageStyle").equals("P1901");
				if (!car && !request.get("mortgageStyle").equals("P1902")) {
					throw new BackendServer.Refused(1, "请选择抵押方式");
				}
				amount = amount(request.get("applyAmt"), 20000, car ? 1000000 : 600000,
						car ? "贷款金额需在2万-100万之间" : "贷款金额需在2万-60万之间");
				amount(request.get("carPrice"), 10000, Long.MAX_VALUE, "请输入新车购入价");
				terms(term, repay.equals("B2004") ? "3" : "12,18,24");
			} else if (product.equals("P1703")) {
				amount = amount(request.get("applyAmt"), 10000, 2000000, "贷款金额需在1万-200万之间");
				amount(request.get("houseArea"), 40, Long.MAX_VALUE, "房屋面积需大于等于40平米");
				terms(term, repay.equals("B2004") ? "3,6" : "6,12,18,24,36");
			} else {
				throw new BackendServer.Refused(1, "没有这种贷款产品");
			}
			for (JsonObject row : store.where("applications", "customerId", request.get("customerId"))) {
				if (product.equals(Store.text(row, "productId")) && "P0204".equals(Store.text(row, "appStatus"))) {
					throw new BackendServer.Refused(2, "您已有一笔" + Store.text(row, "appType") + "申请正在审核中");
				}
			}
			JsonObject row = application(store, user, inst, request.get("productTypeName"),
					request.get("customerName"), request.get("customerId"), request.get("customerPhone"), amount);
			row.addProperty("productId", product);
			row.addProperty("productName", request.get("productTypeName"));
			for (String field : Arrays.asList("longitude", "latitude", "carPrice", "carYear", "mortgageStyle",
					"houseArea", "houseYear", "interestRule", "timeLimit")) {
				row.addProperty(field, request.get(field));
			}
			return BackendServer.reply(0, "您的贷款申请已提交成功", null);
		});

		// bind the account to a store
		server.on("appUser!bindingInst.action", request -> {
			JsonObject user = store.user(request);
			if ("N8701".equals(Store.text(user, "isBindingInst"))) {
				throw new BackendServer.Refused(1, "您已绑定机构，请先取消绑定");
			}
			JsonObject inst = listedStore(store, request.get("instCode"));
			user.addProperty("isBindingInst", "N8701");
			user.addProperty("instCode", Store.text(inst, "instCode"));
			user.addProperty("instName", Store.text(inst, "instName"));
			user.addProperty("instAddr", Store.text(inst, "instAddr"));
			user.addProperty("belongInstCode", Store.text(inst, "instCode"));
			return BackendServer.ok(null);
		});

		// unbind the account from its store
		server.on("appUser!unBindingInst.action", request -> {
			JsonObject user = store.user(request);
			if (!"N8701".equals(Store.text(user, "isBindingInst"))) {
				throw new BackendServer.Refused(1, "您尚未绑定机构");
			}
			user.addProperty("isBindingInst", "N8702");
			user.addProperty("instCode", "");
			user.addProperty("instName", "");
			user.addProperty("instAddr", "");
			user.addProperty("belongInstCode", "");
			return BackendServer.ok(null);
		});
	}

	/** The listed stores of a city ("" = all) changed after a time ("" = any). */
	private static List<JsonObject> stores(Store store, String cityCd, String after) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject inst : store.where("institutions", "notEnabled", "N8701")) {
			if ((cityCd.isEmpty() || cityCd.equals(Store.text(inst, "areaCode")))
					&& (after.isEmpty() || Store.text(inst, "updateTime").compareTo(after) > 0)) {
				found.add(inst);
			}
		}
		return found;
	}

	private static JsonObject listedStore(Store store, String instCode) throws BackendServer.Refused {
		JsonObject inst = store.first("institutions", "instCode", instCode);
		if (inst == null || !"N8701".equals(Store.text(inst, "notEnabled"))) {
			throw new BackendServer.Refused(1, "请选择签约门店");
		}
		return inst;
	}

	/** An amount in yuan within [min, max], else refused with the message. */
	private static long amount(String text, long min, long max, String message) throws BackendServer.Refused {
		try {
			long value = Long.parseLong(text);
			if (value >= min && value <= max) {
				return value;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new BackendServer.Refused(1, message);
	}

	/** The term in months: one of a list ("12,18,24") or within a range ("3-36"). */
	private static void terms(String term, String allowed) throws BackendServer.Refused {
		boolean ok;
		if (allowed.contains("-")) {
			String[] range = allowed.split("-");
			ok = term.matches("\\d+") && Integer.parseInt(term) >= Integer.parseInt(range[0])
					&& Integer.parseInt(term) <= Integer.parseInt(range[1]);
		} else {
			ok = Arrays.asList(allowed.split(",")).contains(term);
		}
		if (!ok) {
			throw new BackendServer.Refused(1, "请选择正确的贷款期限");
		}
	}

	/** A new "待审核" application of the account, recorded in "applications". */
	private static JsonObject application(Store store, JsonObject user, JsonObject inst, String appType,
			String name, String certId, String phone, long amount) {
		LocalDateTime now = LocalDateTime.now();
		JsonObject row = new JsonObject();
		row.addProperty("applyId", "A" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + store.nextId());
		row.addProperty("userId", Store.text(user, "userId"));
		row.addProperty("customerName", name);
		row.addProperty("customerId", certId);
		row.addProperty("customerPhone", phone);
		row.addProperty("applyAmt", String.valueOf(amount));
		row.addProperty("applyTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		row.addProperty("appType", appType);
		row.addProperty("appStatus", "P0204");
		row.addProperty("appStatusName", "待审核");
		row.addProperty("productId", "");
		row.addProperty("productName", appType);
		row.addProperty("instCode", Store.text(inst, "instCode"));
		row.addProperty("instName", Store.text(inst, "instName"));
		row.addProperty("type", "1");
		row.addProperty("headId", Store.text(user, "headId"));
		row.addProperty("endRemark", "");
		row.addProperty("endReason", "");
		store.table("applications").add(row);
		return row;
	}

	/** The quick-credit commission rate of the system parameters, "" when there is none. */
	private static String simpleRate(Store store) {
		JsonElement params = store.seed.get("systemParams");
		return params == null ? "" : Store.text(params.getAsJsonObject(), "commissionSimpleRate");
	}

	/** Kilometres between two points (haversine). */
	private static double distance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
