package cn.callazo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.callazo.app.R;
import cn.callazo.app.ui.activity.ForgetPwdActivity;
import cn.callazo.app.ui.activity.LoginActivity;

/** Forgotten password: SMS code type 2 and a new password; the old one stops working. */
public class ForgetPwdTest extends AccountSteps {

	@Test
	public void newPasswordReplacesTheOldOne() throws Exception {
		account("13922223333", "old123", "440305199201150015");
		LoginActivity login = loginFromStart(R.id.member_center_icon, "membercenter");
		login.findViewById(R.id.forget_pwd).performClick();
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.forget_pwd_input_phone, "13922223333");
		forget.findViewById(R.id.forget_pwd_getcode_btn).performClick();
		idleUntil(() -> sentCode("13922223333", "2") != null);
		type(forget, R.id.forget_pwd_input_code, sentCode("13922223333", "2"));
		type(forget, R.id.forget_pwd_input_pwd, "new456");
		forget.findViewById(R.id.forget_pwd_submit).performClick();

		// the "password changed" dialog shows, and its button closes the screen
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(done.isShowing());
		assertEquals("密码修改成功", shadowOf(done).getMessage().toString());
		// Clicking the dialog's positive button is what closes the screen, so the test waits for
		// the screen to finish after the click.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(forget::isFinishing);

		// Both logins go through the login screen: the old password is refused and the new one is
		// accepted.
		assertNull(logIn("13922223333", "old123"));
		assertNotNull(logIn("13922223333", "new456"));
	}

	@Test
	public void getCodeIsOffWhileTheCountdownRunsAndBackAfterARefusalOrANetworkFailure() throws Exception {
		account("13977778888", "old123", "440305199201150031");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		Button getCode = (Button) forget.findViewById(R.id.forget_pwd_getcode_btn);
		type(forget, R.id.forget_pwd_input_phone, "13977778888");
		getCode.performClick();
		assertFalse(getCode.isEnabled());
		idleUntil(() -> sentCode("13977778888", "2") != null);

		// a phone with no account: the server's refusal shows, not "sent"
		forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// A fresh screen is needed because the first screen's button is still off during its
		// countdown.
		Button again = (Button) forget.findViewById(R.id.forget_pwd_getcode_btn);
		type(forget, R.id.forget_pwd_input_phone, "13900001111");
		again.performClick();
		idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", again.getText().toString());
		// Offline, the same button must be enabled again after the failed request.
		offline(() -> {
			again.performClick();
			idleUntil(again::isEnabled);
			assertEquals("获取验证码", again.getText().toString());
		});
	}

	@Test
	public void secondTapOnThePasswordToggleShowsItAsTextAgain() {
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// Two taps from the initial state must leave the field as visible text: the text class
		// combined with the visible-password variation.
		forget.findViewById(R.id.forger_chioce_btn).performClick();
		forget.findViewById(R.id.forger_chioce_btn).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) forget.findViewById(R.id.forget_pwd_input_pwd)).getInputType());
	}
}
