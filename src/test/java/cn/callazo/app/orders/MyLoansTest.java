/*
 * Drives the logged-in main screen to the my-loans tab, checks the status and amount texts of its
 * first two loan rows, then follows the first row's detail button into RefundActivity's repayment
 * plan. The second test renders rows with a convertView taken from a row of another status. It
 * checks that the loans adapter and the plan table set the colours of each row afresh rather than
 * keeping those of the recycled row. Both tests rely on AppTestCase's logIn, startMain and
 * idleUntil, and on the loans the backend serves for the logged-in phone.
 */
package cn.callazo.app.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.ui.activity.RefundActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** The my-loans tab and a loan's repayment plan. */
public class MyLoansTest extends AppTestCase {

	/**
	 * The cast is unchecked: an id that is missing or not a TextView fails with an exception
	 * rather than an assertion message.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myLoansTabOpensTheRepaymentPlan() throws Exception {
		logIn("13800138000");
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.order_indent_icon).performClick();
		// The list is not in place right after the tab click, so the test waits for it; an
		// immediate lookup could give null.
		idleUntil(() -> main.findViewById(R.id.listView_my_loan) != null);
		ListView loans = (ListView) main.findViewById(R.id.listView_my_loan);
		// Rows are built straight from the adapter with no convertView, so the checks do not
		// depend on the ListView having laid out its children; position 0 must be the repaying
		// loan and 1 the overdue one.
		View repaying = loans.getAdapter().getView(0, null, loans);
		View overdue = loans.getAdapter().getView(1, null, loans);
		assertEquals("还款中", ((TextView) repaying.findViewById(R.id.tv_flag_myloan)).getText().toString());
		assertEquals("4/12期", ((TextView) repaying.findViewById(R.id.tv_daikuanzhongqixian_show)).getText().toString());
		assertEquals("已逾期", ((TextView) overdue.findViewById(R.id.tv_flag_myloan)).getText().toString());
		assertEquals("10450.00元", ((TextView) overdue.findViewById(R.id.tv_show_money)).getText().toString());

		repaying.findViewById(R.id.btn_detail).performClick();
		// Robolectric only records the intent, so the test builds RefundActivity itself from that
		// intent; setup() takes it through create, start and resume.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RefundActivity.class.getName(), intent.getComponent().getClassName());
		RefundActivity plan = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
		// The expectations fit one loan: 4/12期 gives 4 ÷ 12 ≈ 33%, and getView(4) is the fifth
		// row, the one after the rows the second test treats as paid.
		assertEquals("33%", text(plan, R.id.tv_baifenbi));
		assertEquals("40000.00元", text(plan, R.id.tv_yihuanbenjin_refund_money));
		ListView table = (ListView) plan.findViewById(R.id.ll_show_list);
		// The plan table gets its adapter only later, so counting rows before it is set would
		// throw.
		idleUntil(() -> table.getAdapter() != null);
		assertEquals(12, table.getAdapter().getCount());
		assertEquals("尾号2233快捷", text(plan, R.id.tv_bankid_refund));
		View current = table.getAdapter().getView(4, null, table);
		assertEquals("本期", ((TextView) current.findViewById(R.id.tv_type_item_refund)).getText().toString());
	}

	private static int textColor(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Throws ClassCastException when the cell's background is not a plain colour, and
	 * NullPointerException when it has none.
	 */
	private static int background(View row, int id) {
		return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void recycledRowsShowTheColoursOfTheirOwnStatus() throws Exception {
		logIn("13800138000");
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.order_indent_icon).performClick();
		idleUntil(() -> main.findViewById(R.id.listView_my_loan) != null);
		ListView loans = (ListView) main.findViewById(R.id.listView_my_loan);
		View fresh = loans.getAdapter().getView(0, null, loans);
		// The overdue row is rendered first and handed back as convertView for position 0. An
		// adapter that sets colours only for some statuses would leave the overdue colour on the
		// repaying row, and the comparison with a fresh row catches that.
		View recycled = loans.getAdapter().getView(0, loans.getAdapter().getView(1, null, loans), loans); // overdue row reused
		assertEquals(textColor(fresh, R.id.tv_flag_myloan), textColor(recycled, R.id.tv_flag_myloan));

		fresh.findViewById(R.id.btn_detail).performClick();
		RefundActivity plan = Robolectric.buildActivity(RefundActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView table = (ListView) plan.findViewById(R.id.ll_show_list);
		idleUntil(() -> table.getAdapter() != null);
		// The same check runs along the plan table: the 本期 row (4) is reused for 未还 (5), then that
		// row is reused for 已还 (0). The 已还 row also compares the date cell's background.
		View unpaid = table.getAdapter().getView(5, table.getAdapter().getView(4, null, table), table); // 本期 row reused for 未还
		assertEquals(textColor(table.getAdapter().getView(5, null, table), R.id.tv_type_item_refund), textColor(unpaid, R.id.tv_type_item_refund));
		View paid = table.getAdapter().getView(0, unpaid, table); // 未还 row reused for 已还
		View paidFresh = table.getAdapter().getView(0, null, table);
		assertEquals(textColor(paidFresh, R.id.tv_type_item_refund), textColor(paid, R.id.tv_type_item_refund));
		assertEquals(background(paidFresh, R.id.tv_riqi_item_refund), background(paid, R.id.tv_riqi_item_refund));
	}
}
