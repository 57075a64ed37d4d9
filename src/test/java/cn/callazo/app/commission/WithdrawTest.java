/*
 * Drives the commission tab of the main screen under Robolectric through a withdrawal, refused
 * withdrawals, history paging, a card switch and a card with no area, checking both screen text
 * and what the server store recorded. The shared helpers must run in order. commissionTab opens
 * the tab and waits for its figures. withdrawScreen taps the tab's button and builds the recorded
 * screen by hand. submit fills amount and password and taps confirm without waiting. confirm taps
 * a dialog's positive button and drains the main looper. A login or a newly made account must come
 * before commissionTab, and writes to server.store are made under its lock.
 */
package cn.callazo.app.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.bean.BankCardOrdderBean;
import cn.callazo.app.ui.activity.BankCardListActivity;
import cn.callazo.app.ui.activity.CityAndCountryActivity;
import cn.callazo.app.ui.activity.ComissionDoExtractActivity;
import cn.callazo.app.ui.activity.ExtractDetailActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The commission tab, a withdrawal from it, refused withdrawals, and the history afterwards. */
public class WithdrawTest extends AppTestCase {

	/**
	 * Account the login-based tests use; the card name, card tail, balance and password 123456
	 * asserted below belong to it, so changing it changes those expectations.
	 */
	static final String SAMPLE = "13800138000";

	/**
	 * Reads a TextView's current text as a String; the cast fails if the id is not a TextView.
	 * WithdrawalPasswordTest imports it statically.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The home with the commission tab shown, its figures loaded. */
	static ActivityController<MainFragmentActivity> commissionTab() throws Exception {
		ActivityController<MainFragmentActivity> main = startMain(null);
		// The money icon switches the main screen to the commission tab.
		main.get().findViewById(R.id.money_icon).performClick();
		// Runs the posted main-thread work so the tab switch is complete before polling starts.
		shadowOf(main.get().getMainLooper()).idle();
		// The tab fills its figures only after a server reply, so this waits for non-empty text
		// instead of reading it at once.
		idleUntil(() -> text(main.get(), R.id.withdrawal_commission).length() > 0);
		return main;
	}

	/** The withdraw screen the tab's button opens, with its balance and first card loaded. */
	static ComissionDoExtractActivity withdrawScreen(MainFragmentActivity main) throws Exception {
		main.findViewById(R.id.withdrawal_btn).performClick();
		// Robolectric records a started activity rather than launching it, so the intent is taken
		// from the queue and checked before the screen is built by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ComissionDoExtractActivity.class.getName(), intent.getComponent().getClassName());
		ComissionDoExtractActivity extract = Robolectric.buildActivity(ComissionDoExtractActivity.class, intent).setup().get();
		// Card name and balance load separately, so this waits for both to keep callers from
		// reading an empty label.
		idleUntil(() -> text(extract, R.id.bank_card_name).length() > 0 && text(extract, R.id.balance_money).length() > 0);
		return extract;
	}

	/** Taps the dialog's positive button (its listener runs from the main looper). */
	static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the listener posted, such as finishing the activity, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Empty strings are allowed so callers can drive the screen's own input checks; callers poll
	 * for the resulting toast or dialog themselves.
	 */
	static void submit(ComissionDoExtractActivity extract, String amount, String password) throws Exception {
		((EditText) extract.findViewById(R.id.withdraw_money)).setText(amount);
		((EditText) extract.findViewById(R.id.withdraw_pwd)).setText(password);
		// Clearing old toasts lets callers wait for a non-null latest toast and know it came from
		// this tap.
		ShadowToast.reset();
		extract.findViewById(R.id.countersign_withdraw_btn).performClick();
	}

