/*
 * Starts from the my-applications list, using ApplicationsTest's openApplications, rows and count.
 * Each test picks a status tab and opens the first row's OrderDetailActivity from the intent
 * Robolectric recorded. The tests cover three cases: a P0201 draft whose section opens
 * ApplyForDatumActivity and whose deletion removes both the server row and the list entry; a
 * second delete of the same order from another screen; and a P0299 order whose personal section
 * loads a read-only page from the test server. The server and its store come from AppTestCase.
 */
package cn.callazo.app.orders;

import static cn.callazo.app.orders.ApplicationsTest.count;
import static cn.callazo.app.orders.ApplicationsTest.openApplications;
import static cn.callazo.app.orders.ApplicationsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.bean.ApplyforManager;
import cn.callazo.app.ui.activity.ApplyForDatumActivity;
import cn.callazo.app.ui.activity.ApplyForManagerActivity;
import cn.callazo.app.ui.activity.InformationsViewerActivity;
import cn.callazo.app.ui.activity.OrderDetailActivity;

/** The order detail opened from my applications: sections, the read-only page, delete. */
public class OrderDetailTest extends AppTestCase {

	/** Picks a tab and opens its first row's detail. */
	private static OrderDetailActivity openFirst(ApplyForManagerActivity list, int tab, String status) throws Exception {
		list.findViewById(tab).performClick();
		// The wait ends once the list holds as many rows as count gives for the status, so the
		// tab's reload is done; otherwise row 0 could still belong to the previous tab.
		idleUntil(() -> rows(list, R.id.find_manager_listView).getCount() == count(status));
		((ListView) list.findViewById(R.id.find_manager_listView)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
	}

	private static void confirmDelete(OrderDetailActivity detail) {
		detail.findViewById(R.id.delete_order_btn).performClick();
		// Uses the latest dialog Robolectric has seen, so this must follow the delete click
		// directly; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void draftOpensItsSectionsForEditingAndDeletes() throws Exception {
		ActivityController<ApplyForManagerActivity> controller = openApplications();
		ApplyForManagerActivity list = controller.get();
		// Waits for the first load before switching tabs, so openFirst's count check is not met by
		// a list that is still empty.
		idleUntil(() -> rows(list, R.id.find_manager_listView).getCount() > 0);
		OrderDetailActivity detail = openFirst(list, R.id.find_manager_commit, "P0201");
		// The id is kept now because the detail screen finishes after the delete.
		String applyId = detail.getIntent().getStringExtra("applyId");
		assertEquals("编辑", ((TextView) detail.findViewById(R.id.order_status_apply_for)).getText().toString());
		detail.findViewById(R.id.loan_message_layout).performClick();
		assertEquals(ApplyForDatumActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The count is read before the delete; the list is later expected to shrink by exactly
		// one.
		int before = count("P0201");
		confirmDelete(detail);
		idleUntil(detail::isFinishing);
		assertNull(server.store.first("applications", "applyId", applyId));

		// back on the list, the deleted order is gone
		controller.pause().stop().restart().start().resume();
		// The pause-to-resume cycle makes the list reload. When before is 1, the loop below runs
		// zero times and only the empty count is checked.
		idleUntil(() -> rows(list, R.id.find_manager_listView).getCount() == before - 1);
		for (int i = 0; i < before - 1; i++) {
			assertFalse(applyId.equals(((ApplyforManager) rows(list, R.id.find_manager_listView).getItem(i)).getApplyId()));
		}
	}

	@Test
	public void deletingAnOrderAlreadyGoneKeepsTheScreenWithTheMessage() throws Exception {
		ApplyForManagerActivity list = openApplications().get();
		idleUntil(() -> rows(list, R.id.find_manager_listView).getCount() > 0);
		OrderDetailActivity first = openFirst(list, R.id.find_manager_commit, "P0201");
		// Built from the first screen's intent, so both screens name the same applyId; the first
		// delete removes it before the second is tried.
		OrderDetailActivity second = Robolectric.buildActivity(OrderDetailActivity.class, first.getIntent()).setup().get();
		confirmDelete(first);
		idleUntil(first::isFinishing);
		confirmDelete(second);
		// The second delete fails on the server, and the screen must show the 订单不存在 toast and stay
		// open instead of finishing.
		idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void sectionOfASubmittedOrderShowsTheReadOnlyPage() throws Exception {
		ApplyForManagerActivity list = openApplications().get();
		idleUntil(() -> rows(list, R.id.find_manager_listView).getCount() > 0);
		OrderDetailActivity detail = openFirst(list, R.id.find_manager_defeated, "P0299");
		// The delete button is hidden for an order in this tab.
		assertEquals(View.GONE, detail.findViewById(R.id.delete_order_btn).getVisibility());
		detail.findViewById(R.id.personage_message_layout).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("type"));
		InformationsViewerActivity viewer = Robolectric.buildActivity(InformationsViewerActivity.class, intent).setup().get();

		// The shadow WebView only records the URL, so the test checks that it points at the test
		// server and fetches the page itself.
		String url = shadowOf((WebView) viewer.findViewById(R.id.information_viever_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl()));
		String page;
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the whole stream one token, so next() returns the full page;
			// the try block closes the stream.
			page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// The page must carry the 个人信息 title and the customer name that the list passed to the
		// detail screen.
		assertTrue(page, page.contains("个人信息") && page.contains(detail.getIntent().getStringExtra("customerName")));
	}
}
