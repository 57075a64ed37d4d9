/*
 * Uploads images for each attachment type of a loan product and saves them to an application. The
 * intent supplies applyId, productId, productName and a serialized list of attachment types, and
 * each type is copied into loadingBeansList, whose imgUrls collects the uploaded files. When
 * applyId is present, attachments already saved are fetched and sorted into their types. Tapping
 * "+" on a row calls getSelectPosition, which records the row and opens an image picker.
 * onActivityResult then copies the chosen image into the cache directory and uploads it, adding
 * each accepted file to that row. Save checks that every required type has an image, posts all
 * files as a JSON array, and on success opens ApplyForDatumActivity with the applyId the server
 * returns.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.LoadListViewAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.UpLoadRespoonseBean;
import cn.callazo.app.bean.UpLoadingBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料上传界面：按产品的附件类型上传图片，保存到申请单
 */
public class UpLoadingDataActivity extends BaseActivity implements
		LoadListViewAdapter.SelectListener, View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	private static final int PICK_PHOTO = 1001;// 选择图片
	private ListView upload_listView;// 附件类型列表
	private Button save_attach_btn;// 保存按钮
	private LoadListViewAdapter adapter;
	private ArrayList<UpLoadingBean> loadingBeansList = new ArrayList<UpLoadingBean>();
	private String applyId, productId, productName;
	private User user;
	private Dialog dialog;// 加载弹出框
	/**
	 * These three are set in getSelectPosition and read in onActivityResult, carrying the chosen
	 * row across the picker round trip; a second "+" tap before a result arrives overwrites them,
	 * and the image goes to the last row picked.
	 */
	private int selectPosition;// 正在上传图片的附件类型
	private String selectType, selectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_up_loading_data, null);
		initActionBar(view);
		setText("资料上传");
		setContentView(view);
		initView();
	}

	/**
	 * 页面初始化
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			applyId = data.getString("applyId");
			productId = data.getString("productId");
			productName = data.getString("productName");
			// The unchecked cast is why initView suppresses the warning; if the extra is missing,
			// the list stays empty.
			ArrayList<UpLoadingBean> types = (ArrayList<UpLoadingBean>) data
					.getSerializable("productType");
			// 复制一份附件类型，已上传的图片只记在本页
			for (int i = 0; types != null && i < types.size(); i++) {
				UpLoadingBean type = types.get(i);
				// Only name, type, description and count are passed into the new bean; its imgUrls
				// is what this screen fills.
				loadingBeansList.add(new UpLoadingBean(type.getAttactName(),
						type.getAttactType(), type.getAttactDesc(), type
								.getAttactCount()));
			}
		}
		upload_listView = (ListView) findViewById(R.id.upload_listView);
		save_attach_btn = (Button) findViewById(R.id.save_attach_btn);
		// The adapter receives this activity as its SelectListener, which is how "+" taps reach
		// getSelectPosition.
		adapter = new LoadListViewAdapter(this, loadingBeansList,
				new ArrayList<UpLoadRespoonseBean>(), this);
		upload_listView.setAdapter(adapter);
		save_attach_btn.setOnClickListener(this);
		// Without an applyId nothing is preloaded, and saveAttach later sends a null applyId.
		if (applyId != null) {
			getAttachList(user.getUserId(), user.getToken(), applyId);
		}
	}

	/**
	 * 点击"+"：选择要上传的图片
	 */
	@Override
	public void getSelectPosition(int postion, String type, String name) {
		selectPosition = postion;
		selectType = type;
		selectName = name;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result is ignored, leaving the row unchanged.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			try {
				// 选中的图片先复制到缓存目录，再按文件上传
				File file = new File(getCacheDir(), "upload"
						+ System.currentTimeMillis() + ".png");
				InputStream in = getContentResolver().openInputStream(
						data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks and stops once read returns 0 or less.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				upLoadingPhoto(selectPosition, selectType, selectName,
						file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
				showToast("读取图片失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_attach_btn:
			// 必传的附件（带*号）每类至少一张
			for (int i = 0; i < loadingBeansList.size(); i++) {
				// An attactCount of -1 marks an optional type; any other value needs at least one
				// image. Example: a required type with no images shows "请上传" plus its name, and
				// saving stops at the first such type.
				if (loadingBeansList.get(i).getAttactCount() != -1
						&& loadingBeansList.get(i).imgUrls.size() == 0) {
					Utils.showMessage(this, "请上传"
							+ loadingBeansList.get(i).getAttactName());
					return;
				}
			}
			saveAttach();
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void upLoadingPhoto(final int position, final String type,
			final String name, String path) {
		dialog = LoadingDialog.createLoadingDialog(this, "正在上传文件,请稍后...");
		UpLoadClient.upLoadingPhoto(type, path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					// This response is a bare JSON array of per-file results, not the code/data
					// wrapper the other calls read.
					JSONArray files = new JSONArray(new String(responseBody));
					for (int i = 0; i < files.length(); i++) {
						UpLoadRespoonseBean bean = new Gson().fromJson(files
								.getJSONObject(i).toString(),
								UpLoadRespoonseBean.class);
						// Success is the string "0"; each accepted file is tagged with the type
						// and name captured at call time and given a download URL built from its
						// fileId.
						if ("0".equals(bean.getResultCode())) {
							bean.setAttactType(type);
							bean.setAttactName(name);
							bean.setAttachUrl(UpLoadClient.BASE_URL
									+ UpLoadClient.DOWNLOAD_URL
									+ bean.getFileId());
							bean.setFinish(true);
							// position is the row index recorded when "+" was tapped.
							loadingBeansList.get(position).imgUrls.add(bean);
						} else {
							showToast(bean.getResultMessage());
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				showToast("网络连接异常,请检查您的网络连接");
			}
		});
	}

	/**
	 * 已保存到申请单的附件
	 */
	private void getAttachList(String userId, String token, String applyId) {
		AppClient.getOrderDetail(userId, token, applyId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							// A non-zero code is ignored silently here, with no toast and no
							// re-login.
							if (response.getInt("code") != 0) {
								return;
							}
							// optJSONArray yields null when attachments is missing, and the loop
							// condition guards against it.
							JSONArray attachList = response.getJSONObject(
									"data").optJSONArray("attachments");
							for (int i = 0; attachList != null
									&& i < attachList.length(); i++) {
								UpLoadRespoonseBean bean = new Gson().fromJson(
										attachList.getJSONObject(i).toString(),
										UpLoadRespoonseBean.class);
								bean.setAttachUrl(UpLoadClient.BASE_URL
										+ UpLoadClient.DOWNLOAD_URL
										+ bean.getFileId());
								bean.setFinish(true);
								// Each saved attachment is added to every type whose attactType
								// matches; one with no matching type is dropped.
								for (UpLoadingBean type : loadingBeansList) {
									if (type.getAttactType().equals(
											bean.getAttactType())) {
										type.imgUrls.add(bean);
									}
								}
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	/**
	 * 保存附件到申请单
	 */
	private void saveAttach() {
		// One entry per uploaded image across all types: two rows holding one and two images give
		// three entries, each with attactType, attactName and fileId.
		JSONArray attachList = new JSONArray();
		try {
			for (UpLoadingBean type : loadingBeansList) {
				for (UpLoadRespoonseBean img : type.imgUrls) {
					attachList.put(new JSONObject()
							.put("attactType", img.getAttactType())
							.put("attactName", img.getAttactName())
							.put("fileId", img.getFileId()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = LoadingDialog.createLoadingDialog(this, "正在提交,请稍后...");
		AppClient.saveAttach(user.getUserId(), user.getToken(), applyId,
				productId, productName, attachList.toString(), "1",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							int code = response.getInt("code");
							if (code == 0) {
								Bundle bun = new Bundle();
								bun.putString("productId", productId);
								// The applyId comes from the response, so a save that started
								// without one still hands the next screen an id.
								bun.putString("applyId", response
										.getJSONObject("data").getString(
												"applyId"));
								bun.putString("productName", productName);
								openActivity(ApplyForDatumActivity.class, bun);
								myFinish();
							} else if (-1 == code) {
								StoreService.getInstance().clearUserInfo();
								if (!MainFragmentActivity.isDialog) {
									LoadingDialog.againLoginDialogActivity(
											UpLoadingDataActivity.this,
											response.getString("message"))
											.show();
								}
							} else {
								showToast(response.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpLoadingDataActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpLoadingDataActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading or submit dialog still showing so it does not outlive the activity's
		// window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
