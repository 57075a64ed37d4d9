/*
 * FragmentActivity base repeating three BaseActivity helpers (toast, finish and the mobile-number
 * check) with the same regex, so a change to the phone rule must be made in both classes.
 */
package cn.callazo.app.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * FragmentActivity 基类：子类用到的 BaseActivity 辅助方法
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** 提示 */
	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 关闭页面 */
	protected void myFinish() {
		finish();
	}

	/** 手机号格式校验 */
	protected boolean isMobilePhoneVerify(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

}
