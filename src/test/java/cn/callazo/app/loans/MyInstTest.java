/*
 * Goes through the member centre into the institution screen as an unbound broker and binds the
 * store in list row 2. It checks the result in both the saved user and the server account, then
 * reopens the screen and releases the binding. A second test gives the server account a different
 * token, so the screen's list request is refused. open() and confirm() pair each step with what it
 * waits on.
 */
package cn.callazo.app.loans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.callazo.app.R;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.MyInstActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/** My institution (member centre): an unbound broker binds a store, then unbinds it. */
public class MyInstTest extends LoansTestCase {

	private static MyInstActivity open() throws Exception {
		// Each call builds a new main screen and goes through the member tab, so the institution
		// screen always loads fresh.
		MainFragmentActivity main = startMain(null).get();
		main.findViewById(R.id.member_center_icon).performClick();
		// The row exists only once the member tab has loaded, so the test idles for it.
		idleUntil(() -> main.findViewById(R.id.myInst_RelativeLayout) != null);
		main.findViewById(R.id.myInst_RelativeLayout).performClick();
		return Robolectric.buildActivity(MyInstActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void confirm() throws Exception {
		// Both the dialog's presence and its showing state are required, so a dialog that was
		// already dismissed is never clicked.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close lets the positive button's request finish before results
		// are read.
		idleUntil(() -> !dialog.isShowing());
	}

	@Test
	public void bindThenUnbind() throws Exception {
		MyInstActivity inst = open();
		TextView located = (TextView) inst.findViewById(R.id.positioning_inst_name);
		// The label is filled only after the GPS position from broker() has been matched to the
		// nearest store.
		idleUntil(() -> located.getText().toString().equals("GPS定位到最近门店为：北京朝阳门店"));
		tapRow(inst, R.id.bindingInst_listview, 2);
		// While the broker is unbound, unBindingInst_btn is the button that acts on the selected
		// row.
		inst.findViewById(R.id.unBindingInst_btn).performClick();
		confirm();
		User user = StoreService.getInstance().getUserInfo();
		// The saved user and the server account must both change to N8701 with JG320101, the code
		// of the store in row 2.
		assertEquals("N8701", user.getIsBindingInst());
		assertEquals("JG320101", user.getInstCode());
		JsonObject account = server.store.first("accounts", "phone", PHONE);
		assertEquals("N8701", account.get("isBindingInst").getAsString());
		assertEquals("JG320101", account.get("belongInstCode").getAsString());

		inst = open();
		// Now that a store is bound, the screen shows bindInst_layout with that store's name.
		assertEquals(View.VISIBLE, inst.findViewById(R.id.bindInst_layout).getVisibility());
		assertEquals("南京新街口门店", ((TextView) inst.findViewById(R.id.inst_name)).getText().toString());
		inst.findViewById(R.id.bindinginst_btn).performClick();
		confirm();
		// Releasing the binding closes the screen.
		idleUntil(inst::isFinishing);
		assertEquals("N8702", StoreService.getInstance().getUserInfo().getIsBindingInst());
		assertEquals("N8702", account.get("isBindingInst").getAsString());
		// The account's instCode goes back to empty, the value broker() gave it.
		assertEquals("", account.get("instCode").getAsString());
	}

	/** An expired session: the list's refusal asks to log in again and leaves no loading dialog over the screen. */
	@Test
	public void expiredSessionLeavesNoLoadingDialog() throws Exception {
		synchronized (server.store) {
			// Only the server's token changes, so the locally saved one no longer matches.
			server.store.first("accounts", "phone", PHONE).addProperty("token", "stale");
		}
		Robolectric.buildActivity(MyInstActivity.class).setup();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A loading dialog is recognised by its loading_message view; the test passes only once no
		// showing dialog has one.
		idleUntil(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.loading_message) != null));
	}
}
