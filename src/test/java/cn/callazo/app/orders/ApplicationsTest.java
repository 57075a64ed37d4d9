package cn.callazo.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.bean.ApplyforManager;
import cn.callazo.app.ui.activity.ApplyForManagerActivity;
import cn.callazo.app.ui.activity.OrderDetailActivity;
import cn.callazo.app.ui.activity.SearchOrderListActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** My applications from the member centre: tabs, paging, search. */
public class ApplicationsTest extends AppTestCase {

	static final String USER = "110101199003074477";

	/** The member centre's application-progress entry, opened as the app does. */
	static ActivityController<ApplyForManagerActivity> openApplications() throws Exception {
		logIn("13800138000");
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.member_center_icon).performClick();
		idleUntil(() -> main.findViewById(R.id.apply_info_progress) != null);
		main.findViewById(R.id.apply_info_progress).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		while (!ApplyForManagerActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		return Robolectric.buildActivity(ApplyForManagerActivity.class, intent).setup();
	}

	static ListAdapter rows(Activity activity, int id) {
		ListAdapter adapter = ((ListView) activity.findViewById(id)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The list's load-more footer (the wrapping adapter hands out the footer view itself). */
	static View loadMore(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.find_manager_listView);
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	static int count(String status) {
		int n = 0;
		for (JsonObject row : server.store.where("applications", "userId", USER)) {
			n += status.isEmpty() || status.equals(row.get("appStatus").getAsString()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void pagesThroughAllAndFiltersByTab() throws Exception {
		ActivityController<ApplyForManagerActivity> controller = openApplications();
		ApplyForManagerActivity activity = controller.get();
		int all = count("");
		idleUntil(() -> rows(activity, R.id.find_manager_listView).getCount() == Math.min(10, all));
		for (int shown = 10; shown < all; shown += 10) {
			loadMore(activity).performClick();
			int expected = Math.min(shown + 10, all);
			idleUntil(() -> rows(activity, R.id.find_manager_listView).getCount() == expected);
		}
		assertEquals(View.GONE, loadMore(activity).getVisibility());

		// back from a detail screen after load-more: the list starts again at page 1
		controller.pause().stop().restart().start().resume();
		idleUntil(() -> rows(activity, R.id.find_manager_listView).getCount() == Math.min(10, all));

		activity.findViewById(R.id.find_manager_commit).performClick();
		idleUntil(() -> rows(activity, R.id.find_manager_listView).getCount() == count("P0201"));
		ApplyforManager first = (ApplyforManager) rows(activity, R.id.find_manager_listView).getItem(0);
		assertEquals("P0201", first.getAppStatus());
	}

	/** A load-more lost to the network loses no page: the next pulls still bring every application. */
	@Test
	public void loadMoreAfterANetworkFailureSkipsNoPage() throws Exception {
		ApplyForManagerActivity activity = openApplications().get();
		int all = count("");
		idleUntil(() -> rows(activity, R.id.find_manager_listView).getCount() == Math.min(10, all));
		offline(() -> {
			loadMore(activity).performClick();
			idleUntil(() -> "网络链接异常,请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
		});
		for (int shown = 10; shown < all; shown += 10) {
			loadMore(activity).performClick();
			int expected = Math.min(shown + 10, all);
			idleUntil(() -> rows(activity, R.id.find_manager_listView).getCount() == expected);
		}
	}

	@Test
	public void searchFindsByNameAndShowsNothingWithoutMatch() throws Exception {
		ApplyForManagerActivity list = openApplications().get();
		list.findViewById(R.id.apply_manager_seach).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		SearchOrderListActivity search = Robolectric.buildActivity(SearchOrderListActivity.class, intent).setup().get();
		android.widget.EditText edit = (android.widget.EditText) search.findViewById(R.id.search_order_edit);

		edit.setText("王"); // typed a character at a time: no loading dialog stays once the answers are in
		edit.setText("王芳");
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		idleUntil(() -> rows(search, R.id.search_order_list).getCount() == 1);
		((ListView) search.findViewById(R.id.search_order_list)).performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13910001111", detail.getStringExtra("customerPhone"));

		edit.setText("查无此人");
		idleUntil(() -> rows(search, R.id.search_order_list).getCount() == 0);
		assertFalse(search.isFinishing());
		assertTrue(search.findViewById(R.id.search_order_list).getVisibility() == View.VISIBLE);
	}
}
