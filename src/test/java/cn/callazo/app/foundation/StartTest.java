/*
 * Takes the launcher's first run through its four guide pages to the home screen, then launches it
 * again to check that it now goes straight home. The home must also fetch commissionSimpleRate
 * from the server's system parameters into a static field of MainFragment_1. Both launches run in
 * one test, so whatever the first run stored is present for the second.
 */
package cn.callazo.app.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.callazo.app.AppTestCase;
import cn.callazo.app.R;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.ui.fragment.activity.SplashActivity;
import cn.callazo.app.ui.fragments.MainFragment_1;

/** The start: the launcher shows the guide on the first run, its last page leads to the home; later runs go there at once. */
public class StartTest extends AppTestCase {

	@Test
	public void firstRunGuideThenHomeLaterRunsStraightHome() throws Exception {
		// The static field keeps its value between tests, so it is zeroed first; otherwise the
		// later wait could pass on a value left by an earlier test.
		MainFragment_1.f_commissionSimpleRate = 0f;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.guide_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// Moving to index 3, the last of the 4 pages, makes the adapter create that page's
		// fragment so it can be found below.
		pager.setCurrentItem(3);
		Fragment last = splash.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.guide_pager + ":3");
		ViewGroup page = (ViewGroup) ((ViewGroup) last.getView()).getChildAt(0);
		assertEquals("进入", ((TextView) page.getChildAt(0)).getText().toString());
		// The tap goes to the page's first child, the layout holding the label, which is what
		// leads on.
		page.performClick();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The splash must finish as it hands over to the home.
		assertTrue(splash.isFinishing());

		MainFragmentActivity main = startMain(next).get();
		View fast = main.findViewById(R.id.fast_easy_credit_img);
		assertTrue(fast.isShown());
		assertEquals("快易帮", ((TextView) fast).getText().toString());
		String rate = server.store.seed.getAsJsonObject("systemParams").get("commissionSimpleRate").getAsString();
		// The seed's value is parsed with Float.valueOf, so the wait ends only when the home has
		// stored exactly that value.
		idleUntil(() -> MainFragment_1.f_commissionSimpleRate.equals(Float.valueOf(rate)));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainFragmentActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
