/*
 * Browses a contacts directory one level at a time. A vertical list shows the people and
 * sub-departments of the current node, and a horizontal breadcrumb list, contactsHeads, holds the
 * path from the starting node to the current one. Intent extras choose how the starting path is
 * built. Tapping an entry pushes it onto the path, tapping a breadcrumb trims the path back to
 * that node, and back pops one level. Every load goes through getData, which replaces mlist with
 * the server result, so setRecyclerview must create the adapter and list before anything calls
 * getData.
 */
package com.ixdabex.workstudio.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.adapter.ContactsAdapter;
import com.ixdabex.workstudio.adapter.ContactsClick;
import com.ixdabex.workstudio.adapter.ContactsHeadAdapter;
import com.ixdabex.workstudio.fragment.TestFragment;
import com.ixdabex.workstudio.internal.ContactsHead;
import com.ixdabex.workstudio.internal.NewContactInfo;
import com.ixdabex.workstudio.internal.NewStaff;
import com.ixdabex.workstudio.ui.base.BaseTitleActivity;
import com.ixdabex.workstudio.ui.search.SingleSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表
 */
public class ContactsListActivity extends BaseTitleActivity implements ContactsClick {
    /**
     * Intent extra keys: a user or node id, the openStart mode, and an optional preset breadcrumb
     * list for CUSTOM.
     */
    public static final String UserInfoID = "UserInfoID";
   public static final  String Start = "Start";
    public static final  String objectData = "objectData";

    /**
     * Start modes: GROUP begins at the configured root, COMPANY and DEPARTMENT build the path from
     * the user's organization path, and CUSTOM uses the breadcrumbs passed in.
     */
    public  enum  openStart {
        GROUP,//集团--全部
    COMPANY,//公司
    DEPARTMENT,//部门
    CUSTOM,//自定义查询
    }

    @Override
    public void initView() {
        super.initView();
        recyclerview_h = findViewById(R.id.recyclerview_h);
        recyclerView = findViewById(R.id.recyclerview);
        linearLayout = findViewById(R.id.ll_search);
    }


    @Override
    public String setTitleName() {
        return getString(R.string.app_name_string);
    }

    @Override
    public void initData() {
        super.initData();
        linearLayout.setOnClickListener(this);
        // Order matters, because setRecyclerviewHorizontal triggers the first getData, which needs
        // the contactsAdapter and mlist created here.
        setRecyclerview();//设置网络部门、人员
        setRecyclerviewHorizontal();
        onBackX();
    }

    RecyclerView recyclerview_h;
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    /**
     * Backing list shared with contactsAdapter; getData clears and refills this same object so the
     * adapter sees the new rows.
     */
    List<NewContactInfo> mlist;
    ContactsAdapter contactsAdapter;
    ContactsHeadAdapter contactsHeadAdapter;
    /**
     * Breadcrumb path whose last entry is the node being shown; the header adapter wraps this same
     * list.
     */
    List<ContactsHead> contactsHeads;

    /**
     * 标题默认值
     */
    void initHorizontalTitle() {
        contactsHeads = new ArrayList<>();

        openStart type = openStart.GROUP;
        openStart typeObject = (openStart) getIntent().getSerializableExtra(Start);
        String userInfo = getIntent().getStringExtra(UserInfoID);
        List<ContactsHead> contactsList= (List<ContactsHead>) getIntent().getSerializableExtra(objectData);
        // Without a start mode the breadcrumb stays empty and nothing is loaded.
        if (typeObject==null) return;
        switch (typeObject) {
            case GROUP:
                // Adds the root breadcrumb from resources and loads whatever CURRENT_DIRECTORY_ID
                // holds at this point, its default on first entry.
                ContactsHead head=new ContactsHead(getResources().getString(R.string.contacts_root_id),getResources().getString(R.string.contacts_root_name));
                contactsHeads.add(head);
                getData(CURRENT_DIRECTORY_ID);
                break;
            case COMPANY:
                // The path for COMPANY and DEPARTMENT is added later in the network callback, so
                // the title update below can find the list still empty.
                getPersonageData(userInfo,openStart.COMPANY);
                break;
            // A department start loads the user's organization path, like COMPANY.
            case DEPARTMENT:
                getPersonageData(userInfo,openStart.DEPARTMENT);
                break;
            case CUSTOM:
                if (contactsList!=null){
                    contactsHeads.addAll(contactsList);
                }
                // In CUSTOM mode the breadcrumbs come from objectData, while the node to load is
                // the id passed as UserInfoID.
                getData(userInfo);
                break;
        }

        // After a path filled right away, the last breadcrumb becomes the current node and the
        // title; for GROUP that is the single root entry.
        if (contactsHeads==null) return;
        if (contactsHeads.size()==0) return;
        CURRENT_DIRECTORY_ID = contactsHeads.get(contactsHeads.size() - 1).getId();
        textView.setText(contactsHeads.get(contactsHeads.size() - 1).getName());
    }

    /**
     * Current node id; replaced by the last breadcrumb's id once the path is known.
     */
    private String CURRENT_DIRECTORY_ID = "0001";//联系人集团根节点,

    void setRecyclerviewHorizontal() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Stacking from the end keeps the newest breadcrumb in view as the path grows.
        layoutManager.setStackFromEnd(true);
        recyclerview_h.setLayoutManager(layoutManager);

