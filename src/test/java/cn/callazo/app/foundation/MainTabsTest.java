/*
 * Drives the main screen from a cold start and checks where taps lead in three cases: with no
 * user, with a logged-in user, and with a user whose saved token the server no longer accepts.
 * Each test calls start() after any logIn, so the screen reads the session as it then stands.
 * Navigation is checked through the next started intent, and content loaded over the network is
 * awaited with idleUntil.
 */
package cn.callazo.app.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.CarLoanActivity;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The main screen's tabs and the home's entries, with and without a user. */
public class MainTabsTest extends AppTestCase {

	private MainFragmentActivity start() {
		// Passes no intent, so the main screen opens in its default launch state.
		return startMain(null).get();
	}

	/** Target SDK 23: the dangerous permissions the code uses are asked for at run time. */
	@Test
	public void startAsksForTheDangerousPermissions() {
		// The lists are compared in order, so adding, dropping or reordering a requested
		// permission fails the test.
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(start()).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void withoutUserTabsAndEntriesAskForLogin() {
		// No logIn has been done, so each entry tapped below must lead to the login screen.
		MainFragmentActivity main = start();
		main.findViewById(R.id.member_center_icon).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The type_class extra tells the login screen which entry sent it: "membercenter" for the
		// member tab and "car" for the car loan entry.
		assertEquals("membercenter", login.getStringExtra("type_class"));

		main.findViewById(R.id.riding_is_borrowed_img).performClick();
		login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("car", login.getStringExtra("type_class"));
	}

	@Test
	public void withUserEntryOpensScreenAndMyLoansListsLoans() throws Exception {
		logIn("13800138000");
		MainFragmentActivity main = start();
		main.findViewById(R.id.riding_is_borrowed_img).performClick();
		assertEquals(CarLoanActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.order_indent_icon).performClick();
		// The loan list exists only once the tab has been built and its request answered, so the
		// test idles until the view appears.
		idleUntil(() -> main.findViewById(R.id.listView_my_loan) != null);
		ListView loans = (ListView) main.findViewById(R.id.listView_my_loan);
		// The row count must equal the server's loans for this user's ID number, so an extra or
		// missing row fails.
		assertEquals(server.store.where("loans", "userId", "110101199003074477").size(), loans.getAdapter().getCount());

		main.findViewById(R.id.member_center_icon).performClick();
		// Idling the main looper lets the member tab's pending work run before the logout button
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.logout_btn).isShown());
	}

	@Test
	public void myLoansWithStaleTokenAsksToLogInAgain() throws Exception {
		User user = logIn("13800138000");
		// Only the local copy gets the changed token while the server keeps its own, so the next
		// request is refused.
		user.setToken("stale");
		StoreService.getInstance().saveUserInfo(user);
		MainFragmentActivity main = start();
		main.findViewById(R.id.order_indent_icon).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal must set both the showing dialog and the main screen's static isDialog flag.
		assertTrue(dialog.isShowing() && MainFragmentActivity.isDialog);
		// Being refused also clears the stored user.
		assertNull(StoreService.getInstance().getUserInfo());
	}
}
