/*
 * Lists the loan products a user can apply for, one item_product_type row each. Each row loads the
 * product image, shows the amount range in units of ten thousand and the term range in months, and
 * shows the rate and repayment method. The row's apply button records an analytics event and then
 * opens ApplyForDatumActivity with the product's id, name and term limit.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.AppContext;
import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.ProductType;
import cn.callazo.app.ui.activity.ApplyForDatumActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我要贷款：可申请的贷款产品列表
 */
public class TryingToHelpAdapter extends AbstractAdapter<ProductType>
{
    private LayoutInflater inflater;
    private Context context;
    private AppContext appContext;

    public TryingToHelpAdapter(Context context, List<ProductType> list)
    {
        super(context, list);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The application context is cast to AppContext, so the app's Application class must be
        // AppContext or this throws ClassCastException.
        appContext = (AppContext) context.getApplicationContext();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_product_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image URL is the callazo.backend system property, or the built-in default when it is
        // unset, with the product's path appended directly. The base must therefore end in a
        // slash.
        ImageLoader.getInstance().displayImage(System.getProperty("callazo.backend", "https://images.example:9045/") + mList.get(position).getImageUrl()
                , holder.product_type_img//加载图片控件
                , AppContext.getDefaultImageOptions());    //图片的显示参数
        // Both limits must be integer strings. Integer division by 10000 truncates, so 50000 and
        // 250000 give 5万-25万, and 15000 gives 1万.
        holder.account_apply.setText("贷款金额:" + Integer.parseInt(mList.get(position).getAccountLowerLimit())
                / 10000 + "万-" + Integer.parseInt(mList.get(position).getAccountUpperLimit()) / 10000 + "万");

        // The limits are compared as strings, and the lower limit must not be null. Equal text
        // collapses to one value such as 12个月, while different text gives a range such as 6-12个月.
        if (mList.get(position).getMonthLowerLimit().equals(mList.get(position).getMonthUpperLimit()))
        {
            holder.account_month.setText("贷款期限:" + mList.get(position).getMonthUpperLimit() + "个月");
        } else
        {
            holder.account_month.setText("贷款期限:" + mList.get(position).getMonthLowerLimit() + "-"
                    + mList.get(position).getMonthUpperLimit() + "个月");
        }

        // Only the lower interest rate is shown, with a percent sign appended.
        holder.interesRate.setText(mList.get(position).getInterestRateLower() + "%");
        holder.repayType.setText("还款方式:" + mList.get(position).getRepayType());
        holder.applyFor_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The fillhome event is sent through Umeng's MobclickAgent before navigation
                // starts.
                MobclickAgent.onEvent(context, "fillhome");//产品申请统计
                Intent intent = new Intent();
                // Appending an empty string turns these values into String extras, and a null
                // object becomes the text "null".
                intent.putExtra("monthLimit", mList.get(position).getMonthLimit() + "");
                intent.putExtra("productId", mList.get(position).getProductId() + "");
                intent.putExtra("productName", mList.get(position).getProductName());
                intent.setClass(context, ApplyForDatumActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the six row views so that recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        private ImageView product_type_img;
        private TextView account_apply;
        private TextView account_month;
        private TextView interesRate, repayType, applyFor_btn;

        public ViewHolder(View view)
        {
            product_type_img = (ImageView) view.findViewById(R.id.product_type_img);
            account_apply = (TextView) view.findViewById(R.id.account_apply);
            account_month = (TextView) view.findViewById(R.id.account_month);
            interesRate = (TextView) view.findViewById(R.id.interesRate);
            repayType = (TextView) view.findViewById(R.id.repayType);
            applyFor_btn = (TextView) view.findViewById(R.id.applyFor_btn);
        }
    }
}