	@Test
	public void withdrawFromTheTabThenTheTabAndTheHistoryShowIt() throws Exception {
		logIn(SAMPLE);
		ActivityController<MainFragmentActivity> main = commissionTab();
		// Both figures are parsed as whole numbers, so a decimal value such as 20.50 would throw
		// NumberFormatException here.
		int balance = Integer.parseInt(text(main.get(), R.id.can_carry_commission));
		int cashing = Integer.parseInt(text(main.get(), R.id.withdrawal_of_commission));
		ComissionDoExtractActivity extract = withdrawScreen(main.get());
		assertEquals("中国工商银行", text(extract, R.id.bank_card_name));
		assertEquals("(尾号3445)提现", text(extract, R.id.bank_card_number));
		// The withdraw screen shows the same available balance that the tab showed.
		assertEquals(String.valueOf(balance), text(extract, R.id.balance_money));

		// A withdrawal of 100 with the right password; later the tab must show cashing + 100 in
		// progress and balance - 100 available.
		submit(extract, "100", "123456");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的提现申请已成功提交", shadowOf(done).getMessage().toString());
		confirm(done);
		// Confirming the success dialog closes the withdraw screen.
		assertTrue(extract.isFinishing());

		// Pausing and resuming the main screen is what reloads the tab. With a balance of 500 and
		// 0 in progress, the wait ends at 100 and the available figure must read 400.
		main.pause().resume();
		idleUntil(() -> text(main.get(), R.id.withdrawal_of_commission).equals(String.valueOf(cashing + 100)));
		assertEquals(String.valueOf(balance - 100), text(main.get(), R.id.can_carry_commission));

		main.get().findViewById(R.id.withdrawal_details).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// The history screen is built from the intent the details link recorded.
		ExtractDetailActivity history = Robolectric.buildActivity(ExtractDetailActivity.class, intent).setup().get();
		// The header total must equal cashing + 100, the new in-progress figure.
		assertEquals("提现中合计 : " + (cashing + 100) + "元", text(history, R.id.withdrawal_of_count));
		ListView list = (ListView) history.findViewById(R.id.extract_detail_listView);
		// Rows arrive asynchronously, and once they do the empty-list hint image must be hidden.
		idleUntil(() -> CommissionListTest.rows(list).getCount() > 0 && history.findViewById(R.id.tishi_extract_img).getVisibility() == View.GONE);
		// Row 0 must be the withdrawal just made, with its amount shown to two decimals and its
		// status in progress.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("100.00元", ((TextView) row.findViewById(R.id.apply_money)).getText().toString());
		assertEquals("提现中", ((TextView) row.findViewById(R.id.extract_detail_tatus)).getText().toString());
	}

	@Test
	public void refusedWithdrawalsShowTheirMessageAndLetTheUserRetry() throws Exception {
		logIn(SAMPLE);
		ComissionDoExtractActivity extract = withdrawScreen(commissionTab().get());
		View button = extract.findViewById(R.id.countersign_withdraw_btn);
		// An empty amount or an empty password is refused locally with an immediate toast, so
		// these two checks need no wait.
		submit(extract, "", "123456");
		assertEquals("请输入您提现金额", ShadowToast.getTextOfLatestToast());
		submit(extract, "100", "");
		assertEquals("请输入您的提现密码", ShadowToast.getTextOfLatestToast());

		// A wrong password and an amount above the balance are refused by the server, so their
		// toasts come later. After each refusal the button must be enabled again so the user can
		// retry.
		submit(extract, "100", "654321");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提现密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		submit(extract, "99999999", "123456");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		// Inside offline the expected toast is the network-failure message, and the failed request
		// must also re-enable the button.
		offline(() -> {
			submit(extract, "1", "123456");
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络连接异常,请检查您的网络连接", ShadowToast.getTextOfLatestToast());
			assertTrue(button.isEnabled());
		});
		// None of the refusals closes the withdraw screen.
		assertTrue(!extract.isFinishing());
	}

