/*
 * Full-screen image viewer. It reads a list of image URLs and a starting index from the intent and
 * pages through them with a ViewPager. The pager's adapter inflates one view per page and loads
 * that page's image asynchronously through ImageLoader. An indicator text shows the current page
 * and the total. Callers supply the extras under EXTRA_IMAGE_URLS and EXTRA_IMAGE_INDEX.
 */
package cn.callazo.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callazo.app.AppContext;
import cn.callazo.app.R;
import cn.callazo.app.base.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看已上传的图片
 */
public class ImagePagerActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";// 图片地址列表
	public static final String EXTRA_IMAGE_INDEX = "image_index";// 打开时显示第几张
	private ViewPager pager;
	private TextView indicator;// 当前页/总页数
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		initView();
	}

	private void initView() {
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// With no URL extra the list is empty, the adapter count is 0, and no page is created; the
		// indicator still gets index + 1 and a total of 0.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		// The indicator is also set directly after setCurrentItem, so the first page is labelled
		// whether or not this listener fires for it.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based and shown one-based: position 2 of 5 URLs gives 3 and
				// 5.
				indicator.setText(getString(R.string.viewpager_indicator,
						position + 1, urls.size()));
			}
		});
		pager.setCurrentItem(index);
		indicator.setText(getString(R.string.viewpager_indicator, index + 1,
				urls.size()));
	}

	/**
	 * 每页一张图片，加载时显示进度
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ImagePagerActivity.this).inflate(
					R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) view
					.findViewById(R.id.loading);
			// Each page has its own progress bar, shown on start and hidden on completion or
			// failure; a failure also shows a toast.
			ImageLoader.getInstance().displayImage(urls.get(position), image,
					AppContext.getDefaultImageOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							loading.setVisibility(View.GONE);
							showToast("图片加载失败");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			// The pager does not attach page views itself, so the view is added here; destroyItem
			// removes the same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
