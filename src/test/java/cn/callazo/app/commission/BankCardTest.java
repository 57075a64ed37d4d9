package cn.callazo.app.commission;

import static cn.callazo.app.commission.WithdrawTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.ui.activity.AddBankCardActivity;
import cn.callazo.app.ui.activity.BankCardDetailActivity;
import cn.callazo.app.ui.activity.BankCardManagerActivity;
import cn.callazo.app.ui.activity.CityAndCountryActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** My bank cards (member centre): add one, see it listed, open its detail. */
public class BankCardTest extends AppTestCase {

	/** An account of the stand-in with nothing yet but its sign-in, signed in. */
	static void newAccount(String userId, String phone) {
		JsonObject account = new JsonObject();
		account.addProperty("userId", userId);
		account.addProperty("userName", "李四");
		account.addProperty("phone", phone);
		// No password is set, because the account is only used through logIn(phone), which writes
		// a token directly.
		account.addProperty("recommendNum", "B" + phone);
		synchronized (server.store) {
			server.store.table("accounts").add(account);
		}
		logIn(phone);
	}

	@Test
	public void addACardThenItIsListedWithItsDetail() throws Exception {
		newAccount("110101199105050011", "17707700001");
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.member_center_icon).performClick();
		// One idle lets the tab's content appear before its entry is clicked.
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.my_bank_card).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<BankCardManagerActivity> manager = Robolectric.buildActivity(BankCardManagerActivity.class, intent).setup();
		ListView cards = (ListView) manager.get().findViewById(R.id.myback_card);
		idleUntil(() -> cards.getAdapter() != null);
		assertEquals(0, cards.getAdapter().getCount());

		manager.get().findViewById(R.id.add_bank_card).performClick();
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class,
				shadowOf(manager.get()).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.bank_choose_layout).performClick();
		Dialog banks = ShadowDialog.getLatestDialog();
		ListView bankList = (ListView) banks.findViewById(R.id.bank_choose_listView);
		// Row 9 of the bank dialog is picked, and the add screen must then show that bank's name.
		bankList.performItemClick(null, 9, 9);
		assertEquals("招商银行", text(add, R.id.bank_name));
		add.findViewById(R.id.bank_choose_city).performClick();
		Intent cityIntent = shadowOf(add).getNextStartedActivity();
		assertEquals(CityAndCountryActivity.class.getName(), cityIntent.getComponent().getClassName());
		CityAndCountryActivity city = Robolectric.buildActivity(CityAndCountryActivity.class, cityIntent).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.listView2);
		cities.performItemClick(null, 0, 0);
		// Robolectric does not deliver a started activity's result back on its own. The picker's
		// result code and intent are passed to the add screen with receiveResult, which fills in
		// the province and city line.
		shadowOf(add).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("北京市 北京市", text(add, R.id.bank_name_add));

		((EditText) add.findViewById(R.id.input_bank_user_name)).setText("李四");
		((EditText) add.findViewById(R.id.input_bank_brach)).setText("北京朝阳支行");
		((EditText) add.findViewById(R.id.input_bank_code)).setText("6225880100001234");
		// Clearing earlier toasts makes the latest toast the add's own.
		ShadowToast.reset();
		add.findViewById(R.id.add_bank).performClick();
		idleUntil(add::isFinishing);
		assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());

		// Taking the manager through stop and back to resume brings it to the front again. The
		// wait below shows that it then reloads the list with the new card.
		manager.pause().stop().restart().start().resume();
		idleUntil(() -> cards.getAdapter().getCount() == 1);
		cards.performItemClick(null, 0, 0);
		BankCardDetailActivity detail = Robolectric.buildActivity(BankCardDetailActivity.class,
				shadowOf(manager.get()).getNextStartedActivity()).setup().get();
		// The 16-digit card number is shown in groups of four digits.
		assertEquals("6225 8801 0000 1234", text(detail, R.id.bankcardNum));
		assertEquals("北京朝阳支行", text(detail, R.id.branchCardName));
		assertTrue(text(detail, R.id.bankcardNum_add).startsWith("北京市"));
	}
}
