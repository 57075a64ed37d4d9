/*
 * Shows one row per attachment the user must upload. Each row has the attachment's name, a
 * description prefixed with an asterisk, and a button that reports the row's position, type and
 * name to a selectListener. The adapter works directly on the list passed in, so addData and
 * clearData also change the caller's list, and neither method notifies the attached view.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.bean.AttachIsFinish;
import cn.callazo.app.bean.UpLoadingBean;
import cn.callazo.app.widget.MyGridView;

import java.util.ArrayList;

public class UpLoadListViewAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this initial empty list with its argument, which may be null;
     * getCount treats null as empty.
     */
    private ArrayList<UpLoadingBean> dataList = new ArrayList<UpLoadingBean>();
    private LayoutInflater inflater;
    private Context context;
    private selectListener listener;

    public UpLoadListViewAdapter(Context cont, ArrayList<UpLoadingBean> data)
    {
        context = cont;
        dataList = data;
    }

    public UpLoadListViewAdapter(Context cont, ArrayList<UpLoadingBean> data, selectListener lis)
    {
        context = cont;
        dataList = data;
        listener = lis;
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // position must be in range, or ArrayList.get throws IndexOutOfBoundsException.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves, so they do not stay stable across addData or
        // clearData.
        return position;
    }

    /**
     * 添加和清空listview
     * */
    public void addData(ArrayList<UpLoadingBean> data)
    {
        // This appends to the shared list. A null list or a null argument throws
        // NullPointerException.
        dataList.addAll(data);
    }

    public void clearData()
    {
        dataList.clear();
    }

    public void addImageUrlByPosition(int position, String url, boolean isFinish) {
        AttachIsFinish item=new AttachIsFinish(url,isFinish);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflating with a null parent leaves the XML root's layout params unapplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_uploading_data, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.attactName.setText(dataList.get(position).getAttactName() + "");
        holder.attactdesc.setText("*"+dataList.get(position).getAttactDesc());
        // A count of -1 colours the description black, and any other count, including 0, colours
        // it red.
        if(dataList.get(position).getAttactCount()==-1){
            holder.attactdesc.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            holder.attactdesc.setTextColor(context.getResources().getColor(R.color.red));
        }
        // listener is set only by the three-argument constructor and is called without a null
        // check, so clicks need an adapter built with that constructor.
        holder.select_file_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.getSelectPosition(position, dataList.get(position).getAttactType(),dataList.get(position).getAttactName());
            }
        });


        return convertView;
    }

    private static class ViewHolder
    {
        private TextView attactName;
        private TextView attactdesc;
        private ImageView select_file_btn;
        private MyGridView uploadindg_gridview;

        public ViewHolder(View view)
        {
            attactName = (TextView) view.findViewById(R.id.attactName);
            attactdesc = (TextView) view.findViewById(R.id.attactdesc);
            select_file_btn = (ImageView) view.findViewById(R.id.select_file_btn);
            uploadindg_gridview = (MyGridView) view.findViewById(R.id.uploadindg_gridview);
        }
    }

    /**
     * The caller implements this to learn which row's select button was tapped, receiving that
     * row's position, attachment type and name.
     */
    public interface selectListener
    {
        public void getSelectPosition(int position, String attachType,String attactName);
    }
}
