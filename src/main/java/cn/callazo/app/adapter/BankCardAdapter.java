/*
 * Lists the withdrawal bank cards held in AbstractAdapter's mList, one row per card with a bank
 * icon, the bank name and the last four digits of the card number. Rows are recycled through a
 * ViewHolder kept in the view tag. The icon is chosen by building a resource name from the card's
 * bank code.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.BankCardOrdderBean;
import cn.callazo.app.common.Utils;

import java.util.List;

/**
 * 选择提现银行卡列表：银行图标、银行名称、卡号尾号
 */
public class BankCardAdapter extends AbstractAdapter<BankCardOrdderBean> {
	private LayoutInflater inflater;

	public BankCardAdapter(Context context, List<BankCardOrdderBean> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bank_card_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardOrdderBean bean = mList.get(position);
		// The icon's resource name is "bank_" followed by the bank code; for example, code ABC
		// looks up bank_ABC through Utils.getResourceId.
		holder.bankCard_icon.setImageResource(Utils.getResourceId("bank_" + bean.getBankCode()));
		// Concatenating with "" turns a null bank name into the text "null" instead of throwing.
		holder.bankCard_name.setText(bean.getBankName() + "");
		// Spaces are removed before taking the tail, so "6222 0000 1234 5678" becomes
		// "6222000012345678".
		String cardnumber = bean.getBankCardNum().replace(" ", "");
		// The last four characters follow "尾号", so the example gives "尾号5678"; a number shorter
		// than four characters makes substring throw.
		holder.bankCard_number.setText("尾号" + cardnumber.substring(cardnumber.length() - 4));
		return convertView;
	}

	private static class ViewHolder {
		private ImageView bankCard_icon;
		private TextView bankCard_name;
		private TextView bankCard_number;

		public ViewHolder(View view) {
			bankCard_icon = (ImageView) view.findViewById(R.id.bankCard_icon);
			bankCard_name = (TextView) view.findViewById(R.id.bankCard_name);
			bankCard_number = (TextView) view.findViewById(R.id.bankCard_number);
		}
	}

}
