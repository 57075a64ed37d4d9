/*
 * Applies for each of the broker's own loans from its home entry and checks the application row
 * the server stores, as well as the checks that stop a request. Each screen is opened through
 * open(), which waits until the store nearest to broker()'s position appears, and then fields are
 * typed and the button is tapped. A sent application is awaited through the screen finishing and
 * is looked up by ID and product type. A refusal is read from the latest toast without waiting,
 * and the application count must stay unchanged.
 */
package cn.callazo.app.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.callazo.app.R;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.CarLoanActivity;
import cn.callazo.app.ui.activity.HouseLoanActivity;
import cn.callazo.app.ui.activity.InstListActivity;
import cn.callazo.app.ui.activity.MySelfLoanActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The broker's own credit, car and house loans, at the store nearest to the device or one picked. */
public class OwnLoansTest extends LoansTestCase {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Opens the screen from the home and waits for the nearest store (朝阳) in its store label. */
	private static <T extends Activity> T open(int entry, Class<T> screen, int storeLabel) throws Exception {
		T loan = fromHome(entry, screen);
		TextView store = (TextView) loan.findViewById(storeLabel);
		// Waiting here means the nearest store is in place before anything is typed or sent.
		idleUntil(() -> store.getText().toString().equals("北京朝阳门店"));
		return loan;
	}

	/** Taps the button and returns the toast it showed. */
	private static String refused(Activity loan, int button) {
		loan.findViewById(button).performClick();
		// The toast is read at once with no idling, so it must come from the tap's own checks and
		// not from a server reply.
		return ShadowToast.getTextOfLatestToast();
	}

	private static JsonObject submitted(Activity loan, int button, String appType) throws Exception {
		loan.findViewById(button).performClick();
		// The screen finishes only once the application has gone through, so the row exists by
		// then.
		idleUntil(loan::isFinishing);
		return application(ID, appType);
	}

	@Test
	public void creditLoan() throws Exception {
		MySelfLoanActivity loan = open(R.id.commercial_credit_img, MySelfLoanActivity.class,
				R.id.tv_show_shop_name_my_self_loan);
		type(loan, R.id.et_apply_money_my_self_loan, "10");
		// Amounts are typed in units of ten thousand: "10" is stored as applyAmt 100000.
		JsonObject row = submitted(loan, R.id.btn_apply_for_loan, "信用贷");
		// With no store picked, the application goes to JG110101, the code of the nearest store.
		assertEquals("JG110101", row.get("instCode").getAsString());
		assertEquals("100000", row.get("applyAmt").getAsString());
		// timeLimit, like carYear, mortgageStyle, interestRule and houseYear below, is never
		// typed, so its value comes from the screen's own preset choice.
		assertEquals("3", row.get("timeLimit").getAsString());
		assertEquals("赵六", row.get("customerName").getAsString());
	}

	@Test
	public void carLoanAtAPickedStore() throws Exception {
		CarLoanActivity loan = open(R.id.riding_is_borrowed_img, CarLoanActivity.class, R.id.tv_show_shop_name_car_loan);
		loan.findViewById(R.id.imageView_edit_shop_car_loan).performClick();
		// Row 3 of the recent stores list is 苏州园区门店, whose code JG320501 must then be on the
		// application.
		pick(loan, InstListActivity.class, stores -> tapRow(stores, R.id.recently_stores_listView, 3));
		assertEquals("苏州园区门店", ((TextView) loan.findViewById(R.id.tv_show_shop_name_car_loan)).getText().toString());
		type(loan, R.id.et_apply_new_car_loan, "20");
		type(loan, R.id.et_apply_money_car_loan, "10");
		JsonObject row = submitted(loan, R.id.btn_apply_for_car_loan, "押车贷");
		assertEquals("JG320501", row.get("instCode").getAsString());
		// The car price "20" becomes 200000, in the same ten-thousand unit.
		assertEquals("200000", row.get("carPrice").getAsString());
		assertEquals("1", row.get("carYear").getAsString());
		assertEquals("P1901", row.get("mortgageStyle").getAsString());
		assertEquals("B2002", row.get("interestRule").getAsString());
		assertEquals("12", row.get("timeLimit").getAsString());
	}

