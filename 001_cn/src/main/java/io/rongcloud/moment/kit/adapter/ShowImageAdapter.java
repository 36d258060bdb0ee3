/*
 * Shows image thumbnails in a grid for picking pictures, with checkboxes that appear only in
 * select mode. Checking a box writes ImageModule.isChecked and reports the change to the check
 * listener, but it is refused once SelectPicturesActivity's checked count equals the cap. Tapping
 * a cell reports its position and module to the click listener. ImageModule is Parcelable, and two
 * modules are equal when their uri strings are equal.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.activity.SelectPicturesActivity;
import io.rongcloud.moment.kit.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片adapter
 */
public class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.ItemHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private OnItemCheckChangedListener itemCheckChangedListener;
    private static final String TAG = "ShowImageAdapter";
    private Context context;

    private RecyclerView recyclerView;
    public List<ImageModule> mData;
    private OnItemClickListener itemClickListener;
    private LayoutInflater mInflater;
    /**
     * 是否进入了选择图片状态.(用来控制是否要显示复选框)
     */
    private boolean isSelectMode = false;
    /**
     * Static, so setMaxCheckedSize changes the cap for every instance and it stays changed after
     * this adapter is gone.
     */
    private static int MAX_CHECKED_SIZE = 9;

    /**
     * 进入图片查看的类
     */
    public static class ImageModule implements Parcelable {
        /**
         * uri must be non-null for equals and hashCode, which call methods on it directly.
         */
        public String uri;
        public boolean isChecked;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written as uri, then one byte 1 or 0; the Parcel constructor reads them back
         * in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uri);
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        }

        public ImageModule() {
        }

        public ImageModule(String uri) {
            this.uri = uri;
        }

        protected ImageModule(Parcel in) {
            this.uri = in.readString();
            this.isChecked = in.readByte() != 0;
        }

        public static final Creator<ImageModule> CREATOR = new Creator<ImageModule>() {
            @Override
            public ImageModule createFromParcel(Parcel source) {
                return new ImageModule(source);
            }

            @Override
            public ImageModule[] newArray(int size) {
                return new ImageModule[size];
            }
        };

        /**
         * Equality ignores isChecked, so a checked and an unchecked module with the same uri
         * compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            ImageModule imageModule = (ImageModule) obj;

            return uri.equals(imageModule.uri);
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }
    }

    public void setMaxCheckedSize(int maxCheckedSize) {
        MAX_CHECKED_SIZE = maxCheckedSize;
    }

    public ShowImageAdapter(List<ImageModule> data, Context context, RecyclerView recyclerView) {
        mData = data;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView = recyclerView;
        initImageLoader();
    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Only swaps the list; the caller must notify the adapter itself.
     */
    public void setModuleListData(List<ImageModule> data) {
        mData = data;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rcm_moment_select_pictures_item_layout, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        itemHolder.imageView = view.findViewById(R.id.imageView);
        itemHolder.checkBox = view.findViewById(R.id.checkbox);
        // One adapter-wide listener serves every checkbox; the position is read from the tag set
        // at bind time.
        itemHolder.checkBox.setOnCheckedChangeListener(this);
        view.setOnClickListener(this);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ImageModule imageModule = mData.get(position);
        loadImage(holder.imageView, imageModule.uri);
        // INVISIBLE rather than GONE keeps the cell layout the same in both modes.
        holder.checkBox.setVisibility(isSelectMode ? View.VISIBLE : View.INVISIBLE);
        // The tag is set before setChecked because setChecked can fire onCheckedChanged on a
        // recycled box, and that call must resolve to this position. Such a bind-time change still
        // reaches the check listener.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(imageModule.isChecked);
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * 设置选择模式
     *
     * @param selectMode 是否为选择图片的模式
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        // The cast requires a GridLayoutManager. With no layout manager the mode is stored but no
        // rows are refreshed.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // Only visible rows are rebound to show or hide their checkboxes; off-screen rows pick up
        // the mode when they are next bound.
        int first = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (; first <= end; first++) {
            notifyItemChanged(first);
        }

    }

    @Override
    public void onClick(View v) {
        // setOnItemClickListener must be called before any tap, because the listener is used
        // without a null check.
        int position = (int) v.getTag();
        ImageModule imageModule = mData.get(position);
        itemClickListener.onItemClick(v, position, imageModule);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (int) buttonView.getTag();
        // The guard triggers only when the activity's count equals the cap exactly. For a cap of
        // 9, a tenth check on an unchecked module is refused, while unchecking is always allowed.
        if (SelectPicturesActivity.getCheckedCount() == MAX_CHECKED_SIZE && isChecked && !mData.get(position).isChecked) {
            // This revert calls setChecked(false), which re-enters this method with isChecked
            // false. That call passes the guard and reports an unchecked item to the listener.
            buttonView.setChecked(mData.get(position).isChecked);
            SystemUtils.showMomentToast(context.getApplicationContext(), String.format(context.getResources().getString(R.string.rc_moment_picture_max_selected), MAX_CHECKED_SIZE));
            return;
        }
        // The module is updated before the listener runs, so the listener sees the new state
        // through both the flag argument and the module.
        ImageModule imageModule = mData.get(position);
        imageModule.isChecked = isChecked;

        itemCheckChangedListener.OnItemCheckChanged(buttonView, position, mData.get(position).isChecked, SelectPicturesActivity.getCheckedCount(), imageModule);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;

        ItemHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Same rule as the album list: a view whose tag already equals the URL is not reloaded, and a
     * new view with a null tag always loads.
     */
    private void loadImage(ImageView imageView, String url) {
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

    public interface OnItemClickListener {
        /**
         * 条目点击监听
         *
         * @param view      当前点击的条目
         * @param position  当前点击的条目的位置
         * @param imageUrls 当前点击的条目对应的数据源
         */
        void onItemClick(View view, int position, ImageModule imageUrls);
    }

    public interface OnItemCheckChangedListener {
        /**
         * 条目选中监听
         *
         * @param buttonView   被操作的条目
         * @param position     被操作的条目的位置
         * @param isChecked    被操作的条目是否被选中
         * @param checkedCount 当前选中条目的总数
         * @param imageModule  当前被操作的条目对应的数据源
         */
        void OnItemCheckChanged(View buttonView, int position, boolean isChecked, int checkedCount, ImageModule imageModule);
    }


    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置选中条目监听
     */
    public void setOnItemCheckedListener(OnItemCheckChangedListener itemCheckChangedListener) {
        this.itemCheckChangedListener = itemCheckChangedListener;
    }

    /**
     * 获取当前选中条目
     */
    public ArrayList<Integer> getCheckedPosition() {
        // Scans the whole list in order and returns positions in ascending order; for example,
        // modules 0 and 3 checked give [0, 3]. The result does not depend on the activity's count.
        ArrayList<Integer> checkedPosition = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isChecked) {
                checkedPosition.add(i);
            }
        }
        return checkedPosition;
    }
}
