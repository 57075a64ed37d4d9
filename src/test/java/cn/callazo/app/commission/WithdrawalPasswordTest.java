/*
 * Tests the withdrawal password: setting it from the withdraw screen of an account with no card,
 * and resetting it from the commission tab. enterCode drives both screens the same way from their
 * view ids: it asks for a code, waits for the sent toast, and types the code sentCode reads back
 * for that phone and type. It then types the password, submits and returns the dialog. password
 * reads the saved value from the server store, so each test checks what was stored as well as the
 * message. The remaining tests cover the get-code button after a network failure and the show/hide
 * toggle.
 */
package cn.callazo.app.commission;

import static cn.callazo.app.commission.WithdrawTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.ui.activity.AddBankCardActivity;
import cn.callazo.app.ui.activity.ComissionDoExtractActivity;
import cn.callazo.app.ui.activity.CommissionWithdrawalActivity;
import cn.callazo.app.ui.activity.ResetWithdrawPwdActivity;
import cn.callazo.app.ui.activity.SetWithdrawalPwdActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The withdrawal password: set before the first card, reset from the commission tab. */
public class WithdrawalPasswordTest extends AppTestCase {

	/** Taps "get code", then types the code the stand-in's SMS gateway sent and the password, and submits. */
	static AlertDialog enterCode(Activity screen, String phone, String type, int getCode, int code, int pwd, int submit,
			String password) throws Exception {
		// Reset so that the wait below cannot match a toast left by an earlier request.
		ShadowToast.reset();
		screen.findViewById(getCode).performClick();
		// The code can only be read once this toast appears, because the get-code request is what
		// sends it.
		idleUntil(() -> "验证码已发送,请注意查收您的短信".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(code)).setText(sentCode(phone, type));
		((EditText) screen.findViewById(pwd)).setText(password);
		screen.findViewById(submit).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String password(String userId) {
		// Reads the first extractPasswords row for the user.
		return server.store.first("extractPasswords", "userId", userId).get("extractPassword").getAsString();
	}

	@Test
	public void withoutACardTheWithdrawScreenLeadsToSetThePasswordThenToAddACard() throws Exception {
		// A new account with no card and no withdrawal password.
		BankCardTest.newAccount("110101199105050038", "17707700002");
		MainFragmentActivity main = WithdrawTest.commissionTab().get();
		main.findViewById(R.id.withdrawal_btn).performClick();
		ComissionDoExtractActivity extract = Robolectric.buildActivity(ComissionDoExtractActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// With no card, the withdraw screen shows the unbound layout instead of a card.
		idleUntil(() -> extract.findViewById(R.id.unbound_layout).getVisibility() == View.VISIBLE);
		extract.findViewById(R.id.pinless_btn).performClick();
		Intent intent = shadowOf(extract).getNextStartedActivity();
		SetWithdrawalPwdActivity set = Robolectric.buildActivity(SetWithdrawalPwdActivity.class, intent).setup().get();

		// Type 3 selects the code sent for setting the password; the reset test below uses 4.
		AlertDialog done = enterCode(set, "17707700002", "3", R.id.setwidthdrawlpwd_getCode_btn, R.id.setwidthdrawlpwd_input_code,
				R.id.setwidthdrawlpwd_input_pwd, R.id.setwidthdrawlpwd__submit, "abc789");
		assertEquals("提现密码设置成功", shadowOf(done).getMessage().toString());
		assertEquals("abc789", password("110101199105050038"));
		WithdrawTest.confirm(done);
		// After confirming, setting the password moves on to adding a card.
		assertEquals(AddBankCardActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetFromTheCommissionTabThenBackToTheCommissionScreen() throws Exception {
		BankCardTest.newAccount("110101199105050054", "17707700003");
		// A 20.50 reward gives the account a balance to show.
		JsonObject reward = new JsonObject();
		reward.addProperty("userId", "110101199105050054");
		reward.addProperty("rewardAmt", "20.50");
		synchronized (server.store) {
			server.store.table("registRewards").add(reward);
		}
		MainFragmentActivity main = WithdrawTest.commissionTab().get();
		main.findViewById(R.id.reset_withdrawal__pwd).performClick();
		ResetWithdrawPwdActivity reset = Robolectric.buildActivity(ResetWithdrawPwdActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The bound phone is shown masked, keeping the first three and the last four digits.
		assertEquals("* 绑定的手机号码为： 177****0003", text(reset, R.id.reset_withdraw_userPhone));

		AlertDialog done = enterCode(reset, "17707700003", "4", R.id.reset_withdraw_getCode_btn, R.id.reset_withdraw_input_code,
				R.id.reset_withdraw_input_pwd, R.id.reset_withdraw_submit, "xyz789");
		assertEquals("提现密码修改成功", shadowOf(done).getMessage().toString());
		assertEquals("xyz789", password("110101199105050054"));
		WithdrawTest.confirm(done);
		Intent intent = shadowOf(reset).getNextStartedActivity();
		// Confirming the reset starts the commission screen, which is built here from that intent.
		CommissionWithdrawalActivity screen = Robolectric.buildActivity(CommissionWithdrawalActivity.class, intent).setup().get();
		idleUntil(() -> text(screen, R.id.can_carry_commission).length() > 0);
		assertEquals("20.50", text(screen, R.id.can_carry_commission));
		// Available shows 20.50 while total and remaining show 20; each figure's format is pinned
		// as the screen produces it.
		assertEquals("20", text(screen, R.id.commission_total));
		assertEquals("20", text(screen, R.id.remaining_commission));
		// With a balance present, the hint view stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.commission_withdrawalAct_tishi).getVisibility());
	}

	@Test
	public void getCodeCanBeAskedAgainAfterANetworkFailure() throws Exception {
		BankCardTest.newAccount("110101199105050089", "17707700006");
		// Both screens are built with no intent extras, so only the get-code path is exercised.
		Activity set = Robolectric.buildActivity(SetWithdrawalPwdActivity.class).setup().get();
		Activity reset = Robolectric.buildActivity(ResetWithdrawPwdActivity.class).setup().get();
		offline(() -> {
			for (Button getCode : new Button[] { (Button) set.findViewById(R.id.setwidthdrawlpwd_getCode_btn),
					(Button) reset.findViewById(R.id.reset_withdraw_getCode_btn) }) {
				// Offline, each get-code tap fails; the button must become enabled again and show
				// its original label.
				getCode.performClick();
				idleUntil(getCode::isEnabled);
				assertEquals("获取验证码", getCode.getText().toString());
			}
		});
	}

	@Test
	public void secondTapOnThePasswordToggleShowsItAsTextAgain() {
		BankCardTest.newAccount("110101199105050118", "17707700007");
		toggleTwice(Robolectric.buildActivity(SetWithdrawalPwdActivity.class).setup().get(), R.id.setwidthdrawlpwd__chioce_btn,
				R.id.setwidthdrawlpwd_input_pwd);
		toggleTwice(Robolectric.buildActivity(ResetWithdrawPwdActivity.class).setup().get(), R.id.reset_withdraw_chioce_btn,
				R.id.reset_withdraw_input_pwd);
	}

	/** Taps the toggle twice (hidden, then shown): the field is the layout's visible-password text again. */
	static void toggleTwice(Activity screen, int toggle, int field) {
		// The first tap hides the password and the second shows it again; only the state after
		// both taps is checked.
		screen.findViewById(toggle).performClick();
		screen.findViewById(toggle).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) screen.findViewById(field)).getInputType());
	}
}
