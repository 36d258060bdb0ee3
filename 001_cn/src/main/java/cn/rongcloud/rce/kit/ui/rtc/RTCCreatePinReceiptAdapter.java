/*
 * Feeds a RecyclerView from a list of ImageView objects that are already built, one per row. Each
 * row inflates a layout whose LinearLayout serves as a container, and bind moves the ImageView at
 * that position into it. The list can be replaced later through setImageViewList.
 */
package cn.rongcloud.rce.kit.ui.rtc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;

import java.util.List;

public class RTCCreatePinReceiptAdapter extends RecyclerView.Adapter<RTCCreatePinReceiptAdapter.RTCCreatePinReceiptViewHolder> {

    private Context context;
    /**
     * Holds live views rather than data, so the same ImageView object is reused each time its
     * position is bound.
     */
    private List<ImageView> ImageViewList;

    public RTCCreatePinReceiptAdapter(Context context) {
        this.context = context;
    }

    public RTCCreatePinReceiptAdapter(Context context, List<ImageView> ImageViewList) {
        this.context = context;
        this.ImageViewList = ImageViewList;
    }

    public void setImageViewList(List<ImageView> ImageViewList) {
        this.ImageViewList = ImageViewList;
        notifyDataSetChanged();
    }

    @Override
    public RTCCreatePinReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rce_rtc_item_create_pin_receipt, parent, false);
        return new RTCCreatePinReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RTCCreatePinReceiptViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the single-argument constructor until setImageViewList is
        // called, counts as zero rows.
        return ImageViewList == null ? 0 : ImageViewList.size();
    }


    class RTCCreatePinReceiptViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;

        RTCCreatePinReceiptViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.rtc_item_create_pin_receipt);
        }

        void bind(int position) {
            ImageView imageView = ImageViewList.get(position);
            // Recycled holders and re-bound images must be detached before adding again
            linearLayout.removeAllViews();
            // Android lets a view have only one parent, and addView throws IllegalStateException
            // otherwise. So the image is first taken out of any layout that still holds it, such
            // as another holder's row.
            ViewParent parent = imageView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(imageView);
            }
            linearLayout.addView(imageView);
        }
    }
}
