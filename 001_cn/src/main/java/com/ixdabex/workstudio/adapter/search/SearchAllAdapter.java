/*
 * Displays the combined search result list, where each SearchAllDate entry is a section head, a
 * section foot or a result row, and routes taps on them. getItemViewType picks the row kind from
 * which string the entry carries, and onContentData fills the text fields and loads a portrait
 * chosen by the entry's customTag. Row taps go to onItemClick, which opens a screen or
 * conversation according to customTag, while foot taps post an EventSearchViewPager on the default
 * EventBus. Heads, feet and results all live in one list, so tagged positions index that list
 * directly.
 */
package com.ixdabex.workstudio.adapter.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.searchx.common.StyledTextView;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.activity.ContactsListActivity;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.fragment.TestFragment;
import com.ixdabex.workstudio.internal.ContactsHead;
import com.ixdabex.workstudio.internal.EventSearchViewPager;
import com.ixdabex.workstudio.internal.SearchAllDate;
import com.ixdabex.workstudio.ui.search.fragment.SearchMessageDetailsFragment;
import com.ixdabex.workstudio.utils.AddFragmentManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllAdapter extends BaseRecycleAdapter<SearchAllDate> implements View.OnClickListener {

    public SearchAllAdapter(BaseRecycleItem<SearchAllDate> recycleItem) {
        super(recycleItem);
    }


    /**
     * Cached value of the "user_executive" user setting, read on the first bind that finds it
     * empty. Boolean.parseBoolean treats null and anything other than "true" (in any case) as
     * false, which keeps manager details masked.
     */
    String executive;

    @Override
    public boolean getSoleHeadLayout() {
        return false;
    }

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, SearchAllDate data, int position) {
        StyledTextView rce_title = baseViewHolder.itemView.findViewById(R.id.rce_title);
        TextView rce_detail = baseViewHolder.itemView.findViewById(R.id.rce_detail);
        TextView super_addition = baseViewHolder.itemView.findViewById(R.id.super_addition);
        ImageView rce_portrait = baseViewHolder.itemView.findViewById(R.id.rce_portrait);
        View search_ll = baseViewHolder.itemView.findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);
        // A failed or empty read leaves the field empty, so the cache is queried again on the next
        // bind.
        if (TextUtils.isEmpty(executive)) {
            executive = UserCache.getHongXinDongLiUserCache(rce_detail.getContext(), "user_executive");


        }
        // onClick reads this position back to fetch the entry from getList(). It must be set on
        // every bind because the view is recycled.
        search_ll.setTag(position);
        // Hiding the line when the detail is empty keeps a recycled row from showing an old value.
        if (!TextUtils.isEmpty(data.getDetail())) {
            rce_detail.setVisibility(View.VISIBLE);
            // Manager details are masked unless the current user is an executive
            if (!Boolean.parseBoolean(executive) && data.isManager()) {
                rce_detail.setText("******");
            } else {
                rce_detail.setText(data.getDetail());
            }
        } else {
            rce_detail.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getAddition())) {
            super_addition.setVisibility(View.VISIBLE);
            super_addition.setText(data.getAddition());
        } else {
            super_addition.setVisibility(View.GONE);
        }
        processingImageViewData(rce_portrait, data.getUrl(), data.getCustomTag(), data.getType(), data.getTitle(), data.getId());
        rce_title.setText(data.getTitle());
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onFootDataObject(BaseViewHolder baseViewHolder, int position, SearchAllDate data) {
        super.onFootDataObject(baseViewHolder, position, data);
        TextView title = baseViewHolder.itemView.findViewById(R.id.title_foot);
        // The literal text "null" hides the foot title. getItemViewType never gives the foot view
        // type to entries with an empty foot string.
        if (data.getFootString().equals("null")) {
            title.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(data.getFootString())) {
            title.setText(data.getFootString());
            // The foot's own position is tagged so that onClick can read its customTag and post
            // it.
            title.setTag(position);
            title.setOnClickListener(this);
            title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHeadDataObject(BaseViewHolder baseViewHolder, int position, SearchAllDate data) {
        super.onHeadDataObject(baseViewHolder, position, data);

        TextView title = baseViewHolder.itemView.findViewById(R.id.title);
        title.setText(data.getHeadString());
    }


    /**
     * Records the id under the R.id.rce_portrait tag key before any load starts, so asynchronous
     * group portrait callbacks can check whether the recycled view still belongs to this entry.
     * Departments always pass type 1 and so get the team placeholder, and customTag values not
     * listed here leave the image untouched.
     */
    private void processingImageViewData(ImageView portraitImageView, String uri, int customTag, Conversation.ConversationType conversationType, String title, String id) {
        portraitImageView.setTag(R.id.rce_portrait, id);
        switch (customTag) {
            case TestFragment.department:
                setDepartmentUrl(portraitImageView, uri, 1);
                break;
            case TestFragment.personnel:
                setPortraitUrl(portraitImageView, uri, title, id);
                break;
            case TestFragment.Group:
                setGroupPortraitUrl(portraitImageView, id, uri);
                break;
            case TestFragment.message: {
                if (conversationType == Conversation.ConversationType.GROUP) {
                    setGroupPortraitUrl(portraitImageView, id, uri);
                } else if (conversationType == Conversation.ConversationType.PRIVATE) {
                    setPortraitUrl(portraitImageView, uri, title, id);
                } else {
                    RceGlideManager.getInstance().loadPortrait(uri, portraitImageView);
                }
                break;
            }
            case TestFragment.WorkApp:
            case TestFragment.Favorite:
            case TestFragment.LocalApp: {
                setAppPortraitUrl(portraitImageView, uri);
                break;
            }
            default:
                break;
        }
    }

    /**
     * With no uri, a default avatar is generated in the background from the title and id, then
     * loaded on the UI thread with rc_default_portrait as the placeholder. With a uri, the image
     * is loaded by id through loadPortraitCutBitmapID, so the uri itself is not passed on.
     */
    private void setPortraitUrl(final ImageView portrait, String uri, String title, String id) {

        if (TextUtils.isEmpty(uri)) {
            DefaultPortraitGenerate.generateDefaultAvatarAsync(title, id, new DefaultPortraitGenerate.PortraitResultCallback() {
                @Override
                public void onPortraitUriOnUiThread(String portraitUri) {
                    RceGlideManager.getInstance().loadPortrait(portraitUri, portrait, R.drawable.rc_default_portrait);
                }
            });
        } else {
            RceGlideManager.getInstance().loadPortraitCutBitmapID(id, portrait);
        }
    }

    /**
     * A type of 0 uses rce_ic_my_organize as the placeholder, and any other value uses
     * rce_ic_tab_team.
     */
    private void setDepartmentUrl(ImageView portraitImageView, String uri, int type) {

        if (type == 0) {
            RceGlideManager.getInstance().loadPortrait(uri, portraitImageView, R.drawable.rce_ic_my_organize);
        } else {
            RceGlideManager.getInstance().loadPortrait(uri, portraitImageView, R.drawable.rce_ic_tab_team);
        }
    }

    protected void setGroupPortraitUrl(final ImageView portraitImageView, String id, String uri) {
        // A group portrait that does not exist yet is generated first and loaded once that
        // succeeds, if the row still shows the same item.
        if (!GroupTask.getInstance().isGroupPortraitExist(uri)) {
            // Generation is keyed by the group id; the uri is only used to test whether a portrait
            // already exists.
            GroupTask.getInstance().generateAndRefreshGroupPortrait(id, new SimpleResultCallback<Uri>() {
                @Override
                public void onSuccessOnUiThread(Uri newUri) {
                    if (id.equals(portraitImageView.getTag(R.id.rce_portrait))) {
                        RceGlideManager.getInstance().loadPortrait(newUri, portraitImageView);
                    }
                }
            });
        } else {
            RceGlideManager.getInstance().loadPortrait(uri, portraitImageView);
        }
    }


    @Override
    protected int getFootLayout() {
        return R.layout.adapter_search_all_item_foot;
    }

    @Override
    protected int getHeadLayout() {
        return R.layout.adapter_search_all_item_head;
    }


    /**
     * An empty uri returns before loading, leaving the view's current image.
     */
    private void setAppPortraitUrl(ImageView portraitImageView, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        RceGlideManager.getInstance().loadPortrait(uri, portraitImageView, R.drawable.rc_default_portrait);
    }

    @Override
    protected int getLayout() {
        return R.layout.search_conversation_result_item;
    }

    /**
     * The count includes heads and feet, since they are entries in the same mData list.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The foot is checked first, so an entry with both a foot and a head string is a foot (996).
     * An entry with only a head string gives 669, and one with neither gives 666 for a result row.
     */
    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(getList().get(position).getFootString())) {
            return 996;
        }
        if (!TextUtils.isEmpty(getList().get(position).getHeadString())) {
            return 669;
        }

        return 666;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        super.onBindViewHolder(baseViewHolder, i);
    }


    /**
     * Dispatches on the clicked view's id: result rows and foot titles both carry their list
     * position as the tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_ll) {
            int position = (int) v.getTag();
            onItemClick(v, getList().get(position));
        } else if (id == R.id.title_foot) {
            int position = (int) v.getTag();
            onFootItemClick(getList().get(position).getCustomTag());
        }
    }

    private void onItemClick(View view, SearchAllDate data) {

        switch (data.getCustomTag()) {

            case TestFragment.personnel: {
                Intent intent = new Intent(view.getContext(), DetailsActivity.class);
                intent.putExtra("id", data.getId());
                view.getContext().startActivity(intent);

                break;
            }
            // The extra holds department ids and the detail holds the matching names, both
            // separated by '>' and read pairwise by index; the last id becomes UserInfoID. For
            // example, extra "a>b>c" with detail "A>B>C" gives heads (a,A), (b,B), (c,C) and
            // UserInfoID "c". An empty extra opens nothing.
            case TestFragment.department: {
                if (TextUtils.isEmpty(data.getExtra())) {
                    return;
                }
                String[] ids = data.getExtra().split(">");
                String detail = data.getDetail();
                String[] names = detail.split(">");
                List<ContactsHead> contactsHeadList = new ArrayList<>();
                for (int i = 0; i < ids.length; i++) {
                    ContactsHead contactsHead = new ContactsHead(ids[i], names[i]);
                    contactsHeadList.add(contactsHead);
                }
                String userInfoID = "";
                // split drops trailing empty strings, so an extra such as ">" yields an empty
                // array and UserInfoID stays empty.
                if (ids.length > 0) {
                    userInfoID = ids[ids.length - 1];
                }

                Intent intent = new Intent(view.getContext(), ContactsListActivity.class);
                intent.putExtra("Start", ContactsListActivity.openStart.CUSTOM);
                intent.putExtra("UserInfoID", userInfoID);
                // The cast selects the Serializable overload of putExtra; ArrayList implements
                // Serializable.
                intent.putExtra("objectData", (Serializable) contactsHeadList);
                view.getContext().startActivity(intent);


                break;

            }
            // Group results go through IMTask's IMKitApi with the entry title, whereas the
            // LocalApp and Favorite cases call RongIM directly with an empty title.
            case TestFragment.Group: {
                IMTask.IMKitApi.startConversation(view.getContext(),
                        Conversation.ConversationType.GROUP, data.getId(),
                        data.getTitle());
                break;
            }
            // Each supported conversation type opens SearchMessageDetailsFragment inside
            // NoContentActivity with the conversation id and a type code: PRIVATE is 1, GROUP is 2
            // and APP_PUBLIC_SERVICE is 3. The adapter's getTag() value, when set, is forwarded as
            // "key" and must be a String because of the cast. Other conversation types do nothing.
            case TestFragment.message: {

                if (data.getType() == Conversation.ConversationType.GROUP) {
                    Intent intent = new Intent(view.getContext(), NoContentActivity.class);
                    AddFragmentManager addFragmentManager = new AddFragmentManager("消息列表", SearchMessageDetailsFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getId());
                    bundle.putInt("type", 2);
                    if (getTag() != null) {
                        bundle.putString("key", (String) getTag());
                    }
                    addFragmentManager.setBuild(bundle);
                    intent.putExtra("ClassName", addFragmentManager);
                    view.getContext().startActivity(intent);
                } else if (data.getType() == Conversation.ConversationType.PRIVATE) {
                    Intent intent = new Intent(view.getContext(), NoContentActivity.class);
                    AddFragmentManager addFragmentManager = new AddFragmentManager("消息列表", SearchMessageDetailsFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getId());
                    bundle.putInt("type", 1);
                    if (getTag() != null) {
                        bundle.putString("key", (String) getTag());
                    }
                    addFragmentManager.setBuild(bundle);
                    intent.putExtra("ClassName", addFragmentManager);
                    view.getContext().startActivity(intent);
                } else if (data.getType() == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                    Intent intent = new Intent(view.getContext(), NoContentActivity.class);
                    AddFragmentManager addFragmentManager = new AddFragmentManager("消息列表", SearchMessageDetailsFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getId());
                    bundle.putInt("type", 3);
                    if (getTag() != null) {
                        bundle.putString("key", (String) getTag());
                    }
                    addFragmentManager.setBuild(bundle);
                    intent.putExtra("ClassName", addFragmentManager);
                    view.getContext().startActivity(intent);
                }

                break;
            }

            //OA
            case TestFragment.WorkApp: {
                Intent intent = new Intent(view.getContext(), OAWebViewActivity.class);
                String userToken = "";
                if (data.getExtra().equals("{\"encryptNo\":\"true\"}")) {
                    intent.putExtra(WebViewActivity.Title, data.getTitle());
                    String oaToken = UserCache.getHongXinDongLiUserCache(view.getContext(), UserCache.usernameEncrypt);
                    String encode = "";
                    try {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run; encode would stay empty only if it did.
                        encode = URLEncoder.encode(oaToken, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(WebViewActivity.Url, data.getMore() + encode);
                }
                if (data.getExtra().equals("{\"userToken\":\"true\"}")) {
                    String unifiedCertificationLists = UserCache.getHongXinDongLiUserCache(view.getContext(), UserCache.unifiedCertificationLists);
                    try {
                        // If the cached text is not valid JSON or lacks the key, userToken stays
                        // empty and the URL ends with "&userToken=".
                        JSONObject jsonObject = new JSONObject(unifiedCertificationLists);
                        userToken = jsonObject.getString("identity_access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(WebViewActivity.Title, data.getTitle());
                    intent.putExtra(WebViewActivity.Url, data.getMore() + "&userToken=" + userToken);
                }
                if (data.getExtra().equals("{\"oaToken\":\"true\"}")) {
                    intent.putExtra(WebViewActivity.Title, data.getTitle());
                    intent.putExtra(WebViewActivity.Url, data.getMore() + ParamsBuilder.getOaToken(view.getContext()));
                }
                view.getContext().startActivity(intent);

                break;
            }
            //应用服务
            case TestFragment.LocalApp: {
                // Public service conversations are opened by entry id with an empty title.
                RongIM.getInstance().startConversation(view.getContext(), Conversation.ConversationType.APP_PUBLIC_SERVICE, data.getId(), "");
                break;
            }
            case TestFragment.Favorite: {
                // The extra holds a numeric kind: 0 opens a private conversation, 1 a group
                // conversation and 3 a public service conversation for the entry id. Any other
                // number, such as 2, does nothing.
                int type_service = Integer.parseInt(data.getExtra());
                if (type_service == 0) {
                    Conversation.ConversationType modeType = Conversation.ConversationType.PRIVATE;
                    RongIM.getInstance().startConversation(view.getContext(), modeType, data.getId(), "");

                } else if (type_service == 1) {
                    Conversation.ConversationType modeType = Conversation.ConversationType.GROUP;
                    RongIM.getInstance().startConversation(view.getContext(), modeType, data.getId(), "");
                } else if (type_service == 3) {
                    Conversation.ConversationType modeType = Conversation.ConversationType.APP_PUBLIC_SERVICE;
                    RongIM.getInstance().startConversation(view.getContext(), modeType, data.getId(), "");
                }

                break;
            }

        }
    }

    /**
     * Called with the foot entry's customTag, not a row position; the value is posted in an
     * EventSearchViewPager to whatever subscribes on the default EventBus.
     */
    private void onFootItemClick(int position) {
        EventBus.getDefault().post(new EventSearchViewPager(position));

    }


}
