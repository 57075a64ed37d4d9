/*
 * Walks a loan application end to end under Robolectric: home screen, product list, overview, the
 * loan, personal, company and document sections, and submit. It then checks what the server
 * stored. start builds each next screen from the intent the previous one recorded. backToOverview
 * takes a section's return intent and either hands it to the current overview or rebuilds the
 * overview, depending on the manifest's launch mode. The two web sections are driven by fetching
 * their form over HTTP with submitForm. The resulting alert or link is then replayed into the
 * WebView's clients. Smaller tests cover grid refresh counts, draft pre-filling, an overflowing
 * amount and refused requests.
 */
package cn.callazo.app.datum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.adapter.LoadListViewAdapter;
import cn.callazo.app.bean.UpLoadingBean;
import cn.callazo.app.ui.activity.ApplyForDatumActivity;
import cn.callazo.app.ui.activity.ApplyForManagerActivity;
import cn.callazo.app.ui.activity.BorrowMoneyMessageActivity;
import cn.callazo.app.ui.activity.CityAndCountryActivity;
import cn.callazo.app.ui.activity.CompanyInfoActivity;
import cn.callazo.app.ui.activity.ImagePagerActivity;
import cn.callazo.app.ui.activity.InstListActivity;
import cn.callazo.app.ui.activity.PersonageInfoActivity;
import cn.callazo.app.ui.activity.TryingToHelpActivity;
import cn.callazo.app.ui.activity.UpLoadingDataActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.ui.fragments.MainFragment_1;

/** The full application: home → products → overview → loan, personal, company, documents → submit. */
public class FullApplicationTest extends AppTestCase {

	/**
	 * overviewCtl and overview are fields because backToOverview may replace both. Lambdas read
	 * them through this, so later waits see the rebuilt screen.
	 */
	private ActivityController<ApplyForDatumActivity> overviewCtl;
	private ApplyForDatumActivity overview;

