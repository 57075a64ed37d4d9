package cn.callazo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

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
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(forget::isFinishing);

		assertNull(logIn("13922223333", "old123"));
		assertNotNull(logIn("13922223333", "new456"));
	}
}
