/*
 * Lists meeting recording URLs as numbered rows in a RecyclerView and forwards taps to an
 * OnClickRecordItem listener. Each row shows only a label and its index. The URL for that position
 * is passed to onClick when the label is tapped and to onLongClick when the title is long-pressed.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeetingkit.R;

import java.util.List;

public class DetailRecordAdapter extends RecyclerView.Adapter<DetailRecordAdapter.ViewHolder> {

    private Context context;
    private OnClickRecordItem onClickRecordItem;
    private List<String> recordFileUrls;

    public DetailRecordAdapter(Context context, List<String> recordFileUrls) {
        this.context = context;
        this.recordFileUrls = recordFileUrls;
    }

    public void setOnClickRecordItem(OnClickRecordItem onClickRecordItem) {
        this.onClickRecordItem = onClickRecordItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_meeting_detail_record, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The label is the localized record string plus the 1-based position, so position 0 reads
        // as that string followed by 1.
        viewHolder.videoUrl.setText(context.getResources().getString(R.string.dialog_record) +(position+1));
        viewHolder.videoUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks are ignored until a listener is set; the URL is looked up at click time
                // using the position captured at bind.
                if (onClickRecordItem != null)
                    onClickRecordItem.onClick(recordFileUrls.get(position).toString());
            }

        });
        viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (onClickRecordItem != null)
                    onClickRecordItem.onLongClick(recordFileUrls.get(position).toString());
                // Returning false leaves the long press unconsumed, so the view's other long-click
                // handling can still run.
                return false;
            }

        });

        // The first row hides its divider view; every later row shows it.
        if (position==0) {
            viewHolder.view.setVisibility(View.GONE);
        }else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return recordFileUrls == null ? 0 : recordFileUrls.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView videoUrl;
        private final TextView title;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            videoUrl = (TextView) view.findViewById(R.id.detail_item_meeting_video_url);
            title = (TextView) view.findViewById(R.id.detail_item_meeting_video_title);
            this.view = view.findViewById(R.id.detail_item_view);
        }
    }

    /**
     * Receives the URL of the row that was tapped or long-pressed.
     */
    public interface OnClickRecordItem {

        void onClick(String url);

        void onLongClick(String url);
    }
}
