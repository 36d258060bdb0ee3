/*
 * Builds the scrolling home page from two stacked containers. The first container, linearLayout,
 * receives a banner carousel as soon as data setup runs; portal items from HomePortals can add app
 * grids, image blocks and tab sections to it. The second container, home_line_tow, holds one
 * tabbed HomeIFragmentTag section for each visible entry in the cached "sort_data" order. Each
 * resume fetches the notification portal list and then calls refreshHomeViewData, which builds
 * those sections only when the container is empty. A SortEvent sets the remo flag, so the next
 * refresh first removes the old sections and then rebuilds them.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.adapter.BannerDetail;
import com.ixdabex.worklib.adapter.GlideImageLoader;
import com.ixdabex.worklib.banner.Banner;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.UserGlideUtils;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.adapter.HomeApp;
import com.ixdabex.workstudio.internal.BannerList;
import com.ixdabex.workstudio.internal.EventHomeView;
import com.ixdabex.workstudio.internal.HomeMobile;
import com.ixdabex.workstudio.internal.NotificationPortal;
import com.ixdabex.workstudio.internal.SortEvent;
import com.ixdabex.workstudio.internal.SortInfo;
import com.ixdabex.workstudio.utils.UserTool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the banner, app grid, image and portal tab sections; nothing in this class clears it.
     */
    LinearLayout linearLayout;
    /**
     * Holds only the sorted tab sections from addItemData; refreshHomeViewData empties it to force
     * a rebuild.
     */
    LinearLayout home_line_tow;
    RecyclerView recyclerView;
    /**
     * These point at the most recently built fragments for the "gcrd" and "tzgg" sections and are
     * replaced on every rebuild.
     */
    HomeFragmentXW xinwen1;
    HomeFragmentXW xinwen2;
    /**
     * Created in iniData with serializeNulls, so a null map value would be written as JSON null in
     * the "content" extra.
     */
    private Gson gson;
    /**
     * ViewPager heights per section type: heights_one is used when the stored text size is exactly
     * 1.0f and heights_tow otherwise; addItemData reads indexes 0, 2, 3 and 4.
     */
    int[] heights_one = {240, 900, 1230, 1180, 600};
    int[] heights_tow = {340, 1100, 1350, 1300, 700};
    /**
     * Its pull-to-refresh listener posts EventHomeView, the same event that onResume posts.
     */
    SmartRefreshLayout smartRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the MAIN-thread SortEvent subscriber is active for
        // the whole life of the fragment; onDestroy removes it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getCreateVIew() {

        return R.layout.fragment_home;
    }

    @Override
    protected void initAttach(Bundle savedInstance) {

    }

    @Override
    protected void init(View view) {
        // Both containers must be found here, before iniData runs carouselData, which adds to
        // linearLayout.
        linearLayout = view.findViewById(R.id.home_line);
        home_line_tow = view.findViewById(R.id.home_line_tow);
        RefreshLayoutHeader(view);

    }

    @Override
    protected void iniData() {
        // The Gson instance has to exist before any tab click listener built in appTagData
        // serializes its parameters.
        gson = new GsonBuilder().serializeNulls().create();
        // Adds the banner once during data setup, so it sits above any section that is appended to
        // linearLayout later.
        carouselData();
    }


    /**
     * Fills the caller's list asynchronously: each returned ListBean becomes a BannerDetail
     * carrying only its picture, and the banner starts only after the whole response has been
     * appended.
     */
    void getdata(Banner banner, List<BannerDetail> mlist) {
        UserAuthTask.getInstance().getBanner(new SimpleResultCallback<BannerList>() {
            @Override
            public void onSuccessOnUiThread(BannerList beans) {
                // Runs on the UI thread, so touching the Banner view here needs no extra posting.
                for (BannerList.ListBean bean : beans.getList()) {
                    BannerDetail temp = new BannerDetail();
                    temp.setPicture(bean.getPicture());
                    mlist.add(temp);
                }
                // The banner receives the same list object that was passed in, so items appended
                // here are appended to the caller's list.
                banner.setImages(mlist);
                banner.start();
            }
        });
    }

    /**
     * Requests the home portal layout and renders each item in server order through
     * onHomeBindData; the failure override only defers to the base callback.
     */
    void getData() {

        UserAuthTask.getInstance().HomePortals(new SimpleResultCallback<HomeMobile>() {
            @Override
            public void onSuccessOnUiThread(HomeMobile bean) {
                // Items are rendered in list order, so each new section is appended below the
                // sections before it in linearLayout.
                for (int i = 0; i < bean.getItems().size(); i++) {
                    onHomeBindData(bean.getItems().get(i));
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Turns one portal item into a section in two steps: first the component type string becomes a
     * kind code, then the kind chooses a builder.
     */
    public void onHomeBindData(HomeMobile.ItemsBean bean) {
        int kind = -1;
        String componentType = bean.getComponentType();
        // Any other type leaves kind at -1, and the second switch then does nothing; a null type
        // throws NullPointerException, because Java switches on strings dereference the value.
        switch (componentType) {
            case "app_group":
                kind = 1;
                break;
            case "tab":
                kind = 3;
                break;
            case "image":
                kind = 2;
                break;
            case "carousel":
                kind = 0;
                break;
            default:
        }

        // Kind 0 ignores the item's own data and adds one more banner, filled from getBanner
        // exactly as the first one is.
        switch (kind) {

            case 3:
                appTagData(bean);
                break;
            case 2:
                AddImage(bean);
                break;
            case 1:
                appData(bean);
                break;
            case 0:
                carouselData();
                break;
            default:
                break;
        }
    }

    /**
     * Each call inflates a new header, so every call adds another banner to linearLayout.
     */
    public void carouselData() {
        List<BannerDetail> mlist;
        mlist = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head, null);
        // 轮播图
        Banner banner = view.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        // The view is added right after this call, before any banner data has arrived; getdata
        // fills the images in later.
        getdata(banner, mlist);
        linearLayout.addView(view);

    }

    /**
     * Builds an app grid section from the item's apps and title, then appends it to linearLayout.
     */
    public void appData(HomeMobile.ItemsBean bean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_app, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        TextView head_title = view.findViewById(R.id.head_title);
        onShowTittle(head_title, bean);
        GridLayoutManager mLayoutManager;
        // Four columns, so for example nine apps are laid out in rows of 4, 4 and 1.
        mLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(mLayoutManager);
        // With nested scrolling turned off, the grid scrolls along with the outer page instead of
        // taking the gesture itself.
        recyclerView.setNestedScrollingEnabled(false);
        BaseRecycleItem item = new BaseRecycleItem();
        List list = new ArrayList<>();
        // Copied into a raw list because BaseRecycleItem.setList is given a plain List here.
        list.addAll(bean.getApps());
        item.setList(list);
        recyclerView.setAdapter(new HomeApp(item));
        // Setting the text after onShowTittle does not change the visibility that call may have
        // set.
        head_title.setText(bean.getTitle());
        linearLayout.addView(view);
    }

    /**
     * Chooses a layout by image count: 1 to 3 images use the column layout and 4 or 5 use the cell
     * layout.
     */
    public void AddImage(HomeMobile.ItemsBean bean) {

        // An empty image list adds no section at all.
        if (bean.getImages().size() <= 0) {
            return;
        }
        // image_c1 is always filled, and image_c2 and image_c3 are made visible only as the count
        // grows; with two images, c1 and c2 show and c3 keeps its state from the layout.
        if (bean.getImages().size() >= 1 && bean.getImages().size() <= 3) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_image_column, null);
            TextView head_tittle = view.findViewById(R.id.head_title);
            head_tittle.setText(bean.getTitle());
            onShowTittle(head_tittle, bean);
            ImageView image_c1 = view.findViewById(R.id.image_c1);
            ImageView image_c2 = view.findViewById(R.id.image_c2);
            ImageView image_c3 = view.findViewById(R.id.image_c3);
            // Every image is loaded through loadRoundCircleImage with the same value, 50.
            if (bean.getImages().size() == 1) {
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(0).getImageUrl(), image_c1, 50);

            }
            if (bean.getImages().size() == 2) {
                image_c2.setVisibility(View.VISIBLE);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(0).getImageUrl(), image_c1, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(1).getImageUrl(), image_c2, 50);
            }
            if (bean.getImages().size() == 3) {
                image_c2.setVisibility(View.VISIBLE);
                image_c3.setVisibility(View.VISIBLE);

                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(0).getImageUrl(), image_c1, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(1).getImageUrl(), image_c2, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(2).getImageUrl(), image_c3, 50);
            }

            linearLayout.addView(view);
        } else if (bean.getImages().size() >= 4 && bean.getImages().size() <= 5) {

            // The cell layout contains two separate groups: line_parent_4 with the b1 to b4 views,
            // and line_parent_5 with the c0 to c4 views.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_image_cell, null);
            TextView head_title = view.findViewById(R.id.head_title);
            onShowTittle(head_title, bean);
            head_title.setText(bean.getTitle());
            ImageView image_c0 = view.findViewById(R.id.image_c0);
            ImageView image_c1 = view.findViewById(R.id.image_c1);
            ImageView image_c2 = view.findViewById(R.id.image_c2);
            ImageView image_c3 = view.findViewById(R.id.image_c3);
            ImageView image_c4 = view.findViewById(R.id.image_c4);
            ImageView image_c_b1 = view.findViewById(R.id.image_c_b1);
            ImageView image_c_b2 = view.findViewById(R.id.image_c_b2);
            ImageView image_c_b3 = view.findViewById(R.id.image_c_b3);
            ImageView image_c_b4 = view.findViewById(R.id.image_c_b4);
            // With four images only the line_parent_4 group is shown, and images 0 to 3 go to b1
            // to b4 in order.
            if (bean.getImages().size() == 4) {
                view.findViewById(R.id.line_parent_4).setVisibility(View.VISIBLE);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(0).getImageUrl(), image_c_b1, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(1).getImageUrl(), image_c_b2, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(2).getImageUrl(), image_c_b3, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(3).getImageUrl(), image_c_b4, 50);


            }

            // With five images, images 0 to 4 map in order to c0 to c4 inside line_parent_5.
            if (bean.getImages().size() == 5) {
                view.findViewById(R.id.line_parent_5).setVisibility(View.VISIBLE);

                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(0).getImageUrl(), image_c0, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(1).getImageUrl(), image_c1, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(2).getImageUrl(), image_c2, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(3).getImageUrl(), image_c3, 50);
                UserGlideUtils.loadRoundCircleImage(getContext(), bean.getImages().get(4).getImageUrl(), image_c4, 50);
            }
            linearLayout.addView(view);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_image_list, null);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        }
    }

    /**
     * Builds one HomeIFragmentTag section for each visible sort entry, in stored order, inside
     * home_line_tow. When nothing is cached, it uses four defaults.
     */
    public void addItemData() throws JSONException {
        List<SortInfo> temps = new ArrayList<>();
        String data = UserCache.getHongXinDongLiUserCache(getContext(), "sort_data");
        // With no stored order, the defaults are "app", "gcrd", "tzgg" and "xwzx", and all four
        // are shown.
        if (TextUtils.isEmpty(data)) {
            temps.add(new SortInfo("app", "应用中心", true));
            temps.add(new SortInfo("gcrd", "待办", true));
            temps.add(new SortInfo("tzgg", "已办", true));
            temps.add(new SortInfo("xwzx", "通知公告", true));
        } else {
            // Entries whose isShow is false are dropped here, so they never reach the switch
            // below.
            List<SortInfo> tempsDef = UserTool.Json2UserDefine(data);
            for (SortInfo temp : tempsDef) {
                if (temp.isShow()) temps.add(temp);
            }
        }
        // An exact float comparison: only a stored size of exactly 1.0f selects heights_one.
        boolean isRead = UserCache.getTextSize(getContext(), "text_size") == 1.0f;
        for (int i = 0; i < temps.size(); i++) {
            SortInfo sortInfo = temps.get(i);
            String id = sortInfo.getId();
            int TitleType = -1;
            // Ids other than the five listed leave TitleType at -1, and such entries add no
            // section.
            switch (id) {
                case "app":
                    TitleType = 0;
                    break;
                case "xwzx":
                    TitleType = 1;

                    break;
                case "gcrd":
                    TitleType = 2;
                    break;
                case "tzgg":
                    TitleType = 3;
                    break;

                case "sjkb":
                    TitleType = 4;
                    break;

            }
            // Each case passes the entry's display name as the section title. For "xwzx" at text
            // size 1.0f the height is heights_one[2] = 1230, and at any other size it is
            // heights_tow[2] = 1350.
            switch (TitleType) {
                case 0:

                    List<HomeIFragmentTag.NewsInfo> fragments1 = new ArrayList<>();
                    fragments1.add(new HomeIFragmentTag.NewsInfo(new HomeIFragmentApp(), "新闻周刊"));
                    // "app" is the only section whose single tab is a HomeIFragmentApp and not a
                    // HomeFragmentXW.
                    appTagData(fragments1, sortInfo.getName(), isRead ? heights_one[0] : heights_tow[0]);
                    break;
                case 1:

                    List<HomeIFragmentTag.NewsInfo> fragments = new ArrayList<>();
                    // The first portal tab is always Type3 with appId "2"; the portals fetched
                    // from the server are appended after it.
                    HomeFragmentXW temp = new HomeFragmentXW();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString(HomeFragmentXW.TypeKey, HomeFragmentXW.Type3);
                    bundle2.putString(HomeFragmentXW.Type3_appId, "2");
                    temp.setArguments(bundle2);
                    fragments.add(new HomeIFragmentTag.NewsInfo(temp, "门户"));
                    // Must run after the default tab has been added, because it appends portals
                    // starting at index 1 and assumes index 0 is already covered.
                    setNotificationHomeView(fragments);
                    appTagData(fragments, sortInfo.getName(), isRead ? heights_one[2] : heights_tow[2]);
                    break;

                case 2:
                    List<HomeIFragmentTag.NewsInfo> fragments2 = new ArrayList<>();
                    // "gcrd" uses Type1 and "tzgg" uses Type2, and each sets only TypeKey in its
                    // arguments.
                    xinwen1 = new HomeFragmentXW();
                    Bundle bundle = new Bundle();
                    bundle.putString(HomeFragmentXW.TypeKey, HomeFragmentXW.Type1);
                    xinwen1.setArguments(bundle);
                    fragments2.add(new HomeIFragmentTag.NewsInfo(xinwen1, "新闻周刊"));
                    appTagData(fragments2, sortInfo.getName(), isRead ? heights_one[2] : heights_tow[2]);
                    break;
                case 3:

                    List<HomeIFragmentTag.NewsInfo> fragments3 = new ArrayList<>();
                    // The field xinwen2 is reassigned here; a method-local variable with the same
                    // name shadows it inside setNotificationHomeView.
                    xinwen2 = new HomeFragmentXW();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString(HomeFragmentXW.TypeKey, HomeFragmentXW.Type2);
                    xinwen2.setArguments(bundle3);
                    fragments3.add(new HomeIFragmentTag.NewsInfo(xinwen2, "新闻周刊"));
                    appTagData(fragments3, sortInfo.getName(), isRead ? heights_one[3] : heights_tow[3]);
                    break;

                case 4:
                    List<HomeIFragmentTag.NewsInfo> fragments4 = new ArrayList<>();
                    // "sjkb" gets two HomeIFragmentXinWenText tabs that carry the same label.
                    fragments4.add(new HomeIFragmentTag.NewsInfo(new HomeIFragmentXinWenText(), "新闻周刊"));
                    fragments4.add(new HomeIFragmentTag.NewsInfo(new HomeIFragmentXinWenText(), "新闻周刊"));
                    appTagData(fragments4, sortInfo.getName(), isRead ? heights_one[4] : heights_tow[4]);
                    break;

            }
        }
    }

    /**
     * Wraps the four-cell item view in a vertical layout and appends it to linearLayout; clicks on
     * the cells go to this fragment's onClick.
     */
    public void appData() {
        //新建一个layout_width 为 match_parent & layout_height 为 wrap_content 的布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(R.id.layoutadd);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_item1, null);
        layout.addView(view);
        LinearLayout daiban = (LinearLayout) view.findViewById(R.id.ll_daiban);
        LinearLayout daiyue = (LinearLayout) view.findViewById(R.id.ll_daiyue);
        LinearLayout yiban = (LinearLayout) view.findViewById(R.id.ll_yiban);
        LinearLayout yiyue = (LinearLayout) view.findViewById(R.id.ll_yiyue);
        // The fragment itself is the listener, so onClick tells the four cells apart by view id.
        daiban.setOnClickListener(this);
        daiyue.setOnClickListener(this);
        yiban.setOnClickListener(this);
        yiyue.setOnClickListener(this);
        linearLayout.addView(layout);
    }


    /**
     * Appends one tabbed section to home_line_tow: a new vertical container, plus a
     * HomeIFragmentTag that receives the tab list, the title and the ViewPager height as
     * arguments.
     */
    public void appTagData(List<HomeIFragmentTag.NewsInfo> fragments, String sortInfo, int height) {
        //新建一个layout_width 为 match_parent & layout_height 为 wrap_content 的布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Each container built here gets the same R.id.layoutadd id, and the transaction below
        // uses that id as its target.
        layout.setId(R.id.layoutadd);


        // The container must be attached before the transaction is committed, so the
        // FragmentManager can find a view with that id.
        home_line_tow.addView(layout);


        FragmentTransaction tx1 = getFragmentManager().beginTransaction();
        HomeIFragmentTag webFragment = new HomeIFragmentTag();
        Bundle bundle = new Bundle();
        // The tab list is handed over as a parcelable ArrayList, so the caller's list must be an
        // ArrayList, as every caller in addItemData builds.
        bundle.putParcelableArrayList(HomeIFragmentTag.listName, (ArrayList) fragments);
        bundle.putString(HomeIFragmentTag.TitleName, sortInfo);
        bundle.putInt(HomeIFragmentTag.ViewPageHeight, height);
        webFragment.setArguments(bundle);
        tx1.add(layout.getId(), webFragment);
        tx1.commit();
        // The handler is set after commit; commit is asynchronous, so it is set before the
        // fragment's views are created.
        webFragment.setImageOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> temps = new HashMap<>();
                Intent intent = null;
                Intent intent1 = new Intent(v.getContext(), OAViewActivity.class);
                String Title = "";
                boolean isNeedLogin = false;
                // The clicked view's tag chooses the target. Each of the three known tags fills
                // appId and router, a title and the login flag.
                switch (v.getTag().toString()) {
                    case "待办":
                        temps.put("appId", "taskType_db");
                        temps.put("router", "todo");
                        Title = "待办";
                        isNeedLogin = true;
                        break;
                    case "已办":
                        temps.put("appId", "taskType_yb");
                        temps.put("router", "todo");
                        Title = "已办";
                        isNeedLogin = true;
                        break;
                    case "通知公告":

                        temps.put("appId", "");
                        temps.put("router", "tzgg");
                        Title = "通知公告";
                        isNeedLogin = true;
                        break;

                    // Unknown tags only show a toast and start nothing.
                    default:
                        ToastUtil.showToast("正在开发中...");
                        return;
                }
                intent1.putExtra(OAViewActivity.Title, Title);
                intent1.putExtra("content", gson.toJson(temps));
                intent1.putExtra("url", "appId=taskType_db&router=todo");
                // The subAppId depends only on appId: "taskType_db" gets the first value, and
                // "taskType_yb" or the empty appId gets the second.
                if (isNeedLogin) {
                    if (temps.get("appId").equals("taskType_db")) {
                        intent1.putExtra("subAppId", "ef54315f-280c-4cc9-b097-847f54b58e16");
                        intent = intent1;
                    } else {
                        intent1.putExtra("subAppId", "ba49a34a-e243-462c-96ab-f8de3d65fca3");
                        intent = intent1;
                    }
                }
                // All three recognized tags set isNeedLogin, so intent is always non-null by the
                // time this line is reached.
                if (intent == null) return;

                // "待办" and "已办" start through the host activity with request code 888, so their
                // result goes to that activity's onActivityResult; "通知公告" starts from the fragment
                // without asking for a result.
                if (v.getTag().equals("待办"))
                    requireActivity().startActivityForResult(intent, 888);
                else if (v.getTag().equals("已办"))
                    requireActivity().startActivityForResult(intent, 888);
                else startActivity(intent);

            }
        });
    }


    /**
     * Builds a tab section for a portal item: the item's title and the toString of its tabs are
     * passed to HomeIFragmentTagWeb as arguments.
     */
    public void appTagData(HomeMobile.ItemsBean bean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_tag, null);
        FragmentTransaction tx = getFragmentManager().beginTransaction();
        HomeIFragmentTagWeb webFragment = new HomeIFragmentTagWeb();
        Bundle bundle = new Bundle();
        bundle.putString("Title", bean.getTitle());
        // Tabs are passed as the list's toString form, not as JSON.
        bundle.putString("Content", bean.getTabs().toString());

        webFragment.setArguments(bundle);
        tx.add(view.getId(), webFragment);
        tx.commit();

        linearLayout.addView(view);
    }

    /**
     * Inflates the tag header and adds a HomeIFragmentXinWenText using the inflated view's id as
     * its container, then appends the view to linearLayout.
     */
    public void appNewsText() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_head_tag, null);

        FragmentTransaction tx = getFragmentManager().beginTransaction();
        HomeIFragmentXinWenText webFragment = new HomeIFragmentXinWenText();
        tx.add(view.getId(), webFragment);
        tx.commit();

        linearLayout.addView(view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_daiban:
                // These launches use the clicked view's context, not startActivity on the
                // fragment.
                Intent intent1 = new Intent(v.getContext(), OAViewActivity.class);
                intent1.putExtra("name", "todo");
                v.getContext().startActivity(intent1);
                break;
            case R.id.ll_daiyue:
                Intent intent2 = new Intent(v.getContext(), NoContentActivity.class);
                intent2.putExtra("Title", "待阅");
                v.getContext().startActivity(intent2);
                break;
            case R.id.ll_yiban:
                Intent intent3 = new Intent(v.getContext(), NoContentActivity.class);
                intent3.putExtra("Title", "已办");
                v.getContext().startActivity(intent3);
                break;
            case R.id.ll_yiyue:

                Intent intent4 = new Intent(v.getContext(), NoContentActivity.class);
                intent4.putExtra("Title", "已阅");
                v.getContext().startActivity(intent4);
                break;
        }
    }

    /**
     * This only ever hides the title; when isShowTitle is true, the visibility comes from the
     * layout.
     */
    void onShowTittle(TextView head_tittle, HomeMobile.ItemsBean bean) {
        if (!bean.isShowTitle()) {
            head_tittle.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread, because remo is read there; it only sets the flag, and the rebuild
     * waits for the next refreshHomeViewData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateView(SortEvent aEvent) {
        Log.e("setUpdateView", "setUpdateView");
        remo = true;

    }

    /**
     * Set by a SortEvent and cleared once refreshHomeViewData has torn down the sorted sections.
     */
    boolean remo = false;

    @Override
    public void onResume() {
        super.onResume();
        // The portal list is fetched first; both of its callbacks call refreshHomeViewData, so
        // sections are built on failure too.
        NotificationMessage();
        // Posted on every resume, separately from the portal fetch.
        EventBus.getDefault().post(new EventHomeView());
    }

    /**
     * The rebuild happens in two steps. If a sort change is pending, every HomeIFragmentTag is
     * removed and the container is emptied. Then, if the container is empty, all sections are
     * built again.
     */
    void refreshHomeViewData() {
        if (remo) { // 资源更新 重新注册视图
            remo = false;
            // Removes every HomeIFragmentTag the FragmentManager holds, not only the ones built by
            // addItemData.
            FragmentTransaction removeTx = getFragmentManager().beginTransaction();
            for (Fragment f : getFragmentManager().getFragments()) {
                if (f instanceof HomeIFragmentTag) removeTx.remove(f);
            }
            removeTx.commit();
            // Emptying the container is what makes the child-count check below start the rebuild.
            home_line_tow.removeAllViews();

        }
        // Sections are built only when none exist, so a resume without a sort change keeps the
        // current sections.
        if (home_line_tow.getChildCount() == 0) try {
            addItemData();  // 选项添加
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    门户通知数据
    public List<NotificationPortal> notificationPortals;

    /**
     * Fetches the notification portal list and refreshes the sorted sections whether the request
     * succeeds or fails.
     */
    private void NotificationMessage() {


        UserAuthTask.getInstance().XibuTongzhiTow(new SimpleResultCallback<List<NotificationPortal>>() {
            @Override
            public void onSuccessOnUiThread(List<NotificationPortal> bean) {
                // Stored before the refresh, so setNotificationHomeView sees the new list if the
                // sections are rebuilt.
                notificationPortals = bean;
                Log.e(TAG, "NotificationMessage: " + bean.size());
                try {
                    // Any exception thrown during the rebuild is swallowed here, so a failing
                    // section does not crash the callback.
                    refreshHomeViewData();    // 数据返回之后更新界面
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                Log.e(TAG, "NotificationMessage: 失败");
                // The previous list is kept on failure; before any success it is null, and the
                // portal section then has only its default tab.
                refreshHomeViewData();    // 数据返回之后更新界面
            }
        });
    }


    /**
     * Appends one Type3 tab per portal, using the portal's typeId as appId and its name as the
     * label.
     */
    private void setNotificationHomeView(List<HomeIFragmentTag.NewsInfo> fragments) {//门户有自己的规则
        if (notificationPortals == null) return;
        // 第一条已作为默认门户页加入，从第二条开始追加
        int size = notificationPortals.size();
        // A null list, an empty list or a list with one portal adds nothing.
        if (size <= 1) return;
        // Index 0 is skipped; with three portals, tabs are added only for indexes 1 and 2.
        for (int i = 1; i < notificationPortals.size(); i++) {
            HomeFragmentXW xinwen2;
            xinwen2 = new HomeFragmentXW();
            Bundle bundle3 = new Bundle();
            bundle3.putString(HomeFragmentXW.TypeKey, HomeFragmentXW.Type3);
            bundle3.putString(HomeFragmentXW.Type3_appId, notificationPortals.get(i).getTypeId());
            xinwen2.setArguments(bundle3);
            fragments.add(new HomeIFragmentTag.NewsInfo(xinwen2, notificationPortals.get(i).getName()));

        }

    }

    /**
     * Attaches the classic header and the pull-to-refresh behaviour to the refresh_parent view.
     */
    private void RefreshLayoutHeader(View view) {
        smartRefreshLayout = view.findViewById(R.id.refresh_parent);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is closed with a 1000 ms delay, independent of any data load, and
                // then EventHomeView is posted.
                smartRefreshLayout.finishRefresh(1000);
                EventBus.getDefault().post(new EventHomeView());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no SortEvent reaches the fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
