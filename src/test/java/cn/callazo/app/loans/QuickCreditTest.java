/*
 * Drives the quick-credit screen opened from the home entry and checks it against the test
 * server's stored data. Each test chooses a city in the city picker and a store in the store list
 * through pick and tapRow, then fills the customer fields. The result of each picker is handed
 * back to the screen, whose labels are then asserted. Submitting is checked against the
 * application row the server kept, and against the toast and dialog the screen shows. One test
 * first binds the logged-in account to a store in the server's account table and logs in again.
 */
package cn.callazo.app.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import cn.callazo.app.R;
import cn.callazo.app.bean.OrganizationBean;
import cn.callazo.app.ui.activity.CityAndCountryActivity;
import cn.callazo.app.ui.activity.FastEasyCreditActivity;
import cn.callazo.app.ui.activity.InstListActivity;
import cn.callazo.app.ui.fragments.MainFragment_1;

/** Quick credit (闪电借): city from the stand-in's areas, a store of that city, the customer, the amount. */
public class QuickCreditTest extends LoansTestCase {

	/**
	 * The customer's identity number, typed into the card field and later used to find that
	 * customer's application row on the server.
	 */
	private static final String CUSTOMER = "320102198805120034";

	/**
	 * Reads a label of the screen as a plain string, so assertions compare with text and not with
	 * a CharSequence.
	 */
	private static String text(FastEasyCreditActivity fast, int id) {
		return ((TextView) fast.findViewById(id)).getText().toString();
	}

	/** The first city, then the second store of its list. */
	private static void pickCityAndStore(FastEasyCreditActivity fast) throws Exception {
		// Both pickers are started by a click and answered inside pick. The city has to come
		// first, because picking a city again clears the store label, as the last test shows.
		fast.findViewById(R.id.arrow_icons).performClick();
		pick(fast, CityAndCountryActivity.class, city -> tapRow(city, R.id.listView2, 0));
		fast.findViewById(R.id.fastEasy_recent_stores).performClick();
		pick(fast, InstListActivity.class, stores -> tapRow(stores, R.id.recently_stores_listView, 1));
	}

	/**
	 * Overwrites all four fields on every call, so a second call with another amount replaces the
	 * first amount instead of appending to it.
	 */
	private static void fillIn(FastEasyCreditActivity fast, String amount) {
		((EditText) fast.findViewById(R.id.fastEasyCreditName)).setText("李四");
		((EditText) fast.findViewById(R.id.fastEasyCreditCard)).setText(CUSTOMER);
		((EditText) fast.findViewById(R.id.fastEasyCreditPhone)).setText("13912345678");
		((EditText) fast.findViewById(R.id.fastEasyCreditMoneyCount)).setText(amount);
	}

	@Test
	public void pickCityAndStoreThenApply() throws Exception {
		FastEasyCreditActivity fast = fromHome(R.id.fast_easy_credit_img, FastEasyCreditActivity.class);
		// Waits until the home's commission rate is above zero, so the fee asserted below is not
		// computed from a rate that is still unset.
		idleUntil(() -> MainFragment_1.f_commissionSimpleRate > 0);
		fast.findViewById(R.id.arrow_icons).performClick();
		pick(fast, CityAndCountryActivity.class, city -> tapRow(city, R.id.listView2, 0));
		// Row 0 of the city list is expected to come back as this province-and-city label.
		assertEquals("北京 北京市", text(fast, R.id.fast_easy_address_name));

		fast.findViewById(R.id.fastEasy_recent_stores).performClick();
		pick(fast, InstListActivity.class, stores -> tapRow(stores, R.id.recently_stores_listView, 1));
		// Row 1 of the store list, not row 0, is the store whose code is asserted on the saved
		// application below.
		assertEquals("北京海淀门店", text(fast, R.id.fast_easy_shop_name));

		((EditText) fast.findViewById(R.id.fastEasyCreditName)).setText("李四");
		((EditText) fast.findViewById(R.id.fastEasyCreditCard)).setText(CUSTOMER);
		((EditText) fast.findViewById(R.id.fastEasyCreditPhone)).setText("13912345678");
		((EditText) fast.findViewById(R.id.fastEasyCreditMoneyCount)).setText("5");
		// The fee updates as the amount is typed. An amount of 5 is shown as 250 and sent as
		// 50000, so the fee is 50 per unit entered. The long-amount test holds the same ratio:
		// 300000 gives 15000000.
		assertEquals("￥ 250", text(fast, R.id.fastEasyCreditMoney));
		fast.findViewById(R.id.fastEasyCreditSubmit).performClick();
		// The alert dialog appears only after the server has answered, so the stored row can be
		// read once it shows.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Looks up the saved application by the customer's number and the product name.
		JsonObject row = application(CUSTOMER, "快易帮");
		assertEquals("JG110102", row.get("instCode").getAsString());
		// The amount typed (5) is stored multiplied by 10000, and the fee is stored without the
		// currency sign.
		assertEquals("50000", row.get("applyAmt").getAsString());
		assertEquals("250", row.get("expectCommission").getAsString());
		// The application belongs to the logged-in user, not to the customer typed in.
		assertEquals(ID, row.get("userId").getAsString());
		// Confirming the result dialog is what closes the screen; the test waits for it to finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(fast::isFinishing);
	}

