/*
 * Exercises the member-centre tab of the main screen with the sample account logged in. openTab
 * logs in, starts the main screen and switches to the tab, and every test calls it first because
 * it sets the controller and activity fields the helpers read. Tests click rows and dialogs, then
 * check the intents the screen starts, the labels it shows, the server's stored data, and the
 * session kept by StoreService. Some tests change the server's seed or account rows, and others
 * run the network offline to reach the failure paths.
 */
package cn.callazo.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.AboutLoansToHelpActivity;
import cn.callazo.app.ui.activity.AcceptApprenticeActivity;
import cn.callazo.app.ui.activity.ApplyForManagerActivity;
import cn.callazo.app.ui.activity.BankCardManagerActivity;
import cn.callazo.app.ui.activity.MyInstActivity;
import cn.callazo.app.ui.activity.ResetOldPhoneActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.ui.fragments.MainFragment_1;
import cn.callazo.app.ui.fragments.MemberCenterFragment;
import cn.callazo.server.Store;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** The member-centre tab of the main screen, with the sample account logged in. */
public class MemberCentreTest extends AppTestCase {

	/**
	 * Kept alongside the activity so tests can drive its lifecycle, for example pausing it while
	 * another screen runs.
	 */
	private ActivityController<MainFragmentActivity> mainCtl;
	private MainFragmentActivity main;

	private void openTab() {
		logIn("13800138000");
		mainCtl = startMain(null);
		main = mainCtl.get();
		main.findViewById(R.id.member_center_icon).performClick();
		// The tab switch is posted, so the main looper is idled before any tab view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private AlertDialog answeredDialog() throws InterruptedException {
		// Waits for the dialog the screen opens once the server has answered, then returns it.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void showsTheMaskedUserAndItsRowsOpenTheirScreens() {
		openTab();
		assertEquals("姓    名：张三", text(R.id.center_userName));
		// The identity number keeps its first six and last four characters, and the phone keeps
		// its first three and last four.
		assertEquals("身份证：110101********4477", text(R.id.center_userId));
		assertEquals("手    机：138****8000", text(R.id.center_userPhone));
		assertEquals("A10001", text(R.id.tv_show_tuijian_ma));
		int[] rows = { R.id.apply_info_progress, R.id.recommended_use, R.id.reset_phone, R.id.myInst_RelativeLayout,
				R.id.my_bank_card, R.id.about_me };
		Class<?>[] screens = { ApplyForManagerActivity.class, AcceptApprenticeActivity.class, ResetOldPhoneActivity.class,
				MyInstActivity.class, BankCardManagerActivity.class, AboutLoansToHelpActivity.class };
		Intent opened = null;
		// Each click is followed by taking the next started intent, so every row is checked
		// against exactly the screen it opened.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		// The last intent opened the About screen, which is built to check that it really starts
		// and shows its title.
		Activity about = Robolectric.buildActivity(AboutLoansToHelpActivity.class, opened).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
	}

