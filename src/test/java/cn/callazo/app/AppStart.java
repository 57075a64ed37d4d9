/*
 * Starts the app as a device would and prints the visible text of each screen. The launcher
 * activity named by the manifest is built under Robolectric. Each page of its guide pager is
 * selected and printed, and then the first child of the last page is tapped. The activity that tap
 * started is built and printed as the home. print walks the view tree and reaches only views that
 * are shown.
 */
package cn.callazo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -B test -Dtest=AppStart), not part of the test suite:
 * launches the manifest's launcher activity under Robolectric against the backend stand-in,
 * prints what the screen shows, walks the guide to its last page and prints the home.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is looked up by name from the launch intent, so the activity the manifest
		// marks as launcher is the one built. setup runs it through create, start and resume.
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("backend stand-in: " + server.baseUrl());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager);
		// A null pager means the launcher has no guide, and the whole loop is skipped. The page
		// count is read again from the adapter on each round.
		for (int page = 0; pager != null && page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			// FragmentPagerAdapter tags its pages with the pager id and the position joined by
			// colons, so this finds the page just selected.
			Fragment fragment = ((FragmentActivity) screen).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.guide_pager + ":" + page);
			System.out.println("==== " + screen.getClass().getSimpleName() + " (guide page " + (page + 1) + ")");
			print(fragment.getView());
			// The first child of the page's root view is clicked only on the last page, and the
			// home is whatever activity that click starts.
			if (page == pager.getAdapter().getCount() - 1) {
				((ViewGroup) fragment.getView()).getChildAt(0).performClick();
			}
		}
		// getNextStartedActivity also consumes the intent. Null means the click started nothing,
		// and the home is then neither built nor printed.
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			idleUntil(() -> true);
			System.out.println("==== " + home.getClass().getSimpleName() + " (home)");
			print(home.getWindow().getDecorView());
		}
	}

	/**
	 * Hidden views and everything below them are skipped. A TextView with text, which includes a
	 * Button, is printed and not descended into. Any other group is walked child by child.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
