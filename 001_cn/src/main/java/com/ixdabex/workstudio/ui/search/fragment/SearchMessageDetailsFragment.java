/*
 * Lists the messages in one RongCloud conversation that match a keyword. The target id, the
 * keyword and a conversation kind code arrive in the fragment arguments. init binds an adapter to
 * an empty list, and iniData runs a message search. The search callback turns each match into a
 * SearchReadDetail holding the sender's cached name and portrait, the send time and the text,
 * appends it to that same list, and refreshes the adapter on the UI thread.
 */
package com.ixdabex.workstudio.ui.search.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.adapter.search.SearchReadDetailsAdapter;
import com.ixdabex.workstudio.internal.SearchReadDetail;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageDetailsFragment extends BaseFragment {
    RecyclerView recyclerView;

    String openId;
    String keyWord;
    int mType;
    /**
     * Argument keys for the target id, the search keyword and the kind code; the kind code takes
     * the value PRIVATE, Group or APP_PUBLIC_SERVICE.
     */
    public static final String ID = "id";
    public static final String Key = "key";
    public static final String Type="type";
    public static final int PRIVATE = 1;
    public static final int Group = 2;
    public static final int APP_PUBLIC_SERVICE = 3;
    SearchReadDetailsAdapter searchReadDetailsAdapter;

    @Override
    protected void initAttach(Bundle bundle) {
        // A bundle without these keys leaves openId and keyWord null and mType 0.
        openId = bundle.getString(ID);
        keyWord = bundle.getString(Key);
        mType = bundle.getInt(Type);
    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_message_details;
    }

    @Override
    protected void init(View view) {

        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        // contactsHeads is created here and handed to the adapter, so the search callback has to
        // append to this same list for the adapter to show the results.
        contactsHeads = new ArrayList<>();
        BaseRecycleItem<SearchReadDetail> baseRecycleItem = new BaseRecycleItem<>();
        baseRecycleItem.setList(contactsHeads);
        this.searchReadDetailsAdapter = new SearchReadDetailsAdapter(baseRecycleItem);
        recyclerView.setAdapter(searchReadDetailsAdapter);
    }

    @Override
    protected void iniData() {
        searchMessage();
    }
    List<SearchReadDetail> contactsHeads;
    Conversation.ConversationType conversationType;
    void searchMessage(){
        // Maps the argument code to the SDK's conversation type. A code other than 1, 2 or 3
        // leaves conversationType as it was, which is null before any match.
        if(mType==PRIVATE){
            conversationType= Conversation.ConversationType.PRIVATE;
        }else if(mType==Group){
            conversationType= Conversation.ConversationType.GROUP;
        }else if(mType==APP_PUBLIC_SERVICE){
            conversationType= Conversation.ConversationType.APP_PUBLIC_SERVICE;
        }
        // Asks for at most 20 matching messages in the conversation with openId, passing 0 as the
        // start time.
        RongIMClient.getInstance().searchMessages(conversationType, openId, keyWord, 20, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                            // Messages whose sender has no user info in RongUserInfoManager at
                            // this moment are left out of the list.
                            if(userInfo==null){
                                continue;
                            }
                            SearchReadDetail contactsHead = new SearchReadDetail();
                            contactsHead.setSendID(userInfo.getUserId());
                            contactsHead.setSendName(userInfo.getName());
                            contactsHead.setUrl(userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
                            contactsHead.setSendTime(message.getSentTime());
                            contactsHead.setTargetID(message.getTargetId());
                            contactsHead.setConversationType(conversationType);
                            // Only text messages and group notice messages get a detail string;
                            // other content types are listed with sender and time but no detail.
                            if(message.getContent() instanceof TextMessage){
                                contactsHead.setDetail(((TextMessage) message.getContent()).getContent());
                            }else if(message.getContent() instanceof GroupNoticeMessage){
                                contactsHead.setDetail(((GroupNoticeMessage) message.getContent()).getContent());
                            }
                            // Appends without clearing, so the results are added to whatever the
                            // list already holds.
                            contactsHeads.add(contactsHead);
                        }
                        // If the fragment is no longer attached, the list is filled but the
                        // adapter is not refreshed.
                        if (getActivity() == null) {
                            return;
                        }
                        // Posting through runOnUiThread makes the adapter refresh on the main
                        // thread, whatever thread delivered the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchReadDetailsAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
