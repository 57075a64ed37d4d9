/*
 * Shows the member-center screen: when logged in it fills masked user details from StoreService,
 * and it routes each row tap through onClick to another activity, a dialog, a share sheet, a
 * version check or a logout request. A head-photo change runs as a chain of activity results:
 * camera or gallery, then the crop screen, then onActivityResult saves the bitmap, up_Img uploads
 * the file and up_imgLoad reports the returned file id before the image is reloaded. The static
 * block prepares the album directory and an empty icon file. initView fills that file with the
 * icon drawable, and the share callback attaches it. Network calls use async handlers that dismiss
 * the shared progressDialog and report back through toasts or dialogs.
 */
package cn.callazo.app.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.AppContext;
import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.base.JfFragment;
import cn.callazo.app.bean.UpLoadImageBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.DownloadBroadcastReceiver;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.AboutLoansToHelpActivity;
import cn.callazo.app.ui.activity.AcceptApprenticeActivity;
import cn.callazo.app.ui.activity.ApplyForManagerActivity;
import cn.callazo.app.ui.activity.BankCardManagerActivity;
import cn.callazo.app.ui.activity.MyInstActivity;
import cn.callazo.app.ui.activity.ResetOldPhoneActivity;
import cn.callazo.app.utils.FragmentUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every row, the logout button and the head image, so
 * all of those taps meet in onClick's switch on view id.
 */
