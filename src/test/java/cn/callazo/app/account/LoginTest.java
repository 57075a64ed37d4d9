package cn.callazo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.callazo.app.DBHelper.DBHelper;
import cn.callazo.app.R;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.CarLoanActivity;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.server.Store;

/** Log in: the User is stored, the screen type_class names opens, the phone goes into the login history. */
public class LoginTest extends AccountSteps {

	@Test
	public void loginFromCarLoanEntryOpensCarLoan() throws Exception {
		// The car-loan entry asks for type_class "car", so a successful login opens
		// CarLoanActivity and finishes the login screen.
		LoginActivity login = loginFromStart(R.id.riding_is_borrowed_img, "car");
		type(login, R.id.login_input_name, "13800138000");
		type(login, R.id.login_input_pwd, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		started(login, CarLoanActivity.class);
		assertTrue(login.isFinishing());

		User user = StoreService.getInstance().getUserInfo();
		String token = Store.text(server.store.first("accounts", "phone", "13800138000"), "token");
		assertEquals(token, user.getToken());
		assertEquals("110101199003074477", user.getUserId());
		assertEquals(UmengRegistrar.getRegistrationId(login),
				Store.text(server.store.first("accounts", "phone", "13800138000"), "deviceToken"));
		// The phone is now in the local login history.
		assertTrue(new DBHelper(login).selectLoginUser("13800138000"));
	}

	@Test
	public void emptyFieldsMalformedPhoneAndWrongPasswordShowTheirMessages() throws Exception {
		LoginActivity login = loginFromStart(R.id.member_center_icon, "membercenter");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_input_name, "13800138000");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("密码不能为空,请输入您的密码", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short, fail the phone-format check.
		type(login, R.id.login_input_name, "1380013800");
		type(login, R.id.login_input_pwd, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("您输入的手机号码错误，请重新输入", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_input_name, "13800138000");
		type(login, R.id.login_input_pwd, "abc124");
		login.findViewById(R.id.login_btn).performClick();
		idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(StoreService.getInstance().getUserInfo());
	}

	@Test
	public void secondTapOnThePasswordToggleShowsItAsTextAgain() throws Exception {
		LoginActivity login = loginFromStart(R.id.member_center_icon, "membercenter");
		login.findViewById(R.id.chioce_btn).performClick();
		login.findViewById(R.id.chioce_btn).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) login.findViewById(R.id.login_input_pwd)).getInputType());
	}
}
