/*
 * Checks the apprentices screen reached from the home. Test accounts are seeded as a referral
 * chain, each with one application that already carries a commission. The screen has to count the
 * disciples and the grand-disciples and show each group's commission. It lists the members with
 * masked names and with their registration age, and it opens the help page and the share action. A
 * second test checks that the adapter's row reuse drops the picture of the earlier row.
 */
package cn.callazo.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.adapter.HorizontalAdapter;
import cn.callazo.app.bean.TuDiBean;
import cn.callazo.app.ui.activity.AcceptApprenticeActivity;
import cn.callazo.app.ui.activity.ReadAcceptActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The home's apprentices: a master with a disciple and a grand-disciple, each with a finished loan. */
public class ApprenticesTest extends AppTestCase {

	/**
	 * Adds an account and one application of status P0209 with the given commission amount, under
	 * the store lock. The referrer can be given as the referrer's recommend code or as the
	 * referrer's phone; the chain below uses one of each.
	 */
	private static void account(String userId, String phone, String name, String code, String referrer, String commission) {
		synchronized (server.store) {
			JsonObject account = new JsonObject();
			account.addProperty("userId", userId);
			account.addProperty("userName", name);
			account.addProperty("phone", phone);
			account.addProperty("recommendNum", code);
			account.addProperty("referrer", referrer);
			// Registered two days before today, so the row's age label reads 2天前 whatever day the
			// test runs.
			account.addProperty("registerTime", LocalDate.now().minusDays(2) + " 09:00:00");
			server.store.table("accounts").add(account);
			JsonObject application = new JsonObject();
			application.addProperty("userId", userId);
			application.addProperty("appStatus", "P0209");
			application.addProperty("commissionAmt", commission);
			server.store.table("applications").add(application);
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void countsCommissionsDisciplesHelpAndShare() throws Exception {
		// The master has an empty referrer and a commission of 0. The disciple names the master's
		// code; the grand-disciple names the disciple's phone.
		account("110101198001010016", "13700000001", "王师傅", "M9001", "", "0");
		account("110101199201020027", "13700000002", "赵小六", "M9002", "M9001", "1000");
		account("110101199503030038", "13700000003", "钱七七", "M9003", "13700000002", "500");
		logIn("13700000001");
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.collect_apprentice_img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		AcceptApprenticeActivity screen = Robolectric.buildActivity(AcceptApprenticeActivity.class, intent).setup().get();
		LinearLayout row = (LinearLayout) screen.findViewById(R.id.li_lv);
		// The list is a LinearLayout filled in code, so its two children (disciple and
		// grand-disciple) mark when the server's answer has been applied.
		idleUntil(() -> row.getChildCount() == 2);

		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tv_yongjin_accept));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tudi));
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tusun));
		// The commissions shown are 80.0 out of the disciple's 1000 and 10.0 out of the
		// grand-disciple's 500.
		assertEquals("80.0", text(screen.getWindow().getDecorView(), R.id.tudi_yongjin));
		assertEquals("10.0", text(screen.getWindow().getDecorView(), R.id.tusun_yongjin));
		// The middle character of the name is masked with an asterisk.
		assertEquals("徒弟:赵*六", text(row.getChildAt(0), R.id.text_list_item));
		assertEquals("2天前", text(row.getChildAt(0), R.id.text_date_item));
		assertEquals("徒孙:钱*七", text(row.getChildAt(1), R.id.text_list_item));

		screen.findViewById(R.id.imageView_how).performClick();
		Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadAcceptActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is told which page to show through the type extra.
		assertEquals("wenhao", help.getStringExtra("type"));

		screen.findViewById(R.id.btn_share).performClick();
		// The share result is delivered on the main looper, so it is run before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** A disciple row that showed a picture, reused for a disciple without one, shows the default picture. */
	@Test
	public void aReusedDiscipleRowWithoutAvatarDropsThePreviousPicture() throws Exception {
		// The first disciple has a picture id and the second has none (null), so reusing the row
		// has to clear the image.
		HorizontalAdapter adapter = new HorizontalAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new TuDiBean("P1", "1", "0", "赵小六"), new TuDiBean(null, "2", "1", "钱七七")));
		View row = adapter.getView(0, null, null);
		ImageView avatar = (ImageView) row.findViewById(R.id.img_list_item);
		// The picture loads asynchronously, so the test waits until it is set.
		idleUntil(() -> avatar.getDrawable() != null);
		Drawable picture = avatar.getDrawable();
		// Binds the second disciple into the same row view, as a recycling list would.
		adapter.getView(1, row, null);
		assertNotSame(picture, avatar.getDrawable());
	}
}