public class MemberCenterFragment extends JfFragment implements View.OnClickListener {
	private RelativeLayout version_update, reset_phone, tuijian_member,
			my_bank_card, recommended_use, customer_service_hotline, about_me,
			apply_info_progress, myInst_RelativeLayout;
	/**
	 * Holds the file id of the latest uploaded head image; up_Img writes it and up_imgLoad reads
	 * it to rebuild the image address.
	 */
	private UpLoadImageBean uiImageBean;
	private CircleImageView iv_head;
	/**
	 * Request codes for startActivityForResult; NONE is compared with resultCode, and since
	 * RESULT_CANCELED is 0, a cancelled camera, gallery or crop screen ends onActivityResult
	 * early.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Camera output and saved crops go here; the value already ends in a slash, so later
	 * ALBUM_PATH + "/" paths carry a doubled slash, which java.io.File collapses.
	 */
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/uni2uni/";
	private View view;
	/**
	 * Reused for the navigation arguments set during logout.
	 */
	private Bundle bundle = new Bundle();
	private Button btn_take_photo, btn_pick_photo, btn_cancel, logout_btn;
	/**
	 * Address prefix for head images; a head file id is appended to it to load the picture.
	 */
	private String myFileId = UpLoadClient.BASE_URL + UpLoadClient.DOWNLOAD_URL;
	private ImageLoader imloadLoader;
	/**
	 * Shared by logout and both upload steps; each response handler dismisses it when it is
	 * showing.
	 */
	private Dialog progressDialog;
	private StoreService ss;
	private User user;
	private TextView tv_tuijian_ma, center_userName, center_userId,
			center_userPhone, center_recommentPhone;
	private Button call_server_phone_btn, call_server_cancel_btn;
	private AppContext appContext;
	/**
	 * Snapshot of the login state taken in initView; onResume asks appContext again instead of
	 * reading this.
	 */
	private boolean isLogin = false;
	private OnekeyShare oks;
	private SharedPreferences sPreferences;
	/**
	 * Icon file under the loanshelper directory: the static block creates it empty, saveBitmapFile
	 * fills it, and every share attaches it.
	 */
	private static File files;
	static {
		// Runs once when the class loads, before any instance exists: it makes both directories
		// and recreates icon.jpg, deleting any earlier copy so the file starts empty.
		File dir = new File(ALBUM_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String file_path = Environment.getExternalStorageDirectory()
				+ "/loanshelper";
		File dir1 = new File(file_path);
		if (!dir1.exists()) {
			dir1.mkdir();
		}
		files = new File(file_path, "icon.jpg");
		files.delete();
		if (!files.exists()) {
			try {
				files.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.activity_member_center, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView looks every widget up in the view stored by onCreateView, so it must run after
		// that call.
		initView();
	}

	/**
	 * Loads the stored user, looks up all views, fills the detail rows only when logged in, wires
	 * every click target to this fragment and writes the icon drawable into the shared share
	 * image.
	 */
	private void initView() {
		uiImageBean = new UpLoadImageBean();
		ss = StoreService.getInstance();
		user = ss.getUserInfo();
		appContext = (AppContext) getActivity().getApplication();
		isLogin = appContext.isLogin();
		version_update = (RelativeLayout) view
				.findViewById(R.id.version_update);
		reset_phone = (RelativeLayout) view.findViewById(R.id.reset_phone);
		tuijian_member = (RelativeLayout) view
				.findViewById(R.id.tuijian_member);
		my_bank_card = (RelativeLayout) view.findViewById(R.id.my_bank_card);
		recommended_use = (RelativeLayout) view
				.findViewById(R.id.recommended_use);
		customer_service_hotline = (RelativeLayout) view
				.findViewById(R.id.customer_service_hotline);
		tv_tuijian_ma = (TextView) view
				.findViewById(R.id.tv_show_tuijian_ma);
		about_me = (RelativeLayout) view.findViewById(R.id.about_me);
		apply_info_progress = (RelativeLayout) view
				.findViewById(R.id.apply_info_progress);
		myInst_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.myInst_RelativeLayout);
		logout_btn = (Button) view.findViewById(R.id.logout_btn);

		iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		center_userName = (TextView) view.findViewById(R.id.center_userName);
		center_userId = (TextView) view.findViewById(R.id.center_userId);
		center_userPhone = (TextView) view.findViewById(R.id.center_userPhone);
		center_recommentPhone = (TextView) view
				.findViewById(R.id.center_recommentPhone);
		// When logged out, the rows keep their layout text and no head image is loaded, so
		// imloadLoader stays null.
		if (isLogin) {
			center_userName.setText("姓    名：" + user.getUserName());
			String idCard = user.getUserId();
			if (idCard != null) {
				// Example: for an 18-character id, substring(6, 14) is eight characters, and
				// replace swaps every occurrence of that run for eight asterisks, leaving the
				// first six and last four visible when the run occurs once. Shorter ids are shown
				// unchanged, and a null id prints as null.
				if (idCard.length() >= 14) {
					idCard = idCard.replace(idCard.substring(6, 14), "********");
				}
			}
			center_userId.setText("身份证：" + idCard);
			// Same masking for the phone: characters 3 to 6 become four asterisks, so an 11-digit
			// number keeps its first three and last four digits; getPhone must return at least
			// seven characters.
			center_userPhone.setText("手    机："
					+ user.getPhone().replace(
							user.getPhone().substring(3, 7), "****"));
			imloadLoader = ImageLoader.getInstance();
			// The head image address is the download prefix plus the stored head id.
			imloadLoader.displayImage(myFileId + user.getHeadId(), iv_head);
			tv_tuijian_ma.setText(user.getRecommendNum());
		}
		reset_phone.setOnClickListener(this);
		my_bank_card.setOnClickListener(this);
		recommended_use.setOnClickListener(this);
		customer_service_hotline.setOnClickListener(this);
		apply_info_progress.setOnClickListener(this);
		version_update.setOnClickListener(this);
		about_me.setOnClickListener(this);
		myInst_RelativeLayout.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tuijian_member.setOnClickListener(this);
		// Decodes the icon drawable on every initView and overwrites icon.jpg, so the share image
		// matches the bundled resource.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		saveBitmapFile(bitmap);
	}

	@Override
	public void onClick(View v) {
		// Each case maps one view id to one action; ids not listed do nothing.
		switch (v.getId()) {
		case R.id.iv_head:
			PhotoDialog();
			break;
		case R.id.apply_info_progress:
			openActivity(ApplyForManagerActivity.class);
			break;
		case R.id.recommended_use:
			openActivity(AcceptApprenticeActivity.class);
			break;
		case R.id.reset_phone:
			openActivity(ResetOldPhoneActivity.class);
			break;
		case R.id.my_bank_card:
			openActivity(BankCardManagerActivity.class);
			break;
		case R.id.myInst_RelativeLayout:
			openActivity(MyInstActivity.class);
			break;
		case R.id.tuijian_member:
			openShareSDK();
			break;
		case R.id.customer_service_hotline:
			showDialog();
			break;
		case R.id.version_update:
			// Sends the installed version name to the server, which answers with the code that
			// getVersion branches on.
			String version = appContext.getAppVersionName(getActivity());
			getVersion(version);
			break;
		case R.id.about_me:
			openActivity(AboutLoansToHelpActivity.class);
			break;
		case R.id.logout_btn:
			AlertDialog.Builder logOutDialog = new AlertDialog.Builder(
					getActivity());
			// This dialog only asks for confirmation: the positive button calls logout with the
			// user held at the moment of the click, and the negative button has no listener, so it
			// only closes the dialog.
			logOutDialog.setTitle("是否退出登录？");
			logOutDialog.setPositiveButton("确认退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout(user.getUserId(), user.getToken());
						}
					});
			logOutDialog.setNegativeButton("放弃退出", null);
			logOutDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * The page start here is paired with the page end in onPause, so the analytics agent times
	 * this fragment as one page.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MemberCenterFragment");
		// While logged in, the user is re-read on every resume, so a phone number changed on another
		// screen shows here masked, as in initView. Otherwise the last user stays for the rows.
		if (appContext.isLogin()) {
			user = ss.getUserInfo();
			center_userPhone.setText("手    机："
					+ user.getPhone().replace(user.getPhone().substring(3, 7),
							"****"));
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MemberCenterFragment");
	}

	/**
	 * Builds a bottom-styled dialog with call and cancel buttons; the buttons can be looked up
	 * after show because setContentView has already attached dialogView.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.MyDialogStyleBottom);
		View dialogView = View.inflate(getActivity(),
				R.layout.activity_call_phone, null);
		dialog.setContentView(dialogView);
		dialog.show();
		call_server_phone_btn = (Button) dialogView
				.findViewById(R.id.call_server_phone_btn);
		call_server_cancel_btn = (Button) dialogView
				.findViewById(R.id.call_server_cancel_btn);
		call_server_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once, without the dialer screen, and needs the CALL_PHONE
				// permission; the dialog is closed afterwards.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				getActivity().startActivity(intent);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		call_server_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// Any touch on the dialog content closes it; returning false leaves the event unconsumed,
		// so it continues to the touched views.
		dialogView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Sends the installed version and acts on dataReturn.code in the JSON reply: 0 shows a
	 * latest-version message, 1 offers an optional update and 2 forces one. Other codes and
	 * network failures show nothing.
	 */
	public void getVersion(String version) {
		AppClient.getVersion(version, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A body that is not JSON or lacks dataReturn.code throws, and the outer catch
				// prints the error, so no message appears.
				String jsonStr = new String(arg2);
				try {
					JSONObject response = new JSONObject(jsonStr);
					JSONObject dataReturnObj = response.getJSONObject("dataReturn");
					int code = dataReturnObj.getInt("code");
					if(code==0){
						// Reads this package's versionName from PackageManager to name the current
						// version in the message.
						PackageManager pm = getActivity().getPackageManager();
						PackageInfo pi = null;
						try {
							pi = pm.getPackageInfo(getActivity()
									.getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String versionName = pi.versionName;
						Utils.showMessage(getActivity(), "当前版本号：" + versionName+"已经是最新版本！");
					}
					
					if(code==1){
						// This dialog can be closed with back or an outside tap, because
						// cancelable keeps its default of true.
						final AlertDialog.Builder updateNoApp = new AlertDialog.Builder(getActivity());
						updateNoApp.setTitle("贷我飞");
						updateNoApp.setMessage("有新版本啦,不强制更新");
						updateNoApp.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									String downLoadUrl = "https://www.pgyer.com/2B0U";
									startDownLoad(downLoadUrl);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						updateNoApp.show();
					}
					if(2==code){
						final AlertDialog.Builder updateNoApp = new AlertDialog.Builder(getActivity());
						updateNoApp.setTitle("贷我飞");
						// With cancelable false, the update button is the only way to leave the
						// dialog.
						updateNoApp.setCancelable(false);
						updateNoApp.setMessage("有新版本啦,变化较大需强制更新");
						updateNoApp.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									String downLoadUrl = "https://www.pgyer.com/2B0U";
									startDownLoad(downLoadUrl);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						updateNoApp.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Network failure is ignored, so the tap gives no feedback.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}
	/**
	 * Queues the file with the system DownloadManager into the public Downloads folder, named
	 * after the last path segment of the address; for example, an address ending in /abc is saved
	 * as abc.
	 */
	private void startDownLoad(String fileUrl){
				try { 
					Uri uri = Uri.parse(fileUrl); //指定网址 
					DownloadManager.Request request = new DownloadManager.Request(uri); //创建请求 
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI); //允许移动网络或WIFI下载
					int index = fileUrl.lastIndexOf("/");
					// lastIndexOf returns -1 when there is no slash; in that case nothing is
					// queued.
					if(index>=0){
						String fileName = fileUrl.substring(index+1); 
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName); //设定下载到手机的位置
						request.setMimeType("application/vnd.android.package-archive");//设定下载文件的类型 
						IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE); 
						// The completion receiver is registered on the application context, so it
						// is not tied to this fragment; each call registers a new receiver.
						getActivity().getApplicationContext().registerReceiver(new DownloadBroadcastReceiver(), filter); 
						((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request); //开始下载
					}
		
				} catch (Exception e) {
				}
	}

	/**
	 * Shows a loading dialog and posts the logout for the current user. On success it either
	 * clears the stored user and returns to MainFragment_1, or toasts the server's message.
	 */
	private void logout(String userId, String token) {
		this.progressDialog = LoadingDialog.createLoadingDialog(getActivity(),
				"正在退出登录,请稍后.....");
		AppClient.logOut(user.getUserId(), user.getToken(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						// The alarm flag is written before the reply is parsed, so it is set
						// whatever code the server returns.
						sPreferences = getActivity().getSharedPreferences("alarmmanager",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sPreferences.edit();
						editor.putBoolean("alarm", true);
						editor.commit();
						// Arguments handed to FragmentUtils.navigateTo together with the next
						// screen.
						bundle.putBoolean("showAnimation", true);   
						bundle.putBoolean("noBackStack", true);
						String jsonStr = new String(arg2);
						try {
							JSONObject response = new JSONObject(jsonStr);
							// Here code sits at the top level of the reply, unlike in the version
							// check, which nests it under dataReturn.
							int code = response.getInt("code");
							if (code == 0) {
								// The stored user is cleared only when the server confirms with
								// code 0.
								StoreService.getInstance().clearUserInfo();
								FragmentUtils.navigateTo(getFragmentManager(),
										new MainFragment_1(),bundle);
							} else {
								String message = response.getString("message");
								showToast(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Any transport failure shows a generic network message, and the stored
						// user stays in place.
						showToast("网络连接出现异常,请检查您的网络连接");
					}
				});
	}

	/**
	 * Builds a bottom dialog offering camera, gallery or cancel; every choice, and a tap on the
	 * background, closes it.
	 */
	private void PhotoDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_select_photo, null);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		final Dialog select_photoDialog = new Dialog(getActivity(),
				R.style.MyDialogStyleBottom);
		select_photoDialog.setContentView(view);
		select_photoDialog.show();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (select_photoDialog.isShowing()) {
					select_photoDialog.dismiss();
				}
			}
		});
		// Clicks on the dialog root outside the buttons close the dialog.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (select_photoDialog.isShowing()) {
					select_photoDialog.dismiss();
				}
			}
		});
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera is launched first and the dialog dismissed afterwards; its result
				// returns to onActivityResult under PHOTOHRAPH.
				doTakePhoto();
				if (select_photoDialog.isShowing()) {
					select_photoDialog.dismiss();
				}
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doPickPhotoFromGallery();
				if (select_photoDialog.isShowing()) {
					select_photoDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Drives the photo chain: camera and gallery results both go on to the crop screen, and the
	 * crop result is saved and uploaded.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// The camera wrote its photo to ALBUM_PATH/temp.jpg because doTakePhoto passed that
			// file as EXTRA_OUTPUT, so data is not read here.
			File picture = new File(ALBUM_PATH + "/" + "temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (requestCode == PHOTOZOOM) {
			// The gallery returns the address of the chosen image in data.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// The crop screen returns the bitmap in the data extra because startPhotoZoom set
			// return-data to true; a missing bundle or bitmap ends the chain quietly.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					try {
						// The file name is g plus the current milliseconds; for example, g123 is
						// saved as ALBUM_PATH + "/g123.jpg".
						String imgFile = saveFile(photo,
								"g" + System.currentTimeMillis());
						up_Img(imgFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}

	/**
	 * Uploads the saved crop. For each object in the returned JSON array, it stores fileId as the
	 * user's head id, saves the user and reports the id through up_imgLoad.
	 */
	private void up_Img(String imgFile) {
		if (progressDialog != null) {
			this.progressDialog = LoadingDialog.createLoadingDialog(
					getActivity(), "正在上传文件,请稍后...");
		}
		UpLoadClient.upLoadingPhoto("11", imgFile,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						String jsonStr = new String(arg2);
						try {
							JSONArray joArray = new JSONArray(jsonStr);
							// Each element repeats the save and the report, so with several files
							// the last fileId ends up as the head id; an empty array changes
							// nothing.
							for (int i = 0; i < joArray.length(); i++) {
								JSONObject jo = joArray.getJSONObject(i);
								uiImageBean.setHeadId(jo.getString("fileId"));
								user.setHeadId(jo.getString("fileId"));
								ss.saveUserInfo(user);
								up_imgLoad(user.getUserId(), user.getToken(),
										user.getHeadId());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}
				});
	}

	/**
	 * Links the uploaded file id to the account and, on success, reloads iv_head from the prefix
	 * plus uiImageBean's head id, which up_Img has just set; it uses imloadLoader, which initView
	 * assigns only for a logged-in user.
	 */
	private void up_imgLoad(String userId, String token, String headImageId) {
		if (progressDialog != null) {
			this.progressDialog = LoadingDialog.createLoadingDialog(
					getActivity(), "正在上传文件,请稍后...");
		}
		AppClient.up_load_img(userId, token, headImageId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						imloadLoader.displayImage(
								myFileId + uiImageBean.getHeadId(), iv_head);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Opens the share sheet only while attached to an activity; fixed defaults are set first, and
	 * the callback below replaces the title, text, image and link for each platform.
	 */
	private void openShareSDK() {
		if (getActivity() != null) {
			ShareSDK.initSDK(getActivity());
			oks = new OnekeyShare();
			oks.setTitle(getString(R.string.share));
			oks.setTitleUrl("http://sharesdk.cn");
			oks.setText("我是分享文本");
			oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
			String baseUrl = "https://app.example:9045/";
			String url = baseUrl + "/app/" + "share!shareApp.action";
			String url2 = url + "?" + "userId=" + user.getUserId();
			String url3 = url2 + "&" + "type=" + "P1002"
					+ "shareType=" + "true";
			oks.setUrl("http://www.baidu.com");
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl("http://sharesdk.cn");
			oks.setSilent(false);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					// The share text embeds the user's name and recommend number, both read from
					// the current user when sharing starts.
					String text = "我是"
							+ user.getUserName()+",正在使用贷我飞帮人贷款赚佣金，放款快，利息低，信息填写简单，佣金高达贷款额的2%，快来拜我为师一起帮人贷款吧。别忘了，注册时填师傅手机号码或推荐码："+user.getRecommendNum()+",可以多赚10元佣金哦！";
					// The first two platform names are matched exactly and the third ignoring
					// case; all three get a web-page link through setUrl, with shareType=true.
					if ("Wechat".equals(platform.getName())
							|| "WechatMoments".equals(platform.getName())
							|| "WechatFavorite".equalsIgnoreCase(platform
									.getName())) {
						// Wechat分享
						paramsToShare.setTitle("贷我飞");
						paramsToShare.setText(text);
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

						String baseUrl = "https://app.example:9045/";
						String url = baseUrl + "app/"
								+ "share!shareApp.action";
						String url2 = url + "?" + "userId=" + user.getUserId();
						String url3 = url2 + "&" + "type=" + "P1002"
								+ "&" + "shareType=" + "true";
						
						// The image is the icon file saved in initView.
						paramsToShare.setImagePath(files.getPath());
						paramsToShare.setUrl(url3);
					} else {
						// Other platforms get the link through setTitleUrl with shareType=false,
						// and any image data is cleared so that the icon file path is used.
						paramsToShare.setTitle("贷我飞");
						paramsToShare.setText(text);
						paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						String baseUrl = "https://app.example:9045/";
						String url = baseUrl + "app/"
								+ "share!shareApp.action";
						String url2 = url + "?" + "userId=" + user.getUserId();
						String url3 = url2 + "&" + "type=" + "P1002"
								+ "&" + "shareType=" + "false";
						paramsToShare.setImageData(null);
						paramsToShare.setImagePath(files.getPath());
						paramsToShare.setTitleUrl(url3);
					}

				}
			});
			// 启动分享GUI
			oks.show(getActivity());
		}
	}

	/**
	 * Asks the camera to write the full photo to ALBUM_PATH/temp.jpg, which onActivityResult then
	 * passes on to cropping.
	 */
	protected void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(ALBUM_PATH, "temp.jpg")));
		startActivityForResult(intent, PHOTOHRAPH);

	}

	/**
	 * Opens the gallery filtered to images; the result returns under PHOTOZOOM.
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);

	}

	/**
	 * Starts the crop screen for uri with a 4:3 frame and a 400 by 300 output, which keeps that
	 * ratio; return-data brings the cropped bitmap back in the data extra instead of as a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Writes bm as a JPEG at quality 70 to ALBUM_PATH/fileName.jpg and returns that path; it
	 * returns null when either argument is null or external storage is not mounted.
	 */
	public static String saveFile(Bitmap bm, String fileName)
			throws IOException {
		String file_path = null;
		if (bm != null && fileName != null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				File dirFile = new File(ALBUM_PATH);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
					dirFile.createNewFile();
				}
				File myCaptureFile = new File(ALBUM_PATH + "/" + fileName
						+ ".jpg");
				// createNewFile returns false when the file already exists; the stream below then
				// truncates the file and rewrites it.
				myCaptureFile.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(ALBUM_PATH + "/" + fileName
								+ ".jpg"));
				bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				bos.flush();
				bos.close();
				file_path = ALBUM_PATH + "/" + fileName + ".jpg";
			}
		}
		return file_path;
	}
	
	/**
	 * Overwrites the shared icon file with bitmap at full JPEG quality and returns that same file;
	 * a write failure is printed, and the file is still returned.
	 */
	public File saveBitmapFile(Bitmap bitmap){
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(files));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}

}
