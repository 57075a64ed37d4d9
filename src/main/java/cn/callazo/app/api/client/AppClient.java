/*
 * A thin client for the server API. Each static method copies its arguments into a RequestParams
 * form and POSTs it through AppclientUrl.post to a fixed endpoint; the result reaches the caller
 * only through the AsyncHttpResponseHandler it passes in, since every method returns void. Calls
 * made on behalf of a signed-in user start from userParams, so they always carry userId and token.
 * No argument is checked here. Several operations share one endpoint and differ only in the fields
 * they send.
 */
package cn.callazo.app.api.client;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.callazo.app.api.url.AppclientUrl;

/**
 * 接口调用：每个方法把参数放进 RequestParams，POST 到 AppclientUrl 的对应路径
 */
public class AppClient {

	/** 登录 */
	public static void loginUser(String phone, String pwd, String deviceToken, AsyncHttpResponseHandler handler) {
		// No token exists before login, so this form is built empty rather than from userParams;
		// deviceToken is sent alongside the credentials.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("deviceToken", deviceToken);
		AppclientUrl.post(AppclientUrl.LOGIN_URL, params, handler);
	}

	/** 获取验证码 checkType：1注册 2忘记密码 3设置提现密码 4重置提现密码 5原手机 6新手机 */
	public static void getCode(String userId, String phone, String checkType, AsyncHttpResponseHandler handler) {
		// Registration, password, and phone-change flows all use this one call and differ only in
		// checkType ("1" to "6" as listed above); both userId and phone are always sent.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("phone", phone);
		params.put("checkType", checkType);
		AppclientUrl.post(AppclientUrl.GETCODE_URL, params, handler);
	}

	/** 注册时验证验证码 */
	public static void registerVerifyCode(String phone, String checkType, String checkCode, String referrer,
			AsyncHttpResponseHandler handler) {
		// Posts to the same CODEVERIFY_URL as verifyCode; the only difference is the added
		// referrer field.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("checkType", checkType);
		params.put("checkCode", checkCode);
		params.put("referrer", referrer);
		AppclientUrl.post(AppclientUrl.CODEVERIFY_URL, params, handler);
	}

	/** 验证验证码 */
	public static void verifyCode(String phone, String checkType, String checkCode, AsyncHttpResponseHandler handler) {
		// The same form as registerVerifyCode but without referrer, so the two cannot be told
		// apart by endpoint alone.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("checkType", checkType);
		params.put("checkCode", checkCode);
		AppclientUrl.post(AppclientUrl.CODEVERIFY_URL, params, handler);
	}

	/** 注册（实名认证） */
	public static void registerUser(String phone, String pwd, String referrer, String userName, String userId,
			AsyncHttpResponseHandler handler) {
		// Registration carries no token; userId here is a plain form field sent next to phone,
		// pwd, referrer and userName.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("referrer", referrer);
		params.put("userName", userName);
		params.put("userId", userId);
		AppclientUrl.post(AppclientUrl.REGISTER_URL, params, handler);
	}

	/** 忘记密码 */
	public static void retrievePassword(String phone, String checkCode, String newPwd, AsyncHttpResponseHandler handler) {
		// Carries no userId or token; the request is tied to the account only by phone and
		// checkCode.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("checkCode", checkCode);
		params.put("newPwd", newPwd);
		AppclientUrl.post(AppclientUrl.RETRIEVEPASSWORD_URL, params, handler);
	}

	/** 修改手机号码 */
	public static void setChangePhone(String userId, String token, String newPhone, String checkCode,
			AsyncHttpResponseHandler handler) {
		// Adds the new number and its verification code to the identity fields; the old phone is
		// not sent.
		RequestParams params = userParams(userId, token);
		params.put("newPhone", newPhone);
		params.put("checkCode", checkCode);
		AppclientUrl.post(AppclientUrl.CHANGEPHONE_URL, params, handler);
	}

	/** 设置/重置提现密码 checkType：3设置 4重置 */
	public static void changeExtractPassword(String userId, String token, String phone, String checkCode,
			String checkType, String newPwd, AsyncHttpResponseHandler handler) {
		// Setting and resetting share this endpoint, and checkType picks the flow ("3" sets, "4"
		// resets); phone is sent as well as userId.
		RequestParams params = userParams(userId, token);
		params.put("phone", phone);
		params.put("checkCode", checkCode);
		params.put("checkType", checkType);
		params.put("newPwd", newPwd);
		AppclientUrl.post(AppclientUrl.CHANGEEXTRACTPWD_URL, params, handler);
	}

