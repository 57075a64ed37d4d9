/*
 * Shows one loan order's details taken from the launching Intent's extras, and lets the user open
 * the order's sections or delete it. onCreate inflates the layout and calls initView. initView
 * copies the extras into fields, binds the views, then picks a progress image and the visibility
 * of the edit button, approval panel and folder from the pair of appStatus and appType. onClick
 * reads the same fields to choose between ApplyForDatumActivity and InformationsViewerActivity,
 * reusing one Bundle for every launch. Deletion goes through a confirm dialog and an asynchronous
 * AppClient call whose loading dialog is shared with onDestroy, and the lifecycle methods report
 * page time to Umeng analytics.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Section rows; in onClick each one opens the same target screen with a different "type"
	 * extra.
	 */
	private RelativeLayout loan_message_layout, personage_message_layout,
			company_message_layout, apply_message_layout;
	private TextView order_status_name, order_status_message,
			order_status_apply_for, order_status_apply_number,
			order_status_idCard, order_status_apply_money, order_status_mobile,
			order_status_apply_time, order_status_bill_type,
			order_status_remark;
	private ImageView order_status_img;
	private CircleImageView orderDetail_icon_ooo;// 头像
	private String headId;// 头像的ID
	private TextView order_status_product, order_status_approve_money,
			order_status_approve_time, order_status_approve_rate,
			order_status_approve_commission;
	/**
	 * Shared by every click for the life of the activity, so keys put by one click stay for the
	 * next launch unless overwritten or removed.
	 */
	private Bundle bunder = new Bundle();
	private LinearLayout order_status_folder, order_status_approve_message;
	private Button delete_order_btn;
	/**
	 * Prefix for avatar downloads; the avatar URL is this string followed directly by headId, with
	 * no separator added here.
	 */
	private String myFileId = UpLoadClient.BASE_URL + UpLoadClient.DOWNLOAD_URL;

	/**
	 * Supplies the user id and token for the delete request; it is read once in initView.
	 */
	private User user;// 在线状态已登录的用户
	private Bundle data;

	/**
	 * Empty until initView copies them from the extras; a missing key there replaces the empty
	 * default with null, since Bundle.getString returns null for absent keys.
	 */
	private String productId = "";
	private String applyId = "";
	private String productName = "";
	/**
	 * Set only when extras exist; onClick compares it with "P0201" to choose between the editable
	 * and read-only screens.
	 */
	private String orderStatus;// 订单状态
	private String apptyle;// 申请类型
	/**
	 * Created when a delete is confirmed, then dismissed by whichever comes first: the response
	 * callbacks or onDestroy.
	 */
	private Dialog progressDialog;// 自定义等待Dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated before setContentView so that initActionBar can work on this root view.
		View mRootView = LayoutInflater.from(this).inflate(
				R.layout.activity_order_detail, null);
		this.initActionBar(mRootView);
		setText("订单详情");
		setContentView(mRootView);

		// Must run after setContentView, because findViewById returns null before the content view
		// is set.
		this.initView();

	}

	private void initView() {

		user = StoreService.getInstance().getUserInfo();
		this.data = this.getIntent().getExtras();

		// Without extras the fields keep their defaults and all status handling below is skipped;
		// only the click listeners are registered.
		if (data != null) {
			productId = data.getString("productId");
			productName = data.getString("productName");
			applyId = data.getString("applyId");
			headId = data.getString("headId");
		}
		order_status_img = (ImageView) this
				.findViewById(R.id.order_status_img);
		order_status_name = (TextView) this
				.findViewById(R.id.order_status_name);
		order_status_message = (TextView) this
				.findViewById(R.id.order_status_message);
		order_status_apply_for = (TextView) this
				.findViewById(R.id.order_status_apply_for);
		
		orderDetail_icon_ooo = (CircleImageView) this.findViewById(R.id.orderDetail_icon_ooo);
		order_status_apply_number = (TextView) this
				.findViewById(R.id.order_status_apply_number);
		order_status_idCard = (TextView) this
				.findViewById(R.id.order_status_idCard);
		order_status_apply_money = (TextView) this
				.findViewById(R.id.order_status_apply_money);
		order_status_mobile = (TextView) this
				.findViewById(R.id.order_status_mobile);
		order_status_apply_time = (TextView) this
				.findViewById(R.id.order_status_apply_time);
		order_status_bill_type = (TextView) this
				.findViewById(R.id.order_status_bill_type);
		order_status_remark = (TextView) this
				.findViewById(R.id.order_status_remark);
		delete_order_btn = (Button) this
				.findViewById(R.id.delete_order_btn);
		order_status_product = (TextView) this
				.findViewById(R.id.order_status_product);
		order_status_approve_money = (TextView) this
				.findViewById(R.id.order_status_approve_money);
		order_status_approve_time = (TextView) this
				.findViewById(R.id.order_status_approve_time);
		order_status_approve_rate = (TextView) this
				.findViewById(R.id.order_status_approve_rate);
		order_status_approve_commission = (TextView) this
				.findViewById(R.id.order_status_approve_commission);
		order_status_folder = (LinearLayout) this.findViewById(R.id.order_status_folder);
		order_status_approve_message = (LinearLayout) findViewById(R.id.order_list_status_approve_message);
		loan_message_layout = (RelativeLayout) this.findViewById(R.id.loan_message_layout);
		personage_message_layout = (RelativeLayout) this.findViewById(R.id.personage_message_layout);
		company_message_layout = (RelativeLayout) this.findViewById(R.id.company_message_layout);
		apply_message_layout = (RelativeLayout) this.findViewById(R.id.apply_message_layout);
		if (this.data != null) {
			// orderStatus and appType are compared with equals on the values read from the extras,
			// so both keys are expected whenever extras exist.
			orderStatus = data.getString("appStatus");
			// 待提交的状态做特殊处理
			if (orderStatus.equals("P0201")) {
				// 不同的提单类型对应不同状态下，界面的处理
				if (data.getString("appType").equals("竭力帮")) {
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.VISIBLE);
				}
				// The statements below run for every appType, so for 竭力帮 they make the edit button
				// visible again and keep the approval panel hidden; only the folder change from
				// the branch above remains.
				order_status_img.setImageResource(R.drawable.dingdan_process01);
				order_status_approve_message.setVisibility(View.GONE);
				delete_order_btn.setVisibility(View.VISIBLE);
				// 待提交可编辑也可删除
				order_status_apply_for.setVisibility(View.VISIBLE);
				// Because the status is P0201, tapping this label in onClick opens
				// ApplyForDatumActivity.
				order_status_apply_for.setText("编辑");
			} else {
				// 已申请订单显示审核信息,不可删除
				order_status_approve_message.setVisibility(View.VISIBLE);
				// For any status other than P0201 this is the starting state. The status blocks
				// below override it per appType, and statuses or types they do not list keep it.
				delete_order_btn.setVisibility(View.GONE);
				order_status_apply_for.setVisibility(View.GONE);
			}
			// 如果还没有上传头像,则是默认头像
			if (headId == null) {
				orderDetail_icon_ooo.setImageResource(R.drawable.center_icon04);
			} else {				
				// 加载并显示头像
 				ImageLoader img = ImageLoader.getInstance();
 				// With headId "abc" the image is requested from myFileId + "abc" through the
 				// ImageLoader singleton.
 				img.displayImage(myFileId + headId, orderDetail_icon_ooo);
			}

			// 根据订单状态显示界面效果和功能
			if (orderStatus.equals("P0202") || orderStatus.equals("P0204")
					|| orderStatus.equals("P0205")) {
				// These status checks are separate ifs rather than an else chain, but their status
				// sets do not overlap, so at most one block applies. The progress image goes 01
				// for P0201, 02 here and for P0211/P0288, 03 for P0206/P0207, 04 for P0208/P0210
				// and 05 for P0209.
				order_status_img
						.setImageResource(R.drawable.dingdan_process02);
				if (data.getString("appType").equals("快易帮")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("竭力帮")) {
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.VISIBLE);
				} else if (data.getString("appType").equals("押车贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("押房贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("信用贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else {
					// An appType outside the five named ones gets the button back, labelled 重新申请.
					// Since the status is not P0201, onClick then opens
					// InformationsViewerActivity.
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.VISIBLE);
					order_status_apply_for.setVisibility(View.VISIBLE);
					order_status_apply_for.setText("重新申请");
				}
			}
			if (orderStatus.equals("P0211") || orderStatus.equals("P0288")) {
				// Same image as the previous block, but there is no final else here, so an
				// unlisted appType keeps the state set in the non-P0201 branch above.
				order_status_img
						.setImageResource(R.drawable.dingdan_process02);
				if (data.getString("appType").equals("快易帮")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("竭力帮")) {
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.VISIBLE);
				} else if (data.getString("appType").equals("押车贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("押房贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("信用贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				}
			}
			if (orderStatus.equals("P0206") || orderStatus.equals("P0207")) {
				// From this stage on, 竭力帮 keeps the approval panel visible along with the folder,
				// while the other listed types still hide it.
				order_status_img
						.setImageResource(R.drawable.dingdan_process03);
				if (data.getString("appType").equals("快易帮")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("竭力帮")) {
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.VISIBLE);
				} else if (data.getString("appType").equals("押车贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("押房贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("信用贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				}
			}
			if (orderStatus.equals("P0208") || orderStatus.equals("P0210")) {
				// At this stage every listed type shows the approval panel; 押车贷, 押房贷 and 信用贷 also
				// hide the expected-commission line.
				order_status_img
						.setImageResource(R.drawable.dingdan_process04);
				if (data.getString("appType").equals("快易帮")) {
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("竭力帮")) {
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.VISIBLE);
				} else if (data.getString("appType").equals("押车贷")) {
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_commission.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("押房贷")) {
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_commission.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("信用贷")) {
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_commission.setVisibility(View.GONE);
				}

			}
			if (orderStatus.equals("P0209")) {
				// Last progress image; the chain below sets the approval panel, and its folder
				// settings are overridden by the check that follows.
				order_status_img
						.setImageResource(R.drawable.dingdan_process05);
				if (data.getString("appType").equals("快易帮")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("竭力帮")) {
					order_status_apply_for.setVisibility(View.GONE);
					order_status_approve_message.setVisibility(View.VISIBLE);
					order_status_folder.setVisibility(View.VISIBLE);
				} else if (data.getString("appType").equals("押车贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("押房贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				} else if (data.getString("appType").equals("信用贷")) {
					order_status_approve_message.setVisibility(View.GONE);
					order_status_folder.setVisibility(View.GONE);
					order_status_apply_for.setVisibility(View.GONE);
				}
				// Runs after the chain above and overrides its folder setting. For P0209 the
				// folder is hidden only for 快易帮, so 押车贷, 押房贷 and 信用贷 end with it visible.
				if (data.getString("appType").equals("快易帮")) {
					order_status_folder.setVisibility(View.GONE);
				} else {
					order_status_folder.setVisibility(View.VISIBLE);
				}

			}
			// Text fields are filled after the visibility rules, for every status, so hidden
			// panels still hold current values.
			order_status_name.setText(Utils.ifStr(data
							.getString("customerName")) + "");
			order_status_message
					.setText(Utils.ifStr(data.getString("appStatusName")));
			order_status_apply_number.setText(" 申请编号 : "
					+ Utils.ifStr(data.getString("applyId")));
			order_status_idCard.setText(" 身份证号 : "
					+ Utils.ifStr(data.getString("customerId")));
			// applyAmt is tested directly so that the 元 unit is appended only when an amount is
			// present; otherwise just the label is shown.
			if(data.getString("applyAmt") != null){
				order_status_apply_money.setText(" 申请金额 : "
						+ data.getString("applyAmt") + "元");
			}else{
				order_status_apply_money.setText(" 申请金额 : ");
			}
			order_status_mobile.setText(" 手       机 : "
					+ Utils.ifStr(data.getString("customerPhone")));
			order_status_apply_time.setText(" 申请时间 : "
					+ Utils.ifStr(data.getString("applyTime")));
			apptyle = Utils.ifStr(data.getString("appType"));
			order_status_bill_type.setText(" 提单类型 : "
					+ Utils.ifStr(data.getString("appType")));
			order_status_remark.setText(" 备       注 : "
					+ Utils.ifStr(data.getString("endRemark")));
			order_status_product.setText(" 审核产品 : "
					+ Utils.ifStr(data.getString("productName")));
			order_status_approve_money.setText(" 审核金额 : "
					+ Utils.ifStr(data.getString("approveAmt")) + "元");
			order_status_approve_time.setText(" 审核期限 : "
					+ Utils.ifStr(data.getString("appProveLimit")) + "个月");
			// The stored value is a fraction scaled to percent: "0.012" parses to 0.012f, times
			// 100 gives about 1.2, which goes through Utils.floatRetain before "%" is appended.
			// When the key is absent the rate view keeps its layout text. A non-numeric string
			// makes Float.parseFloat throw NumberFormatException, which is not caught here.
			if(data.getString("appProveDstRate") != null){
				order_status_approve_rate.setText(" 审核利率 : "
						+ Utils.floatRetain(Float.parseFloat(Utils.ifStr(data
								.getString("appProveDstRate"))) * 100) + "%");
			}
			order_status_approve_commission.setText(" 预期佣金 : "
					+ Utils.ifStr(data.getString("expectCommission")) + "元");
		}

		// Listeners are set after all visibility changes, and views set to GONE receive no taps,
		// so edit and delete are reachable only in the states that show them.
		order_status_apply_for.setOnClickListener(this);
		loan_message_layout.setOnClickListener(this);
		personage_message_layout.setOnClickListener(this);
		company_message_layout.setOnClickListener(this);
		delete_order_btn.setOnClickListener(this);
		apply_message_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Every section tap and the edit button go to ApplyForDatumActivity when the status is
		// P0201 and to InformationsViewerActivity otherwise, passing applyId, productId,
		// productName and, for sections, a type.
		switch (view.getId()) {
		case R.id.order_status_apply_for: // 根据订单的不同显示不同布局
			// Read from the extras rather than the applyId field; both come from the same key.
			bunder.putString("applyId", data.getString("applyId"));
			bunder.remove("type"); // 不带上先前点过的分区
			bunder.putString("productId", productId);
			bunder.putString("productName", productName);
			if (orderStatus.equals("P0201")) {
				this.openActivity(ApplyForDatumActivity.class, bunder);
			} else {
				this.openActivity(InformationsViewerActivity.class, bunder);
			}
			break;
		case R.id.loan_message_layout: // 贷款信息
			bunder.putString("applyId", applyId);
			// Sections map to type values 1 to 4 in the order loan, personal, company,
			// application; the value stays in bunder until another section overwrites it or the
			// edit button removes it.
			bunder.putString("type", "1");
			bunder.putString("productId", productId);
			bunder.putString("productName", productName);
			if (orderStatus.equals("P0201")) {
				this.openActivity(ApplyForDatumActivity.class, bunder);
			} else {
				this.openActivity(InformationsViewerActivity.class, bunder);
			}
			break;
		case R.id.personage_message_layout: // 个人信息
			bunder.putString("applyId", applyId);
			bunder.putString("type", "2");
			bunder.putString("productId", productId);
			bunder.putString("productName", productName);
			if (orderStatus.equals("P0201")) {
				this.openActivity(ApplyForDatumActivity.class, bunder);
			} else {
				this.openActivity(InformationsViewerActivity.class, bunder);
			}
			break;
		case R.id.company_message_layout: // 公司信息
			bunder.putString("applyId", applyId);
			bunder.putString("type", "3");
			bunder.putString("productId", productId);
			bunder.putString("productName", productName);
			if (orderStatus.equals("P0201")) {
				this.openActivity(ApplyForDatumActivity.class, bunder);
			} else {
				this.openActivity(InformationsViewerActivity.class, bunder);
			}
			break;
		case R.id.apply_message_layout: // 申请资料
			bunder.putString("applyId", applyId);
			bunder.putString("type", "4");
			bunder.putString("productId", productId);
			bunder.putString("productName", productName);
			if (orderStatus.equals("P0201")) {
				this.openActivity(ApplyForDatumActivity.class, bunder);
			} else {
				this.openActivity(InformationsViewerActivity.class, bunder);
			}
			break;
		case R.id.delete_order_btn:// 删除此订单(待提交的订单)
			// Nothing is sent until the positive button is pressed; the negative button has a null
			// listener, so it only closes the dialog.
			AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
			deleteDialog.setTitle("您确认删除这条订单吗?");
			deleteDialog.setPositiveButton("确认删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stored in the field so that both callbacks and onDestroy can dismiss
							// it.
							progressDialog = LoadingDialog
									.createLoadingDialog(
											OrderDetailActivity.this,
											"正在删除订单,请稍后.....");
							// Asynchronous request keyed by the logged-in user's id and token plus
							// this order's applyId; the result arrives in the callbacks below.
							AppClient.deleteOrder(user.getUserId(),
									user.getToken(), data
											.getString("applyId"),
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											if (progressDialog.isShowing())
												progressDialog.dismiss();
											// The body is decoded with the platform default
											// charset, then parsed as JSON carrying an integer
											// code and, on failure, a message string.
											String jsonStr = new String(arg2);
											JSONObject response;
											try {
												response = new JSONObject(
														jsonStr);
												int code = response
														.getInt("code");
												// Code 0 means success; any other code shows the
												// server's message and leaves the screen open.
												if (code == 0) {
													// 删除成功后关闭界面
													myFinish();
												} else {
													String message = response
															.getString("message");
													Utils.showMessage(
															OrderDetailActivity.this,
															message);
												}
											} catch (Exception e) {
												// Malformed JSON or missing keys end here and are
												// only logged. The loading dialog was already
												// dismissed, so no message is shown.
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											// The async client calls onFailure for both
											// non-success HTTP statuses and connection errors, so
											// both show the same network message.
											if (progressDialog.isShowing())
												progressDialog.dismiss();
											Utils.showMessage(
													OrderDetailActivity.this,
													"网络连接异常,请检查您的网络连接");
										}
									});

						}
					});
			deleteDialog.setNegativeButton("放弃删除", null);
			deleteDialog.show();
			break;
		default:
			break;
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng can pair the
        // start and end.
        MobclickAgent.onPageStart("OrderDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page started in onResume; onPause mirrors the onResume calls in reverse order.
        MobclickAgent.onPageEnd("OrderDetailActivity"); 
          MobclickAgent.onPause(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 如果界面被销毁了,部分资源需要被销毁掉
		if (progressDialog != null) {
			// A dialog still showing when its activity is destroyed leaks its window. This covers
			// a delete whose response has not arrived before the screen closes.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
