/*
 * Binds TuDiBean rows for a list, each showing an avatar, a level-prefixed user name and a day
 * count. Views are reused through a MyHolder stored as the row's tag. Avatars load through the
 * shared ImageLoader from the download URL prefix plus the row's head id.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.TuDiBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HorizontalAdapter extends AbstractAdapter<TuDiBean> {
	private LayoutInflater inflater;
	/**
	 * Download URL prefix; a row's head id is appended to it to form the image address.
	 */
	private String myFileId = UpLoadClient.BASE_URL+UpLoadClient.DOWNLOAD_URL;
	public HorizontalAdapter(Context context, List<TuDiBean> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageLoader mImageLoader = ImageLoader.getInstance();
		MyHolder myHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_horizon_list_view,
					null);
			myHolder = new MyHolder(convertView);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		// Only a null head id falls back to the bundled drawable, which takes the place of a
		// recycled row's picture and of its pending load. Any other value, even an empty one, is
		// loaded from the download URL.
		if (mList.get(position).getHeadId() == null) {
			mImageLoader.cancelDisplayTask(myHolder.img_list_item);
			myHolder.img_list_item.setImageResource(R.drawable.center_icon04);
		} else {
			mImageLoader.displayImage(myFileId+mList.get(position).getHeadId(), myHolder.img_list_item);
		}
		// Levels "1", "2" and "3" each get their own prefix before the user name; any other level
		// leaves the name text untouched.
		if (mList.get(position).getDiscipleLevel().equals("2")) {
			myHolder.text_list_item.setText("徒孙:"+
					mList.get(position).getUserName());
		} else if (mList.get(position).getDiscipleLevel().equals("1")) {
			myHolder.text_list_item.setText("徒弟:"+
					mList.get(position).getUserName());
		}
		else if(mList.get(position).getDiscipleLevel().equals("3"))
		{
			myHolder.text_list_item.setText("徒孙孙:"+
					mList.get(position).getUserName());
		}

		// The date field holds a day count as text: "0" gets a fixed label, and any other value is
		// shown with a suffix appended, e.g. "3" becomes 3 followed by that suffix.
		if (mList.get(position).getDiscipleDate().equals("0")) {
			myHolder.text_date_item.setText("今天");
		} else {
			myHolder.text_date_item.setText(mList.get(position)
					.getDiscipleDate() + "天前");
		}

		return convertView;
	}

	/**
	 * Caches the three child views found once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	static class MyHolder {
		private TextView text_list_item;
		private TextView text_date_item;
		private CircleImageView img_list_item;

		public MyHolder(View view) {
			text_list_item = (TextView) view.findViewById(R.id.text_list_item);
			text_date_item = (TextView) view.findViewById(R.id.text_date_item);

			img_list_item = (CircleImageView) view
					.findViewById(R.id.img_list_item);

		}
	}

}
