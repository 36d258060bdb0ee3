/*
 * Lets the user pick up to four contacts for a new group chat, either by browsing contact
 * fragments swapped into the R.id.frame container or by searching on a keyword. Each pick or
 * unpick goes through setListID, which keeps three parallel lists in step: the tree IDs, the
 * JsDataList records and the adapter's list shown in the horizontal strip. On confirm, the mode
 * read from the launching intent decides what happens next. The IDs either go to
 * CreateGroupInfoActivity, whose result opens the new chat, or are posted as JSON on EventBus.
 * Back presses unwind the fragment stack before asking whether to leave.
 */
package com.ixdabex.workstudio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.IMTask;

import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.utildialogs.DialogFace;
import com.ixdabex.worklib.utildialogs.TextDialog;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.ContactsTypeEnum;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.adapter.CreateGroupAdepter;
import com.ixdabex.workstudio.fragment.ContactPersonnelFragment;
import com.ixdabex.workstudio.fragment.ContactsHeadListFragment;
import com.ixdabex.workstudio.fragment.ContactsListFragment;
import com.ixdabex.workstudio.internal.EventJsData;
import com.ixdabex.workstudio.internal.JsDataList;
import com.ixdabex.workstudio.internal.NewContactInfo;
import com.ixdabex.workstudio.ui.base.BaseTitleActivity;
import com.ixdabex.workstudio.ui.search.fragment.SearchContactsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupChatActivity extends BaseTitleActivity implements TextWatcher, TextView.OnEditorActionListener {

    public static String GROUP_MODE;
    public static int GROUP_MODE_APP;
    /**
     * Mode value that makes confirm post the selection as JSON instead of starting group creation;
     * GROUP_MODE_APP keeps the int default of 0.
     */
    public static int GROUP_MODE_JS = 1;
    /**
     * Read from the launch intent in init and falls back to 0 when the extra is absent, which
     * selects the app creation flow.
     */
    public int CURRENT_GROUP_MODE = 0;
    private String title = "";
    private TextView text_size;
    private TextView confirm;
    private TextView search_text;
    private View image_right;
    EditText edit_text;
    public View ll_search;
    CreateGroupAdepter createGroupAdepter;
    private RecyclerView h_recycler;
    List<NewContactInfo> SelectIdS;
    /**
     * Index-aligned with listID: entry i describes the contact whose tree ID is listID.get(i).
     */
    private ArrayList<JsDataList> listJSdata;
    /**
     * Selected tree IDs in pick order. Its size drives the counter text, the strip's visibility
     * and the confirm button's style.
     */
    List<String> listID;
    public String BASE_TILE_NAME;
    private boolean ShowHorizontal;
    public View h_relate;
    /**
     * Last keyword searched, so that repeating the same search does nothing.
     */
    String lastKeyword = "";

    @Override
    public void init() {
        super.init();
        CURRENT_GROUP_MODE = getIntent().getIntExtra(GROUP_MODE, 0);
        h_recycler = findViewById(R.id.h_recycler);
        h_relate = findViewById(R.id.h_relate);
        text_size = findViewById(R.id.text_size);
        text_size.setOnClickListener(this);
        confirm = findViewById(R.id.confirm);
        search_text = findViewById(R.id.search_text);
        search_text.setOnClickListener(this);
        confirm.setOnClickListener(this);
        findViewById(R.id.image_right).setOnClickListener(this);
        ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        edit_text = findViewById(R.id.edit);
        edit_text.addTextChangedListener(this);
        edit_text.setOnEditorActionListener(this);
    }

    @Override
    public String setTitleName() {
        return title;
    }

    @Override
    public void initData() {
        super.initData();
        // The search fragment is the root of the frame. Tapping one of its entries hands the
        // tapped view to setChangeFragment, and the view's tag picks which contacts list to show.
        SearchContactsFragment fragment = new SearchContactsFragment();
        setAddFragment(R.id.frame, fragment);
        fragment.setImageOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChangeFragment(v);

            }
        });
        SelectIdS = new ArrayList<>();
        listID = new ArrayList<>();
        listJSdata = new ArrayList<>();
        // The adapter is built over SelectIdS, and setListID adds and removes selections through
        // createGroupAdepter.getList().
        BaseRecycleItem<NewContactInfo> item = new BaseRecycleItem<>();
        item.setList(SelectIdS);
        createGroupAdepter = new CreateGroupAdepter(item);
        h_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        h_recycler.setAdapter(createGroupAdepter);
    }

    public void setChangeFragment(View v) {
        // The tapped view's tag must be a ContactsTypeEnum; a tag of any other type makes this
        // cast throw.
        ContactsTypeEnum tag = (ContactsTypeEnum) v.getTag();
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ContactsListFragment.Start, tag);
        fragment.setArguments(bundle);
        this.initChangeFragment(R.id.frame, fragment);
    }


    public List<NewContactInfo> getSelectIdS() {
        return SelectIdS;
    }

    public void addSelectIdS(NewContactInfo id) {
        SelectIdS.add(id);
    }

    public List<String> getListID() {
        return listID;
    }

    /**
     * Toggles a contact. A tree ID already present is removed from all three parallel lists at the
     * same index; otherwise it is appended to all three. Picks are capped at four IDs: with four
     * chosen, a fifth pick shows a failure toast and returns before any view is updated.
     */
    public void setListID(NewContactInfo id) {
        if (listID.contains(id.getTreeId())) {
            int index = listID.indexOf(id.getTreeId());
            createGroupAdepter.getList().remove(index);
            listJSdata.remove(index);
            listID.remove(id.getTreeId());
        } else {
            if (listID.size() >= 4) {
                ToastUtil.showFail("首次创建群聊最大不能超过五人");
                return;
            }
            listID.add(id.getTreeId());
            listJSdata.add(new JsDataList(id.getTreeId(), id.getTreeName(), id.getOrgShortName(),
                    id.getOrgShortName(), id.getPostName(), id.getPortraitUrl()));
            createGroupAdepter.getList().add(id);
        }
        // Styling changes only at the edges. Going from 0 to 1 shows the strip and enables the
        // confirm look; going from 1 to 0 hides the strip and greys the button; counts 2 to 4
        // leave the style as it is.
        if (listID.size() == 1) {
            h_relate.setVisibility(View.VISIBLE);
            confirm.setTextColor(getResources().getColor(R.color.white));
            confirm.setBackgroundResource(R.drawable.radius_blue_10);
        }
        if (listID.size() == 0) {
            h_relate.setVisibility(View.GONE);
            confirm.setTextColor(getResources().getColor(R.color.color_gray_text));
            confirm.setBackgroundResource(R.drawable.radius_gray_10);
        }
        createGroupAdepter.notifyDataSetChanged();
        // The counter is refreshed on every accepted toggle; for example, three picks format
        // group_select_size with "3".
        text_size.setText(String.format(getString(R.string.group_select_size), String.valueOf(listID.size())));
    }

    @Override
    public int setContentSubView() {
        return R.layout.activity_create_group;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Back unwinds one fragment at a time, and only on the root fragment does it ask for
     * confirmation before finishing.
     */
    @Override
    public void onBackPressed() {
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragmentById instanceof ContactsListFragment) {
            getSupportFragmentManager().popBackStack();
        } else if (fragmentById instanceof ContactsHeadListFragment) {
            getSupportFragmentManager().popBackStack();
            ll_search.setVisibility(View.VISIBLE);
            // Restores the views that were hidden when the head list opened; the strip comes back
            // only if something is still selected.
            h_relate.setVisibility(listID.size() <= 0 ? View.GONE : View.VISIBLE);
        } else if (fragmentById instanceof ContactPersonnelFragment) {
            getSupportFragmentManager().popBackStack();
            // Leaving the search results clears the box and lastKeyword, so the same keyword can
            // be searched again.
            setEditString();
        } else {
            new TextDialog(this).setTextContent("确定要退出创建吗?").setDialogFace(new DialogFace() {
                @Override
                public void confirm() {
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                // Copied into an ArrayList because the intent extra and CreateGroup take that
                // type. A mode other than the two known values does nothing.
                ArrayList<String> ids = new ArrayList<>();
                ids.addAll(listID);
                if (CURRENT_GROUP_MODE == GROUP_MODE_APP) {
                    CreateGroup(ids);
                } else if (CURRENT_GROUP_MODE == GROUP_MODE_JS) {
                    SendJSData(listJSdata);
                }
                break;
            case R.id.image_right:
            case R.id.text_size:
                if (listID == null) {
                    return;
                }
                // Opens the list of chosen contacts unless nothing is picked or it is already
                // showing; the search bar and the strip stay hidden while it is up.
                if (listID.size() <= 0) {
                    ToastUtil.showToast("您还未选择人数");
                    return;
                }
                Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frame);
                if (fragmentById instanceof ContactsHeadListFragment) {
                    return;
                }
                h_relate.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                initChangeFragment(R.id.frame, new ContactsHeadListFragment());
                break;
            case R.id.search_text:
                searchDate(edit_text.getText().toString());
                break;
        }
    }

    /**
     * Needs at least one ID, and the parameter shadows the field. Request code 20 is the one
     * onActivityResult maps to opening the chat.
     */
    private void CreateGroup(ArrayList<String> listID) {
        if (listID == null || listID.size() < 1) {
            return;
        }
        Intent intent = new Intent(this, CreateGroupInfoActivity.class);
        intent.putStringArrayListExtra("groupMembers", listID);
        startActivityForResult(intent, 20);
        finish();
    }

    private void SendJSData(ArrayList<JsDataList> listJSdata) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonObject.put("data", jsonData);
            // The users value is a JSON string made by fastjson rather than a nested array, so
            // receivers see it as a string.
            jsonData.put("users", com.alibaba.fastjson.JSONObject.toJSONString(listJSdata));
            EventJsData data = new EventJsData();
            data.setObject(jsonObject);
            // The activity closes only after a successful post; a JSONException leaves it open
            // with the selection intact.
            EventBus.getDefault().post(data);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // For request 20, a returned group ID opens that group's chat, and this screen then
        // reports RESULT_OK and closes even when no ID came back. Request 22 is consumed with no
        // action.
        switch (requestCode) {
            case 20:
                String groupId = intent.getStringExtra(Const.TARGET_ID);
                String groupName = intent.getStringExtra(Const.NAME);
                if (groupId != null) {
                    IMTask.IMKitApi.startGroupChat(this, groupId, groupName);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case 22:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    void setEditString() {
        lastKeyword = "";
        edit_text.setText("");
    }

    /**
     * Runs a search against the current fragment. An empty or repeated keyword is ignored, an open
     * results fragment is asked to search again, and from the root or a contacts list a new
     * results fragment is pushed. On any other fragment the keyword is still recorded, so that
     * word is ignored later until setEditString clears it.
     */
    public void searchDate(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return; //搜索内容不能为空
        }
        if (lastKeyword.equals(keyword)) {
            return;
        }
        lastKeyword = keyword;
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (fragmentById instanceof ContactPersonnelFragment) {
            ((ContactPersonnelFragment) fragmentById).onSearchKeyWord(keyword.toString());
        } else if (fragmentById instanceof SearchContactsFragment || fragmentById instanceof ContactsListFragment) {
            ContactPersonnelFragment fragment = new ContactPersonnelFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ContactPersonnelFragment.KeyContent, keyword.toString());
            fragment.setArguments(bundle);
            initChangeFragment(R.id.frame, fragment);
        }
    }

    /**
     * The watcher callbacks are empty, so typing alone starts no search; only the search button or
     * the IME search action does.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search key so that the default editor action does not also
        // run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchDate(edit_text.getText().toString());
            return true;
        }
        return false;
    }
}
