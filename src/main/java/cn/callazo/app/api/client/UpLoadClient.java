/*
 * Sends multipart uploads to a separate file service through one shared AsyncHttpClient with
 * 20-second timeouts. upLoadingPhoto fills fixed form fields, adds the image file and posts to
 * UPLOAD_ATTACT_URL. If the file cannot be attached, it reports failure through the same handler
 * instead.
 */
package cn.callazo.app.api.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class UpLoadClient {

	/** 上传服务地址  */
	public static String BASE_URL = System.getProperty("callazo.backend", "http://files.lender.example:9006/");
	/** 图片上传接口 */
	public static String UPLOAD_ATTACT_URL = "ossFile/uploadAD.do";
	/** 图片下载接口 */
	public static String DOWNLOAD_URL = "ossFile/download.do?fileId=";
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();


	static {
		asyncHttpClient.setTimeout(20*1000);
		asyncHttpClient.setConnectTimeout(20*1000);
        asyncHttpClient.removeAllHeaders();
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	/**
	 * 上传图片
	 * @param docId docId
	 */
	public static void upLoadingPhoto(String docId, String photo, AsyncHttpResponseHandler responseHandler) {
		// 1. 创建请求消息实体
		RequestParams params = new RequestParams();
        params.put("sysCode", "20");
        params.put("businessType", "OSS");
        params.put("docId", docId);
        params.put("instCode", "A07");
		try {
			File partFile = new File(photo);
			// RequestParams.put throws FileNotFoundException when the path names no existing file,
			// which the catch below turns into a failure with status 0.
			params.put("png", partFile);
		} catch (Exception e) {
			e.printStackTrace();
			// 图片读不到：不发没有图片的请求，按失败交回调用方
			responseHandler.sendFailureMessage(0, null, null, e);
			return;
		}
		// 2. 发送消息
		UpLoadClient.post(UPLOAD_ATTACT_URL, params, responseHandler);
	}

}
