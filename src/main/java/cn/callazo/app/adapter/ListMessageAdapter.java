/*
 * Binds UserMessageBean rows for a message list: an avatar, a sender label built from the message
 * level, the message text, an unread dot and a relative date. Views are reused through MyHolder in
 * the row tag. The date is reduced to whole days between the message's date part and today, each
 * taken at midnight through the same yyyy-MM-dd format.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListMessageAdapter extends AbstractAdapter<UserMessageBean> {
	private LayoutInflater inflater;
	/**
	 * Scratch state for getView: the format, today's string and today's time are recomputed on
	 * every call, so these fields carry nothing between rows.
	 */
	private SimpleDateFormat format;
	private String curTime;
	private long lcurTime;
	private Date d_time;
	private Calendar calendar;
	private String myFileId = UpLoadClient.BASE_URL+UpLoadClient.DOWNLOAD_URL;
	public ListMessageAdapter(Context context, List<UserMessageBean> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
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
		// A null or empty head id gets the bundled drawable in place of a recycled row's picture
		// and of its pending load.
		if(mList.get(position).getHeadId()!=null&&!"".equals(mList.get(position).getHeadId())){
		  ImageLoader.getInstance().displayImage(myFileId+mList.get(position).getHeadId(),holder.imageView_show_icon);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.imageView_show_icon);
			holder.imageView_show_icon.setImageResource(R.drawable.center_icon04);
		}
		holder.textView_context.setText(mList.get(position).getMessage());

		// Level codes P1301 to P1306 choose the name label: P1301 and P1306 show fixed text
		// without the user name, and P1302 to P1305 prefix the user name. An unmatched code leaves
		// the label untouched.
		if (mList.get(position).getLevel().equals("P1301")) {

			holder.textView_show_name.setText("自己");
		} else if (mList.get(position).getLevel().equals("P1302")) {
			holder.textView_show_name.setText("贷款人"
					+ mList.get(position).getUserName());
		} else if (mList.get(position).getLevel().equals("P1303")) {
			holder.textView_show_name.setText("徒弟 "
					+ mList.get(position).getUserName());
		}

		else if (mList.get(position).getLevel().equals("P1304")) {
			holder.textView_show_name.setText("徒孙 "
					+ mList.get(position).getUserName());
		}

		else if (mList.get(position).getLevel().equals("P1305")) {
			holder.textView_show_name.setText("徒孙孙 "
					+ mList.get(position).getUserName());
		} 
		else if (mList.get(position).getLevel().equals("P1306")) {
			holder.textView_show_name.setText("通知");
		} 

		// A null read flag or the text "null" hides the dot, and "1" shows it.
		if ("null".equals(mList.get(position).getIsRead())
				|| mList.get(position).getIsRead() == null) {
			holder.imageView_line_dian.setVisibility(View.INVISIBLE);
		} else {
			if ("1".equals(mList.get(position).getIsRead())) {

				holder.imageView_line_dian.setVisibility(View.VISIBLE);
			}
			

		}

		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		// Today's date is formatted here and parsed back below, so both sides of the difference
		// sit at midnight and only the calendar day counts.
		lcurTime = System.currentTimeMillis();
		curTime = format.format(lcurTime);
		if (mList.get(position).getMessageTime()!=null) {
			String getdate = null;
			long getTime = 0;
			long curDayTime = lcurTime;
			try {
				// The message time must contain a space, with the date part being the text before
				// it. With no space, indexOf gives -1 and substring throws, which the
				// ParseException handler does not catch.
				getdate = mList.get(position).getMessageTime()
						.substring(0, mList.get(position).getMessageTime().indexOf(" "));
				d_time = format.parse(getdate);
				getTime = d_time.getTime();
				curDayTime = format.parse(curTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// whole days between today and the message date
			// rounded, so a day of 23 or 25 hours (daylight saving) still counts as one
			long dayDiff = Math.round((curDayTime - getTime) / (24d * 60 * 60 * 1000));
			// A dayDiff of 0 gives the same-day label, 1 the previous-day label, and above 1 the
			// date part itself; e.g. three days back is 259,200,000 ms, which divides to 3, so the
			// date text shows.
			if (dayDiff == 0) {
				holder.textView_date.setText("今天");
			} else if (dayDiff == 1) {
				holder.textView_date.setText("昨天");
			} else if (dayDiff > 1) {
				holder.textView_date.setText(getdate);
			}

		}

		return convertView;
	}

	/**
	 * Holds the five child views looked up once per inflated row.
	 */
	static class MyHolder {
		private ImageView imageView_show_icon;
		private TextView textView_show_name;
		private TextView textView_context;
		private TextView textView_date;
		private ImageView imageView_line_dian;

		public MyHolder(View view) {
			imageView_line_dian = (ImageView) view
					.findViewById(R.id.imageView_line_dian);
			imageView_show_icon = (CircleImageView) view
					.findViewById(R.id.imageView_show_icon);
			textView_show_name = (TextView) view
					.findViewById(R.id.textView_show_name);
			textView_context = (TextView) view
					.findViewById(R.id.textView_context);
			textView_date = (TextView) view.findViewById(R.id.textView_date);
		}
	}

	private String mathWeek(Date date) {
		String week = null;
		calendar.setTime(date);
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
	}
}
