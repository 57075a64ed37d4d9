/*
 * Supplies a fixed four-page pager. The FragmentPagerAdapter asks getItem for each page, and
 * getItem builds a GuideFragmentItem that carries its page index in its arguments. That fragment
 * inflates the layout matching the index when its view is created.
 */
package cn.callazo.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callazo.app.R;

public class GuideAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;

	public GuideAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int index) {
		return GuideFragmentItem.newInstance(index);
	}

	
	@Override
	public int getCount() {
		// Page count; it limits the indexes passed to getItem to 0..3, which are the only ones
		// onCreateView maps to a layout.
		return 4;
	}

	public static class GuideFragmentItem extends Fragment {
		public static GuideFragmentItem newInstance(int index) {
			GuideFragmentItem guideFragmentItem = new GuideFragmentItem();
			Bundle bun = new Bundle();
			// The index is kept in the arguments Bundle rather than a field, so it survives the
			// framework recreating the fragment.
			bun.putInt("index", index);
			guideFragmentItem.setArguments(bun);
			return guideFragmentItem;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = null;
			int index = getArguments().getInt("index");
			switch (index) {
			case 0:
				view = inflater.inflate(R.layout.fragment_guide_item1, null);
				break;
			case 1:
				view = inflater.inflate(R.layout.fragment_guide_item2, null);
				break;
			case 2:
				view = inflater.inflate(R.layout.fragment_guide_item3, null);
				break;
			case 3:
				view = inflater.inflate(R.layout.fragment_guide_item4, null);
				break;
			}
			return view;
		}
	}

}
