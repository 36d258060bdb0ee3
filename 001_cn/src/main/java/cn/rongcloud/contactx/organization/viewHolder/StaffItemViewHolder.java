/*
 * Binds one organization row to a staff member. update records the staff id and fetches the staff
 * info asynchronously. On the UI thread it shows the alias or the name, plus a portrait. When the
 * portrait URL is empty, a default avatar is first generated asynchronously from the name and user
 * id and then loaded. Because the id is recorded as soon as update runs, clicks work even before
 * the lookup returns.
 */
package cn.rongcloud.contactx.organization.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

public class StaffItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> implements View.OnClickListener{

    protected ImageView portrait;
    protected TextView name;
    /**
     * Id of the staff member this row is currently bound to. update writes it first, and both the
     * result check and onClick read it.
     */
    private String staffId;

    private OnStaffItemClickListener onStaffItemClickListener;

    public StaffItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.staff_portrait);
        name = itemView.findViewById(R.id.staff_name);
        itemView.setOnClickListener(this);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public void update(BaseOrgMemberInfo data) {
        // The final local copy fixes this binding's id, so the callback can compare it with
        // whatever staffId holds when the result arrives.
        final String id = staffId = data.getId();
        UserTask.getInstance().getStaffInfo(staffId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // A result for a staff member this recycled row no longer shows is dropped.
                if (!id.equals(staffId)) {
                    return;
                }
                String portraitUri = staffInfo.getPortraitUrl();
                // A non-empty alias wins over the name; a null or empty alias falls back to the
                // name.
                if (TextUtils.isEmpty(staffInfo.getAlias())) {
                    name.setText(staffInfo.getName());
                } else {
                    name.setText(staffInfo.getAlias());
                }
                // A null or empty portrait URL takes the generated-avatar path; any other value is
                // loaded directly.
                if (TextUtils.isEmpty(portraitUri)) {
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(staffInfo.getName(),
                            staffInfo.getUserId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                                @Override
                                public void onPortraitUriOnUiThread(String portraitUri) {
                                    RceGlideManager.getInstance().loadPortrait(portraitUri,
                                            portrait, R.drawable.rce_default_portrait);
                                }
                            });
                } else {
                    RceGlideManager.getInstance().loadPortrait(portraitUri,
                            portrait, R.drawable.rce_default_portrait);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The empty check skips the listener when the bound data produced a null or empty id.
        if (onStaffItemClickListener != null && !TextUtils.isEmpty(staffId)) {
            onStaffItemClickListener.onStaffItemClick(staffId);
        }
    }

}
