/*
 * Fragment base with page-opening, toast and finish helpers that all go through getActivity().
 * They must only be called while the fragment is attached to an activity.
 */
package cn.callazo.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Fragment 基类：打开页面、提示、关闭宿主页面
 */
public class JfFragment extends Fragment {

	/** 打开页面 */
	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	/** 打开页面，bundle 作为 extras */
	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 提示 */
	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 关闭宿主页面 */
	protected void myFinish() {
		// Closes the whole host activity, not just this fragment.
		getActivity().finish();
	}

}
