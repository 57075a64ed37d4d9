/*
 * Tests registration. registerFromLogin walks from the main screen to the login and its register
 * link. On the register screen it enters the phone, the SMS code (check type 1), a password and a
 * referrer, and returns the ID page that opens next. The tests finish that page in three ways. One
 * uses a new ID number, one uses a number already registered, and one uses a number the app
 * refuses before sending anything.
 */
package cn.callazo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.callazo.app.R;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.AuthenticationActivity;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.activity.RegisterActivity;
import cn.callazo.app.ui.activity.UserServiceActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.server.Store;

/** Register: phone and SMS code, then name, ID card and agreement, then the automatic login. */
public class RegisterTest extends AccountSteps {

	@Test
	public void registerFromLoginLogsTheNewAccountIn() throws Exception {
		AuthenticationActivity auth = registerFromLogin("13911112222", "13800138000"); // the master's phone
		type(auth, R.id.authentication_input_name, "李四");
		type(auth, R.id.authentication_input_id, "320102198808081237");
		auth.findViewById(R.id.checkboxstart).performClick();
		// The agreement link loads a page into a WebView. The test fetches the same URL itself and
		// checks that the agreement names the person and ID number just typed.
		auth.findViewById(R.id.jfserver_xy).performClick();
		UserServiceActivity agreement = next(auth, UserServiceActivity.class);
		String page = shadowOf((WebView) agreement.findViewById(R.id.userService_webView)).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("甲方：李四（身份证号：320102198808081237）"));
		}

		// Submitting registers the account and logs it in. The home opens, and the stored user has
		// the new ID number as userId and the new phone.
		auth.findViewById(R.id.authentication_submit).performClick();
		started(auth, MainFragmentActivity.class);
		User user = StoreService.getInstance().getUserInfo();
		assertEquals("320102198808081237", user.getUserId());
		assertEquals("13911112222", user.getPhone());
		assertEquals("13800138000", Store.text(server.store.first("accounts", "phone", "13911112222"), "referrer"));
	}

	/** Code 2: the ID number is already registered; the home it goes to opens the login. */
	@Test
	public void registeredIdNumberEndsOnTheLogin() throws Exception {
		AuthenticationActivity auth = registerFromLogin("13911114444", "A10001");
		type(auth, R.id.authentication_input_name, "张三");
		type(auth, R.id.authentication_input_id, "110101199003074477");
		auth.findViewById(R.id.checkboxstart).performClick();
		auth.findViewById(R.id.authentication_submit).performClick();
		// The refusal still leads to the home, which then opens the login for the member centre.
		// No user is stored.
		MainFragmentActivity home = next(auth, MainFragmentActivity.class);
		assertEquals("membercenter", next(home, LoginActivity.class).getIntent().getStringExtra("type_class"));
		assertNull(StoreService.getInstance().getUserInfo());
	}

	/** From the login's register link: phone, SMS code, password and referrer, up to the ID page. */
	private static AuthenticationActivity registerFromLogin(String phone, String referrer) throws Exception {
		LoginActivity login = loginFromStart(R.id.member_center_icon, "membercenter");
		login.findViewById(R.id.promptly_register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.register_input_name, phone);
		register.findViewById(R.id.register_getCode_btn).performClick();
		idleUntil(() -> sentCode(phone, "1") != null);
		type(register, R.id.register_input_code, sentCode(phone, "1"));
		type(register, R.id.register_input_pwd, "pass1234");
		type(register, R.id.register_input_referrer, referrer);
		// The register screen passes on to AuthenticationActivity, and next waits for that start.
		register.findViewById(R.id.register_btn).performClick();
		return next(register, AuthenticationActivity.class);
	}

	@Test
	public void wrongCheckDigitIsRefusedBeforeAnyRequest() {
		// The ID page is built directly with the extras userPhone, password and referrer, skipping
		// the register screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
				.putExtra("userPhone", "13911113333").putExtra("password", "pass1234").putExtra("referrer", "");
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
		type(auth, R.id.authentication_input_name, "王五");
		// This number differs from the accepted one only in its last digit.
		type(auth, R.id.authentication_input_id, "320102198808081238");
		auth.findViewById(R.id.checkboxstart).performClick();
		auth.findViewById(R.id.authentication_submit).performClick();
		assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
		// The toast shows at once and no dialog appears at all, so the refusal comes from the
		// app's own check.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
