/*
 * Builds two dialogs: a non-cancelable loading dialog that is shown immediately and returned so
 * the caller can dismiss it, and a builder for the re-login prompt. The static
 * MainFragmentActivity.isDialog flag is raised when that builder is made and lowered on dismiss.
 * Callers check the flag first, so only one re-login prompt appears when several requests expire
 * together.
 */
package cn.callazo.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

/**
 * 加载对话框与登录过期对话框
 */
public class LoadingDialog {

	/** 创建并显示加载对话框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_loading_dialog, null);
		TextView loadingMessage = (TextView) view.findViewById(R.id.loading_message);
		loadingMessage.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.Dialog_style);
		// Back can't close it, so every request path must dismiss it on both success and failure.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(view);
		loadingDialog.show();
		return loadingDialog;
	}

	/** 登录过期对话框：确定后打开登录页面；对话框显示期间 MainFragmentActivity.isDialog 为 true */
	public static AlertDialog.Builder againLoginDialogActivity(final Context context, String message) {
		// Set before the dialog is even shown, so a second failing request arriving in between
		// already sees the flag.
		MainFragmentActivity.isDialog = true;
		AlertDialog.Builder loginHintMessage = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.again_login_dialog_activity, null);
		TextView hintMessage = (TextView) view.findViewById(R.id.hint_message);
		// Appending "" turns a null message into the text "null" rather than passing null to
		// setText.
		hintMessage.setText(message + "");
		loginHintMessage.setView(view);
		// Not cancelable, so the only way out is the re-login button, which opens LoginActivity.
		loginHintMessage.setCancelable(false);
		loginHintMessage.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent loginIntent = new Intent(context, LoginActivity.class);
				loginIntent.putExtra("type_class", "membercenter");
				context.startActivity(loginIntent);
			}
		});
		loginHintMessage.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the flag on dismiss lets a later expiry show a fresh prompt.
				MainFragmentActivity.isDialog = false;
			}
		});
		return loginHintMessage;
	}

}
