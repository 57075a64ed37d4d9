/*
 * Activity base giving subclasses a shared title bar, Intent helpers, short toasts and a
 * mobile-number check. initActionBar must run before setText, because setText does nothing while
 * titleText is still null.
 */
package cn.callazo.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;

/**
 * Activity 基类：标题栏（activitybar_layout）、打开页面、提示、手机号校验
 */
public class BaseActivity extends Activity {

	/** 标题栏标题 */
	private TextView titleText;

	/** 初始化标题栏：在传入的 View 中找返回键和标题（可在 setContentView 之前调用） */
	protected void initActionBar(View rootView) {
		// Searches rootView rather than the activity, so it works on an inflated layout before
		// setContentView. A layout without title_text leaves titleText null.
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		View back = rootView.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back goes through myFinish, so a subclass that overrides myFinish also
					// changes what the back button does.
					myFinish();
				}
			});
		}
	}

	/** 设置标题 */
	protected void setText(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/** 打开页面 */
	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	/** 打开页面，bundle 作为 extras */
	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 提示 */
	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 提示 */
	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** 关闭页面 */
	protected void myFinish() {
		finish();
	}

	/** 手机号格式校验 */
	protected boolean isMobilePhoneVerify(String phone) {
		// Eleven digits: a 1, then a digit from 3 to 9, then nine more. For example 13812345678
		// passes, 12812345678 fails on its second digit, and null returns false.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

}