	@Test
	public void homeProductsFourSectionsDocumentsSubmit() throws Exception {
		logIn("13800138000");
		MainFragmentActivity home = startMain(null).get();
		home.findViewById(R.id.trying_to_help_img).performClick();
		TryingToHelpActivity products = start(TryingToHelpActivity.class, home).get();
		ListView list = (ListView) products.findViewById(R.id.tryintohelper_listView);
		// The product list holds two products; applying on the first one opens the overview.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("贷款金额:5万-50万", text(row, R.id.account_apply));
		row.findViewById(R.id.applyFor_btn).performClick();

		overviewCtl = start(ApplyForDatumActivity.class, products);
		overview = overviewCtl.get();
		assertEquals("竭力帮", text(overview, R.id.title_text));
		// Submit starts disabled because no section is complete yet.
		assertFalse(overview.findViewById(R.id.apply_for_managerr_submit).isEnabled());

		// loan info: store picked through the city and store pickers, term and purpose from their popups
		idleUntil(() -> !"".equals(field(overview, "accountLowerLimit"))); // the product's limits arrived
		overview.findViewById(R.id.data_icon_2).performClick();
		BorrowMoneyMessageActivity loan = start(BorrowMoneyMessageActivity.class, overview).get();
		// The store arrow first opens the city picker, because no city has been chosen yet.
		loan.findViewById(R.id.arrow_iconborrow_jielibang).performClick();
		Intent toCity = shadowOf(loan).getNextStartedActivity();
		CityAndCountryActivity city = Robolectric.buildActivity(CityAndCountryActivity.class, toCity).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.listView2);
		idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		cities.performItemClick(null, 0, 0);
		// The picker finishes itself after the tap; its result is handed back by hand.
		idleUntil(city::isFinishing);
		shadowOf(loan).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertTrue(text(loan, R.id.borrow_shop_name_jielibang).endsWith(" 北京市"));
		loan.findViewById(R.id.arrow_iconborrow_jielibang).performClick();
		// Once a city is picked, tapping the arrow again passes that province on as provId.
		assertEquals("11", shadowOf(loan).getNextStartedActivity().getStringExtra("provId"));
		loan.findViewById(R.id.borrowmoney_recent_stores).performClick();
		Intent toStores = shadowOf(loan).getNextStartedActivity();
		InstListActivity stores = Robolectric.buildActivity(InstListActivity.class, toStores).setup().get();
		ListView storeList = (ListView) stores.findViewById(R.id.recently_stores_listView);
		idleUntil(() -> storeList.getAdapter() != null && storeList.getAdapter().getCount() > 0);
		storeList.performItemClick(null, 0, 0);
		shadowOf(loan).receiveResult(toStores, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
		// Term is item 1 of its popup and purpose is item 6 of its popup.
		pickFromPopup(loan, R.id.borrow_money_deadlineTv, 1);
		pickFromPopup(loan, R.id.borrow_money_purposeTv, 6);
		((EditText) loan.findViewById(R.id.borrow_money_sum)).setText("1");
		loan.findViewById(R.id.borrow_money_next).performClick();
		// An amount of 1 万 is below the product's floor of 5 万, so it is refused with a toast.
		assertEquals("贷款金额需大于等于5万,小于等于50万", ShadowToast.getTextOfLatestToast());
		((EditText) loan.findViewById(R.id.borrow_money_sum)).setText("10");
		// The credit line updates as the amount is typed: 10 万 is 100000 yuan, times the rate the
		// home screen loaded, rounded.
		assertEquals("￥ " + Math.round(MainFragment_1.f_commissionDetailRate * 100000.0), text(loan, R.id.borrowCreditMoney));
		loan.findViewById(R.id.borrow_money_next).performClick();
		idleUntil(loan::isFinishing);
		// Next closes the loan screen and starts the overview, which the section's return intent
		// reaches through backToOverview.
		backToOverview(shadowOf(loan).getNextStartedActivity());
		// After the loan section completeness reads 40%, and each later section adds 20 until it
		// reaches 100%.
		idleUntil(() -> "40%".equals(text(overview, R.id.data_integrity)));

		// personal page: the WebView's form, refused then saved; it goes to the address the screen watches
		overview.findViewById(R.id.data_icon_3).performClick();
		PersonageInfoActivity person = start(PersonageInfoActivity.class, overview).get();
		WebView personWeb = (WebView) person.findViewById(R.id.personage_webView);
		// With an empty name, the server answers with an alert page, which is replayed through the
		// screen's chrome client.
		assertAlert(personWeb, submitForm(personWeb, "customerName", ""), "请输入客户姓名");
		// A complete form is answered with a link page; offering the link to the WebViewClient
		// ends the screen with a return intent.
		navigate(personWeb, submitForm(personWeb, "customerName", "李四", "customerId", "11010119900307447X",
				"customerPhone", "13912345678", "address", "北京市朝阳区"));
		backToOverview(shadowOf(person).getNextStartedActivity());
		idleUntil(() -> "60%".equals(text(overview, R.id.data_integrity)));
		assertEquals("竭力帮", text(overview, R.id.title_text));

		// company page: the product survives PersonageInfo's applyId-only return
		overview.findViewById(R.id.data_icon_4).performClick();
		// peek leaves the intent queued, so start below can still take it.
		assertEquals("1", shadowOf(overview).peekNextStartedActivity().getStringExtra("productId"));
		CompanyInfoActivity company = start(CompanyInfoActivity.class, overview).get();
		WebView companyWeb = (WebView) company.findViewById(R.id.companyinfowebView);
		// A monthly income of 0 is refused with the page's alert.
		assertAlert(companyWeb, submitForm(companyWeb, "companyName", "北京某科技有限公司", "companyPhone", "010-66668888",
				"companyIncome", "0"), "请输入月收入（大于0的整数，单位元）");
		navigate(companyWeb, submitForm(companyWeb, "companyName", "北京某科技有限公司", "companyPhone", "010-66668888",
				"companyIncome", "12000"));
		backToOverview(shadowOf(company).getNextStartedActivity());
		idleUntil(() -> "80%".equals(text(overview, R.id.data_integrity)));

		// documents: both required types uploaded from picked photos, one viewed, then saved
		overview.findViewById(R.id.data_icon_5).performClick();
		UpLoadingDataActivity upload = start(UpLoadingDataActivity.class, overview).get();
		ListView rows = (ListView) upload.findViewById(R.id.upload_listView);
		LoadListViewAdapter types = (LoadListViewAdapter) rows.getAdapter();
		// There are three document types. Saving with none uploaded asks for the first type, and
		// the loop below uploads only the first two before saving succeeds.
		assertEquals(3, types.getCount());
		upload.findViewById(R.id.save_attach_btn).performClick();
		assertEquals("请上传身份证", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			final int type = i;
			// Tapping the first cell of a type's grid starts a content picker.
			grid(rows, i).performItemClick(null, 0, 0);
			Intent pick = shadowOf(upload).getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			File photo = File.createTempFile("photo", ".png");
			// A real PNG from the app's drawables is copied, so the decoder has a valid image to
			// read.
			Files.write(photo.toPath(), Files.readAllBytes(new File("src/main/res/drawable/jia_bg_icon.png").toPath()));
			shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			// type is a final copy of i for the lambda, and the wait ends once the adapter holds
			// one uploaded URL for it.
			idleUntil(() -> types.getUpData().get(type).imgUrls.size() == 1);
		}
		// With a photo present, the first cell opens the pager, which shows 1 of 1.
		grid(rows, 0).performItemClick(null, 0, 0);
		ImagePagerActivity pager = start(ImagePagerActivity.class, upload).get();
		assertEquals("1/1", text(pager, R.id.indicator));
		upload.findViewById(R.id.save_attach_btn).performClick();
		idleUntil(upload::isFinishing);
		backToOverview(shadowOf(upload).getNextStartedActivity());
		idleUntil(() -> "100%".equals(text(overview, R.id.data_integrity)));

		// submit: enabled at full strength, then the application is on the server awaiting review
		Button submit = (Button) overview.findViewById(R.id.apply_for_managerr_submit);
		assertTrue(submit.isEnabled());
		// Full alpha shows the button is drawn as active, not only enabled.
		assertEquals(255, submit.getBackground().getAlpha());
		submit.performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("您提交的贷款申请已成功提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The next screen is started from the dialog's handler; peeking waits for it without
		// taking it from the queue.
		idleUntil(() -> shadowOf(overview).peekNextStartedActivity() != null);
		assertEquals(ApplyForManagerActivity.class.getName(),
				shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
		synchronized (server.store) {
			JsonObject application = server.store.first("applications", "customerId", "11010119900307447X");
			// The stored application must carry product 1, the amount in yuan (10 万 is 100000),
			// the company name and two attachments.
			assertEquals("P0204", application.get("appStatus").getAsString());
			assertEquals("1", application.get("productId").getAsString());
			assertEquals("100000", application.get("applyAmt").getAsString());
			assertEquals("北京某科技有限公司", application.get("companyName").getAsString());
			assertEquals(2, application.getAsJsonArray("attachments").size());
		}
	}

	/** An uploaded photo, once loaded, refreshes its grid at most once: the rebind finds it loaded and leaves the grid be. */
	@Test
	public void aLoadedPhotoRefreshesItsGridOnce() throws Exception {
		logIn("13800138000");
		// A single document type, passed as the productType extra instead of coming from the
		// overview.
		ArrayList<UpLoadingBean> types = new ArrayList<UpLoadingBean>();
		types.add(new UpLoadingBean("收入证明", "A02", "近6个月银行流水或单位收入证明", 3));
		UpLoadingDataActivity upload = Robolectric.buildActivity(UpLoadingDataActivity.class, new Intent(app(),
				UpLoadingDataActivity.class).putExtra("productId", "1").putExtra("productType", types)).setup().get();
		ListView rows = (ListView) upload.findViewById(R.id.upload_listView);
		// A one-element array so the anonymous observer can count refreshes.
		int[] refreshes = { 0 };
		DataSetObserver counter = new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes[0]++;
			}
		};
		// Each grid adapter is registered only once, even when rebinding the row gives a new
		// adapter.
		Set<Adapter> watched = new HashSet<Adapter>();
		// True once the image loader's memory cache holds a key ending in the cell's size; for a
		// 120 by 120 cell that is a key ending _120x120.
		BooleanSupplier shownAtCellSize = () -> {
			AdapterView<?> grid = (AdapterView<?>) rows.getChildAt(0).findViewById(R.id.upload_gridview);
			if (watched.add(grid.getAdapter())) {
				grid.getAdapter().registerDataSetObserver(counter);
			}
			View cell = grid.getChildAt(0).findViewById(R.id.item_grida_image);
			List<String> keys = ImageLoader.getInstance().getMemoryCache().keys().stream().map(String::valueOf).collect(Collectors.toList());
			return keys.stream().anyMatch(key -> key.endsWith("_" + cell.getWidth() + "x" + cell.getHeight()));
		};
		// Called once before the upload so the observer is registered on the first grid's adapter
		// and the refresh gets counted.
		shownAtCellSize.getAsBoolean();
		grid(rows, 0).performItemClick(null, 0, 0);
		Intent pick = shadowOf(upload).getNextStartedActivity();
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), Files.readAllBytes(new File("src/main/res/drawable/jia_bg_icon.png").toPath()));
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idleUntil(shownAtCellSize);
		// Runs another second of main-thread time so that any repeated refresh would be counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("refreshes: " + refreshes[0], refreshes[0] <= 1);
	}

	/** A draft with an amount but no location (as the order list can open) still pre-fills amount, term and purpose. */
	@Test
	public void loanFormPrefillsWithoutLocation() throws Exception {
		logIn("13800138000");
		// A draft holding an amount of 200000 yuan, a term of 12 and a purpose code, but no
		// location.
		JsonObject draft = new JsonObject();
		for (String[] field : new String[][] { { "applyId", "A-datum-1" }, { "userId", "110101199003074477" },
				{ "appStatus", "P0201" }, { "productId", "1" }, { "applyAmt", "200000" }, { "timeLimit", "12" },
				{ "loanPurpose", "F1107" } }) {
			draft.addProperty(field[0], field[1]);
		}
		synchronized (server.store) {
			server.store.table("applications").add(draft);
		}
		Intent intent = new Intent().putExtra("applyId", "A-datum-1").putExtra("productId", "1")
				.putExtra("monthLimit", "6,12").putExtra("accountLowerLimit", "50000")
				.putExtra("accountUpperLimit", "500000");
		BorrowMoneyMessageActivity loan = Robolectric.buildActivity(BorrowMoneyMessageActivity.class,
				intent.setClass(app(), BorrowMoneyMessageActivity.class)).setup().get();
		try {
			// The 200000 yuan stored shows as 20 in units of 万.
			idleUntil(() -> "20".equals(text(loan, R.id.borrow_money_sum)));
			assertEquals("12个", text(loan, R.id.borrow_money_deadlineTv));
			assertEquals("买车", text(loan, R.id.borrow_money_purposeTv));
		} finally {
			synchronized (server.store) {
				server.store.table("applications").remove(draft);
			}
		}
	}

	/** The loan form: a city picked again after the store takes the picker's store; six digits of 万 do not overflow. */
	@Test
	public void loanFormCityAgainAndLargeAmount() throws Exception {
		logIn("13800138000");
		startMain(null);
		// The credit line uses the home screen's rate, so this waits until the rate has loaded.
		idleUntil(() -> MainFragment_1.f_commissionDetailRate > 0);
		Intent intent = new Intent(app(), BorrowMoneyMessageActivity.class).putExtra("productId", "1")
				.putExtra("monthLimit", "6,12").putExtra("accountLowerLimit", "50000")
				.putExtra("accountUpperLimit", "500000");
		BorrowMoneyMessageActivity loan = Robolectric.buildActivity(BorrowMoneyMessageActivity.class, intent).setup().get();
		loan.findViewById(R.id.arrow_iconborrow_jielibang).performClick();
		pickFirst(loan, CityAndCountryActivity.class, R.id.listView2);
		loan.findViewById(R.id.borrowmoney_recent_stores).performClick();
		pickFirst(loan, InstListActivity.class, R.id.recently_stores_listView);
		loan.findViewById(R.id.arrow_iconborrow_jielibang).performClick();
		pickFirst(loan, CityAndCountryActivity.class, R.id.listView2);
		// Picking a city after a store has been chosen clears the store name.
		assertEquals("", text(loan, R.id.borrow_shop_name));

		loan.findViewById(R.id.borrowmoney_recent_stores).performClick();
		pickFirst(loan, InstListActivity.class, R.id.recently_stores_listView);
		// 429502万 is 4295020000 yuan: as an int it would wrap to 52704, inside the limits
		((EditText) loan.findViewById(R.id.borrow_money_sum)).setText("429502");
		// The expected value is computed in double, so it matches only a calculation that does not
		// wrap.
		assertEquals("￥ " + Math.round(MainFragment_1.f_commissionDetailRate * 4295020000.0), text(loan, R.id.borrowCreditMoney));
		loan.findViewById(R.id.borrow_money_next).performClick();
		// 429502 万 is far above the 50 万 ceiling, so it is refused with a toast.
		assertEquals("贷款金额需大于等于5万,小于等于50万", ShadowToast.getTextOfLatestToast());
	}

	/** Refused: the product list with a stale session asks to log in again; an unknown application is refused. */
	@Test
	public void productsWithStaleSessionAndUnknownApplication() throws Exception {
		logIn("13800138000");
		ApplyForDatumActivity overview = Robolectric.buildActivity(ApplyForDatumActivity.class,
				new Intent(app(), ApplyForDatumActivity.class).putExtra("productId", "1")
						.putExtra("applyId", "A-none")).setup().get();
		// An applyId the server does not know is refused with a toast.
		idleUntil(() -> "申请单不存在".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store) {
			// Changing the stored token makes the app's current session stale.
			server.store.first("accounts", "phone", "13800138000").addProperty("token", "stale");
		}
		Robolectric.buildActivity(TryingToHelpActivity.class).setup();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The re-login dialog uses a custom layout, so its text is read from hint_message.
		assertEquals("登录已过期，请重新登录", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hint_message)).getText().toString());
		// The re-login prompt raised by another screen does not close the overview.
		assertFalse(overview.isFinishing());
	}

	private static android.app.Application app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads a private field by reflection. Only fields declared on the class itself are found, and
	 * any failure becomes an AssertionError.
	 */
	private static Object field(Object target, String name) {
		try {
			java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A section's return, as Android delivers it under the manifest's launch mode: to the existing overview only when singleTask brings it back. */
	private void backToOverview(Intent intent) throws Exception {
		// Reads the launch mode from the manifest, so the test follows whatever mode is declared
		// there.
		int mode = overview.getPackageManager().getActivityInfo(new ComponentName(overview, ApplyForDatumActivity.class), 0).launchMode;
		if (mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			// newIntent delivers the intent to the running overview, as singleTask would.
			overviewCtl.newIntent(intent);
		} else {
			// In any other mode, a new overview is built from the intent and replaces both fields.
			overviewCtl = Robolectric.buildActivity(ApplyForDatumActivity.class, intent).setup();
			overview = overviewCtl.get();
		}
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> type, Activity from) {
		// Takes the next recorded start out of the queue and checks its target class before
		// building it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static String text(Object parent, int id) {
		// Accepts an activity or a view, so list rows can be read the same way.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static AdapterView<?> grid(ListView rows, int row) {
		// Asks the adapter for a new row view without a recycled one and returns that row's grid.
		return (AdapterView<?>) rows.getAdapter().getView(row, null, rows).findViewById(R.id.upload_gridview);
	}

	/** Starts the picker the screen opened, taps the first row of its list and hands the result back. */
	private static void pickFirst(Activity from, Class<? extends Activity> type, int list) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(type, intent).setup().get();
		ListView rows = (ListView) picker.findViewById(list);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		rows.performItemClick(null, 0, 0);
		// The picker must finish by itself after the tap before its result is handed back.
		idleUntil(picker::isFinishing);
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps the label, then the item of the popup list it opened. */
	private static void pickFromPopup(Activity activity, int label, int item) {
		activity.findViewById(label).performClick();
		// Robolectric keeps the latest popup window the application showed.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.popowindow_listView);
		// A null view is passed, so the popup's item listener must work from the position alone.
		options.performItemClick(null, item, item);
	}

	/** Submits the form the WebView shows with some fields typed in; returns the answer page. */
	private static String submitForm(WebView web, String... typed) throws Exception {
		// Fetches the page the WebView last loaded directly over HTTP; the WebView itself does not
		// render it here.
		String page = http(shadowOf(web).getLastLoadedUrl(), null);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(action.find());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Only inputs written with name before value are picked up; any other attribute order is
		// missed.
		Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
		while (input.find()) {
			fields.put(input.group(1), input.group(2));
		}
		// typed holds name and value pairs. A typed name overrides the page's value, a new name is
		// appended, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < typed.length; i += 2) {
			fields.put(typed[i], typed[i + 1]);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// Values are URL-encoded as UTF-8, while names are written as they are.
			body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		return http(action.group(1), body.toString());
	}

	/** The page's alert, shown as the WebView would through the screen's chrome client. */
	private static void assertAlert(WebView web, String page, String message) {
		// Only the first alert call in the page is used.
		Matcher alert = Pattern.compile("alert\\(\"([^\"]+)\"\\)").matcher(page);
		assertTrue(page, alert.find());
		// The JsResult callback does nothing; only the dialog built by the chrome client is
		// checked.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", alert.group(1), new JsResult(result -> { }));
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** The saved page's navigation, offered to the screen's WebViewClient as the WebView would. */
	private static void navigate(WebView web, String page) {
		Matcher next = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, next.find());
		// Offers the first link to the screen's WebViewClient, just as a click in the WebView
		// would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
	}

	private static String http(String url, String post) throws Exception {
		// toASCIIString percent-encodes non-ASCII characters so that URL accepts the address.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		// A null post makes a GET request; any body turns on output, which makes it a POST.
		if (post != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copies the reply byte by byte until read returns -1 at the end of the stream.
			for (int b; (b = in.read()) >= 0;) {
				bytes.write(b);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
