package cn.callazo.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** Steps of the account tests: the app's start, the next screen, typing, a fresh account on the stand-in. */
abstract class AccountSteps extends AppTestCase {

	/** Starts the app's main screen; taps the entry (a tab or a home entry) and opens the LoginActivity it asks for. */
	static LoginActivity loginFromStart(int entry, String typeClass) throws InterruptedException {
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(entry).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// The extra says where the login goes afterwards: "membercenter" for the member-centre
		// tab, "car" for the car-loan entry.
		assertEquals(typeClass, login.getIntent().getStringExtra("type_class"));
		return login;
	}

	/** The intent the screen started next (waiting for the stand-in's answer), checked to open cls. */
	static Intent started(Activity from, Class<?> cls) throws InterruptedException {
		// peek does not consume the intent, so the wait leaves it for getNextStartedActivity
		// below. A start that never comes fails through the 10 s limit in idleUntil.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen started next, opened with the intent the calling screen built. */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** An account on the stand-in (as the back office or an earlier registration left it). */
	static void account(String phone, String password, String userId) {
		// The account has a password, so it can log in through the login screen. recommendNum, its
		// own code, is "T" followed by the phone.
		JsonObject account = new JsonObject();
		account.addProperty("userId", userId);
		account.addProperty("userName", "测试");
		account.addProperty("phone", phone);
		account.addProperty("password", password);
		account.addProperty("recommendNum", "T" + phone);
		account.addProperty("isBindingInst", "N8702");
		synchronized (server.store) {
			server.store.table("accounts").add(account);
		}
	}
}