	/** A screen opened from the tab finds the session stale and clears the user; Back to the tab, whose share still works. */
	@Test
	public void backWithoutUserAfterAStaleSession() throws Exception {
		openTab();
		synchronized (server.store) {
			// The account's token on the server no longer matches the session's, so the next
			// authenticated call is refused.
			server.store.first("accounts", "phone", "13800138000").addProperty("token", "stale");
		}
		main.findViewById(R.id.my_bank_card).performClick();
		// The main screen is paused and stopped, as it would be while the bank-card screen covers
		// it.
		mainCtl.pause().stop();
		Robolectric.buildActivity(BankCardManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The bank-card screen's refused call is what clears the stored user.
		idleUntil(() -> StoreService.getInstance().getUserInfo() == null);
		mainCtl.restart().resume();
		// With no user stored, the tab still shows the values it had before.
		assertEquals("手    机：138****8000", text(R.id.center_userPhone));
		// The share click must not throw after the user was cleared; the test passes by reaching
		// its end.
		main.findViewById(R.id.tuijian_member).performClick();
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openTab();
		main.findViewById(R.id.iv_head).performClick();
		// Choosing the gallery in the photo dialog starts a pick for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked image's URI is sent back, and the screen then asks for a crop of that same
		// URI.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// The crop returns the image as a Bitmap under data, and the upload is started from that
		// result.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		JsonObject account = server.store.first("accounts", "phone", "13800138000");
		// The upload is done once the account's headId names a file the server stored.
		idleUntil(() -> server.store.first("files", "fileId", Store.text(account, "headId")) != null);
		// The local user is updated with the same head id as the server account.
		assertEquals(Store.text(account, "headId"), StoreService.getInstance().getUserInfo().getHeadId());
	}

	@Test
	public void hotlineDialsTheNumber() {
		openTab();
		main.findViewById(R.id.customer_service_hotline).performClick();
		// The hotline first opens a dialog, and only its button starts the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.call_server_phone_btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void optionalUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
		openTab();
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		for (int update = 1; update <= 2; update++) { // each download opens the installer once
			// Clearing the recorded alert dialogs makes answeredDialog wait for this pass's dialog
			// and not return the one from the previous pass.
			ShadowAlertDialog.reset();
			main.findViewById(R.id.version_update).performClick();
			AlertDialog dialog = answeredDialog();
			assertEquals("有新版本啦,不强制更新", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			Cursor cursor = downloads.query(new DownloadManager.Query());
			// Each pass adds one download, so the query holds 1 and then 2 rows.
			assertEquals(update, cursor.getCount());
			long id = -1;
			while (cursor.moveToNext()) {
				// The newest download has the highest id, and it is found by scanning every row.
				id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
			}
			DownloadManager.Request request = shadowOf(downloads).getRequest(id);
			assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/2B0U"));
			// Marks the request as finished and sends the completion broadcast the screen listens
			// for.
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The installer gets the URI of the file the download manager wrote.
			assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
			// No second start follows, so on the second pass a duplicate installer launch for one
			// completion would fail here.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void aVersionBelowTheMinimumMustUpdate() throws Exception {
		JsonObject version = server.store.seed.getAsJsonObject("appVersion");
		// Saves the seed's minimum version so that it can be put back.
		String minimum = Store.text(version, "minVersionName");
		version.addProperty("minVersionName", "1.1");
		try {
			openTab();
			main.findViewById(R.id.version_update).performClick();
			AlertDialog dialog = answeredDialog();
			assertEquals("有新版本啦,变化较大需强制更新", shadowOf(dialog).getMessage().toString());
			// A forced update cannot be dismissed.
			assertFalse(shadowOf(dialog).isCancelable());
		} finally {
			// Restored in finally, so later tests see the original minimum even when an assertion
			// fails.
			version.addProperty("minVersionName", minimum);
		}
	}

	@Test
	public void logoutShowsTheHomeAndTheOldTokenIsRefused() throws Exception {
		openTab();
		// The user is read before logout, because its id and token are needed after the session is
		// cleared.
		User user = StoreService.getInstance().getUserInfo();
		main.findViewById(R.id.logout_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> StoreService.getInstance().getUserInfo() == null);
		// Idled again so that the fragment switch back to the home has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_main_context) instanceof MainFragment_1);

		// A one-element array, because the anonymous handler can only write to an effectively
		// final variable.
		final JSONObject[] answer = new JSONObject[1];
		AppClient.getMessage(user.getUserId(), user.getToken(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				try {
					answer[0] = new JSONObject(new String(body));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				// Any transport failure fails the test. A refused token must arrive as a normal
				// answer with code -1.
				throw new AssertionError(error);
			}
		});
		idleUntil(() -> answer[0] != null);
		assertEquals(-1, answer[0].getInt("code"));
		assertNotNull(answer[0].getString("message"));
	}

	@Test
	public void aLogoutLostOnTheNetworkClosesItsLoadingDialog() throws Exception {
		openTab();
		main.findViewById(R.id.logout_btn).performClick();
		offline(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The loading dialog shown for the logout call, taken after the click has been
			// handled.
			Dialog loading = ShadowDialog.getLatestDialog();
			idleUntil(() -> "网络连接出现异常,请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
			// The network error has to close the loading dialog as well as show the toast.
			assertFalse(loading.isShowing());
		});
	}

	/** The link shared to invite apprentices goes to the share page over HTTPS. */
	@Test
	public void theSharedLinkIsHttps() throws Exception {
		openTab();
		// Clicking share first builds the share object kept in the fragment.
		main.findViewById(R.id.tuijian_member).performClick();
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main_context);
		// oks and params are private, so they are read through reflection.
		Field oks = MemberCenterFragment.class.getDeclaredField("oks");
		Field params = OnekeyShare.class.getDeclaredField("params");
		oks.setAccessible(true);
		params.setAccessible(true);
		String url = ((Platform.ShareParams) params.get(oks.get(tab))).url;
		assertTrue(url, url.startsWith("https://"));
	}
}
