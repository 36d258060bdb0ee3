/*
 * Binds one starred contact: the title comes from the alias or the name, and the portrait is
 * either a fixed file transfer robot icon or loaded through the Glide manager. A tap opens the
 * contact through the staff listener and a long press goes to the star listener; both use the user
 * id of the last bound contact.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.portal.OnStarContactItemLongClickListener;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class StarContactItemViewHolder extends ContactBaseItemViewHolder<StaffInfo> implements View.OnLongClickListener {

    private OnStaffItemClickListener clickListener;
    private StaffInfo staffInfo;
    /**
     * Read once per holder at construction; if it is null, no row is treated as the robot.
     */
    private String fileRobotId;

    public void setClickListener(OnStaffItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }

    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;

    public StarContactItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(this);
        fileRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    }

    @Override
    public void update(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
        String url = staffInfo.getPortraitUrl();
        // A null or empty alias falls back to the name.
        if(TextUtils.isEmpty(staffInfo.getAlias())){
            titleTextView.setText(staffInfo.getName());
        }else{
            titleTextView.setText(staffInfo.getAlias());
        }
        // The robot check sits inside both branches, so the robot always gets its fixed icon
        // whether or not it has a portrait URL.
        if (TextUtils.isEmpty(url)) {
            if(fileRobotId != null && fileRobotId.equals(staffInfo.getUserId())){
                portraitImageView.setImageResource(R.drawable.common_file_robot);
            }else{
                // Without a URL the user id is handed to the loader in its place, with the default
                // portrait as fallback.
                RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), portraitImageView, R.drawable.rce_default_portrait);
            }
        } else {
            if(fileRobotId != null && fileRobotId.equals(staffInfo.getUserId())){
                portraitImageView.setImageResource(R.drawable.common_file_robot);
            }else{
                RceGlideManager.getInstance().loadPortrait(url, portraitImageView, R.drawable.rce_default_portrait);;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            clickListener.onStaffItemClick(staffInfo.getUserId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(onStarContactItemLongClickListener != null){
            onStarContactItemLongClickListener.onStarContactLongClick(staffInfo.getUserId());
        }
        // Returning true consumes the long press, so the ordinary click does not also fire after
        // it.
        return true;
    }
}