	@Test
	public void boundBrokerGetsOwnStoreNotTheNearestOne() throws Exception {
		// The account row is changed while the store's lock is held, so the server thread never
		// sees it half-updated.
		synchronized (server.store) {
			JsonObject account = server.store.first("accounts", "phone", PHONE);
			account.addProperty("isBindingInst", "N8701");
			account.addProperty("instCode", "JG110102");
			account.addProperty("instName", "北京海淀门店");
		}
		// Logs in again after the change, so the session carries the binding and the store fields
		// just set.
		logIn(PHONE);
		FastEasyCreditActivity fast = fromHome(R.id.fast_easy_credit_img, FastEasyCreditActivity.class);
		fast.findViewById(R.id.arrow_icons).performClick();
		pick(fast, CityAndCountryActivity.class, city -> {
			// the nearest store (朝阳) is known before the city is tapped
			idleUntil(() -> ((OrganizationBean) ReflectionHelpers.getField(city, "oBean")).getInstCode() != null);
			tapRow(city, R.id.listView2, 0);
			// Tapping a city finishes the picker, and only then is its result intent complete.
			idleUntil(city::isFinishing);
			// The bound store's code is returned under instCode, while the nearest store's code
			// comes back separately under the extra named instCodegetInstCode.
			assertEquals("JG110102", shadowOf(city).getResultIntent().getStringExtra("instCode"));
			assertEquals("JG110101", shadowOf(city).getResultIntent().getStringExtra("instCodegetInstCode"));
		});
		// The screen shows the bound store, not the nearest one.
		assertEquals("北京海淀门店", text(fast, R.id.fast_easy_shop_name));
	}

	/** Amounts past int (and long): the fee follows the amount, and submit shows the range message. */
	@Test
	public void longAmountsShowTheirFeeAndTheRangeMessage() throws Exception {
		FastEasyCreditActivity fast = fromHome(R.id.fast_easy_credit_img, FastEasyCreditActivity.class);
		idleUntil(() -> MainFragment_1.f_commissionSimpleRate > 0);
		pickCityAndStore(fast);
		// 300000 still fits in an int; times 50 it gives 15000000, which overflows an int, yet the
		// fee shown is exact.
		fillIn(fast, "300000");
		assertEquals("￥ 15000000", text(fast, R.id.fastEasyCreditMoney));
		// Twenty-one digits do not fit in a long either. Submit must still answer with the range
		// message and not fail while parsing the amount.
		fillIn(fast, "123456789012345678901");
		fast.findViewById(R.id.fastEasyCreditSubmit).performClick();
		assertEquals("借款额需小于50万", ShadowToast.getTextOfLatestToast());
	}

	/** The screen left while its application is on the way: the answer opens no dialog on it. */
	@Test
	public void answerAfterLeavingOpensNoDialog() throws Exception {
		FastEasyCreditActivity fast = fromHome(R.id.fast_easy_credit_img, FastEasyCreditActivity.class);
		pickCityAndStore(fast);
		fillIn(fast, "5");
		fast.findViewById(R.id.fastEasyCreditSubmit).performClick();
		// The loading dialog is captured right after submit, before the screen goes away.
		Dialog loading = ShadowDialog.getLatestDialog();
		fast.finish();
		// The dialog being dismissed shows that the answer has arrived and been handled.
		idleUntil(() -> !loading.isShowing());
		// No result dialog was ever created for the finished screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A city picked again after the store: the store label shows what submit would send (none). */
	@Test
	public void anotherCityTakesThePickersStore() throws Exception {
		FastEasyCreditActivity fast = fromHome(R.id.fast_easy_credit_img, FastEasyCreditActivity.class);
		pickCityAndStore(fast);
		assertEquals("北京海淀门店", text(fast, R.id.fast_easy_shop_name));
		fast.findViewById(R.id.arrow_icons).performClick();
		pick(fast, CityAndCountryActivity.class, city -> tapRow(city, R.id.listView2, 0));
		// After the city is chosen again, the store label is empty, matching the store that submit
		// would send.
		assertEquals("", text(fast, R.id.fast_easy_shop_name));
	}
}
