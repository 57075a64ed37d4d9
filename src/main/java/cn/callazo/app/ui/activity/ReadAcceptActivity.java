/*
 * Shows one full-width image inside a scroll view, chosen by the intent's "type" extra. The image
 * resource is decoded through readBitMap with memory-saving options.
 */
package cn.callazo.app.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.callazo.app.R;
import cn.callazo.app.base.BaseActivity;

import java.io.InputStream;

/**
 * 收徒计划
 */
public class ReadAcceptActivity extends BaseActivity {
	private String type;
	private ImageView imageView_reads; // 显示的ImageView
	private Bitmap bitmap; // 资源图片bitmap
	private ScrollView scrollView12; // 滚动视图
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_read_accept, null);
		setContentView(v);
		initActionBar(v);
		this.setText("收徒");
		initView();
	}

	private void initView() {
		imageView_reads = (ImageView) findViewById(R.id.imageView_reads);

		scrollView12 = (ScrollView) findViewById(R.id.scrollView12);
		// Scrolling by zero leaves the view where it is, at the top as laid out.
		scrollView12.smoothScrollBy(0, 0);

		type = getIntent().getStringExtra("type");

		/*
		 * 根据传递过来的类型显示对应的图片
		 */
		if ("why".equals(type)) {
			bitmap = readBitMap(this, R.drawable.test1);
		} else if ("how".equals(type)) {
			bitmap = readBitMap(this, R.drawable.test2);
		} else if ("wenhao".equals(type)) {
			bitmap = readBitMap(this, R.drawable.wenhao);
		}
		// An unknown or missing type leaves bitmap null, and setImageBitmap(null) shows no image.
		imageView_reads.setImageBitmap(bitmap);
		// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
		imageView_reads.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	/*
	 * 读取R.drawable里面的图片资源的函数
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. A 1000x2000 image
		// therefore takes about 4 MB instead of 8 MB, but loses alpha and some colour depth.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Purgeable pixels may be freed by the system under memory pressure and decoded again from
		// the shared input when needed.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
