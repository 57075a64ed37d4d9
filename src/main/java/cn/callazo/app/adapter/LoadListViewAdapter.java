/*
 * Lists upload categories, each row showing a name, a description and a nested grid of that
 * category's images backed by a fresh UploadGridviewAdapter. A grid click either hands the row's
 * position, type and name to the SelectListener or opens ImagePagerActivity on the row's images.
 * Any click not taking the first branch records the row in pos, which is the row deleteUrl later
 * removes from. addImageUrlByPosition, addData and clearData change dataList directly and do not
 * notify, so the caller refreshes the list.
 */
package cn.callazo.app.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.bean.UpLoadRespoonseBean;
import cn.callazo.app.bean.UpLoadingBean;
import cn.callazo.app.ui.activity.ImagePagerActivity;
import cn.callazo.app.ui.activity.UpLoadingDataActivity;
import cn.callazo.app.widget.MyGridView;

import java.util.ArrayList;

public class LoadListViewAdapter extends BaseAdapter {

	/**
	 * Shared by reference with the caller: the constructor keeps the passed list itself, so
	 * changes on either side show in both.
	 */
	private ArrayList<UpLoadingBean> dataList = new ArrayList<UpLoadingBean>();
	private UpLoadingDataActivity context;
	private LayoutInflater inflater;
	private SelectListener listener;
	private int pos;

	public LoadListViewAdapter() {

	}

	public LoadListViewAdapter(UpLoadingDataActivity cont,
			ArrayList<UpLoadingBean> datas,ArrayList<UpLoadRespoonseBean>  upLoads,SelectListener liss) {
		context = cont;
		dataList = datas;
		listener = liss;
	}

	@Override
	public int getCount() {
		return (dataList == null)?0:dataList.size();
	}

	/**
	 * Removes the image at the given index from the row recorded in pos by the last grid click,
	 * not from a row passed in.
	 */
	public void deleteUrl(int position) {
		dataList.get(pos).imgUrls.remove(position);
	}
	
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(ArrayList<UpLoadingBean> data){
		dataList.addAll(data);
	}
	
	public void clearData(){
		dataList.clear();
	}
	public ArrayList<UpLoadingBean> getUpData() {

		return dataList;
	}

	/**
	 * Appends a new entry holding the URL and the finish flag to the image list of the given row.
	 */
	public void addImageUrlByPosition(int position, String url , boolean isFinish) {
		UpLoadRespoonseBean loadRespoonseBean=new UpLoadRespoonseBean();
		loadRespoonseBean.setAttachUrl(url);
		loadRespoonseBean.setFinish(isFinish);
		dataList.get(position).imgUrls.add(loadRespoonseBean);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_upload_layout, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.upload_attactName.setText("" + dataList.get(position).getAttactName());
		// An attach count of -1 shows the description plainly in black; any other count prefixes
		// an asterisk coloured red.
		if (dataList.get(position).getAttactCount() == -1) {
			holder.apload_attactdesc.setTextColor(context.getResources().getColor(R.color.black));
			holder.apload_attactdesc.setText("" + dataList.get(position).getAttactDesc());
		} else {

			String attactDescStr = "*" + dataList.get(position).getAttactDesc();
			// The asterisk is always the first character, so bstart is 0 and bend is 1: for a
			// description "ID card" the text is "*ID card" and only index 0..1 is red.
			int bstart = attactDescStr.indexOf("*");
			int bend = bstart + "*".length();
			SpannableStringBuilder style = new SpannableStringBuilder(attactDescStr);
			style.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.apload_attactdesc.setText(style);
		}

		UploadGridviewAdapter imagePubAdapter = new UploadGridviewAdapter(
				context, dataList.get(position).imgUrls,dataList.get(position).getAttactName(),position);

		holder.uploadindg_gridview.setAdapter(imagePubAdapter);
		holder.uploadindg_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int clickedIndex, long arg3) {

						// A clicked index equal to the image count, e.g. index 2 with two images,
						// goes to the listener; index 1 on a row with no images does too.
						if (dataList.get(position).imgUrls.size() == clickedIndex) {
							listener.getSelectPosition(position, dataList
									.get(position).getAttactType(), dataList
									.get(position).getAttactName());

						} else {
							if (clickedIndex == 1
									&& dataList.get(position).imgUrls.size() == 0) {
								listener.getSelectPosition(position, dataList
										.get(position).getAttactType(),
										dataList.get(position).getAttactName());
							} else {
								// In all other cases the clicked index is used as the starting
								// image in the pager.
								imageBrower(clickedIndex, dataList.get(position).imgUrls);
							}
							// Remembered for deleteUrl; this runs for every click that did not
							// take the first branch.
							pos = position;
						}

					}
				});

		return convertView;
	}

	public interface SelectListener {
		public void getSelectPosition(int postion, String type, String name);
	}
	
	public interface DeletePhotoListener{
		public void getDeletePhoto(int postion);
	}
	
	private void imageBrower(int position, ArrayList<UpLoadRespoonseBean>  imgUrls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// URLs are copied in list order, so the passed index points at the same image in the
		// pager.
		ArrayList<String> urlList=new ArrayList<String >();
		for (int i = 0; i < imgUrls.size(); i++) {
			urlList.add(imgUrls.get(i).getAttachUrl());
		}
		
		intent.putExtra("image_urls", urlList);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	private static class ViewHolder {

		private TextView upload_attactName;
		private TextView apload_attactdesc;
		private MyGridView uploadindg_gridview;

		public ViewHolder(View view) {
			upload_attactName = (TextView) view.findViewById(R.id.upload_attactName);
			apload_attactdesc = (TextView) view.findViewById(R.id.upload_attactDetail);
			uploadindg_gridview = (MyGridView) view
					.findViewById(R.id.upload_gridview);

		}
	}
}
