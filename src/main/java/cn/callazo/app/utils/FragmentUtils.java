/*
 * Replaces whatever fragment occupies fragment_main_context with the given one. It reads two
 * optional flags from a bundle that serves only as options and is not passed to the fragment.
 */
package cn.callazo.app.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.callazo.app.R;

/**
 * 在主页面的内容区（fragment_main_context）显示 Fragment
 */
public class FragmentUtils {

	/**
	 * 显示 fragment；bundle 中 showAnimation 为 true 时带切换动画，noBackStack 为 true 时不加入返回栈
	 */
	public static void navigateTo(FragmentManager manager, Fragment fragment, Bundle bundle) {
		FragmentTransaction transaction = manager.beginTransaction();
		// A null bundle means no animation plus a back-stack entry, because getBoolean returns
		// false for missing keys.
		if (bundle != null && bundle.getBoolean("showAnimation")) {
			transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
		}
		transaction.replace(R.id.fragment_main_context, fragment);
		if (bundle == null || !bundle.getBoolean("noBackStack")) {
			transaction.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the switch run from network callbacks even after the state
		// has been saved. The change may then be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

}
