package cn.callazo.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import cn.callazo.app.api.url.AppclientUrl;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.AuthService;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.server.BackendServer;
import cn.callazo.server.Store;

/**
 * Base of the app's tests: Robolectric, and the backend stand-in started once on a free port of
 * 127.0.0.1, with the app pointed at it (system property callazo.backend) before AppclientUrl or
 * UpLoadClient load. The stand-in's data lives as long as the JVM's sandbox: tests see what
 * earlier tests changed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final BackendServer server;

	static {
		try {
			// Port 0 lets the system choose a free port. A failure to start becomes an
			// ExceptionInInitializerError, so every test class built on this one fails to load.
			server = BackendServer.start(0);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// The property is set before the next line touches AppclientUrl, because that first access
		// is what loads the class.
		System.setProperty("callazo.backend", server.baseUrl());
		// android-async-http runs its requests on one shared HttpContext, where a request running beside
		// another can pick up the other's released connection ("Connection has been shut down"): here
		// the app's requests run one at a time
		AppclientUrl.asyncHttpClient.setThreadPool(Executors.newSingleThreadExecutor());
	}

	@Before
	public void resetStaticState() {
		// a re-login dialog left open by an earlier test must not silence this one's
		MainFragmentActivity.isDialog = false;
	}

	/** Idles the main looper until done holds (answers from the stand-in arrive there), at most 10 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10_000;
		// The condition is tested first, so one that already holds returns without idling at all.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A test step that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs step with the network down: the app's client goes through a proxy where nothing listens, without retries; restored after. */
	public static void offline(Step step) throws Exception {
		// With no retries and no pause between them, a failed request reports its failure on the
		// first try.
		AppclientUrl.asyncHttpClient.setMaxRetriesAndTimeout(0, 0);
		AppclientUrl.asyncHttpClient.setProxy("127.0.0.1", 1);
		try {
			step.run();
		} finally {
			// The proxy is removed by taking its parameter off the underlying HttpClient, and the
			// client goes back to 5 retries with a 1500 ms pause. The finally block does this even
			// when the step fails, so later tests are online again.
			AppclientUrl.asyncHttpClient.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			AppclientUrl.asyncHttpClient.setMaxRetriesAndTimeout(5, 1500);
		}
	}

	/** The main screen, set up from intent (null: as the start opens it), with its run-time permission request taken off the screens it started. */
	public static ActivityController<MainFragmentActivity> startMain(Intent intent) {
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
		// The main screen's first started activity is its permission request. Consuming it here
		// means a test's next getNextStartedActivity sees what that test's own taps started.
		shadowOf(main.get()).getNextStartedActivity();
		return main;
	}

	/** Signs the stand-in's account with this phone in with a fresh token and stores it as the app's user. */
	public static User logIn(String phone) {
		synchronized (server.store) {
			JsonObject account = server.store.first("accounts", "phone", phone);
			account.addProperty("token", server.store.newToken());
			// Gson maps the account's JSON fields, including the fresh token, onto User.
			// AuthService.Login then makes that user the app's user.
			User user = new Gson().fromJson(account, User.class);
			AuthService.Login(user);
			return user;
		}
	}

	/** Logs in through LoginActivity (opened as the member-centre tab opens it); the stored User, or null when refused. */
	public static User logIn(String phone, String password) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type_class", "membercenter");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_input_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_input_pwd)).setText(password);
		// The toast count taken before the tap tells this login's refusal apart from toasts that
		// earlier steps left behind.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn).performClick();
		// A success finishes the screen, while a refusal shows a toast and leaves the screen open.
		// The wait ends on whichever comes first.
		idleUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		return login.isFinishing() ? StoreService.getInstance().getUserInfo() : null;
	}

	/** The SMS code the stand-in last "sent" (printed) to this phone for this check type. */
	@SuppressWarnings("unchecked")
	public static String sentCode(String phone, String checkType) {
		try {
			Field codes = Store.class.getDeclaredField("codes");
			codes.setAccessible(true);
			synchronized (server.store) {
				return ((Map<String, String>) codes.get(server.store)).get(phone + "/" + checkType);
			}
		} catch (ReflectiveOperationException e) {
			// Any reflection failure is rethrown unchecked, so callers need not declare it.
			throw new IllegalStateException(e);
		}
	}
}