	/** 注销登录 */
	public static void logOut(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair; any local cleanup is left to the caller.
		AppclientUrl.post(AppclientUrl.LOGOUT_URL, userParams(userId, token), handler);
	}

	/** 修改头像 */
	public static void up_load_img(String userId, String token, String headId, AsyncHttpResponseHandler handler) {
		// Only the headId string is sent, with no image content, so the image must already be
		// stored under that id.
		RequestParams params = userParams(userId, token);
		params.put("headId", headId);
		AppclientUrl.post(AppclientUrl.UPLOAD_IMG, params, handler);
	}

	/** 版本信息 */
	public static void getVersion(String versionName, AsyncHttpResponseHandler handler) {
		// Sends no identity; a caller passing AppContext.getAppVersionName may send an empty name
		// when the package lookup failed.
		RequestParams params = new RequestParams();
		params.put("versionName", versionName);
		AppclientUrl.post(AppclientUrl.GETVERSION_URL, params, handler);
	}

	/** 系统参数（佣金比例等） */
	public static void getSystemParams(AsyncHttpResponseHandler handler) {
		// An empty form: system parameters are requested without user identity.
		AppclientUrl.post(AppclientUrl.SYSTEMPARAM_URL, new RequestParams(), handler);
	}

	/** 消息列表 */
	public static void getMessage(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair, so the message list cannot be filtered here.
		AppclientUrl.post(AppclientUrl.GETMESSAGE_URL, userParams(userId, token), handler);
	}

	/** 徒弟详情 */
	public static void acceptApprentice(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair; the apprentice list is chosen by userId alone.
		AppclientUrl.post(AppclientUrl.DISCIPLESEARCH_URL, userParams(userId, token), handler);
	}

	/** 快易帮进件 */
	public static void addAppSimple(String userId, String token, String instCode, String instName, String custName,
			String certId, String custTel, String applyAmt, AsyncHttpResponseHandler handler) {
		// The short application: institution code and name, customer name, ID number, phone and
		// amount, all passed through as strings.
		RequestParams params = userParams(userId, token);
		params.put("instCode", instCode);
		params.put("instName", instName);
		params.put("custName", custName);
		params.put("certId", certId);
		params.put("custTel", custTel);
		params.put("applyAmt", applyAmt);
		AppclientUrl.post(AppclientUrl.ADDSIMPLE_URL, params, handler);
	}

	/** 信用贷/押车贷/押房贷进件 */
	public static void addMySelf(String userId, String token, String instCode, String instName, String longitude,
			String latitude, String customerName, String customerId, String customerPhone, String applyAmt,
			String carPrice, String carYear, String mortgageStyle, String houseArea, String houseYear,
			String productTypeId, String productTypeName, String interestRule, String timeLimit,
			AsyncHttpResponseHandler handler) {
		// One call serves the credit, car and house loans: all seventeen fields are always put,
		// whichever kind is applied for. Coordinates are passed as strings, which matches the text
		// longitude and latitude columns of the local institution table.
		RequestParams params = userParams(userId, token);
		params.put("instCode", instCode);
		params.put("instName", instName);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("customerName", customerName);
		params.put("customerId", customerId);
		params.put("customerPhone", customerPhone);
		params.put("applyAmt", applyAmt);
		params.put("carPrice", carPrice);
		params.put("carYear", carYear);
		params.put("mortgageStyle", mortgageStyle);
		params.put("houseArea", houseArea);
		params.put("houseYear", houseYear);
		params.put("productTypeId", productTypeId);
		params.put("productTypeName", productTypeName);
		params.put("interestRule", interestRule);
		params.put("timeLimit", timeLimit);
		AppclientUrl.post(AppclientUrl.MYSELF, params, handler);
	}

	/** 最近机构 */
	public static void getNearestInst(String userId, String token, String longitude, String latitude,
			AsyncHttpResponseHandler handler) {
		// Coordinates travel as strings in the order longitude, then latitude.
		RequestParams params = userParams(userId, token);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		AppclientUrl.post(AppclientUrl.NEARESTINST_URL, params, handler);
	}

	/** 更新机构列表 */
	public static void getUpDateInstList(String userId, String token, String updateTime, String cityCd,
			AsyncHttpResponseHandler handler) {
		// updateTime and cityCd are passed through as given; the list returned is whatever the
		// handler receives.
		RequestParams params = userParams(userId, token);
		params.put("updateTime", updateTime);
		params.put("cityCd", cityCd);
		AppclientUrl.post(AppclientUrl.UPDATEINSTLIST_URL, params, handler);
	}

	/** 地区列表 */
	public static void cityList(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair.
		AppclientUrl.post(AppclientUrl.CITY_LIST, userParams(userId, token), handler);
	}

