/*
 * Adapter for the friend-request list that binds each request's name, portrait and a state label
 * that doubles as an accept button. init must be called before the adapter is used, because it
 * sets the context, the data list and the inflater. addDatas replaces the contents in one step,
 * and onFriendRequestAccepted changes one entry's state when an accept is reported from elsewhere.
 * An accept tap goes from bind to doAccept to FriendTask.acceptRequest; the result shows a toast
 * and is passed back to the holder's callback, which restyles the label.
 */
package cn.rongcloud.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsListAdapter extends RecyclerView.Adapter {

  private static final String TAG = "NewFriendsListAdapter";
  private Context context;
  /**
   * Null until init runs; addDatas copies the given entries into this list, so later changes to
   * the caller's list do not show here.
   */
  private List<FriendRequestInfo> datas;
  private LayoutInflater inflater;

  class ItemViewHolder extends RecyclerView.ViewHolder {

    protected View mainView;
    private TextView tvName;
    private ImageView imgHead;
    private TextView tvDetail;
    private TextView tvShipState;

    public ItemViewHolder(View itemView) {
      super(itemView);
      mainView = itemView;
      tvName = (TextView) mainView.findViewById(R.id.rce_title);
      imgHead = (ImageView) mainView.findViewById(R.id.rce_portrait);
      tvDetail = (TextView) mainView.findViewById(R.id.rce_detail);
      // The detail line is hidden for every request row.
      tvDetail.setVisibility(View.GONE);
      tvShipState = (TextView) mainView.findViewById(R.id.ship_state);
    }

    public void bind(final FriendRequestInfo friendRequestInfo) {
      tvName.setText(friendRequestInfo.getName());
      String portraitUrl = friendRequestInfo.getPortraitUrl();
      // Without a portrait URL the portrait is loaded by user id with the default portrait
      // drawable; otherwise the URL is parsed and loaded.
      if (TextUtils.isEmpty(portraitUrl)) {
        RceGlideManager.getInstance()
            .loadPortrait(friendRequestInfo.getUid(), imgHead, R.drawable.rc_default_portrait);
      } else {
        RceGlideManager.getInstance().loadPortrait(Uri.parse(portraitUrl), imgHead);
      }
      // Tapping the row opens the user's detail screen with the FROM_FRIEND flag set.
      mainView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, UserDetailActivity.class);
          intent.putExtra(Const.USER_ID, friendRequestInfo.getUid());
          intent.putExtra(Const.FROM_FRIEND, true);
          context.startActivity(intent);
        }
      });
      // Three outcomes: INVITED gives a clickable accept label; TIME_OUT gives greyed time-out
      // text; any other state gives greyed accepted text.
      if (friendRequestInfo.getState() == FriendStatus.INVITED) {
        tvShipState.setText(
            context.getResources().getString(R.string.rce_request_friend_accept));
        tvShipState.setClickable(true);
        tvShipState.setBackgroundResource(R.drawable.rce_shape_bg_accept);
        tvShipState.setTextColor(itemView.getResources().getColor(R.color.color_white));
        tvShipState.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // With no network a toast is shown and no accept request is sent.
            if (!Utils.isNetWorkAvailable(context)) {
              Toast.makeText(context, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
              return;
            }
            doAccept(friendRequestInfo.getRequestId(), new SimpleResultCallback<Boolean>() {

              @Override
              public void onSuccessOnUiThread(Boolean aBoolean) {
                // doAccept only ever reports true here, but the check keeps the state change tied
                // to a true result.
                if (aBoolean) {
                  // The stored state is updated so a rebind keeps the row accepted; the view is
                  // updated only if this holder still shows the same request.
                  friendRequestInfo.setState(FriendStatus.ACCEPT);
                  int pos = getAdapterPosition();
                  // getAdapterPosition returns NO_POSITION once the holder is detached or while a
                  // data change is pending, and the identity check catches a holder already
                  // rebound to another request.
                  if (pos != RecyclerView.NO_POSITION && pos < datas.size()
                      && datas.get(pos) == friendRequestInfo) {
                    tvShipState.setText(
                        context.getResources().getString(R.string.rce_request_friend_accepted));
                    updateFriendRequestButtonEnabled(tvShipState, itemView);
                  }
                }
              }

              @Override
              public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                super.onFailOnUiThread(rceErrorCode);
                // A time-out greys the label with the time-out text; any other failure leaves the
                // accept label active so it can be tapped again.
                if(rceErrorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)){
                  tvShipState.setText(
                      context.getResources().getString(R.string.rce_friend_request_time_out));
                  updateFriendRequestButtonEnabled(tvShipState, itemView);
                }
              }
            });

          }

        });
      } else if (friendRequestInfo.getState().equals(FriendStatus.TIME_OUT)) {
        tvShipState.setText(
            context.getResources().getString(R.string.rce_friend_request_time_out));
        updateFriendRequestButtonEnabled(tvShipState, itemView);
      } else {
        tvShipState.setText(
            context.getResources().getString(R.string.rce_request_friend_accepted));
        tvShipState.setClickable(false);
        tvShipState.setTextColor(itemView.getResources().getColor(R.color.color_read_receipt_grid_grey));
        // Resource id 0 clears the background, so accepted rows show plain grey text.
        tvShipState.setBackgroundResource(0);
      }
    }

  }

  public void init(Context context) {
    this.context = context;
    datas = new ArrayList<>();
    inflater = LayoutInflater.from(context);
  }

  public void addDatas(List<FriendRequestInfo> friendRequestInfoList) {
    datas.clear();
    datas.addAll(friendRequestInfoList);
    notifyDataSetChanged();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.rce_item_new_friends_list, null);
    return new ItemViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ((ItemViewHolder) viewHolder).bind(datas.get(position));
  }

  @Override
  public int getItemCount() {
    return datas.size();
  }

  /**
   * Shows a toast for either outcome and forwards the result to the optional callback: success as
   * onSuccessOnUiThread(true), failure through onFailOnUiThread with the same error code.
   */
  private void doAccept(String requestId, final SimpleResultCallback<Boolean> simpleResultCallback) {
    FriendTask.getInstance()
        .acceptRequest(requestId,
            new BooleanResultCallback() {
              @Override
              public void onTrueOnUiThread() {
                Toast.makeText(context,
                    context.getString(R.string.rce_request_friend_accepted),
                    Toast.LENGTH_SHORT).show();
                if (simpleResultCallback != null) {
                  simpleResultCallback.onSuccessOnUiThread(true);
                }
              }

              @Override
              public void onFalseOnUiThread(RceErrorCode errorCode) {
                RongLog.d(TAG, "Accept request failed " + errorCode);
                // A request time-out gets its own toast text; every other error shows the generic
                // failure text.
                if (errorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)) {
                  Toast.makeText(context, context.getString(R.string.rce_friends_request_timeout),
                      Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(context, context.getString(R.string.rce_operation_failed),
                      Toast.LENGTH_SHORT).show();
                }
                if (simpleResultCallback != null) {
                  simpleResultCallback.onFailOnUiThread(errorCode);
                }

              }
            });
  }

  /**
   * userId must be non-null because equals is called on it. Only the first entry whose uid matches
   * is set to ACCEPT before all rows are rebound; if nothing matches, nothing is redrawn.
   */
  public void onFriendRequestAccepted(String userId) {
    // 刷新新的朋友接受状态
    for (FriendRequestInfo info : datas) {
      if (userId.equals(info.getUid())) {
        // 更新该项状态
        info.setState(FriendStatus.ACCEPT);
        notifyDataSetChanged();
        break;
      }
    }
  }

  /**
   * The greyed, non-clickable look shared by timed-out rows and by rows accepted from this screen.
   */
  private void updateFriendRequestButtonEnabled(TextView tvShipState, View itemView) {
    tvShipState.setClickable(false);
    tvShipState.setBackgroundResource(0);
    tvShipState.setTextColor(itemView.getResources().getColor(R.color.color_read_receipt_grid_grey));
  }
}
