/*
 * Binds each repayment-plan entry to an item_refund row. A status code picks the label and colour
 * scheme, and the plan date, planned amount and actual amount are shown as received. Rows reuse a
 * MyHolder stored in the view tag.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.MyreFundBean;

import java.util.List;

public class MyRefundAdapter extends AbstractAdapter<MyreFundBean>
{
    private LayoutInflater inflater;
    private String daikuanqixian;

    public MyRefundAdapter(Context context, List<MyreFundBean> list, String daikuanqixian)
    {
        super(context, list);
        inflater = LayoutInflater.from(context);
        this.daikuanqixian = daikuanqixian;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_refund, null);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (MyHolder) convertView.getTag();
        }

        // The status is matched by exact string equality, so getRepayStatus() must not be null.
        // A recycled row first gets the layout's colours back; each code then sets its own label
        // and colours.
        holder.tv_type_item_refund.setTextColor(0xff333333);
        holder.tv_riqi_item_refund.setBackgroundColor(0xff4b945c);
        // The four codes map to these labels: F3204 is the current period, F3202 is unpaid, F3201
        // is paid and F3203 is overdue.
        if (mList.get(position).getRepayStatus().equals("F3204"))
        {
            holder.tv_type_item_refund.setText("本期");
            holder.tv_type_item_refund.setTextColor(0xff4b945c);
            // This repeats the reset colour, so F3204 differs from the default only in its label
            // and text colour.
            holder.tv_riqi_item_refund.setBackgroundColor(0xff4b945c);
        } else if (mList.get(position).getRepayStatus().equals("F3202"))
        {
            holder.tv_type_item_refund.setText("未还");
            holder.tv_riqi_item_refund.setBackgroundColor(0xffdcd6d7);
        } else if (mList.get(position).getRepayStatus().equals("F3201"))
        {
            // F3201 sets only the label and keeps the colours reset above.
            holder.tv_type_item_refund.setText("已还");
        } else if (mList.get(position).getRepayStatus().equals("F3203"))
        {
            holder.tv_type_item_refund.setText("逾期");
            holder.tv_type_item_refund.setTextColor(Color.parseColor("#F5330A"));
            // The alpha byte is 00, so this background is fully transparent and the date shows
            // without a coloured block.
            holder.tv_riqi_item_refund.setBackgroundColor(0x000fe3ee);
        }

        // The date's text colour is set after the branches, so it applies to every status.
        holder.tv_riqi_item_refund.setTextColor(0xfffeffff);
        // The plan date is shown as the raw string, with no reformatting.
        holder.tv_riqi_item_refund.setText(mList.get(position).getPlanRepayDate());
        holder.tv_yingyongjine_item_refund.setText(mList.get(position).getPlanRepayAmt());
        holder.tv_shihuanjine_refund.setText(mList.get(position).getRealRepayAmt());

        return convertView;
    }

    /**
     * Caches the four row views so that recycled rows skip findViewById.
     */
    static class MyHolder
    {
        private TextView tv_riqi_item_refund, tv_type_item_refund;
        private TextView tv_yingyongjine_item_refund;
        private TextView tv_shihuanjine_refund;

        public MyHolder(View view)
        {
            tv_riqi_item_refund = (TextView) view.findViewById(R.id.tv_riqi_item_refund);
            tv_yingyongjine_item_refund = (TextView) view.findViewById(R.id.tv_yingyongjine_item_refund);
            tv_shihuanjine_refund = (TextView) view.findViewById(R.id.tv_shihuanjine_refund);
            tv_type_item_refund = (TextView) view.findViewById(R.id.tv_type_item_refund);
        }
    }
}
