/*
 * Displays a list of loan records handed in through the fragment's arguments. onCreate prepares
 * the StoreService instance and an empty list. onCreateView then replaces that list with the
 * serialized "list_my_loan" argument and attaches a MyLoanAdapter over it. When no arguments
 * exist, no adapter is set and only the empty image appears.
 */
package cn.callazo.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.MyLoanAdapter;
import cn.callazo.app.base.JfFragment;
import cn.callazo.app.bean.MyLoanBean;
import cn.callazo.app.service.StoreService;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLoanFragment extends JfFragment {
	private ListView listView_my_loan;
	private View view;
	private StoreService ss;
	private Bundle getBundle;
	private ImageView img_lv_loan;
	private List<MyLoanBean> list_my_loan;
	private MyLoanAdapter myLoanAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ss = StoreService.getInstance();
		list_my_loan = new ArrayList<MyLoanBean>();
		getBundle = new Bundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_loan, null);
		listView_my_loan = (ListView) view.findViewById(R.id.listView_my_loan);
		img_lv_loan = (ImageView) view.findViewById(R.id.img_lv_loan);
		// The ListView shows this image whenever it has no adapter or its adapter holds no items.
		listView_my_loan.setEmptyView(img_lv_loan);
		// This overwrites the Bundle created in onCreate and may be null when the fragment was
		// created without arguments.
		getBundle = getArguments();
		if (null != getBundle) {
			// The argument must be a serialized List of MyLoanBean; the cast is unchecked, so any
			// other list type only fails later in the adapter.
			list_my_loan = (List<MyLoanBean>) getBundle.getSerializable("list_my_loan");
			myLoanAdapter = new MyLoanAdapter(getActivity(), list_my_loan);
			listView_my_loan.setAdapter(myLoanAdapter);

		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyLoanFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyLoanFragment");
	}

}
