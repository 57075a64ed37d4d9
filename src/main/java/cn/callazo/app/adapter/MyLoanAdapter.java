/*
 * Binds each loan record to an item_my_loan row and uses its overdue-day count to show either an
 * in-repayment panel or an overdue panel with penalty and term details. Rows are recycled through
 * a MyHolder kept in the view tag, so each of the two branches sets the visibility of all three
 * panels itself. The instance fields are scratch space that every getView call overwrites. The
 * detail button opens RefundActivity and passes that loan's values as String extras.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.MyLoanBean;
import cn.callazo.app.ui.activity.RefundActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * mList comes from AbstractAdapter and is read by position on every bind and again on every click.
 */
public class MyLoanAdapter extends AbstractAdapter<MyLoanBean>
{
    private LayoutInflater inflater;

    /**
     * These hold the parse results for the row being bound and mean something only inside one
     * getView call.
     */
    private Date appayDate;
    private Date planRepayDate;
    private Date exceedBeginDate;
    private SimpleDateFormat sdf;
    /**
     * These are the display strings for the three dates. Each starts as the raw text and is
     * replaced by the yyyy-MM-dd form when parsing succeeds.
     */
    private String fromat_getAppayDate;
    private String fromat_getPlanRepayDate;
    private String fromat_getExceedBeginDate;

    /**
     * These are filled only inside the detail button's onClick, just before they go into the
     * Intent. type is the exception: getView sets it for each row.
     */
    private String loan_date, loanAmt;
    private String yuqi, yihuanqixian, name, daikuanbenjin, daikuanqixian, daikuanlixi, appId, type,repayPrincipal;

