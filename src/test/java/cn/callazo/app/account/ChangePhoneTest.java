/*
 * Tests changing the phone from the member centre. openResetOld logs in through the login screen,
 * then opens the member-centre tab and its change-phone entry. The tests then cover three cases:
 * both code steps done right, a session the server has already ended, and a code request made
 * offline.
 */
package cn.callazo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.callazo.app.R;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.activity.ResetNewPhoneActivity;
import cn.callazo.app.ui.activity.ResetOldPhoneActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** Change phone: code to the current phone (type 5), then the new phone (type 6); the user logs in again. */
public class ChangePhoneTest extends AccountSteps {

	/** Logs in, then opens the member centre's "change phone". */
	private ResetOldPhoneActivity openResetOld(String phone) throws InterruptedException {
		assertNotNull(logIn(phone, "pass123"));
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.member_center_icon).performClick();
		// The tab's entry is waited for, because it is only there once the tap has been processed.
		idleUntil(() -> main.findViewById(R.id.reset_phone) != null);
		main.findViewById(R.id.reset_phone).performClick();
		return next(main, ResetOldPhoneActivity.class);
	}

	@Test
	public void newPhoneLogsInAfterTheChange() throws Exception {
		account("13933334444", "pass123", "320102198808081245");
		ResetOldPhoneActivity old = openResetOld("13933334444");
		// The current phone is shown masked: the first three and last four digits are kept, and
		// the four between become asterisks.
		assertEquals("139****4444", ((TextView) old.findViewById(R.id.reset_old_phone)).getText().toString());
		old.findViewById(R.id.reset_old_getCode_btn).performClick();
		idleUntil(() -> sentCode("13933334444", "5") != null);
		type(old, R.id.reset_old_code, sentCode("13933334444", "5"));
		old.findViewById(R.id.reset_old_next_btn).performClick();

		ResetNewPhoneActivity fresh = next(old, ResetNewPhoneActivity.class);
		type(fresh, R.id.reset_new_phone, "13944445555");
		fresh.findViewById(R.id.reset_new_getCode_btn).performClick();
		idleUntil(() -> sentCode("13944445555", "6") != null);
		type(fresh, R.id.reset_new_code, sentCode("13944445555", "6"));
		fresh.findViewById(R.id.reset_new_submit).performClick();
		// After the change the app logs the user out: it opens the login for the member centre,
		// and no user is stored.
		assertEquals("membercenter", started(fresh, LoginActivity.class).getStringExtra("type_class"));
		assertNull(StoreService.getInstance().getUserInfo());

		// The old phone no longer logs in, and the new phone reaches the same account, identified
		// by its userId.
		assertNull(logIn("13933334444", "pass123"));
		assertEquals("320102198808081245", logIn("13944445555", "pass123").getUserId());
	}

	@Test
	public void endedSessionAsksToLogInAgainOnce() throws Exception {
		account("13955556666", "pass123", "110101198001010053");
		ResetOldPhoneActivity old = openResetOld("13955556666");
		synchronized (server.store) {
			// the session ends on the server (logged out elsewhere)
			server.store.first("accounts", "phone", "13955556666").remove("token");
		}
		// With the token gone, the code request is refused. The app then shows its re-login
		// dialog, sets isDialog and clears the stored user.
		old.findViewById(R.id.reset_old_getCode_btn).performClick();
		idleUntil(() -> MainFragmentActivity.isDialog);
		assertNull(StoreService.getInstance().getUserInfo());

		type(old, R.id.reset_old_code, "123456");
		old.findViewById(R.id.reset_old_next_btn).performClick();
		// The latest dialog after the tap is the one shown while the code is checked. Once it
		// closes, the second refused request has been answered.
		Dialog verifying = ShadowDialog.getLatestDialog();
		idleUntil(() -> !verifying.isShowing());
		int reLogin = 0;
		// Dialogs that hold hint_message are the re-login dialogs. Two refused requests must still
		// produce only one of them.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			reLogin += dialog.findViewById(R.id.hint_message) != null ? 1 : 0;
		}
		assertEquals(1, reLogin);
	}

	@Test
	public void getCodeCanBeAskedAgainAfterANetworkFailure() throws Exception {
		account("13966667777", "pass123", "11010119800101007X");
		ResetOldPhoneActivity old = openResetOld("13966667777");
		Button getCode = (Button) old.findViewById(R.id.reset_old_getCode_btn);
		// Offline the request fails, and the button must come back enabled with its default label.
		offline(() -> {
			getCode.performClick();
			idleUntil(getCode::isEnabled);
			assertEquals("获取验证码", getCode.getText().toString());
		});
	}
}
