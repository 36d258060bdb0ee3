/*
 * Lists albums as rows that show a name, a count, a cover thumbnail and a checkbox from a list of
 * AlbumDetail entries. A tap moves the checked flag from the last tapped row to the new one and
 * reports the album key to the listener. getRecyclerViewHeight sizes the list to show at most six
 * rows.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rongcloud.moment.R;

import java.util.ArrayList;

public class ShowAlbumsAdapter extends RecyclerView.Adapter<ShowAlbumsAdapter.AlbumHolder> implements View.OnClickListener {

    private static final int MAX_ALUBM_SHOW = 6;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    private ArrayList<AlbumDetail> mAlbumDetails;
    private Context mContext;
    //保存上一次check的位置
    private int lastCheckedPosition;

    public ShowAlbumsAdapter(Context context, ArrayList<AlbumDetail> albumDetails, OnItemClickListener onItemClickListener) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAlbumDetails = albumDetails;
        this.mContext = context;
        this.mOnItemClickListener = onItemClickListener;
        // Starting at 0 means the first tap always clears the flag on position 0, so the initially
        // checked entry is expected at index 0.
        this.lastCheckedPosition = 0;
        initImageLoader();
    }

    private void initImageLoader() {

    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.rcm_moment_image_album_item, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {


        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        // The key "all_images" is shown with the localized all-pictures label; every other key is
        // shown as is.
        if (mAlbumDetails.get(position).getKey().equals("all_images")) {
            holder.title.setText(mContext.getResources().getString(R.string.rc_picture_all));
        } else {
            holder.title.setText(mAlbumDetails.get(position).getKey());
        }
        // count is a String, so setText shows it as text instead of treating it as a resource id.
        holder.count.setText(mAlbumDetails.get(position).getCount());

        holder.checkBox.setChecked(mAlbumDetails.get(position).isChecked());
        loadImage(holder.imageView, mAlbumDetails.get(position).getUri());
    }

    class AlbumHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;
        TextView count;
        CheckBox checkBox;

        public AlbumHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.number);
            checkBox = itemView.findViewById(R.id.selected);
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumDetails.size();
    }


    /**
     * The ImageView tag holds the last URL requested for it. When a rebind asks for the same URL,
     * no new load is started; a new view has a null tag and always loads.
     */
    public void loadImage(ImageView imageView, String url) {
        if (imageView.getTag() == null) {
            imageView.setTag(url);
            RceGlideManager.getInstance().loadPortrait(url, imageView);
        } else {
            if (((String) imageView.getTag()).equals(url)) {

            } else {
                imageView.setTag(url);
                RceGlideManager.getInstance().loadPortrait(url, imageView);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Position comes from the tag set in onBindViewHolder, which is refreshed on every bind.
        int position = (int) v.getTag();
        // Only the data flags change here and no notify call is made, so visible checkboxes show
        // the new state only after their rows are rebound.
        mAlbumDetails.get(lastCheckedPosition).setChecked(false);
        mAlbumDetails.get(position).setChecked(true);
        lastCheckedPosition = position;
        // The listener is used without a null check, so the constructor must receive a non-null
        // one.
        mOnItemClickListener.onItemClick(v, mAlbumDetails.get(position).getKey());
    }

    /**
     * Plain data for one album row; only the checked flag changes after construction.
     */
    public static class AlbumDetail {
        private String key;
        private String count;
        private String uri;
        private boolean isChecked;

        public AlbumDetail(String key, String count, String uri, boolean isChecked) {
            this.key = key;
            this.count = count;
            this.uri = uri;
            this.isChecked = isChecked;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getKey() {
            return key;
        }

        public String getCount() {
            return count;
        }

        public String getUri() {
            return uri;
        }
    }

    //定义一个接口提供点击事件监听，然后在初始化这个Adapter的地方调用，方便自定义逻辑
    public interface OnItemClickListener {
        void onItemClick(View view, String key);
    }

    /**
     * Height is the row dimension times min(count, 6). For example, 4 albums give 4 rows of height
     * and 10 albums give 6.
     */
    public int getRecyclerViewHeight() {
        if (getItemCount() > MAX_ALUBM_SHOW) {
            return mContext.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92) * MAX_ALUBM_SHOW;
        } else {
            return getItemCount()
                    * mContext.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92);
        }

    }
}
