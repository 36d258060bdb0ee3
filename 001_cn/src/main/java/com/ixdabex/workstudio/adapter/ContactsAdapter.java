/*
 * Binds the contacts list. Person rows show name, post, department and portrait; rows of type 1
 * use a company layout showing name and head count. onContentData uses the host activity to decide
 * whether a row is a single pick, a multi-select entry with check icons, a delete entry, or a link
 * to details, and stores either the row position or the tree id as the view's tag. onClick reads
 * that tag back and debounces navigation with mLastClickTime. It then edits the host's selection,
 * returns a chosen contact, opens DetailsActivity, or forwards a company row to ContactsClick.
 */
package com.ixdabex.workstudio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.CreateCardChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatAddActivity;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.internal.NewContactInfo;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ContactsAdapter extends BaseRecycleAdapter<NewContactInfo> implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between accepted navigation clicks: with the last accepted click
     * at T, a click at T+1000 gives 1000 > 1200, false, and is dropped, while one at T+1300
     * passes.
     */
    public static final long TIME_INTERVAL = 1200L;
    /**
     * View type returned for items whose getType() is 1, keeping those rows apart from the base
     * adapter's own view types.
     */
    public int companyID = 6661;
    private String OrgID;
    private ContactsClick contactsClick;
    /**
     * When true, person rows become delete entries instead of selectable ones; set by
     * showDeleteIcon and applied on the next bind.
     */
    private boolean deleteIconVisible = false;
    /**
     * Time of the last handled click; starting at 0 lets the first click pass the debounce.
     */
    private long mLastClickTime = 0;
    RequestOptions options = RequestOptions
            .bitmapTransform(new RoundedCorners(20)).override(0, 0);

    public ContactsAdapter(BaseRecycleItem<NewContactInfo> recycleItem) {
        super(recycleItem);
    }

    /**
     * 显示删除
     *
     * @param istrue
     */
    public void showDeleteIcon(boolean istrue) {
        deleteIconVisible = istrue;
    }

    @Override
    public void onContentData(BaseViewHolder holder, NewContactInfo groupData, int position) {

        TextView name = holder.itemView.findViewById(R.id.name);
        TextView staffTitle = holder.itemView.findViewById(R.id.staffTitle);
        ImageView iv_photo = holder.itemView.findViewById(R.id.iv_photo);
        TextView department = holder.itemView.findViewById(R.id.department);
        TextView phone = holder.itemView.findViewById(R.id.phone);
        ImageView imageView = holder.itemView.findViewById(R.id.select_im);

        ImageView delete = holder.itemView.findViewById(R.id.select_shanchu);

        //名字
        name.setText(groupData.getTreeName());
        LinearLayout ll_content = holder.itemView.findViewById(R.id.content);
        ll_content.setOnClickListener(this);

        //岗位
        String postName = groupData.getPostName();
        staffTitle.setText(TextUtils.isEmpty(postName) ? "" : "岗位:" + postName);
        //部门
        department.setText(groupData.getOrgShortName());
        // Delete mode hides the check icon and routes taps to the delete icon, tagged with the row
        // position that AddOrDelete reads.
        if (deleteIconVisible) {
            delete.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Must follow setOnClickListener above, since setting a click listener makes the view
            // clickable again.
            ll_content.setClickable(false);
            delete.setOnClickListener(this);
            delete.setTag(position);
        }
        setPortraitUrl(iv_photo, groupData.getPortraitUrl(), groupData.getTreeName(), groupData.getTreeId(), position);
        // The host activity decides the row's role: selection screens tag the content view with
        // the Integer position, the directory branch tags it with the String tree id, and onClick
        // casts to match.
        if (phone.getContext() instanceof CreateCardChatActivity) {   //聊天名片
            holder.itemView.findViewById(R.id.select_re).setVisibility(View.GONE);
            ll_content.setTag(position);
        } else if (phone.getContext() instanceof CreateGroupChatAddActivity) {  //邀请人
            holder.itemView.findViewById(R.id.select_re).setVisibility(View.VISIBLE);
            List<String> listID = ((CreateGroupChatAddActivity) phone.getContext()).getListID();
            List<String> uncheckableIds = ((CreateGroupChatAddActivity) phone.getContext()).getUncheckableIds();
            // Uncheckable ids win over selected ones, so an id in both lists still shows select_3.
            if (uncheckableIds.contains(groupData.getTreeId())) {
                imageView.setImageResource(R.mipmap.select_3);
            } else if (listID.contains(groupData.getTreeId())) {
                imageView.setImageResource(R.mipmap.select_2);
            } else {
                imageView.setImageResource(R.mipmap.select_1);
            }
            ll_content.setTag(position);
        } else if (phone.getContext() instanceof CreateGroupChatActivity && !deleteIconVisible) {    //创建群聊
            holder.itemView.findViewById(R.id.select_re).setVisibility(View.VISIBLE);
            List<String> listID = ((CreateGroupChatActivity) phone.getContext()).getListID();
            if (listID.contains(groupData.getTreeId())) {
                imageView.setImageResource(R.mipmap.select_2);
            } else {
                imageView.setImageResource(R.mipmap.select_1);
            }
            ll_content.setTag(position);
        } else {
            //通讯录--公司
            ll_content.setTag(groupData.getTreeId());
        }
    }

    /**
     * 判断从网络获取还是队本地获取
     *
     * @param portrait
     * @param url
     * @param name
     * @param userId
     * @param position
     */
    private void setPortraitUrl(ImageView portrait, String url, String name, String userId, int position) {
        // With no url, a default avatar is generated from the name and id off the UI thread; the
        // callback loads it and writes its uri back to the item so later binds take the else
        // branch.
        if (TextUtils.isEmpty(url)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(name, userId, new DefaultPortraitGenerate.PortraitResultCallback() {
                @Override
                public void onPortraitUriOnUiThread(String url) {
                    RceGlideManager.getInstance().loadPortrait(url, portrait, R.drawable.rc_default_portrait);
                    // The list may have shrunk before the callback runs, so the write is skipped
                    // when position is out of range.
                    if (getList().size() > position) {
                        getList().get(position).setPortraitUrl(url);
                    }
                }
            });
        } else {
            RceGlideManager.getInstance().loadPortraitCutBitmap(url, portrait);
        }
    }


    @Override
    public void RecycleViewContentData(BaseViewHolder holder, NewContactInfo item, int position) {
        // Binds a company row: its name, the head count with the 人 suffix, and the position tag
        // that the ll_content case of onClick reads.
        super.RecycleViewContentData(holder, item, position);

        TextView text = holder.itemView.findViewById(R.id.text);
        TextView text_size = holder.itemView.findViewById(R.id.text_size);
        LinearLayout ll_content = holder.itemView.findViewById(R.id.ll_content);

        text.setText(item.getTreeName());
        text_size.setText(item.getTotal() + "人");
        ll_content.setOnClickListener(this);

        ll_content.setTag(position);
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.content:
                // Multi-select taps skip the debounce but still set mLastClickTime below.
                if (v.getContext() instanceof CreateGroupChatActivity) {      //多选
                    AddOrDelete(v);
                } else {
                    // A rejected click returns before mLastClickTime is updated, so the window
                    // keeps counting from the last accepted click.
                    if (!isTimeOut(nowTime)) {    //点击太快了
                        return;
                    }
                    // Here the tag is the tree id set in the directory branch of onContentData.
                    String data = (String) v.getTag();
                    Intent intent = new Intent(v.getContext(), DetailsActivity.class);
                    intent.putExtra("id", data);
                    intent.putExtra("OrgId", getOrgID());
                    v.getContext().startActivity(intent);
                }
                break;
            case R.id.select_shanchu:  //删除移除
                AddOrDelete(v);
                break;
            case R.id.ll_content:
                if (!isTimeOut(nowTime)) {
                    return;
                }
                int position = (int) v.getTag();
                NewContactInfo newContactInfo = mData.get(position);
                if (contactsClick != null) {
                    contactsClick.ItemData(this, newContactInfo.getTreeId(), newContactInfo.getTreeName());
                }
                break;
        }

        // Reached by every path not rejected by the debounce, including the delete and
        // multi-select cases.
        mLastClickTime = nowTime;
    }

    boolean isTimeOut(long nowTime) {
        return (nowTime - mLastClickTime > TIME_INTERVAL);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item of type 1 yields 6661; any other type gets the base adapter's view
        // type.
        int type = mData.get(position).getType();
        if (type == 1) {
            return companyID;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_contacts_item;
    }

    @Override
    public int RecycleViewContent() {
        return R.layout.adapter_contacts_item_company;
    }

    public void setContactsClick(ContactsClick contactsClick) {
        this.contactsClick = contactsClick;
    }

    /**
     * 添加或者删除
     * 聊天名片只选一个并直接返回
     *
     * @param v
     */
    private void AddOrDelete(View v) {
        // Reads the Integer position tag. On the card screen it returns the contact as a UserInfo
        // extra named contact with RESULT_OK and finishes; on the group screens it passes the item
        // to setListID and rebinds.
        int position = (int) v.getTag();
        NewContactInfo newContactInfo = mData.get(position);
        if (v.getContext() instanceof CreateCardChatActivity) {    //创建聊天名片
            // A missing portrait url gives a null Uri instead of parsing null.
            Uri portrait = newContactInfo.getPortraitUrl() != null ? Uri.parse(newContactInfo.getPortraitUrl()) : null;
            UserInfo userInfo = new UserInfo(newContactInfo.getTreeId(), newContactInfo.getTreeName(), portrait);
            Intent intent = new Intent();
            intent.putExtra("contact", userInfo);
            ((CreateCardChatActivity) v.getContext()).setResult(Activity.RESULT_OK, intent);
            ((CreateCardChatActivity) v.getContext()).finish();
        } else if (v.getContext() instanceof CreateGroupChatAddActivity) {
            List<String> uncheckableIds = ((CreateGroupChatAddActivity) v.getContext()).getUncheckableIds();
            // Uncheckable members cannot be changed, so the tap is ignored and nothing is redrawn.
            if (uncheckableIds.contains(newContactInfo.getTreeId())) {
                return;
            }
            ((CreateGroupChatActivity) v.getContext()).setListID(newContactInfo);
            // Redraws every row so the check icons follow the host's updated id list.
            notifyDataSetChanged();
        } else if (v.getContext() instanceof CreateGroupChatActivity) {   //创建群聊
            ((CreateGroupChatActivity) v.getContext()).setListID(newContactInfo);
            notifyDataSetChanged();
        }
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }
}
