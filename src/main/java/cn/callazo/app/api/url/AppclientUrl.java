/*
 * Holds the relative action paths of the app backend and one shared AsyncHttpClient that calls
 * them. Every helper resolves a path as BASE_URL, then "app/", then the path, so LOGIN_URL goes to
 * BASE_URL followed by app/appUser!login.action. Form calls use get or post with RequestParams,
 * and JSON bodies use the Context overload, which sends the entity as application/json. The static
 * block configures the client once, and every call through this class shares those settings and
 * headers.
 */
package cn.callazo.app.api.url;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/** 调用接口Url */
public class AppclientUrl {

     /**
      * Taken from the callazo.backend system property at class load, or the built-in default if it
      * is unset, and fixed afterwards. UpLoadClient reads the same property, so setting it moves
      * both bases together.
      */
     public static final String BASE_URL = System.getProperty("callazo.backend", "https://app.lender.example:9045/");

	 /**
	  * getAbsoluteUrl always prefixes BASE_URL, so the get and post helpers here never reach this
	  * host. A path meant for it has to be joined to it directly.
	  */
	 public static final String DOWNLOADBASE_URL = "http://app.lender.example:9044/";

	/** 发送位置 */
	public static final String SENDPOSITION_URL = "position!sendPosition.action";
	/** 获取线上调度员消息 */
	public static final String GETPOSITIONTASK_URL = "position!getPositionTask.action";
    /** 注册接口 */
    public static final String REGISTER_URL = "appUser!addUser.action";
    /** 登录接口 */
    public static final String LOGIN_URL = "appUser!login.action";
    /** 验证码 */
    public static final String GETCODE_URL = "sysPhoneCheck!acquisition.action";
    /** 验证验证码 */
    public static final String CODEVERIFY_URL = "sysPhoneCheck!verify.action";
    /** 推送设备号 */
    public static final String ADDDEVICETOKEN_URL = "appUser!addDeviceToken.action";
    /** 查询录单详情 */
	public static final String SEARCH_MY_LOAN_DETAIL = "myLoan!selectLoanDetail.action";
	/** 查询录单 */
	public static final String SEARCH_MY_LOAN = "myLoan!selectLoan.action";
    /** 查询个人信息  */
    public static final String ENTERPERSONINFO_URL = "enterApp!searchAppDetail.action";
    /** 进件国家开发银行-添加进件详情（申请人基本信息）接口 */
    public static final String ENTERCOMOANYINFO_URL = "enterApp!addAppDetail.action";
    /** 保存客户基本信息接口 */
    public static final String SAVEAPPDETAIL_URL = "enterApp!saveAppDetail.action";
    /** 验证客户基本信息接口 */
    public static final String VALIDATECCUSTOMER_URL = "enterApp!validateCustomer.action";

    /** 地区列表 */
    public static final String CITY_LIST = "area!getInstAreaList.action";
    /** 添加银行卡 */
    public static final String ADDBANKCARD_URL = "bankCard!addBankCard.action";
    /** 查询银行卡 */
    public static final String BANKCARDSEARCH_URL = "bankCard!bankCardSearch.action";
    /** 获取邀请码和邀请二维码接口 */
    public static final String GETURL_URL = "url!getUrl.action";
    /** 获取最近机构 */
    public static final String NEARESTINST_URL = "inst!getNearestInst.action";
    /** 机构列表 */
    public static final String GETINSTLIST_URL = "inst!getInstList.action";
    /** 修改提现密码 */
    public static final String CHANGEEXTRACTPWD_URL = "appUser!changeExtractPassword.action";
    /** 账户余额 */
    public static final String COMISSIONCOUNT_URL = "commission!count.action";
    /** 申请提现 */
    public static final String DOEXTRACT_URL = "extract!doExtract.action";
    /** 展示产品*/
    public static final String GETPRODUCT_URL = "product!getProduct.action";
    /** 获取专享推荐 */
    public static final String GETRECOMMENDMESSAGE_URL = "recommendOthers!getRecommendMessage.action";
    /** 消息未读数*/
    public static final String GETMESSAGEBADE_URL = "message!getMessageBadge.action";

	/** 消息目录*/
	public static final String NEW_MESSAGE = "message!getMessageDirectory.action";

