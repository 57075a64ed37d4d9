/*
 * Binds BankCardOrdderBean rows: a bank icon resolved by name from the bank code, the bank name,
 * and the card's last four digits followed by the current user's name. The user is read from
 * StoreService once in the constructor, so every row shows the same name, and a later change needs
 * a new adapter.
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
import cn.callazo.app.bean.User;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;

import java.util.List;

public class MyBankCardAdapter extends AbstractAdapter<BankCardOrdderBean> {
	private LayoutInflater inflater;
	private User user;

	public MyBankCardAdapter(Context context, List<BankCardOrdderBean> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
		user=StoreService.getInstance().getUserInfo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bankcard_order, null);
			holder = new ViewHolder(convertView); 
			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        String bank_iconStr=mList.get(position).getBankCode();
		// The icon resource is looked up by the name bank_ plus the bank code, e.g. code X gives
		// bank_X.
		int bankid= Utils.getResourceId("bank_"+bank_iconStr);
		holder.bankcard_order_icon.setImageResource(bankid);
		holder.item_bankcard_name.setText(""+mList.get(position).getBankName());
		// Spaces are stripped before taking the tail: "1111 2222 3333 4444" becomes sixteen digits
		// and substring(12, 16) gives "4444". Fewer than four characters makes the start negative,
		// and substring throws.
		String cardnumber=mList.get(position).getBankCardNum().replace(" ", "");
		cardnumber=cardnumber.substring(cardnumber.length()-4, cardnumber.length());
		holder.item_bankcard_code.setText(" 尾号"+cardnumber+"  "+user.getUserName());
		return convertView;
	}

	private static class ViewHolder{
		private ImageView bankcard_order_icon;
		private TextView item_bankcard_name;
        private TextView item_bankcard_code;
		
		public ViewHolder(View view){
			bankcard_order_icon=(ImageView) view.findViewById(R.id.bankcard_order_icon);
			item_bankcard_name=(TextView) view.findViewById(R.id.item_bankcard_name);
			item_bankcard_code=(TextView) view.findViewById(R.id.item_bankcard_code);
		}


	}


}
