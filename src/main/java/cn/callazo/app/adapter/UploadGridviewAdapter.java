/*
 * Shows the images of one upload slot as a grid: each attachment URL becomes a thumbnail cell with
 * a delete button, and a trailing cell shows the add icon. getCount fixes how many cells exist,
 * and getView chooses for each position between the add icon and an asynchronous ImageLoader
 * display of imgUrls.get(position).getAttachUrl(). The constructor keeps the caller's list by
 * reference, so a confirmed delete changes that list before the grid is redrawn.
 */
package cn.callazo.app.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.callazo.app.AppContext;
import cn.callazo.app.R;
import cn.callazo.app.bean.UpLoadRespoonseBean;
import cn.callazo.app.ui.activity.UpLoadingDataActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 上传文件gridview
 */
public class UploadGridviewAdapter extends BaseAdapter {

    /** 录入列表的实体类  */
    private ArrayList<UpLoadRespoonseBean> imgUrls = new ArrayList<UpLoadRespoonseBean>();
    private String attact_type;
    /** 点击图片位置  */
    private int paramPosition;
    /**
     * Overwritten on every getView call, so it holds the position of the cell bound most recently,
     * and -1 before the first bind.
     */
    public int selectPosition = -1;
    private UpLoadingDataActivity context;
    private AppContext appContext;
    /** 已加载完的图片地址：每张只刷新一次，重绑时从缓存取图不再刷新  */
    private HashSet<String> loadedUris = new HashSet<String>();
    URL myFileUrl = null;
    InputStream is = null;
    HttpURLConnection conn;

    public UploadGridviewAdapter() {
    }

    /**
     * The urls list is kept by reference, not copied, so removals made here are visible to whoever
     * passed it in. The cast requires the application object to be an AppContext, otherwise a
     * ClassCastException is thrown here.
     */
    public UploadGridviewAdapter(UpLoadingDataActivity context, ArrayList<UpLoadRespoonseBean> urls, String attactType, int position) {
        super();
        this.context = context;
        imgUrls = urls;
        this.attact_type = attactType;
        this.paramPosition = position;
        appContext = (AppContext) context.getApplicationContext();
    }


    @Override
    public int getCount() {
        // Normally there is one cell per image plus the add cell: 3 images give 4 cells, with the
        // add icon at position 3. For the literal type the count is always 2: with 0 images both
        // cells show the add icon, with 1 image cell 1 is the add cell, and with 2 or more only
        // the first two images appear and there is no add cell.
        return attact_type.equals("身份证") ? 2: imgUrls.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        selectPosition = position;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_girdview_img, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell just past the last image is the add cell, and its delete button is hidden in
        // case a recycled thumbnail view is being reused.
        if (position == imgUrls.size()) {
            holder.image.setImageResource(R.drawable.jia_bg_icon);
            holder.delete_photo.setVisibility(View.GONE);
        }else{
            // Only the two-cell literal type reaches this with an empty list. With no images,
            // position 1 lands here and is drawn as a second add cell.
            if(imgUrls.size() == 0){
                holder.image.setImageResource(R.drawable.jia_bg_icon);
                holder.delete_photo.setVisibility(View.GONE);
            }else{
                holder.delete_photo.setVisibility(View.VISIBLE);
                final ViewHolder itemHolder = holder;
                ImageLoader.getInstance().displayImage(imgUrls.get(position).getAttachUrl(),
                        holder.image, AppContext.getDefaultImageOptions(), new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                itemHolder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                itemHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                itemHolder.progressBar.setVisibility(View.GONE);
                                // HashSet.add returns true only the first time a URI is seen, so
                                // each image causes a single refresh. The rebind from that refresh
                                // loads the same URI again, add returns false, and the redraw loop
                                // ends.
                                if (loadedUris.add(imageUri)) {
                                    notifyDataSetChanged();
                                }
                            }
                        });
                //删除图片按钮
                holder.delete_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("确认删除？");
                        alertDialog.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Removes by the position captured when this cell was
                                        // bound, not by bean identity, and the redraw then moves
                                        // the add cell up.
                                        imgUrls.remove(position);
                                        UploadGridviewAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        alertDialog.setNegativeButton("放弃",
                                null);
                        alertDialog.show();
                    }
                });
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView image;
        private ProgressBar progressBar;
        private ImageView delete_photo;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.item_grida_image);
            progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
            delete_photo = (ImageView) view.findViewById(R.id.delete_photo);
        }
    }

    public interface DeletePositionGridListener{
        /**
         * param position 删除哪一张图
         * param paramPosition 哪个图文框删除
         */
        void deletePositionGrid(int position, int paramPosition);
    }

}