	/** 绑定机构 */
	public static void bindInst(String userId, String token, String instName, String instCode,
			AsyncHttpResponseHandler handler) {
		// Binding sends both name and code; unBindInst sends neither, so unbinding applies to
		// whatever institution the user is bound to.
		RequestParams params = userParams(userId, token);
		params.put("instName", instName);
		params.put("instCode", instCode);
		AppclientUrl.post(AppclientUrl.BINDINGINST_URL, params, handler);
	}

	/** 解绑机构 */
	public static void unBindInst(String userId, String token, AsyncHttpResponseHandler handler) {
		// Carries no institution fields, only the identity pair.
		AppclientUrl.post(AppclientUrl.UNBINDINGINST_URL, userParams(userId, token), handler);
	}

	/** 订单详情 */
	public static void getOrderDetail(String userId, String token, String applyId, AsyncHttpResponseHandler handler) {
		// The order is chosen by applyId.
		RequestParams params = userParams(userId, token);
		params.put("applyId", applyId);
		AppclientUrl.post(AppclientUrl.ORDERDETAIL_URL, params, handler);
	}

	/** 保存借款信息 */
	public static void saveAppDetail(String userId, String token, String applyId, String applyAmt, int timeLimit,
			String loanPurpose, String productId, String productName, String instCode, String instName,
			String isSend, String finishLoan, AsyncHttpResponseHandler handler) {
		// timeLimit is the only int here and is added through RequestParams' int overload; this
		// shares SAVEAPPDETAIL_URL with saveAttach, which sends attachment fields instead of loan
		// fields.
		RequestParams params = userParams(userId, token);
		params.put("applyId", applyId);
		params.put("applyAmt", applyAmt);
		params.put("timeLimit", timeLimit);
		params.put("loanPurpose", loanPurpose);
		params.put("productId", productId);
		params.put("productName", productName);
		params.put("instCode", instCode);
		params.put("instName", instName);
		params.put("isSend", isSend);
		params.put("finishLoan", finishLoan);
		AppclientUrl.post(AppclientUrl.SAVEAPPDETAIL_URL, params, handler);
	}

	/** 申请单完成状态 */
	public static void getFinish(String userId, String token, String applyId, AsyncHttpResponseHandler handler) {
		// Asks about one application, chosen by applyId.
		RequestParams params = userParams(userId, token);
		params.put("applyId", applyId);
		AppclientUrl.post(AppclientUrl.GETFINISH_URL, params, handler);
	}

	/** 产品详情 */
	public static void getProductDetaid(String userId, String token, String productId,
			AsyncHttpResponseHandler handler) {
		// The product is chosen by productId.
		RequestParams params = userParams(userId, token);
		params.put("productId", productId);
		AppclientUrl.post(AppclientUrl.GETPRODUCT_URL, params, handler);
	}

	/** 提交申请 */
	public static void orderSendSubmit(String userId, String token, String applyId, AsyncHttpResponseHandler handler) {
		// Submitting sends only applyId, to CHECKAPPSTATUS_URL; no form data is re-sent, so
		// details must already be saved through saveAppDetail or saveAttach.
		RequestParams params = userParams(userId, token);
		params.put("applyId", applyId);
		AppclientUrl.post(AppclientUrl.CHECKAPPSTATUS_URL, params, handler);
	}

	/** 订单列表 */
	public static void getOrderList(String userId, String token, String nameOrPhone, String appStatus,
			String appType, int pageNo, int pageSize, AsyncHttpResponseHandler handler) {
		// Filters are nameOrPhone, appStatus and appType as strings, with paging given by the int
		// pageNo and pageSize.
		RequestParams params = userParams(userId, token);
		params.put("nameOrPhone", nameOrPhone);
		params.put("appStatus", appStatus);
		params.put("appType", appType);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		AppclientUrl.post(AppclientUrl.ORDERLIST_URL, params, handler);
	}

	/** 删除订单 */
	public static void deleteOrder(String userId, String token, String applyId, AsyncHttpResponseHandler handler) {
		// The order to delete is chosen by applyId.
		RequestParams params = userParams(userId, token);
		params.put("applyId", applyId);
		AppclientUrl.post(AppclientUrl.DELETCORDER_URL, params, handler);
	}

	/** 我的贷款 */
	public static void selectLoan(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair.
		AppclientUrl.post(AppclientUrl.SEARCH_MY_LOAN, userParams(userId, token), handler);
	}

