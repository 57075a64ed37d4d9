/*
 * Gives every loans test the same broker. The broker's account, with phone PHONE and ID number ID,
 * is put in the test server's store, reset to unbound before each test and then logged in. A
 * contacts provider and a GPS last-known position are also installed, so screens that read
 * contacts or find the nearest store get fixed answers. The static helpers walk from the home to a
 * screen, run a picker opened for a result and pass its result back, tap a list row once it has
 * loaded, and find a saved application.
 */
package cn.callazo.app.loans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.bean.User;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** A broker of its own (unbound, with contacts and a position in Beijing's Chaoyang district), and the home entries. */
public abstract class LoansTestCase extends AppTestCase {

	/**
	 * PHONE and ID link the local login, the account row and saved applications; tests look up
	 * rows by them.
	 */
	static final String PHONE = "13700137000";
	static final String ID = "110105198506150014";

	/** The device's contacts: one person. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns this same single contact whatever URI, selection or order is
			// asked for, with only the display name and number columns.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			cursor.addRow(new Object[] { "王五", "13912345678" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The user that logIn returned in broker(), set again before each test.
	 */
	User user;

	@Before
	public void broker() {
		// All edits to the store happen under its lock, the same lock other code here takes on it.
		synchronized (server.store) {
			JsonObject account = server.store.first("accounts", "phone", PHONE);
			// The row is created only on the first run; later tests reuse and reset it.
			if (account == null) {
				account = new JsonObject();
				account.addProperty("userId", ID);
				account.addProperty("userName", "赵六");
				account.addProperty("phone", PHONE);
				account.addProperty("password", "abc123");
				account.addProperty("headId", "");
				account.addProperty("referrer", "");
				server.store.table("accounts").add(account);
			}
			// These fields are reset every time, so a store bound by an earlier test (as
			// MyInstTest does) doesn't carry over.
			account.addProperty("isBindingInst", "N8702");
			for (String field : new String[] { "belongInstCode", "instCode", "instName", "instAddr" }) {
				account.addProperty(field, "");
			}
		}
		// Logging in after the reset makes the saved user carry the unbound state.
		user = logIn(PHONE);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.47);
		here.setLatitude(39.91);
		here.setTime(System.currentTimeMillis());
		// Enabling the GPS provider and setting its last-known fix lets a location read get this
		// position without waiting for updates.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Taps a home entry with the user logged in and starts the screen it opens. */
	static <T extends Activity> T fromHome(int entry, Class<T> screen) {
		// Each call starts a fresh main screen, which reads the session as broker() left it.
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is started with the exact intent the home sent, extras included.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** What a test does on a picker screen. */
	interface Step<T> {
		void on(T picker) throws Exception;
	}

	/** Starts the picker the caller opened for a result, does the step there and hands the result back. */
	static <T extends Activity> void pick(Activity caller, Class<T> screen, Step<T> step) throws Exception {
		// This takes the caller's next started intent, so call it right after the tap that opens
		// the picker.
		Intent request = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), request.getComponent().getClassName());
		T picker = Robolectric.buildActivity(screen, request).setup().get();
		step.on(picker);
		// The wait ends once the picker finishes itself after setting its result.
		idleUntil(picker::isFinishing);
		// Hands the code and intent back to the caller along with the original request, as the
		// system would.
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps a list row once the list shows at least that many rows. */
	static void tapRow(Activity screen, int listId, int row) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// Row 3, for example, waits until the adapter holds at least 4 items; a list that never
		// fills keeps idleUntil waiting.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		// The row number is used as both position and id, and no row view is passed.
		list.performItemClick(null, row, row);
	}

	/** The applications the stand-in holds for this ID number and product. */
	static JsonObject application(String customerId, String appType) {
		synchronized (server.store) {
			// Returns the last row, in where()'s order, whose appType equals the given one
			// exactly, or null when none does.
			JsonObject found = null;
			for (JsonObject row : server.store.where("applications", "customerId", customerId)) {
				if (appType.equals(row.get("appType").getAsString())) {
					found = row;
				}
			}
			return found;
		}
	}
}
