/*
 * Runs a four-page swipeable guide inside a ViewPager. GuideAdapter creates each page through
 * GuideFragmentItem.newInstance, which stores the page index as an argument. Each page reads that
 * index to choose its layout. Only the last page handles clicks, and it hands control to
 * SplashActivity when that is the host.
 */
package cn.callazo.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callazo.app.R;
import cn.callazo.app.ui.fragment.activity.SplashActivity;

import com.umeng.analytics.MobclickAgent;

public class GudieFrament extends Fragment {
	
	private  ViewPager mPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, null);
		mPager = (ViewPager) view.findViewById(R.id.guide_pager);
		mPager.setAdapter(new GuideAdapter(getFragmentManager()));
		// A limit of 4 on each side covers all four pages, so none of them are destroyed while
		// swiping.
		mPager.setOffscreenPageLimit(4);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudieFrament"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GudieFrament");
	}

	public static class GuideAdapter extends FragmentPagerAdapter{

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override public Fragment getItem(int position) {
			return GuideFragmentItem.newInstance(position);
		}

		@Override
		public int getCount() {
			// Must match the number of cases in GuideFragmentItem.onCreateView; any other index
			// would leave the page view null.
			return 4;
		}
	}
	
	public static class GuideFragmentItem extends Fragment{
		private View view = null;
		/**
		 * Pages must be built here, because onCreateView reads the "index" argument and
		 * getArguments() is only set by this factory.
		 */
		public static GuideFragmentItem newInstance(int index) {
			GuideFragmentItem guideFragmentItem = new GuideFragmentItem();
			Bundle bun = new Bundle();
			bun.putInt("index", index);
			guideFragmentItem.setArguments(bun);
			return guideFragmentItem;
		}
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			int index =  getArguments().getInt("index");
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
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Outside SplashActivity, tapping the last page does nothing.
						if (getActivity() instanceof SplashActivity) {
							((SplashActivity) getActivity()).invokeOtherActivity();
						}
					}
				});
				break;
			default:
				break;
			}
			return view;
		}
	}

}