	/** 还款明细 */
	public static void searchMy_Loan_Detail(String userId, String token, String appId,
			AsyncHttpResponseHandler handler) {
		// The application id goes under the key appId here, not applyId as in the order calls.
		RequestParams params = userParams(userId, token);
		params.put("appId", appId);
		AppclientUrl.post(AppclientUrl.SEARCH_MY_LOAN_DETAIL, params, handler);
	}

	/** 佣金统计 */
	public static void getComissionCount(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair.
		AppclientUrl.post(AppclientUrl.COMISSIONCOUNT_URL, userParams(userId, token), handler);
	}

	/** 下线帮人 */
	public static void getRecommendOrder(String userId, String token, int pageNo, int pageSize,
			AsyncHttpResponseHandler handler) {
		// Paged like getOrderList, with pageNo and pageSize as ints.
		RequestParams params = userParams(userId, token);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		AppclientUrl.post(AppclientUrl.RECOMMENDORDER_URL, params, handler);
	}

	/** 提现查询 */
	public static void extractSearch(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair.
		AppclientUrl.post(AppclientUrl.EXTRACTSEARCH_URL, userParams(userId, token), handler);
	}

	/** 提现明细 */
	public static void extractDetail(String userId, String token, int pageNo, int pageSize,
			AsyncHttpResponseHandler handler) {
		// Paged the same way as getRecommendOrder.
		RequestParams params = userParams(userId, token);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		AppclientUrl.post(AppclientUrl.EXTRACTDETAIL_URL, params, handler);
	}

	/** 查询银行卡 */
	public static void getBankCardSearch(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair; BankCardAdapter shows the cards this returns.
		AppclientUrl.post(AppclientUrl.BANKCARDSEARCH_URL, userParams(userId, token), handler);
	}

	/** 申请提现 */
	public static void doExtract(String userId, String token, String bankCode, String bankCardNum,
			String extractAmt, String extractPassword, String cityCd, String cityName, String provId,
			String provNm, AsyncHttpResponseHandler handler) {
		// Location uses the keys cityCd, cityName, provId and provNm, which differ from
		// addBankCard's provCode, provName, areaCode and areaName. The withdrawal password is sent
		// as an ordinary form field alongside the card details.
		RequestParams params = userParams(userId, token);
		params.put("bankCode", bankCode);
		params.put("bankCardNum", bankCardNum);
		params.put("extractAmt", extractAmt);
		params.put("extractPassword", extractPassword);
		params.put("cityCd", cityCd);
		params.put("cityName", cityName);
		params.put("provId", provId);
		params.put("provNm", provNm);
		AppclientUrl.post(AppclientUrl.DOEXTRACT_URL, params, handler);
	}

	/** userId 与 token */
	private static RequestParams userParams(String userId, String token) {
		// A fresh RequestParams is built on every call, so the fields a caller adds never leak
		// into another request.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("token", token);
		return params;
	}

	/** 添加银行卡 */
	public static void addBankCard(String userId, String token, String userName, String bankCode, String bankCardNum,
			String branchName, String provCode, String provName, String areaCode, String areaName,
			AsyncHttpResponseHandler handler) {
		// The cardholder name, bank, card number, branch and location keys make up the card
		// record; the location key names differ from doExtract's.
		RequestParams params = userParams(userId, token);
		params.put("userName", userName);
		params.put("bankCode", bankCode);
		params.put("bankCardNum", bankCardNum);
		params.put("branchName", branchName);
		params.put("provCode", provCode);
		params.put("provName", provName);
		params.put("areaCode", areaCode);
		params.put("areaName", areaName);
		AppclientUrl.post(AppclientUrl.ADDBANKCARD_URL, params, handler);
	}

	/** 产品列表 */
	public static void getProductList(String userId, String token, AsyncHttpResponseHandler handler) {
		// Sends only the identity pair.
		AppclientUrl.post(AppclientUrl.PRODECTLIST_URL, userParams(userId, token), handler);
	}

	/** 保存申请单的附件（attachList：附件的JSON数组） */
	public static void saveAttach(String userId, String token, String applyId, String productId, String productName,
			String attachList, String finishAttach, AsyncHttpResponseHandler handler) {
		// Posts to SAVEAPPDETAIL_URL, the same endpoint as saveAppDetail. attachList is passed as
		// a single string holding a JSON array, and finishAttach is passed through as given.
		RequestParams params = userParams(userId, token);
		params.put("applyId", applyId);
		params.put("productId", productId);
		params.put("productName", productName);
		params.put("attachList", attachList);
		params.put("finishAttach", finishAttach);
		AppclientUrl.post(AppclientUrl.SAVEAPPDETAIL_URL, params, handler);
	}

}