	/**
	 * Banner list action. Like every constant here it is relative and resolves under BASE_URL plus
	 * app/.
	 */
	public static final String GET_MAIN_IMG =  "image!getBannerList.action";
    /** 消息*/
    public static final String GETMESSAGE_URL = "message!getMessageList.action";
    /** 订单列表*/
    public static final String ORDERLIST_URL = "application!appManage.action";
    /** 订单详情*/
    public static final String ORDERDETAIL_URL = "application!appManageDetail.action";
    /** 申请详情页面*/
    public static final String APPDETAILJSP_URL = "application!appDetailJsp.action";
    /** 订单删除*/
    public static final String DELETCORDER_URL = "application!deleteApp.action";
    /** 徒弟详情*/
    public static final String DISCIPLESEARCH_URL = "disciple!discipleSearch.action";
    /** 积分提现查询*/
    public static final String EXTRACTSEARCH_URL = "extract!extractSearch.action";
    /** 积分提现详情*/
    public static final String EXTRACTDETAIL_URL = "extract!extractDetail.action";
    /** 绑定地方分行*/
    public static final String BINDINGINST_URL = "appUser!bindingInst.action";
    /** 解绑地方性分行*/
    public static final String UNBINDINGINST_URL = "appUser!unBindingInst.action";
    /** 修改手机号码*/
    public static final String CHANGEPHONE_URL = "appUser!changePhone.action";
    /** 忘记密码*/
    public static final String RETRIEVEPASSWORD_URL = "appUser!retrievePassword.action";
    /** 推荐好友*/
    public static final String RECOMMENDORDER_URL = "commission!recommendOrder.action";
    /** 获取国开行当前最新产品*/
    public static final String PRODECTLIST_URL = "product!getProductList.action";
    /** 判断国开行当前用户权限*/
    public static final String CHECKAPPSTATUS_URL = "application!checkAppStatus.action";
    /** 进件国家开发银行-添加进件详情（申请人基本信息）接口 */
    public static final String ADDDETAIL_URL = "enterApp!addAppDetail.action";
    /** 进件国家开发银行-添加进件简化版接口 */
    public static final String ADDSIMPLE_URL = "enterApp!addAppSimple.action";
    /** 进件国家开发银行-查询申请单进行状态接口 */
    public static final String GETFINISH_URL = "enterApp!getAppFinish.action";
    /** 个人提交审核前提条件验证接口 */
    public static final String MYSELF = "enterApp!addAppSelf.action";
    /** 获取版本信息*/
    public static final String GETVERSION_URL = "appVersion!getVersion.action";
    /** 系统参数*/
    public static final String SYSTEMPARAM_URL = "systemParam!getSystemParams.action";
    /** 注销登录*/
    public static final String LOGOUT_URL = "appUser!logout.action";

	/** 协议页面*/
	public static final String GETPOTOCOL_URL = "potocol/potocol.jsp";

	/** 分享*/
	public static final String SHARE = "share!shareApp.action";

	/**修改头像**/
	public final static String UPLOAD_IMG = "appUser!updateHead.action";

   /** 会签接口*/
	public final static String ADDSIGN = "mgtSign!addSign.action";

	/**修改通讯录**/
	public final static  String UPDATECONTACT_URL = "userContact!updateContact.action";

	/**更新机构列表**/
	public final static  String UPDATEINSTLIST_URL = "inst!updateInstList.action";

    /**
     * The arguments are fixNoHttpResponseException false, HTTP port 80 and HTTPS port 443. The
     * field is public and static, so a header or setting changed on it applies to every later
     * request through these helpers.
     */
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    static {
		// Both the socket and connect timeouts are 200 * 1000 ms, which is 200 seconds and ten
		// times UpLoadClient's limit.
		asyncHttpClient.setTimeout(200 * 1000);
        asyncHttpClient.setConnectTimeout(200 * 1000);
        // Added as an ordinary header named charset to every request from this client.
        asyncHttpClient.addHeader("charset", "UTF-8");
    }

    /**
     * Appends params as a query string to the absolute URL. The call returns at once, and the
     * handler receives the response later.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);

    }

    /**
     * Sends params as a URL-encoded body, or as multipart if files or streams were put into them.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Posts a prebuilt entity with content type application/json. The Context lets the library
     * cancel this request together with others tied to the same context.
     */
    public static void post(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        asyncHttpClient.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation, so relativeUrl must not start with a slash. For example, SHARE
		// resolves to BASE_URL + "app/share!shareApp.action".
		return BASE_URL + "app/" + relativeUrl;
    }

}
