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
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.adapter.CommissionManagerAdapter;
import cn.callazo.app.adapter.CommissionManagerRecommenAdapter;
import cn.callazo.app.ui.activity.CommissionDetailActivity;
import cn.callazo.app.ui.activity.CommissionManagerActivity;
import cn.callazo.app.ui.activity.InformationsViewerActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The commission list: own paid-out orders with their detail, and the downline's with the master's share. */
public class CommissionListTest extends AppTestCase {

	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter. The
		// wrapped adapter holds only the data rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A paid-out application of the account, with its commission. */
	static void paidOut(String applyId, String userId, String commission, String remark) {
		JsonObject app = new JsonObject();
		// Every application gets the same status, amounts and times. Only id, owner, commission
		// and remark vary, and the remark is what the detail screen shows.
		String[][] fields = { { "applyId", applyId }, { "userId", userId }, { "customerName", "客户" + applyId }, { "appType", "信用贷" },
				{ "appStatus", "P0209" }, { "appStatusName", "已放款" }, { "applyAmt", "100000" }, { "approveAmt", "100000" },
				{ "approveLimit", "12" }, { "approveDstRate", "0.0125" }, { "commissionAmt", commission },
				{ "commissionTime", "2026-12-10 10:00:00" }, { "applyTime", "2026-12-01 10:00:00" }, { "endRemark", remark } };
		for (String[] field : fields) {
			app.addProperty(field[0], field[1]);
		}
		synchronized (server.store) {
			server.store.table("applications").add(app);
		}
	}

	/** An account registered with the referrer's code. */
	static void disciple(String userId, String phone, String referrer) {
		JsonObject account = new JsonObject();
		account.addProperty("userId", userId);
		account.addProperty("userName", "徒" + phone);
		account.addProperty("phone", phone);
		account.addProperty("recommendNum", "B" + phone);
		// referrer is the master's recommendNum, which newAccount builds as "B" followed by the
		// phone. That link is what places this account in the master's downline.
		account.addProperty("referrer", referrer);
		synchronized (server.store) {
			server.store.table("accounts").add(account);
		}
	}

	/** The commission list the commission tab's "commission detail" opens. */
	static CommissionManagerActivity openManager() throws Exception {
		// WithdrawTest.commissionTab opens the main screen on the commission tab, and the detail
		// entry there starts the manager.
		MainFragmentActivity main = WithdrawTest.commissionTab().get();
		main.findViewById(R.id.commission_detail).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CommissionManagerActivity.class, intent).setup().get();
	}

	/** Taps the list's "more" footer and waits until it is no longer loading. */
	static void loadMore(ListView list) throws Exception {
		// The footer is the last view of the full, wrapped adapter, which is why getAdapter is
		// used here and not rows.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The hint returns to this idle text after a page arrives and also after a failure, so the
		// wait ends either way.
		idleUntil(() -> hint.getText().toString().equals("查看更多"));
	}

	@Test
	public void aNextPageThatFailedOnTheNetworkLoadsOnTheNextTry() throws Exception {
		disciple("110101199307070035", "17707700022", "B17707700021");
		// i runs from 10 to 30, giving 21 applications each for the master and the disciple. A
		// first page of 20 therefore leaves exactly one for the next page.
		for (int i = 10; i < 31; i++) {
			paidOut("C20261202" + i, "110101199307070019", "100", "");
			paidOut("C20261203" + i, "110101199307070035", "100", "");
		}
		BankCardTest.newAccount("110101199307070019", "17707700021");
		CommissionManagerActivity manager = openManager();
		ListView list = (ListView) manager.findViewById(R.id.commision_manager_listView);
		idleUntil(() -> rows(list).getCount() == 20);
		// The page requested offline fails. The next try must fetch it, taking the count from 20
		// to 21 with nothing skipped or repeated.
		offline(() -> loadMore(list));
		loadMore(list);
		idleUntil(() -> rows(list).getCount() == 21);

		// The downline tab pages the same way, over the disciple's 21 orders.
		manager.findViewById(R.id.recommend_btn).performClick();
		idleUntil(() -> rows(list) instanceof CommissionManagerRecommenAdapter && rows(list).getCount() == 20);
		offline(() -> loadMore(list));
		loadMore(list);
		idleUntil(() -> rows(list).getCount() == 21);
	}

	@Test
	public void ownOrdersOpenTheirDetailAndTheDownlineTabListsTheirs() throws Exception {
		// The master's phone is 17707700005, so the referrer B17707700005 points at it. The second
		// disciple names the first as referrer, which makes it a disciple of a disciple.
		disciple("110101199206060011", "17707700011", "B17707700005");
		disciple("110101199206060038", "17707700012", "B17707700011");
		paidOut("C2026120101", "110101199105050097", "1500", "佣金已发放至银行卡");
		paidOut("C2026120102", "110101199206060011", "1000", "");
		paidOut("C2026120103", "110101199206060038", "500", "");
		BankCardTest.newAccount("110101199105050097", "17707700005");
		CommissionManagerActivity manager = openManager();
		ListView list = (ListView) manager.findViewById(R.id.commision_manager_listView);
		idleUntil(() -> rows(list).getCount() > 0 && !text(manager, R.id.commission_count).equals("0"));
		assertTrue(rows(list) instanceof CommissionManagerAdapter);
		// The total of 1590 is the own 1500 plus 90 from the downline. The second-level row below
		// shows 10.00 for its 500 order, which leaves 80 for the first-level 1000 order.
		assertEquals("1590", text(manager, R.id.commission_count));
		assertEquals("1500", text(manager, R.id.autonomously_commission));
		assertEquals("90", text(manager, R.id.recommend_commission));

		// Position 2 is counted in the wrapped list, header rows included. The detail asserted
		// below is that of the only own order.
		list.performItemClick(null, 2, 2);
		CommissionDetailActivity detail = Robolectric.buildActivity(CommissionDetailActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		assertEquals("申请编号 : C2026120101", text(detail, R.id.commission_status_apply_number));
		assertEquals("备        注 : 佣金已发放至银行卡", text(detail, R.id.commission_status_remark));
		detail.findViewById(R.id.commission_load_message_layout).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(InformationsViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("C2026120101", viewer.getStringExtra("applyId"));
		// The viewer opens that application, with type "1".
		assertEquals("1", viewer.getStringExtra("type"));

		manager.findViewById(R.id.recommend_btn).performClick();
		idleUntil(() -> rows(list) instanceof CommissionManagerRecommenAdapter && rows(list).getCount() == 2);
		// Because downline rows are present, the empty-list hint stays hidden.
		assertEquals(View.GONE, manager.findViewById(R.id.commission_manager_tishi).getVisibility());
		// Row 1 is the disciple of a disciple: its level shows the second-level label, and its
		// share of the 500 order is 10.00.
		View son = rows(list).getView(1, null, list);
		assertEquals("徒孙", ((TextView) son.findViewById(R.id.commision_recommend_level)).getText().toString());
		assertEquals("10.00元", ((TextView) son.findViewById(R.id.commision_jiangli)).getText().toString());
	}
}
