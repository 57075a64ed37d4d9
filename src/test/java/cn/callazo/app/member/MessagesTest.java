/*
 * Covers the messages reached from the home. The list shows one row per sender with an unread
 * mark, a row opens that sender's messages, and rows once listed are shown as read the next time.
 * @Before clears the server's delivered flags and logs in, so every test starts with all sample
 * messages unseen. openMessages builds the messages screen from the intent the home starts and
 * waits for a given number of rows. The last two tests drive the list adapter and the endless list
 * directly.
 */
package cn.callazo.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.adapter.ListMessageAdapter;
import cn.callazo.app.bean.UserMessageBean;
import cn.callazo.app.ui.activity.ListViewItemDetailActivity;
import cn.callazo.app.ui.activity.MessageActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.widget.EndlessListView;

/** The home's messages: one row per sender, the sender's messages, rows read once listed. */
public class MessagesTest extends AppTestCase {

	@Before
	public void sampleMessagesNotHandedOverYet() {
		// Removing delivered makes the server treat every sample message as not yet handed over.
		synchronized (server.store) {
			for (JsonObject message : server.store.table("messages")) {
				message.remove("delivered");
			}
		}
		logIn("13800138000");
	}

	/** Opens the messages from the home's entry and waits until the list shows its rows. */
	private ActivityController<MessageActivity> openMessages(int rows) throws InterruptedException {
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.message_img).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class, intent).setup();
		ListView list = (ListView) messages.get().findViewById(R.id.message_lv);
		// The list is filled once the server answers, so the test waits for the row count it
		// expects.
		idleUntil(() -> list.getAdapter().getCount() == rows);
		return messages;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void oneRowPerSenderOpensThatSendersMessages() throws Exception {
		MessageActivity messages = openMessages(2).get();
		ListView list = (ListView) messages.findViewById(R.id.message_lv);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("贷款人李明", text(newest, R.id.textView_show_name));
		// The dot marks a sender with unread messages.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.imageView_line_dian).getVisibility());
		assertEquals("通知", text(list.getAdapter().getView(1, null, list), R.id.textView_show_name));

		// Clicking a row opens the detail screen for that sender, passing the sender's user id.
		list.performItemClick(newest, 0, 0);
		Intent intent = shadowOf(messages).getNextStartedActivity();
		assertEquals("320102198501011000", intent.getStringExtra("userId"));
		ListViewItemDetailActivity detail = Robolectric.buildActivity(ListViewItemDetailActivity.class, intent).setup().get();
		ListView detailList = (ListView) detail.findViewById(R.id.message_lv_item_detail);
		assertEquals(2, detailList.getAdapter().getCount());
		// The detail shows two messages, and the second one is the approval notice.
		assertEquals("李明的贷款申请已审批通过。", text(detailList.getAdapter().getView(1, null, detailList), R.id.textView_context));
	}

	@Test
	public void rowsOnceListedShowAsReadNextTime() throws Exception {
		// The first screen is closed completely, and opening the list again must then show every
		// row as read.
		openMessages(2).pause().stop().destroy();
		MessageActivity again = openMessages(2).get();
		ListView list = (ListView) again.findViewById(R.id.message_lv);
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The sender's name is the failure message, so a failure shows which row still has its
			// dot. INVISIBLE is expected, not GONE.
			assertEquals(text(row, R.id.textView_show_name), View.INVISIBLE, row.findViewById(R.id.imageView_line_dian).getVisibility());
		}
	}

	/** A row that showed a sender's picture, reused for a sender without one, shows the default picture. */
	@Test
	public void aReusedRowWithoutAvatarDropsThePreviousPicture() throws Exception {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// The second sender's picture id is an empty string, so reusing the row has to clear the
		// image.
		ListMessageAdapter adapter = new ListMessageAdapter(list.getContext(), Arrays.asList(
				new UserMessageBean("u1", "P1", "李明", "P1302", "2026-11-30 15:20:00", "已审批", "1", "l", "1"),
				new UserMessageBean("system", "", "系统通知", "P1306", "2026-11-20 09:00:00", "欢迎", "1", "l", "2")));
		View row = adapter.getView(0, null, list);
		ImageView avatar = (ImageView) row.findViewById(R.id.imageView_show_icon);
		idleUntil(() -> avatar.getDrawable() != null);
		Drawable picture = avatar.getDrawable();
		// Binds the second sender into the same row view, as a recycling list would.
		adapter.getView(1, row, list);
		assertNotSame(picture, avatar.getDrawable());
	}

	/** An endless list made with a default style asks for more once its last row shows. */
	@Test
	public void anEndlessListWithADefaultStyleLoadsMore() {
		// Built with null attributes and a default style of 0, as when the list is created in
		// code.
		EndlessListView list = new EndlessListView(RuntimeEnvironment.getApplication(), null, 0);
		boolean[] asked = { false };
		list.setListener(() -> asked[0] = true);
		// The loading view is set before the adapter, as a screen using this list would do.
		list.setLoadingView(android.R.layout.simple_list_item_1);
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, new String[] { "1" }));
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		// An exact 320 by 480 layout shows the only row, and showing the last row is what asks for
		// more.
		list.layout(0, 0, 320, 480);
		assertTrue(asked[0]);
	}
}
