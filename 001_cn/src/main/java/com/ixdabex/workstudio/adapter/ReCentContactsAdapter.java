/*
 * Binds recent-contact rows with name, title, phone, department and portrait. Row taps act
 * according to the hosting activity. With CreateCardChatActivity the tap returns the contact as a
 * UserInfo result. With CreateGroupChatAddActivity or CreateGroupChatActivity it toggles selection
 * through the host's setListID. Anywhere else it opens DetailsActivity. Phone numbers may be
 * masked as "******", and the SMS and dial buttons refuse to act on a masked number. The selection
 * icons and row tags read the host's listID, so host and adapter share the selection state.
 */
package com.ixdabex.workstudio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.CreateCardChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatAddActivity;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.internal.NewContactInfo;
import com.ixdabex.workstudio.internal.RecentContacts;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ReCentContactsAdapter extends BaseRecycleAdapter<RecentContacts> {
    public ReCentContactsAdapter(BaseRecycleItem<RecentContacts> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_contacts_recent_item;
    }

    @Override
    public void onContentData(BaseViewHolder holder, RecentContacts data, int position) {
        TextView name = holder.itemView.findViewById(R.id.name);
        TextView staffTitle = holder.itemView.findViewById(R.id.staffTitle);
        ImageView iv_photo = holder.itemView.findViewById(R.id.iv_photo);
        TextView department = holder.itemView.findViewById(R.id.department);
        TextView phone = holder.itemView.findViewById(R.id.phone);
        ImageView select_im = holder.itemView.findViewById(R.id.select_im);

        ImageView imageview_im = holder.itemView.findViewById(R.id.imageview_im);
        ImageView select_shanchu = holder.itemView.findViewById(R.id.select_shanchu);

        ImageView imageview_phone = holder.itemView.findViewById(R.id.imageview_phone);

        View view_left = holder.itemView.findViewById(R.id.view_left);
        view_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host checks run in this order, so a host that matches an earlier check never
                // reaches a later one.
                if(v.getContext() instanceof CreateCardChatActivity){
                    Intent intent = new Intent();
                    Uri mData = null;
                    // portraitUrl is typed as Object and cast to String. When it is null, the
                    // UserInfo carries no portrait Uri.
                    if (data.getPortraitUrl() != null){
                        String s = (String) data.getPortraitUrl();
                        mData = Uri.parse(s);
                    }
                    UserInfo userInfo = new UserInfo(data.getUserId(), data.getUserName(), mData);
                    // The contact is returned under the "contact" key and the host finishes, so
                    // the caller receives it through its activity result.
                    intent.putExtra("contact",userInfo);
                    ((CreateGroupChatActivity) v.getContext()).setResult(Activity.RESULT_OK,intent);
                    ((CreateGroupChatActivity) v.getContext()).finish();
                }else if(v.getContext() instanceof CreateGroupChatAddActivity){
                    List<String> uncheckableIds = ((CreateGroupChatAddActivity) name.getContext()).getUncheckableIds();
                    // Ids in the host's uncheckable list ignore taps, so their select_3 icon never
                    // changes.
                    if (uncheckableIds.contains(data.getUserId()))return;
                    // AddOrDelete reads the position from view_left's tag, which the lower block
                    // of this same bind sets for both group hosts.
                    AddOrDelete(view_left);
                }else if (v.getContext() instanceof CreateGroupChatActivity){
                    AddOrDelete(view_left);
                }else {
                    // Any other host opens the contact's details by user id.
                    Intent intent = new Intent(v.getContext(), DetailsActivity.class);
                    intent.putExtra("id",data.getUserId());
                    v.getContext().startActivity(intent);
                }
            }
        });

        name.setText(data.getUserName());

        Object title = data.getStaffTitle();

        if (title != null){
            staffTitle.setText("");
        }else {
            staffTitle.setText("员工");
        }

        // A null mobile shows empty text.
        if (data.getMobile1() != null)
            phone.setText((String) data.getMobile1());
        else
            phone.setText("");

        // Boolean.parseBoolean is true only for a case-insensitive "true", so a missing or null
        // cache value counts as false. Example: cache value "false", manager true, beAuth false
        // gives a masked phone.
        if (!Boolean.parseBoolean(UserCache.getHongXinDongLiUserCache(name.getContext(),"user_executive"))){
            if (data.isManager()){
                if (!data.isBeAuth()){
                    phone.setText("******");
                }
            }
        }
        department.setText("所属部门：" + data.getOrgName());

        imageview_im.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check compares the displayed text, so it depends on the masking above having
                // written exactly "******".
                if (phone.getText().toString().equals("******")){
                    ToastUtil.showToast("无访问权限");
                    return;
                }
                // Opens the SMS app addressed to the displayed number with an empty body.
                Uri smsToUri = Uri.parse("smsto:"+phone.getText());
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "");
                v.getContext().startActivity(intent);
            }
        });

        imageview_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone.getText().toString().equals("******")){
                    ToastUtil.showToast("无访问权限");
                    return;
                }
                // ACTION_DIAL only pre-fills the dialer; the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText()));
                v.getContext().startActivity(intent);
            }
        });

        // A null portrait becomes "", which makes setPortraitUrl generate a default avatar.
        setPortraitUrl(iv_photo, data.getPortraitUrl() != null ? data.getPortraitUrl().toString():"", data.getUserName(), data.getUserId());

        // For CreateCardChatActivity this whole block is skipped, so select_re's visibility is not
        // set here.
        if (!((Activity) name.getContext() instanceof CreateCardChatActivity)){
            if ((Activity) name.getContext() instanceof CreateGroupChatAddActivity){
                List<String> listID = ((CreateGroupChatAddActivity) name.getContext()).getListID();
                List<String> uncheckableIds = ((CreateGroupChatAddActivity) name.getContext()).getUncheckableIds();
                // The icon follows a precedence: uncheckable gives select_3, otherwise selected
                // gives select_2, otherwise select_1.
                if (uncheckableIds.contains(data.getUserId())){
                    select_im.setImageResource(R.mipmap.select_3);
                }else if (listID.contains(data.getUserId())){
                    select_im.setImageResource(R.mipmap.select_2);
                }else {
                    select_im.setImageResource(R.mipmap.select_1);
                }
                holder.itemView.findViewById(R.id.select_re).setVisibility(View.VISIBLE);
                // The position tag is set only for the two group hosts, which are the only ones
                // whose click path reads it.
                view_left.setTag(position);
            }else if ((Activity) name.getContext() instanceof CreateGroupChatActivity){
                holder.itemView.findViewById(R.id.select_re).setVisibility(View.VISIBLE);
                List<String> listID = ((CreateGroupChatActivity) name.getContext()).getListID();
                if (listID.contains(data.getUserId())){
                    select_im.setImageResource(R.mipmap.select_2);
                }else {
                    select_im.setImageResource(R.mipmap.select_1);
                }
                view_left.setTag(position);
            }else {
                holder.itemView.findViewById(R.id.select_re).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the row from mData at the position tagged on the view, builds a NewContactInfo with
     * id, name and an optional portrait, and hands it to the host's setListID. All rows are then
     * rebound so every icon reflects the host's updated listID.
     */
    private void AddOrDelete(View view){
        int countPosition = (int) view.getTag();
        RecentContacts data = mData.get(countPosition);

        NewContactInfo contactInfo = new NewContactInfo();
        contactInfo.setTreeId(data.getUserId());
        contactInfo.setTreeName(data.getUserName());
        if (data.getPortraitUrl () != null){
            contactInfo.setPortraitUrl(data.getPortraitUrl().toString());
        }
        ((CreateGroupChatActivity) view.getContext()).setListID(contactInfo);
        notifyDataSetChanged();
    }

    /**
     * An empty URL triggers an asynchronous default avatar built from the name and id, loaded when
     * the callback returns, with rc_default_portrait as the fallback. Otherwise the URL is loaded
     * with loadPortraitCutBitmap.
     */
    private void setPortraitUrl(final ImageView portrait, String portraitUrl, String userName, final String userId) {
        if (TextUtils.isEmpty(portraitUrl)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(userName, userId, new DefaultPortraitGenerate.PortraitResultCallback() {

                @Override
                public void onPortraitUriOnUiThread(String portraitUri) {
                    RceGlideManager.getInstance().loadPortrait(portraitUri,portrait, R.drawable.rc_default_portrait);
                }
            });
        }else {
            RceGlideManager.getInstance().loadPortraitCutBitmap(portraitUrl,portrait);
        }
    }
}