	@Test
	public void aHistoryPageThatFailedOnTheNetworkLoadsOnTheNextTry() throws Exception {
		// A new account gets eleven completed withdrawals of 1.00 each, one more than the
		// history's first page of ten.
		BankCardTest.newAccount("110101199307070051", "17707700023");
		synchronized (server.store) {
			// i runs from 10 to 20, which gives eleven rows that differ only in the seconds of
			// extractTime.
			for (int i = 10; i < 21; i++) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", "110101199307070051");
				row.addProperty("extractTime", "2026-12-01 10:00:" + i);
				row.addProperty("extractAmt", "1.00");
				row.addProperty("extractStatus", "E02");
				row.addProperty("extractStatusName", "已提现");
				server.store.table("extracts").add(row);
			}
		}
		// The history reads its header figures from these extras, which are normally passed by the
		// tab.
		Intent intent = new Intent().putExtra("withdrawal_commission", "11").putExtra("withdrawal_of_commission", "0");
		ExtractDetailActivity history = Robolectric.buildActivity(ExtractDetailActivity.class, intent).setup().get();
		ListView list = (ListView) history.findViewById(R.id.extract_detail_listView);
		// The first page shows ten of the eleven rows.
		idleUntil(() -> CommissionListTest.rows(list).getCount() == 10);
		// The first load-more fails offline; it must not block the second one, which runs back
		// online and brings the eleventh row.
		offline(() -> CommissionListTest.loadMore(list));
		CommissionListTest.loadMore(list);
		idleUntil(() -> CommissionListTest.rows(list).getCount() == 11);
	}

	@Test
	public void aSwitchedCardIsPaidWithItsOwnProvinceAndCity() throws Exception {
		// A second card for the sample account, with its own province and area codes.
		JsonObject card = new JsonObject();
		for (String[] pair : new String[][] { { "userId", "110101199003074477" }, { "userName", "张三" }, { "bankCode", "0308" },
				{ "bankName", "招商银行" }, { "bankCardNum", "6225880100007777" }, { "branchName", "上海分行" }, { "provCode", "31" },
				{ "provName", "上海市" }, { "areaCode", "3101" }, { "areaName", "上海市" } }) {
			card.addProperty(pair[0], pair[1]);
		}
		synchronized (server.store) {
			// Index 0 puts this card first in the table, ahead of the account's other card.
			server.store.table("bankCards").add(0, card);
		}
		logIn(SAMPLE);
		ComissionDoExtractActivity extract = withdrawScreen(commissionTab().get());
		extract.findViewById(R.id.switch_btn).performClick();
		Intent intent = shadowOf(extract).getNextStartedActivity();
		BankCardListActivity cards = Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.bank_card_list);
		idleUntil(() -> list.getAdapter() != null);
		// Scans the card list for the new card by number; the loop has no bound and relies on the
		// card being listed.
		int at = 0;
		while (!((BankCardOrdderBean) list.getAdapter().getItem(at)).getBankCardNum().equals("6225880100007777")) {
			at++;
		}
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		// The card list finishes with result code 100102. Separately built activities are not
		// linked, so the code and intent are fed back to the withdraw screen by hand.
		assertEquals(100102, shadowOf(cards).getResultCode());
		shadowOf(extract).receiveResult(intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		// After the switch, the withdraw screen shows the picked card's bank name.
		assertEquals("招商银行", text(extract, R.id.bank_card_name));

		submit(extract, "1", "123456");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The withdrawal is stored under the switched card's number. Its province name and city
		// code must be that card's own, not those of the card shown first.
		List<JsonObject> extracts = server.store.where("extracts", "bankCardNum", "6225880100007777");
		assertEquals("上海市", extracts.get(0).get("provNm").getAsString());
		assertEquals("3101", extracts.get(0).get("cityCd").getAsString());
	}

	@Test
	public void aCardWithoutAnAreaAsksForOneBeforeTheWithdrawal() throws Exception {
		// A new account whose card has no province or area, with a withdrawal password and a 50.00
		// reward so there is a balance to withdraw.
		BankCardTest.newAccount("110101199105050070", "17707700004");
		JsonObject card = new JsonObject(), password = new JsonObject(), reward = new JsonObject();
		card.addProperty("userId", "110101199105050070");
		card.addProperty("bankCode", "0104");
		card.addProperty("bankName", "中国银行");
		card.addProperty("bankCardNum", "6216610100009999");
		password.addProperty("userId", "110101199105050070");
		password.addProperty("extractPassword", "123456");
		reward.addProperty("userId", "110101199105050070");
		reward.addProperty("rewardAmt", "50.00");
		synchronized (server.store) {
			server.store.table("bankCards").add(card);
			server.store.table("extractPasswords").add(password);
			server.store.table("registRewards").add(reward);
		}
		ComissionDoExtractActivity extract = withdrawScreen(commissionTab().get());
		// A card with no area makes the withdraw screen show a dialog at once; confirming it
		// starts the city picker.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		Intent intent = shadowOf(extract).getNextStartedActivity();
		// The picker must receive the bank extra with exactly this value.
		assertEquals("value", intent.getStringExtra("bank"));
		CityAndCountryActivity city = Robolectric.buildActivity(CityAndCountryActivity.class, intent).setup().get();
		((ListView) city.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		// Tapping the first city finishes the picker with result code 9528, which is handed back
		// to the withdraw screen.
		assertEquals(9528, shadowOf(city).getResultCode());
		shadowOf(extract).receiveResult(intent, 9528, shadowOf(city).getResultIntent());

		submit(extract, "10", "123456");
		// Matches the dialog by its message, because the earlier area prompt may still be the
		// latest dialog while the request runs.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "您的提现申请已成功提交".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		JsonObject done = server.store.first("extracts", "bankCardNum", "6216610100009999");
		// The stored withdrawal carries the city code the picker returned.
		assertEquals(shadowOf(city).getResultIntent().getStringExtra("cityCd"), done.get("cityCd").getAsString());
	}
}
