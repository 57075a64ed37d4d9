package cn.callazo.app.commission;

import static cn.callazo.app.commission.WithdrawTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.adapter.CommissionManagerAdapter;
import cn.callazo.app.adapter.CommissionManagerRecommenAdapter;
import cn.callazo.app.bean.ApplyforManager;
import cn.callazo.app.ui.activity.CommissionDetailActivity;
import cn.callazo.app.ui.activity.CommissionManagerActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The commission list: own finished orders with their detail, and the downline's. */
public class CommissionListTest extends AppTestCase {

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	@Test
	public void ownOrdersOpenTheirDetailAndTheDownlineTabListsTheirs() throws Exception {
		logIn(WithdrawTest.SAMPLE);
		MainFragmentActivity main = WithdrawTest.commissionTab().get();
		main.findViewById(R.id.commission_detail).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		CommissionManagerActivity manager = Robolectric.buildActivity(CommissionManagerActivity.class, intent).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.commision_manager_listView);
		idleUntil(() -> rows(list).getCount() > 0 && !text(manager, R.id.commission_count).equals("0"));
		assertTrue(rows(list) instanceof CommissionManagerAdapter);

		ApplyforManager first = (ApplyforManager) rows(list).getItem(0);
		JsonObject order = server.store.first("applications", "applyId", first.getApplyId());
		assertEquals("P0209", order.get("appStatus").getAsString());
		assertTrue(order.get("endRemark").getAsString().length() > 0);
		list.performItemClick(null, 2, 2);
		intent = shadowOf(manager).getNextStartedActivity();
		CommissionDetailActivity detail = Robolectric.buildActivity(CommissionDetailActivity.class, intent).setup().get();
		assertEquals("申请编号 : " + first.getApplyId(), text(detail, R.id.commission_status_apply_number));
		assertEquals("备        注 : " + order.get("endRemark").getAsString(), text(detail, R.id.commission_status_remark));

		manager.findViewById(R.id.recommend_btn).performClick();
		idleUntil(() -> rows(list) instanceof CommissionManagerRecommenAdapter);
		View placeholder = manager.findViewById(R.id.commission_manager_tishi);
		assertEquals(rows(list).getCount() == 0, placeholder.getVisibility() == View.VISIBLE);
	}
}
