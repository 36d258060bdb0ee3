/*
 * Lists the contacts selected so far in CreateGroupChatActivity in a vertical RecyclerView, each
 * row with a delete icon. iniData takes the selection from the host's getSelectIdS when the host
 * is that activity; otherwise the list is empty. The adapter is built once in iniData, and nothing
 * in this class refreshes it afterwards.
 */
package com.ixdabex.workstudio.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.adapter.ContactsAdapter;
import com.ixdabex.workstudio.internal.NewContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsHeadListFragment extends BaseFragment {

    RecyclerView recyclerView;
    @Override
    protected void initAttach(Bundle bun) {

    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_contact_head_list;
    }

    @Override
    protected void init(View view) {

        recyclerView = view.findViewById(R.id.recyclerview);

    }

    @Override
    protected void iniData() {
        List<NewContactInfo> mList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // In any other host, mList stays the new empty list.
        if (getActivity() instanceof CreateGroupChatActivity){
            CreateGroupChatActivity groupChatActivity = (CreateGroupChatActivity) getActivity();
            mList = groupChatActivity.getSelectIdS();
        }

        BaseRecycleItem<NewContactInfo> contactInfoBaseRecycleItem = new BaseRecycleItem<>();
        contactInfoBaseRecycleItem.setList(mList);

        ContactsAdapter contactsAdapter = new ContactsAdapter(contactInfoBaseRecycleItem);
        // Turns on the delete icon for the rows, which the staff search list does not request.
        contactsAdapter.showDeleteIcon(true);
        recyclerView.setAdapter(contactsAdapter);

    }
}
