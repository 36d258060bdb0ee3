/*
 * Hosts the contacts portal. onCreate gets the adapter from the subclass, onCreateView attaches it
 * to a RecyclerView, and data loads once the activity is created. Visitors see only friend, group
 * and starred rows. Other users see their company's rows after their company id is resolved from
 * the cache or the server. Several EventBus events and star-contact changes rerun the same load,
 * which is why registering in onCreate is paired with unregistering in onDestroy.
 */
package cn.rongcloud.contactx.portal;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.widget.WaterMark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseContactFragment extends Fragment implements UserTask.StarContactChangedObserver {
    private static final String TAG = BaseContactFragment.class.getSimpleName();
    protected RecyclerView recyclerView;
    /**
     * Created in onCreate before any view exists, so onCreateView can attach it and event handlers
     * can use it.
     */
    protected BaseContactAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        UserTask.getInstance().addStarContactChangedObserver(this);
        adapter = onResolveAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Applies the watermark as the background of the inflated root view.
        setWaterMark(view);
        return view;
    }

    protected abstract BaseContactAdapter onResolveAdapter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after the view and its adapter are attached.
        loadData();
    }

    private void loadData() {
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        // Visitors skip all company lookups: the list is reset and filled only with the friend,
        // group and starred rows.
        if (UserType.VISITOR.equals(myStaffInfo.getUserType())){
            UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    adapter.reset();
                    adapter.setOtherData(staffInfos);
                }
            });
        } else {
            String companyId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
            // When the cached company id is empty, the user's staff info is fetched from the
            // server and loading continues with its company id. A null result stops the load.
            if (TextUtils.isEmpty(companyId)) {
                UserTask.getInstance().getStaffInfoFromServer(CacheTask.getInstance().getUserId(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        if (staffInfo != null) {
                            loadContactList(staffInfo.getCompanyId());
                        }
                    }
                });
            } else {
                loadContactList(companyId);
            }
        }

    }

    private void loadContactList(String companyId) {
        // A one-element array lets the company callback store the company where the star-contact
        // branch can also read it when it calls setData.
        final CompanyInfo[] companyInfo = new CompanyInfo[1];
        // Shared by both asynchronous branches: each branch fills its own list, then rebuilds the
        // adapter from everything gathered so far.
        final List<StaffInfo> staffs = new ArrayList<>();
        final List<OrganizationMemberInfo> organizationInfo = new ArrayList<>();
        CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CompanyInfo> other) {
                // Counts the root companies other than the user's own by removing every entry
                // whose id matches the cached company id. For example, three roots including the
                // user's own leave 2.
                if (other != null) {
                    Iterator<CompanyInfo> iterator = other.iterator();
                    while (iterator.hasNext()) {
                        CompanyInfo otherCompany = iterator.next();
                        if (otherCompany.getId().equals(CacheTask.getInstance().getMyStaffInfo().getCompanyId())) {
                            iterator.remove();
                        }
                    }
                }
                // A null list counts as 0, which means no other-companies row is shown.
                final int otherCompanyCount = other == null ? 0 : other.size();

                // Fetches the company, then the current user's memberships inside it; that final
                // result triggers one setData.
                CompanyTask.getInstance().getCompanyInfo(companyId, new SimpleResultCallback<CompanyInfo>() {
                    @Override
                    public void onSuccessOnUiThread(CompanyInfo localCompanyInfo) {
                        companyInfo[0] = localCompanyInfo;
                        OrganizationTask.getInstance().getOrganizationInfoUnderCompany(
                                CacheTask.getInstance().getUserId(),
                                localCompanyInfo, new SimpleResultCallback<List<OrganizationMemberInfo>>() {
                                    @Override
                                    public void onSuccessOnUiThread(List<OrganizationMemberInfo> infos) {
                                        organizationInfo.addAll(infos);

                                        // The isAdded check keeps results that arrive after the
                                        // fragment is detached from touching the adapter.
                                        if (isAdded()) {
                                            adapter.setData(companyInfo[0],
                                                    organizationInfo,
                                                    staffs,
                                                    otherCompanyCount);
                                        }
                                    }
                                });
                    }
                });

                // Runs alongside the company lookup. If the starred list comes back first,
                // companyInfo[0] is still null, so setData shows only the init rows until the
                // company branch calls setData again with both lists.
                UserTask.getInstance().getStaffAliasListFromServer(null, new Callback<List<StaffAliasInfo>>() {
                    @Override
                    public void onSuccess(List<StaffAliasInfo> staffAliasInfos) {
                        UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {

                                staffs.addAll(staffInfos);
                                if (isAdded()) {
                                    adapter.setData(companyInfo[0],
                                            organizationInfo,
                                            staffs,
                                            otherCompanyCount);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        // On failure the starred list is never requested, so only the company
                        // branch refreshes the list.
                        RongLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                    }
                });
            }
        });
    }

    protected void setWaterMark(View rootView) {
        // The watermark is shown only when the feature is enabled and the user's own staff info is
        // cached.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (staffInfo != null) {
                BitmapDrawable drawable =
                        new WaterMark.Builder(getActivity())
                                .build().getBitmapDrawable();
                rootView.setBackground(drawable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffCompanyUpdateEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.AliasChangedEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        loadData();
    }

    /**
     * Reloads the contact list when another component asks for an update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnContactNeedUpdateEvent event) {
        loadData();
    }

    @Override
    public void onStarContactChanged() {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.FriendRequestEvent event) {
        // A friend request only rebinds the existing rows; it does not reload any data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        UserTask.getInstance().removeStarContactChangedObserver(this);
        EventBus.getDefault().unregister(this);
    }
}
