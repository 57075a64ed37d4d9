package cn.callazo.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.InputStream;

import cn.callazo.app.base.BaseActivity;

public class ReadAcceptActivity extends BaseActivity {
	private ImageView imageView_reads;
	private Bitmap bitmap;
	private ScrollView scrollView12;
	private String type;
	private LinearLayout img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_read_accept, null);
		setContentView(view);
		initActionBar(view);
		setText("收徒");
		initView();
	}

	private void initView() {
		imageView_reads = (ImageView) findViewById(R.id.imageView_reads);
		scrollView12 = (ScrollView) findViewById(R.id.scrollView12);
		scrollView12.smoothScrollBy(0, 0);
		type = getIntent().getStringExtra("type");
		// When type is not one of the three known values, bitmap stays null and the image view is
		// left empty.
		if("why".equals(type)){
			bitmap = readBitMap(ReadAcceptActivity.this,R.drawable.test1);
		}else if("how".equals(type)){
			bitmap = readBitMap(ReadAcceptActivity.this,R.drawable.test2);
		}else if("wenhao".equals(type)){
			bitmap = readBitMap(ReadAcceptActivity.this,R.drawable.wenhao);
		}
		imageView_reads.setImageBitmap(bitmap);
		// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
		imageView_reads.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	// 以最省内存的方式读取本地资源的图片
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, but it has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Purgeable, input-shareable pixels can be reclaimed by the system on older platforms and
		// decoded again when needed.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
