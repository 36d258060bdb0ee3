/*
 * Shows past meetings in a RecyclerView as a mix of date title rows and meeting detail rows, each
 * row's kind coming from its MeetingHistoryRepo item type. getItemViewType reads that type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it. Title
 * rows get day, month and weekday formatted by TimeUtil in a Chinese or English style picked from
 * the current locale; detail rows get subject, number and time range. The adapter keeps its own
 * list, filled by the constructor and setData and shrunk by removeItem, and sends taps on detail
 * rows to the listener it was given.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.common.listener.OnHistoryMeetingDetailClickListener;
import cn.rongcloud.sealmeetingkit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 历史会议列表的显示数据的适配器
 */
public class HistoryMeetingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Language code that switches title rows to the single-line English date.
     */
    private static final String EN = "en";
    private Context context;
    /**
     * Adapter-owned list; entries are copied in from callers' lists, so later changes to those
     * lists do not show here.
     */
    private List<MeetingHistoryRepo> meetingHistoryRepos;
    private OnHistoryMeetingDetailClickListener historyMeetingDetailClickListener;

    /**
     * Must be called before any detail row is tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setHistoryMeetingDetailClickListener(OnHistoryMeetingDetailClickListener historyMeetingDetailClickListener) {
        this.historyMeetingDetailClickListener = historyMeetingDetailClickListener;
    }

    /**
     * 构造函数，初始化会议数据列表
     *
     * @param lists
     */
    public HistoryMeetingDetailAdapter(Context context, List<MeetingHistoryRepo> lists) {
        if (meetingHistoryRepos == null) {
            meetingHistoryRepos = new ArrayList<>();
        }
        this.context = context;
        meetingHistoryRepos.clear();
        // A null list throws here, while setData simply ignores null.
        meetingHistoryRepos.addAll(lists);
    }

    /**
     * 删除item
     *
     * @param meetingHistoryRepo
     */
    public void removeItem(MeetingHistoryRepo meetingHistoryRepo) {
        Iterator<MeetingHistoryRepo> iterator = meetingHistoryRepos.iterator();
        while (iterator.hasNext()) {
            MeetingHistoryRepo temp = iterator.next();
            // Every item whose id equals the given one is removed, not just the first, and the
            // list redraws once after the loop.
            if (temp.getId().equals(meetingHistoryRepo.getId())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置List数据
     *
     * @param lists
     */
    public void setData(List<MeetingHistoryRepo> lists) {
        // A null list leaves the current items unchanged.
        if (lists == null) return;
        if (meetingHistoryRepos == null) {
            meetingHistoryRepos = new ArrayList<>();
        }
        meetingHistoryRepos.clear();
        meetingHistoryRepos.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Type values come from MeetingHistoryRepo.ItemType, and each maps to its own layout and
        // holder class.
        if (i == MeetingHistoryRepo.ItemType.ITEM_TITLE.getItemType()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_meeting_title, viewGroup, false);
            return new ViewHolderTitle(view);
        } else if (i == MeetingHistoryRepo.ItemType.ITEM_DETAIL.getItemType()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_meeting, viewGroup, false);
            return new ViewHolderDetail(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, final int position) {

        int itemType = getItemViewType(position);
        if (itemType == MeetingHistoryRepo.ItemType.ITEM_TITLE.getItemType()) {
            ViewHolderTitle viewHolder = (ViewHolderTitle) recyclerViewHolder;
            // A title row shows the date from its own item's start time.
            long time = meetingHistoryRepos.get(position).getStartDt();
            viewHolder.day.setText(TimeUtil.formatTimeDay(time));
            // In English, the month text plus the localized month suffix goes through
            // TimeUtil.transferTimeToEn and is joined to the weekday by a space in one text view;
            // otherwise month and weekday fill separate views.
            if (getCurrentLanguage().equals(EN)) {
                viewHolder.cnTimeLin.setVisibility(View.GONE);
                viewHolder.enTimeTv.setVisibility(View.VISIBLE);
                viewHolder.enTimeTv.setText(TimeUtil.transferTimeToEn(TimeUtil.formatTimeMonth(time) + context.getString(R.string.month)) + " " + TimeUtil.getWeek(time));
            } else {
                viewHolder.cnTimeLin.setVisibility(View.VISIBLE);
                viewHolder.enTimeTv.setVisibility(View.GONE);
                String month = TimeUtil.formatTimeMonth(time);
                viewHolder.month.setText(String.format(context.getResources().getString(R.string.item_meeting_month), month));
                viewHolder.week.setText(TimeUtil.getWeek(time));
            }
            // The first row's image is drawn selected and its top view hidden; every other title
            // row clears the selection and shows the top view, which matters when holders are
            // recycled.
            if (position == 0) {
                viewHolder.imageView.setSelected(true);
                viewHolder.topView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setSelected(false);
                viewHolder.topView.setVisibility(View.VISIBLE);
            }
        } else if (itemType == MeetingHistoryRepo.ItemType.ITEM_DETAIL.getItemType()) {
            ViewHolderDetail viewHolder = (ViewHolderDetail) recyclerViewHolder;
            viewHolder.meetingTitle.setText(meetingHistoryRepos.get(position).getSubject());
            viewHolder.meetingId.setText(meetingHistoryRepos.get(position).getNumber());
            String startTime = TimeUtil.formatTimeHM(meetingHistoryRepos.get(position).getStartDt());
            long endDt = meetingHistoryRepos.get(position).getEndDt();
            String endTime = TimeUtil.formatTimeHM(endDt);
            String timeCenter = MeetingApp.getApplication().getResources().getString(R.string.item_meeting_detail_time_center);
            // With endDt 0 the text is just the formatted start time; otherwise it is start, the
            // localized separator, then end.
            String dateStr = endDt != 0 ? (startTime + timeCenter + endTime) : startTime;
            viewHolder.meetingTime.setText(dateStr);
            recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is fetched when the click happens, using the position captured at
                    // bind time.
                    historyMeetingDetailClickListener.onClick(view, meetingHistoryRepos.get(position));
                }
            });
        }
    }

    /**
     * Returns the language code of the app's first configured locale, read from the locale list on
     * API 24 and later and from the single locale field before that.
     */
    public String getCurrentLanguage() {
        String language = "";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getApplicationContext().getResources().getConfiguration().locale;
            }
            language = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    @Override
    public int getItemCount() {
        if (meetingHistoryRepos == null) {
            return 0;
        } else {
            return meetingHistoryRepos.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item decides its own row kind, so title and detail rows can be interleaved in
        // whatever order the list holds.
        return meetingHistoryRepos.get(position).getItemType();
    }

    /**
     * Holds the date title views: a Chinese block with separate month and weekday, and a single
     * English text view, only one of which is made visible on bind.
     */
    public static class ViewHolderTitle extends RecyclerView.ViewHolder {

        private final TextView day;
        private final TextView month;
        private final TextView week;
        private final ImageView imageView;
        private final View topView;
        private final View bottomView;
        private final LinearLayout cnTimeLin;
        private final TextView enTimeTv;

        public ViewHolderTitle(View view) {
            super(view);
            day = ((TextView) view.findViewById(R.id.meeting_day));
            month = ((TextView) view.findViewById(R.id.meeting_month));
            week = ((TextView) view.findViewById(R.id.meeting_week));
            imageView = ((ImageView) view.findViewById(R.id.meeting_view));
            topView = view.findViewById(R.id.meeting_view_top);
            bottomView = view.findViewById(R.id.meeting_view_bottom);
            cnTimeLin = ((LinearLayout) view.findViewById(R.id.meeting_cn_time));
            enTimeTv = ((TextView) view.findViewById(R.id.meeting_en_time));
        }

    }

    /**
     * Holds the subject, number and time range views of one meeting row.
     */
    public static class ViewHolderDetail extends RecyclerView.ViewHolder {

        private final TextView meetingId;
        private final TextView meetingTime;
        private final TextView meetingTitle;
        private final RelativeLayout container;

        public ViewHolderDetail(View view) {
            super(view);
            meetingId = ((TextView) view.findViewById(R.id.item_detail_id));
            meetingTime = ((TextView) view.findViewById(R.id.item_detail_time));
            meetingTitle = ((TextView) view.findViewById(R.id.item_detail_title));
            container = ((RelativeLayout) view.findViewById(R.id.item_detail_container));
        }

    }
}
