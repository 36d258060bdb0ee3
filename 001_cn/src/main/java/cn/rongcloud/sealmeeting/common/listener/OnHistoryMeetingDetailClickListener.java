/*
 * Callback pair for tap and long press on a history meeting entry, each receiving the view and its
 * MeetingHistoryRepo.
 */
package cn.rongcloud.sealmeeting.common.listener;

import android.view.View;

import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;

public interface OnHistoryMeetingDetailClickListener {
    void onClick(View v, MeetingHistoryRepo model);
    void onLongClick(View v, MeetingHistoryRepo model);
}
