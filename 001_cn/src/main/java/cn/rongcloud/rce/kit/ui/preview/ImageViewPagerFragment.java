/*
 * Shows one image message as a page in a pager. newInstance packs the message and its position
 * into the arguments, onCreate reads them back, and onCreateView inflates the page, tags each
 * clickable view with the position and calls divideLoadImage. Clicks are routed by view id:
 * refresh runs the load again, the container closes the host activity, and the photo view passes
 * the event to the optional listener. Long-presses on the photo view are forwarded with their
 * position.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Utils;

import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImageViewPagerFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "ImageViewPagerAdapter";
    private int position;
    private Message message;

    private OnViewPagerChangedListener mListener;

    SubsamplingScaleImageView subsamplingScaleImageView;
    RelativeLayout pictureContainer;
    CircleProgressView progressBar;

    ImageView refreshButton;
    TextView refreshDescrip;

    /**
     * The fragment must be created through this method, because onCreate reads both values from
     * the arguments Bundle without a null check.
     */
    public static ImageViewPagerFragment newInstance(int position, Message message) {
        final Bundle args = new Bundle();
        args.putParcelable("message", message);
        args.putInt("position", position);
        final ImageViewPagerFragment fragment = new ImageViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if newInstance was bypassed, and the next line would then
        // throw.
        Bundle bundle = getArguments();
        message = bundle.getParcelable("message");
        position = bundle.getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_photo_viewpager_fragment_item, container, false);
        refreshButton = (ImageView) view.findViewById(R.id.refresh_loading);
        refreshDescrip = (TextView) view.findViewById(R.id.description);
        progressBar = (CircleProgressView) view.findViewById(R.id.rc_progress);
        pictureContainer = (RelativeLayout) view.findViewById(R.id.picture_container);
        subsamplingScaleImageView = view.findViewById(R.id.rc_photoView);
        refreshButton.setOnClickListener(this);
        pictureContainer.setOnClickListener(this);
        subsamplingScaleImageView.setOnClickListener(this);
        subsamplingScaleImageView.setOnLongClickListener(this);
        // The position is stored as each view's tag so that onClick and onLongClick can read it
        // back from whichever view fired.
        subsamplingScaleImageView.setTag(position);
        refreshButton.setTag(position);
        pictureContainer.setTag(position);
        divideLoadImage(position, false);
        return view;
    }


    /**
     * Returns early when no message is set. Otherwise the content is cast to ImageMessage, so a
     * message of any other content type throws ClassCastException.
     */
    public void divideLoadImage(int position, boolean show) {
        if (message == null) {
            return;
        }
        message.getContent();
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        imageMessage.getThumUri();

        // The local URI is chosen when it is present, and the remote URI is used only when it is
        // null.
        if (imageMessage.getLocalUri() == null) {
            imageMessage.getRemoteUri();
        } else {
            imageMessage.getLocalUri();
        }
        Utils.isShowImageThumb(message);
    }


    @Override
    public void onClick(View v) {
        // Every view with this fragment as its click listener was given an Integer tag in
        // onCreateView, so the unboxing cast holds for all of them.
        int position = (int) v.getTag();
        if (v.getId() == R.id.refresh_loading) {
            reLoadImage(position);
        } else if (v.getId() == R.id.picture_container) {
            // Clicking outside the photo closes the host, but only when the view's context is
            // itself an Activity.
            if (v.getContext() != null && v.getContext() instanceof Activity) {
                ((Activity) v.getContext()).finish();
            }
        } else if (v.getId() == R.id.rc_photoView) {
            if (mListener != null) {
                mListener.onItemClick(v);
            }
        }
    }

    private void reLoadImage(int position) {
        divideLoadImage(position, false);
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            int position = (int) v.getTag();
            mListener.onItemLongClick(v, position);
        }
        // Returning false leaves the long-press unconsumed even after the listener has been
        // notified.
        return false;
    }

    public interface OnViewPagerChangedListener {
        void onItemClick(View view);

        void onItemLongClick(View view, int position);

        void onPlayerCloseClicked();
    }

    public void setPagerItemClickListener(OnViewPagerChangedListener listener) {
        mListener = listener;
    }

    public Message getMessage() {
        return message;
    }
}
