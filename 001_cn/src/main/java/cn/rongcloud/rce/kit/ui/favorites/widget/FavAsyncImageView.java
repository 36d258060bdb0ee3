/*
 * Image view for favorites that loads a URI through Glide, showing a grey drawable while loading,
 * on error, or when no URI is given.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.rongcloud.rce.kit.R;

import com.bumptech.glide.Glide;

/**
 * 收藏列表和弹框里的图片：按地址异步加载（本地文件、网络地址或 data: 地址），加载中和失败时显示默认图
 */
public class FavAsyncImageView extends AppCompatImageView {

    public FavAsyncImageView(Context context) {
        super(context);
    }

    public FavAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResource(Uri uri) {
        // A null URI sets the grey drawable directly and does not start a load.
        if (uri == null) {
            setImageResource(R.drawable.rce_fg_grey_isolation);
            return;
        }
        // The request is bound to this view, so a later call to setResource replaces any earlier
        // request still loading here.
        Glide.with(getContext()).load(uri)
                .placeholder(R.drawable.rce_fg_grey_isolation)
                .error(R.drawable.rce_fg_grey_isolation)
                .into(this);
    }
}
