/*
 * Binds UserMessageBean rows: an avatar from the download URL or a bundled drawable, an unread
 * dot, and the message text, time and user name shown as stored. Views are reused through MyHolder
 * in the row tag. Every branch sets both the image and the dot, so no image or dot state from a
 * recycled row carries over.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.UserMessageBean;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageCenterAdapter extends  AbstractAdapter<UserMessageBean>{
	private LayoutInflater inflater;
	BitmapUtils bu;
	/**
	 * Download URL prefix; the head id is appended to it to form each avatar address.
	 */
	private String myFileId = UpLoadClient.BASE_URL+UpLoadClient.DOWNLOAD_URL;
	public MessageCenterAdapter(Context context, List<UserMessageBean> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
		bu = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_view_message,
					null);

			holder = new MyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The loader is a process-wide singleton whose display tasks are tied to the target view,
		// so cancelling on the reused view below stops an older row's image landing here.
		ImageLoader imageLoader=ImageLoader.getInstance();
		// A null head id fails the empty check, then the null check sends it to the bundled
		// drawable, which takes the place of a recycled row's pending load.
		if(!"".equals(mList.get(position).getHeadId())&&mList.get(position).getHeadId()!=null){
			imageLoader.displayImage(myFileId+
					mList.get(position).getHeadId(),holder.imageView_show_icon);
		}
		else
		{
			imageLoader.cancelDisplayTask(holder.imageView_show_icon);
			holder.imageView_show_icon.setImageResource(R.drawable.center_icon04);
		}
		
		// Only "1" shows the dot. An empty or null read flag hides it, and so does any other value,
		// such as the text 'null' that DBHelper.updateUserMessageStatus writes.
		if("".equals(mList.get(position).getIsRead())||mList.get(position).getIsRead()==null){
			holder.imageView_line_dian.setVisibility(View.INVISIBLE);
		}
		else
		{
			if("1".equals(mList.get(position).getIsRead())){
			
				holder.imageView_line_dian.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.imageView_line_dian.setVisibility(View.INVISIBLE);
			}
			
			
		}
		
		holder.textView_context.setText(mList.get(position).getMessage());
		// The time is shown exactly as stored, with no conversion to a relative day as
		// ListMessageAdapter does.
		holder.textView_date.setText(mList.get(position).getMessageTime());
		holder.textView_show_name.setText(mList.get(position).getUserName());
		return convertView;
	}

	/**
	 * Holds the five child views looked up once per inflated row; the icon is typed as a plain
	 * ImageView here.
	 */
	static class MyHolder {
		private ImageView imageView_show_icon;
		private TextView textView_show_name;
		private TextView textView_context;
		private TextView textView_date;
		private ImageView imageView_line_dian;
		

		public MyHolder(View view) {
			imageView_line_dian = (ImageView) view.findViewById(R.id.imageView_line_dian);
			imageView_show_icon = (ImageView) view
					.findViewById(R.id.imageView_show_icon);
			textView_show_name = (TextView) view
					.findViewById(R.id.textView_show_name);
			textView_context = (TextView) view
					.findViewById(R.id.textView_context);
			textView_date = (TextView) view.findViewById(R.id.textView_date);
		}
	}

}
