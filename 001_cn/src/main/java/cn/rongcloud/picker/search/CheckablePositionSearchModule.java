/*
 * Lets the user search positions and pick staff by position in a checkable list. search sends the
 * keyword with the current page size and offset to the server. It turns the staff it gets back
 * into position entries and hands them to the search manager. Tapping a row body fetches every
 * staff member of that position and checks or unchecks them all in PickManager, then refreshes the
 * row's checkbox after a delay. onItemClick instead opens a sub-search listing the staff of that
 * position.
 */
package cn.rongcloud.picker.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CheckablePositionSearchModule extends SimpleSearchModule<SearchPositionInfo> {
    private static final String TAG = "CheckablePositionSearchModule";

    /**
     * Built with no Looper argument, so it posts to the thread that created this module; used only
     * to delay the checkbox refresh after a tap.
     */
    private Handler mHandler = new Handler();
    private Context context;
    /**
     * Holds the dialog from the latest showProgressDialog call; dismissProgressDialog reads it, so
     * a dismiss must follow a show or it throws NullPointerException.
     */
    private ProgressDialog mProgressDialog;

    public CheckablePositionSearchModule(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List targetList) {
        // Maps the two layouts returned by getItemViewType to holders; any other view type yields
        // null.
        if(viewType == R.layout.rce_searchx_fragment_position_result_item_checkable) {
            return new PositionCheckableItemViewHolder(itemView,false);
        } else if (viewType == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(itemView, targetList);
        }
        return null;
    }


    @Override
    public int getTotalSearchResultCount(List allItemsList) {
        // Ignores the list passed in and returns the count saved by the last successful search.
        return totalSearchResultCount;
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getItemCount(List targetList) {
        // The extra row is the footer, so an empty list still gives one row while null gives none.
        return targetList == null ? 0 : targetList.size() + 1;
    }

    @Override
    public void changeOffset() {
        // Moves one page forward, e.g. with a pageSize of 20 successive calls give offsets 20, 40,
        // 60; resetOffset returns to the first page.
        pageOffset += pageSize;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }


    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void search(String keyword) {
        searchKeyWord = keyword;
        // The current pageSize and pageOffset go with the request, so changeOffset or resetOffset
        // must run before search to choose the page.
        UserTask.getInstance().searchPositionFromServer(keyword, pageSize, pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> contactsList) {
                // A null result reports nothing and leaves the count as it was; failures are not
                // handled here.
                if (contactsList != null) {
                    List<SearchPositionInfo> positionList = UserTask.getInstance()
                            .convertSearchPositionInfoByStaffInfoList(keyword, contactsList);
                    searchManager.onModuleSearchComplete(CheckablePositionSearchModule.this, keyword, positionList);
                    // Counts position entries after conversion, not the staff records the server
                    // returned.
                    totalSearchResultCount = positionList.size();
                    RongLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
                }
            }
        });

    }

    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_search_position_category);
    }

    @Override
    public int getItemViewType(SearchPositionInfo positionInfo, int position) {
        int type = R.layout.rce_searchx_fragment_position_result_item_checkable;
        // Only index 1 gives the footer; index 0 and every index from 2 upward get the checkable
        // row.
        if(position == 0) {
            type = R.layout.rce_searchx_fragment_position_result_item_checkable;
        } else if(position == 1) {
            type = R.layout.rce_searchx_item_footview;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, SearchPositionInfo searchPositionInfo, boolean isEnd) {
        // Any holder that is not the footer is cast to the checkable row holder.
        if(viewHolder instanceof FootViewHolder) {
            ((FootViewHolder)viewHolder).update(isEnd);
        } else {
            ((PositionCheckableItemViewHolder)viewHolder).update(searchPositionInfo);
        }
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchPositionInfo positionInfo) {
        // The sub-module is initialised with the manager and context before startSubSearch runs it
        // for the tapped position.
        CheckablePositionStaffSearchModule staffSearchModule = new CheckablePositionStaffSearchModule(positionInfo.getPosition());
        staffSearchModule.onInit(searchManager, context);
        searchManager.startSubSearch(CheckablePositionSearchModule.this, staffSearchModule, positionInfo.getPosition());
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_position);
    }

    private void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.rce_contact_loading));
    }

    private void dismissProgressDialog() {
        if(mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public int getPriority() {
        return 900;
    }

    protected class PositionCheckableItemViewHolder extends BaseResultItemViewHolder<SearchPositionInfo> implements View.OnClickListener{
        private TextView next;
        private ImageView checkbox;
        private CheckStatus checkStatus;
        /**
         * checkStatus belongs to this holder and stays null until the first tap's refresh
         * completes.
         */
        public PositionCheckableItemViewHolder(View itemView, boolean horizontal) {
            super(itemView, horizontal);
            next = itemView.findViewById(R.id.nextLevelTextView);
            checkbox = itemView.findViewById(R.id.check_iv);
            setItemView(next);
            itemView.setOnClickListener(this);
        }

        @Override
        public void update(SearchPositionInfo positionInfo) {
            // Row text is the position name followed by its staff count in the resource's format;
            // the match range highlights the name at the start. The tag lets onClick recover the
            // entry.
            StringBuilder builder = new StringBuilder(positionInfo.getPosition());
            builder.append(String.format(itemView.getContext().getResources()
                    .getString(R.string.rce_search_result_item), positionInfo.getStaffCount()));
            title.setTextAndStyle(builder.toString(),
                    positionInfo.getPositionMatchStart(),
                    positionInfo.getPositionMatchEnd());
            portrait.setImageResource(R.drawable.rce_search_category_position);
            itemView.setTag(positionInfo);
        }

        private void updateCheckBox(CheckStatus memberCheckStatus) {
            // Opacity is reset first, so a row left dimmed by DISABLED is shown at full opacity
            // for any other status.
            title.setAlpha(1f);
            detail.setAlpha(1f);
            checkbox.setImageAlpha(255);
            switch (memberCheckStatus) {
                case UN_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case PART_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case PART_UNCHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
                case UN_CHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    break;
                case DISABLED:
                    // DISABLED draws an empty box at half opacity (128 of 255) and dims both text
                    // views to 0.5.
                    checkbox.setImageAlpha(128);
                    title.setAlpha(0.5f);
                    detail.setAlpha(0.5f);
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // The dialog stays up until the request fails or the delayed refresh runs.
            showProgressDialog();
            SearchPositionInfo searchPositionInfo = (SearchPositionInfo) view.getTag();
            List<SearchStaffInfo> staffInfos = searchPositionInfo.getSearchStaffInfos();
            boolean isChecked;
            // Any status other than CHECKED, including null before the first tap, selects every
            // staff member of the position; CHECKED deselects them all.
            if(checkStatus != CheckStatus.CHECKED) {
                isChecked = true;
            } else {
                isChecked = false;
            }
            UserTask.getInstance().searchStaffByPositionFromServer(searchPositionInfo.getPosition(),
                    new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                    List<String> tempList = new ArrayList<>();
                    // Ids come from the server response, and each one is set to the same checked
                    // state in PickManager.
                    for (SearchStaffInfo staffInfo : searchStaffInfos) {
                        tempList.add(staffInfo.getId());
                    }
                    for(String staffId : tempList) {
                        PickManager.getInstance().checkStaff(staffId,isChecked);
                    }
                    int executiveCount = 0;
                    StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
                    //找出当前登录人无权限查看的人数
                    if (myStaffInfo != null && !myStaffInfo.isExecutive()) {
                        for (SearchStaffInfo staffInfo : staffInfos) {
                            if (!IAM.granted(staffInfo.getId(), staffInfo.isExecutive())) {
                                executiveCount++;
                            }
                        }
                    }
                    final int finalExecutiveCount = executiveCount;
                    // The dialog is dismissed and the checkbox refreshed only after a 1500 ms
                    // delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // For example, if the server returns 3 ids and 3 staff in the entry
                            // are not granted, the row becomes DISABLED. Otherwise PickManager
                            // derives the status from those ids.
                            if(tempList != null && finalExecutiveCount == tempList.size()) {
                                checkStatus = CheckStatus.DISABLED;
                            } else {
                                checkStatus = PickManager.getInstance().getTempMemberCheckStatus(tempList);
                            }
                            updateCheckBox(checkStatus);
                        }
                    },1500);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    // On failure only the dialog is dismissed; checkStatus and PickManager's
                    // selection are left unchanged.
                    dismissProgressDialog();
                }
            });
        }
    }
}