	@Test
	public void houseLoan() throws Exception {
		HouseLoanActivity loan = open(R.id.and_mortgage_img, HouseLoanActivity.class, R.id.tv_show_shop_name_hourse_loan);
		type(loan, R.id.et_area_hourse_loan, "90");
		type(loan, R.id.et_apply_money_hourse_loan, "100");
		JsonObject row = submitted(loan, R.id.btn_apply_for_hourse_loan, "押房贷");
		// "100" becomes 1000000, while the area of 90 is stored as typed.
		assertEquals("1000000", row.get("applyAmt").getAsString());
		assertEquals("90", row.get("houseArea").getAsString());
		assertEquals("1", row.get("houseYear").getAsString());
		assertEquals("6", row.get("timeLimit").getAsString());
	}

	@Test
	public void amountOverTheLimitIsRefusedWithoutARequest() throws Exception {
		MySelfLoanActivity loan = open(R.id.commercial_credit_img, MySelfLoanActivity.class,
				R.id.tv_show_shop_name_my_self_loan);
		// Counted before typing, so any row added by the tap would show up.
		int before = server.store.table("applications").size();
		type(loan, R.id.et_apply_money_my_self_loan, "60");
		loan.findViewById(R.id.btn_apply_for_loan).performClick();
		// 60 is over this screen's limit of 50, so the toast appears and nothing is sent.
		assertEquals("贷款金额不能大于50万!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.store.table("applications").size());
	}

	@Test
	public void expiredSessionOnSubmitAsksToLogInAgain() throws Exception {
		MySelfLoanActivity loan = open(R.id.commercial_credit_img, MySelfLoanActivity.class,
				R.id.tv_show_shop_name_my_self_loan);
		synchronized (server.store) {
			// The token changes after open(), so the screen loaded normally and only the submit is
			// refused.
			server.store.first("accounts", "phone", PHONE).addProperty("token", "signed-in-elsewhere");
		}
		type(loan, R.id.et_apply_money_my_self_loan, "10");
		loan.findViewById(R.id.btn_apply_for_loan).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(MainFragmentActivity.isDialog);
		// The refusal logs the user out locally: the saved user is gone and the main screen's
		// isDialog flag is set.
		assertNull(StoreService.getInstance().getUserInfo());
	}

	/** Numbers too long for an int: each screen shows its own message and sends nothing. */
	@Test
	public void overlongNumbersShowTheScreensMessages() throws Exception {
		// A single count covers all three screens.
		int before = server.store.table("applications").size();
		MySelfLoanActivity credit = open(R.id.commercial_credit_img, MySelfLoanActivity.class,
				R.id.tv_show_shop_name_my_self_loan);
		// 12345678901 is larger than an int can hold (2147483647), yet the credit screen treats it
		// as over its limit.
		type(credit, R.id.et_apply_money_my_self_loan, "12345678901");
		assertEquals("贷款金额不能大于50万!", refused(credit, R.id.btn_apply_for_loan));
		CarLoanActivity car = open(R.id.riding_is_borrowed_img, CarLoanActivity.class, R.id.tv_show_shop_name_car_loan);
		type(car, R.id.et_apply_new_car_loan, "12345678901");
		// An overlong car price gets the price prompt, as if nothing had been entered; the price
		// is then made valid so that the amount check is reached.
		assertEquals("请输入新车购入价", refused(car, R.id.btn_apply_for_car_loan));
		type(car, R.id.et_apply_new_car_loan, "20");
		type(car, R.id.et_apply_money_car_loan, "12345678901");
		assertEquals("请输入正确的贷款金额2~100", refused(car, R.id.btn_apply_for_car_loan));
		HouseLoanActivity house = open(R.id.and_mortgage_img, HouseLoanActivity.class, R.id.tv_show_shop_name_hourse_loan);
		type(house, R.id.et_area_hourse_loan, "12345678901");
		// The area field behaves the same way, and the house amount then meets its 200 maximum
		// message.
		assertEquals("请输入房屋面积", refused(house, R.id.btn_apply_for_hourse_loan));
		type(house, R.id.et_area_hourse_loan, "90");
		type(house, R.id.et_apply_money_hourse_loan, "12345678901");
		assertEquals("贷款金额最高为200万", refused(house, R.id.btn_apply_for_hourse_loan));
		assertEquals(before, server.store.table("applications").size());
	}
}