        // Builds the path before the adapter is created; because the adapter wraps the same list,
        // later changes need only notifyDataSetChanged.
        initHorizontalTitle();
        BaseRecycleItem<ContactsHead> logInfo = new BaseRecycleItem<>();
        logInfo.setList(contactsHeads);
        contactsHeadAdapter = new ContactsHeadAdapter(logInfo);
        contactsHeadAdapter.setContactsClick(this);
        recyclerview_h.setAdapter(contactsHeadAdapter);

    }

    void setRecyclerview() {
        BaseRecycleItem<NewContactInfo> newsInfo = new BaseRecycleItem<>();
        mlist = new ArrayList<>();
        newsInfo.setList(mlist);
        contactsAdapter = new ContactsAdapter(newsInfo);
        contactsAdapter.setContactsClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contactsAdapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_search) {
            Intent intent = new Intent(this, SingleSearchActivity.class);
            // The search button opens the single search screen in personnel mode.
            intent.putExtra(SingleSearchActivity.Title, "人员");
            intent.putExtra(TestFragment.type, 1);
            startActivity(intent);
        }
    }

    @Override
    public void ItemData(BaseRecycleAdapter recycleAdapter, String code, String name) {

        if (recycleAdapter instanceof ContactsAdapter) {
            getData(code);
            ContactsHead head = new ContactsHead(code, name);
            contactsHeads.add(head);
            textView.setText(name);
            contactsHeadAdapter.notifyDataSetChanged();
            recyclerview_h.scrollToPosition(contactsHeadAdapter.getItemCount() - 1);
        }
        if (recycleAdapter instanceof ContactsHeadAdapter) {
            //删除此位置后的数据,并刷新
            int positionRemove = -1;
            // The scan keeps the last match. For example, with path [A,B,C,D] and a tap on B,
            // position 1 gives 4-1-1=2 removals, which leaves [A,B].
            for (int i = 0; i < contactsHeads.size(); i++) {
                if (contactsHeads.get(i).getId().equals(code)) {
                    positionRemove = i;
                }
            }
            // An id not found in the path is ignored.
            if (positionRemove <= -1) return;
            int countRemove = contactsHeads.size() - positionRemove - 1;
            for (int i = 0; i < countRemove; i++) {
                contactsHeads.remove(contactsHeads.size() - 1);
            }
            contactsHeadAdapter.notifyDataSetChanged();
            getData(code);//获取当前节点数据
        }
    }

    LoadingDialog loadingDialog;

    void getData(String code) {
        // One loading dialog is created on first use and shown again for each later load.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this)
                    .setImage(R.mipmap.skin_login_logo).setDetailLabel("加载中...").show();
        } else {
            loadingDialog.show();
        }
        // Tells the adapter the node being loaded before the results arrive.
        contactsAdapter.setOrgID(code);
        //查询当前部门的人员和子部门
        UserAuthTask.getInstance().ContactsList(code, true, new SimpleResultCallback<List<NewContactInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<NewContactInfo> result) {
                // Replaces the rows in place so the adapter's reference stays valid.
                mlist.clear();
                mlist.addAll(result);
                contactsAdapter.notifyDataSetChanged();
                // The dialog is dismissed only on API 17 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pops the last breadcrumb and reloads its parent, so [A,B] becomes [A] and A is loaded
        // again; with only one breadcrumb left, normal back handling runs.
        if (contactsHeads.size() > 1) {
            contactsHeads.remove(contactsHeads.size() - 1);
            ContactsHead head = contactsHeads.get(contactsHeads.size() - 1);
            contactsHeadAdapter.notifyDataSetChanged();
            getData(head.getId());
            textView.setText(contactsHeads.get(contactsHeads.size() - 1).getName());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackClick() {
        // The title bar back button mirrors the hardware back behaviour above.
        if (contactsHeads.size() > 1) {
            contactsHeads.remove(contactsHeads.size() - 1);
            ContactsHead head = contactsHeads.get(contactsHeads.size() - 1);
            contactsHeadAdapter.notifyDataSetChanged();
            getData(head.getId());
            textView.setText(contactsHeads.get(contactsHeads.size() - 1).getName());
        } else {
            super.onBackClick();
        }
    }

    /**
     * 进来就获取个人所在组织树 companyId
     */
    void getPersonageData(String id,openStart typeS) {
        // Shares the loading dialog with getData, which dismisses it after the follow-up load.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this)
                    .setImage(R.mipmap.skin_login_logo).setDetailLabel("加载中...").show();
        } else {
            loadingDialog.show();
        }
        UserAuthTask.getInstance().getUserDetai(id, new SimpleResultCallback<NewStaff>() {
            @Override
            public void onSuccessOnUiThread(NewStaff result) {
                String companyId="";
                if (typeS==openStart.COMPANY) {
                    companyId = result.getCompanyId();
                }
                // For COMPANY, path nodes are added up to and including the one whose id equals
                // the company id; a null company id stops after the first node.
                for (NewStaff.PathBean path : result.getPath()) {
                    ContactsHead head = new ContactsHead(path.getId(), path.getName());
                    contactsHeads.add(head);
                    // stop once the company node is reached
                    if (companyId == null || companyId.equals(path.getId())) {
                        break;
                    }
                }
                // COMPANY loads the company node and DEPARTMENT loads the user's own organization
                // node.
                if (typeS==openStart.COMPANY){
                    getData(result.getCompanyId());
                }else  {
                    getData(result.getOrgId());
                }
                contactsHeadAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // On failure no follow-up getData runs, so the dialog is dismissed here.
                loadingDialog.dismiss();
            }
        });
    }
    @Override
    public int setContentSubView() {
        return R.layout.activity_contactslist;
    }
}