    /**
     * This context builds the RefundActivity Intent and calls startActivity. It needs to be an
     * Activity context, because starting an activity from any other context requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context zContext;

    public MyLoanAdapter(Context context, List<MyLoanBean> list)
    {
        super(context, list);
        // The inflater is created once here and reused for every new row.
        inflater = LayoutInflater.from(context);
        zContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final MyHolder holder;
        if (convertView == null)
        {
            // Inflating with a null parent means the XML root's layout params are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.item_my_loan, null);
            holder = new MyHolder(convertView);
            // The holder is cached in the tag so that a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else
        {
            holder = (MyHolder) convertView.getTag();
        }

        // Each date is parsed and then formatted again so the row shows only yyyy-MM-dd. parse()
        // ignores any trailing text after the day, such as a time part. A date that is missing or
        // will not parse keeps this row's own text as received, not the previous row's.
        fromat_getAppayDate = mList.get(position).getAppayDate();
        fromat_getPlanRepayDate = mList.get(position).getPlanRepayDate();
        fromat_getExceedBeginDate = mList.get(position).getExceedBeginDate();
        // A new formatter is made on every bind. Its default lenient mode accepts out-of-range
        // fields, so a month of 13 rolls into January of the next year.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // All three parses share one try block, so the first failure skips the later parses
            // and leaves those dates as raw text.
            appayDate = sdf.parse(mList.get(position).getAppayDate());
            fromat_getAppayDate = sdf.format(appayDate);

            planRepayDate = sdf.parse(mList.get(position).getPlanRepayDate());
            fromat_getPlanRepayDate = sdf.format(planRepayDate);

            exceedBeginDate = sdf.parse(mList.get(position).getExceedBeginDate());
            fromat_getExceedBeginDate = sdf.format(exceedBeginDate);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // getExceedDays() must hold a decimal integer string. Null or any other text throws
        // NumberFormatException here and aborts the bind, because this line sits outside the try
        // block.
        int exceedDays = Integer.valueOf(mList.get(position).getExceedDays());

        // Zero days selects the in-repayment layout, which hides both overdue panels and shows
        // ll_huankuanzhong_my_loan.
        if (exceedDays == 0)
        {
            // type is stored in a field so the click handler below can capture it for this row.
            type = "还款中";

            holder.loan_message_my_loan.setVisibility(View.GONE);
            holder.rl_huankuan_mess_my_loan.setVisibility(View.GONE);
            holder.ll_huankuanzhong_my_loan.setVisibility(View.VISIBLE);

            holder.tv_flag_myloan.setText("还款中");
            holder.tv_flag_myloan.setTextColor(0xff333333);
            holder.iv_point_my_loan.setBackgroundResource(R.drawable.blue_point);
            holder.rl_type_myloan.setBackgroundColor(0xff7ac8c5);
            holder.tv_show_type_my_loan.setText("本期还款金额");
            holder.tv_show_type_my_loan.setTextColor(0xff7ac8c5);
            holder.tv_show_money.setText(mList.get(position).getPlanRepayAmt());

            holder.tv_date_name_my_loan.setText("还款日期");
            holder.tv_date_name_my_loan.setTextColor(0xffd3d80a);
            // This shows the reformatted plan date, so a raw value that has a time part appears
            // here as just the day.
            holder.tv_show_date.setText(fromat_getPlanRepayDate);

            holder.tv_huankuanzhong_daikuanbenjin_show.setText("￥ " + mList.get(position).getPrincipal());
            holder.tv_show_daikuanzhonglixi.setText("￥ " + mList.get(position).getInterest());
            // Term progress is built as overLimit/approveLimit followed by the period unit; for
            // example, 3 and 12 give 3/12期.
            holder.tv_daikuanzhongqixian_show.setText(mList.get(position).getOverLimit() + "/" + mList.get(position).getApproveLimit() + "期");
            holder.btn_detail.setBackgroundResource(R.drawable.bluebtn1);
        } else if (exceedDays > 0)
        {
            type = "已逾期";

            holder.loan_message_my_loan.setVisibility(View.VISIBLE);
            holder.rl_huankuan_mess_my_loan.setVisibility(View.VISIBLE);
            holder.ll_huankuanzhong_my_loan.setVisibility(View.GONE);

            holder.tv_flag_myloan.setText("已逾期");
            holder.tv_flag_myloan.setTextColor(0xffff0000);
            holder.iv_point_my_loan.setBackgroundResource(R.drawable.redpoint);
            holder.rl_type_myloan.setBackgroundColor(0xfffd929b);
            holder.tv_show_type_my_loan.setText("逾期金额");
            holder.tv_show_type_my_loan.setTextColor(0xfffd929b);

            // Unlike the in-repayment amount, the overdue amount gets the 元 suffix and no ￥
            // prefix.
            holder.tv_show_money.setText(mList.get(position).getExceedAmt() + "元");

            holder.tv_date_name_my_loan.setText("逾期日期");
            holder.tv_date_name_my_loan.setTextColor(0xfffd929b);
            holder.tv_show_date.setText(fromat_getExceedBeginDate);

            // The penalty is shown as received, with no currency prefix or suffix.
            holder.tv_yuqi_faxi_my_loan.setText(mList.get(position).getExceedPunishAmt());

            holder.tv_yuqitianshu_myloan.setText(mList.get(position).getExceedDays() + "天");
            // This is the raw plan date string as received, not the reformatted
            // fromat_getPlanRepayDate.
            holder.tv_show_benqihuankuantime_myloan.setText(mList.get(position).getPlanRepayDate());

            holder.tv_show_huankuanjine_myloan.setText("￥ " + mList.get(position).getPlanRepayAmt());
            holder.tv_show_daikuanbenjin_myloan.setText("￥ " + mList.get(position).getPrincipal());

            holder.tv_show_daikuanqixian_myloan.setText(mList.get(position).getApproveLimit() + "期");
            holder.tv_show_daikuanlixi_myloan.setText("￥ " + mList.get(position).getInterest());

            holder.tv_show_yihuanqixian_myloan.setText(mList.get(position).getOverLimit() + "期");

            holder.btn_detail.setBackgroundResource(R.drawable.redbtn1);
        }

        // These two views are bound for every row after the branch, whichever layout was chosen.
        holder.tv_show_loan_date_my_loan.setText(fromat_getAppayDate);
        holder.tv_show_name_my_loan.setText(mList.get(position).getProductName());

        // Capture this item's values; the fields are overwritten when other rows are bound
        final String itemType = type;
        final String itemLoanDate = fromat_getAppayDate;

        // A new listener replaces the old one on every bind, so a recycled button never fires for
        // the row it showed before.
        holder.btn_detail.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // position is captured at bind time, but mList is read at click time, so these
                // extras reflect the list's contents at the moment of the tap. They are raw
                // strings, unlike the captured loan date.
                appId = mList.get(position).getAppId();
                loan_date = itemLoanDate;
                name = mList.get(position).getProductName();
                daikuanbenjin = mList.get(position).getPrincipal();
                yuqi = mList.get(position).getExceedDays();
                yihuanqixian = mList.get(position).getOverLimit();
                daikuanlixi = mList.get(position).getInterest();
                daikuanqixian = mList.get(position).getApproveLimit();
                repayPrincipal = mList.get(position).getRepayPrincipal();
                loanAmt = mList.get(position).getLoanAmt();

                // Every extra is a String, and the receiving screen must look them up under
                // exactly these keys. type and loan_date come from the values captured during this
                // row's bind.
                Intent intent = new Intent(zContext, RefundActivity.class);
                intent.putExtra("appid", appId);
                intent.putExtra("loan_date", loan_date);
                intent.putExtra("loanAmt", loanAmt);
                intent.putExtra("repayPrincipal", repayPrincipal);
                intent.putExtra("name", name);
                intent.putExtra("type", itemType);
                intent.putExtra("daikuanbenjin", daikuanbenjin);
                intent.putExtra("yuqi", yuqi);
                intent.putExtra("daikuanqixian", daikuanqixian);
                intent.putExtra("daikuanlixi", daikuanlixi);
                intent.putExtra("yihuanqixian", yihuanqixian);
                zContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds every view of item_my_loan that getView touches, looked up once per inflated row.
     */
    static class MyHolder
    {
        private TextView tv_show_loan_date_my_loan, tv_show_name_my_loan, tv_show_type_my_loan, tv_show_money, tv_yuqi_faxi_my_loan,
                tv_flag_myloan, tv_date_name_my_loan;
        private LinearLayout rl_huankuan_mess_my_loan, loan_message_my_loan, ll_huankuanzhong_my_loan;
        private RelativeLayout rl_type_myloan;
        private TextView tv_yuqitianshu_myloan, tv_show_huankuanjine_myloan, tv_show_date;
        private ImageView iv_point_my_loan;
        private TextView tv_daikuanzhongqixian_show, tv_show_daikuanzhonglixi, tv_huankuanzhong_daikuanbenjin_show;
        private TextView tv_show_yihuanqixian_myloan, tv_show_daikuanbenjin_myloan, tv_show_benqihuankuantime_myloan;
        private Button btn_detail;
        private TextView tv_show_daikuanqixian_myloan, tv_show_daikuanlixi_myloan;

        /**
         * Each findViewById result is cast to a concrete widget type, so the layout must declare
         * these ids with matching view classes or the cast throws ClassCastException.
         */
        public MyHolder(View view)
        {
            tv_show_loan_date_my_loan = (TextView) view.findViewById(R.id.tv_show_loan_date_my_loan);//贷款日期
            tv_flag_myloan = (TextView) view.findViewById(R.id.tv_flag_myloan);//标识
            tv_show_date = (TextView) view.findViewById(R.id.tv_show_date);//显示日期（逾期日期或还款日期）
            tv_show_type_my_loan = (TextView) view.findViewById(R.id.tv_show_type_my_loan);//显示哪种类型（逾期金额or还款金额）
            tv_date_name_my_loan = (TextView) view.findViewById(R.id.tv_date_name_my_loan);//显示字“逾期日期”or“还款日期”
            tv_show_money = (TextView) view.findViewById(R.id.tv_show_money);//显示多少金额（逾期金额or还款金额）
            tv_show_name_my_loan = (TextView) view.findViewById(R.id.tv_show_name_my_loan);
            tv_yuqitianshu_myloan = (TextView) view.findViewById(R.id.tv_yuqitianshu_myloan);//逾期天数
            tv_yuqi_faxi_my_loan = (TextView) view.findViewById(R.id.tv_yuqi_faxi_my_loan);//逾期罚息
            rl_huankuan_mess_my_loan = (LinearLayout) view.findViewById(R.id.rl_huankuan_mess_my_loan);
            tv_show_huankuanjine_myloan = (TextView) view.findViewById(R.id.tv_show_huankuanjine_myloan);//本期还款金额
            rl_type_myloan = (RelativeLayout) view.findViewById(R.id.rl_type_myloan);
            iv_point_my_loan = (ImageView) view.findViewById(R.id.iv_point_my_loan);
            loan_message_my_loan = (LinearLayout) view.findViewById(R.id.loan_message_my_loan);
            tv_daikuanzhongqixian_show = (TextView) view.findViewById(R.id.tv_daikuanzhongqixian_show);
            tv_show_daikuanzhonglixi = (TextView) view.findViewById(R.id.tv_show_daikuanzhonglixi);
            tv_huankuanzhong_daikuanbenjin_show = (TextView) view.findViewById(R.id.tv_huankuanzhong_daikuanbenjin_show);
            tv_show_yihuanqixian_myloan = (TextView) view.findViewById(R.id.tv_show_yihuanqixian_myloan);
            tv_show_daikuanbenjin_myloan = (TextView) view.findViewById(R.id.tv_show_daikuanbenjin_myloan);
            tv_show_benqihuankuantime_myloan = (TextView) view.findViewById(R.id.tv_show_benqihuankuantime_myloan);
            btn_detail = (Button) view.findViewById(R.id.btn_detail);
            ll_huankuanzhong_my_loan = (LinearLayout) view.findViewById(R.id.ll_huankuanzhong_my_loan);

            tv_show_daikuanqixian_myloan = (TextView) view.findViewById(R.id.tv_show_daikuanqixian_myloan);
            tv_show_daikuanlixi_myloan = (TextView) view.findViewById(R.id.tv_show_daikuanlixi_myloan);
        }
    }
}
