/*
 * Builds the work page: a banner carousel, a scrolling notice strip and one grid of app entries
 * per group, all filled from UserTask callbacks on the UI thread. getOaAppData fetches the groups
 * and orders them TOP first, then 常用应用. It then inflates one section per group through
 * addOaAppItemView, which also creates one WorkAdapter per group. Tapping an item opens either a
 * web page with the user token appended, or a uni mini program that is downloaded, unpacked and
 * launched when the server reports a newer resource. Corner-mark counts are fetched per app over
 * HTTP and come back as EventBus events that update the matching grid item, so the fragment stays
 * registered from onCreate to onDestroy.
 */
package com.ixdabex.worklib.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdabex.worklib.R;
import com.ixdabex.worklib.activity.EditWordActivityALone;
import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.adapter.AdapterClick;
import com.ixdabex.worklib.adapter.BannerDetail;
import com.ixdabex.worklib.adapter.BannerRootBean;
import com.ixdabex.worklib.adapter.GlideImageLoader;
import com.ixdabex.worklib.adapter.MiniProgramUtil;
import com.ixdabex.worklib.adapter.NoticeBean;
import com.ixdabex.worklib.adapter.UpdateProgramBean;
import com.ixdabex.worklib.adapter.UpdateProgramInfo;
import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.adapter.WordAllList;
import com.ixdabex.worklib.adapter.WorkAdapter;
import com.ixdabex.worklib.banner.Banner;
import com.ixdabex.worklib.banner.listener.OnBannerListener;
import com.ixdabex.worklib.manager.Event;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.PinResultCallBack;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.net.UserTask;
import com.ixdabex.worklib.utildialogs.LoadingDialog;
import com.ixdabex.worklib.utils.Const;
import com.ixdabex.worklib.utils.FileUtils;
import com.ixdabex.worklib.utils.PermissionCheckUtil;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.worklib.widview.ScrollTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFragment extends Fragment implements View.OnClickListener, AdapterClick {

    //======程序打开使用配置文件==============================================
    String UserTokenExtra = "";//页面交互的userToken

    /**
     * Joined with no separator to the corner-mark paths, each of which starts with '/'.
     */
    String New_Base_Server="";//地址 oa oaapi
    /**
     * Picks the corner-mark path family: true puts /api/mobilesso in front of /oaapi.
     */
    private boolean is_official_server = false;//辩证地址
    /*************************************************************************/
    private View view_oa_bg_1;
    private View view_oa_bg_2;
    private LinearLayout linearLayoutAllAppBaseView;

    /**
     * Groups as last sorted by getOaAppData; index i lines up with WorkAdapterList index i, which
     * the RefreshConorRemark handler relies on.
     */
    private List<WordAllList> wordAllLists;

    /**
     * Last item passed to openMiniProgram, kept so that reOpenMiniProgram can retry it, for
     * example after the storage permission request.
     */
    WordAllItem SubWordAllItem;//记录上次打开的地址；

    /**
     * Account used by the latest corner-mark refresh; reused when a reload event or onResume
     * refreshes without naming a new account.
     */
    private String lastUserName;//记录上次获取角标的账号；

    private String[] permission = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Request code sent with the storage permission request from openMiniProgram.
     */
    public static int MINIPROGRAM = 110;
    /**
     * One adapter per group, in the order the sections were added; cleared together with the
     * section views on each rebuild.
     */
    private List<WorkAdapter> WorkAdapterList;//所有工作台应用list；

    ScrollTextView marqueeText;//滚动字符

    private Banner banner;
    private List<BannerDetail> bannerDetails;
    /**
     * Notice titles for the marquee, replaced on each notice fetch.
     */
    List<String> demographicsList;
    /**
     * Set once a banner load succeeds; while it is true, ReBanner does not fetch again.
     */
    boolean isBanner;//判断banner是否加载成功
    /**
     * Sent as the code parameter on web URLs that do not already carry one.
     */
    int getCode;
    public WorkFragment() {
        // The lists are created here so they exist before any view setup or network callback
        // touches them.
        WorkAdapterList = new ArrayList<>();
        bannerDetails=new ArrayList<>();
        demographicsList=new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe handlers below only receive events while registered; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.rce_fragment_oa_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initiView(view);
    }

    /**
     * Finds the section container and starts the banner; the app groups themselves are loaded from
     * onResume.
     */
    private void initiView(View view) {
        linearLayoutAllAppBaseView = view.findViewById(R.id.ll_oa_app_parent_view);
        view_oa_bg_1 = view.findViewById(R.id.view_oa_bg_1);
        view_oa_bg_2 = view.findViewById(R.id.view_oa_bg_2);
        setBanner(view);
    }

    /**
     * Inflates one section for a group and appends it to the container; a null group is skipped.
     * Sections appear in call order, so the sorting in getOaAppData sets the page order.
     */
    public void addOaAppItemView(WordAllList wordAllList) {
        if (wordAllList == null) {
            return;
        }
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.rce_fragment_oa_new_item, null, false);
        LinearLayout titleLinearLayout = itemView.findViewById(R.id.ll_oa_app_item_view_title);
        TextView titleTxtView = itemView.findViewById(R.id.tv_oa_app_item_view_title);
        LinearLayout linearLayoutTopNews = itemView.findViewById(R.id.ll_oa_top_news);
        // The top-news strip, its left part and the advert image all use this fragment's onClick,
        // which only acts on the edit entry.
        linearLayoutTopNews.setOnClickListener(this);
        itemView.findViewById(R.id.top_news_left).setOnClickListener(this);
        itemView.findViewById(R.id.image_Advertising).setOnClickListener(this);


        //应用编辑入口
        LinearLayout linearLayoutEdit = itemView.findViewById(R.id.ll_oa_app_item_view_edit);
        itemView.findViewById(R.id.ll_oa_app_item_view_edit).setOnClickListener(this);

        titleTxtView.setText(wordAllList.getGroupName());
        RecyclerView recyclerView = itemView.findViewById(R.id.rv_oa_app_view);
        // An empty group hides its grid, but setAdapter still runs, so an adapter is still added
        // and WorkAdapterList keeps the same indexes as wordAllLists.
        if (wordAllList.getWordAllItems() != null && wordAllList.getWordAllItems().size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        setAdapter(recyclerView, wordAllList.getWordAllItems());

        // The TOP group shows the news strip instead of a title and triggers a notice fetch; among
        // the other groups, only 常用应用 shows the edit entry.
        if ("TOP".equals(wordAllList.getGroupName())) {
            linearLayoutTopNews.setVisibility(View.VISIBLE);
            titleLinearLayout.setVisibility(View.GONE);
            /*顶部通知*/
            getOaNotice();


        } else {
            linearLayoutTopNews.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.VISIBLE);
            if ("常用应用".equals(wordAllList.getGroupName())) {
                linearLayoutEdit.setVisibility(View.VISIBLE);
            } else {
                linearLayoutEdit.setVisibility(View.GONE);
            }
        }


        linearLayoutAllAppBaseView.addView(itemView);

    }

    /**
     * Four-column grid whose vertical scrolling is switched off, so the grid does not scroll by
     * itself inside the page. Each adapter is appended to WorkAdapterList in call order for later
     * corner-mark updates.
     */
    private void setAdapter(RecyclerView recyclerView, List<WordAllItem> wordAllItems) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
                // 禁止滚动
            }
        });
        WorkAdapter workAdapter = new WorkAdapter(getContext(), wordAllItems);
        WorkAdapterList.add(workAdapter);
        workAdapter.setItemOnClick(this);
        recyclerView.setAdapter(workAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

    }


    /*设置轮播*/
    public void setBanner(View view) {
        // The fetch starts before banner is looked up; the callback checks banner for null before
        // using it.
        getOaBanner();
        banner = view.findViewById(R.id.banner);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(3000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // 轮播图点击事件
                if (bannerDetails == null) {
                    return;
                }
                // position indexes bannerDetails, which holds the same list that was handed to
                // setImages; the link and title of that entry open in WebViewActivity.
                if (bannerDetails.get(position) == null) {
                    return;
                }
                String url = bannerDetails.get(position).getLink();
                String title = bannerDetails.get(position).getTitle();
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(WebViewActivity.Url, url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    private void getOaBanner() {
        UserTask.getInstance().getBannerList(new SimpleResultCallback<List<BannerRootBean> >() {
            @Override
            public void onSuccessOnUiThread(List<BannerRootBean>   bannerRootBeans) {
                // Only the first root bean's detail list is used. An empty or null response, or a
                // null detail list, leaves the current banner as it is.
                if (bannerRootBeans!=null && bannerRootBeans.size()>0) {
                    if (bannerRootBeans.get(0).getDetail()==null||banner==null){
                        return;
                    }
                    // The list is replaced rather than appended to, so a repeated load does not
                    // duplicate slides.
                    bannerDetails.clear();
                    banner.setBackground(null);
                    bannerDetails.addAll(bannerRootBeans.get(0).getDetail());
                    isBanner = true;
                    banner.setImages(bannerDetails);
                    banner.start();
                }

            }
        });
    }


    /*
     *获取工作通知
     * */
    private void getOaNotice() {
        UserTask.getInstance().getNotice(new SimpleResultCallback<List<NoticeBean> >() {
            @Override
            public void onSuccessOnUiThread(List<NoticeBean> rereshBeanList) {
                // The reply can arrive after the view is gone, so it is dropped in that case. The
                // marquee is found through getView, which returns the first view with that id.
                if (getView() == null) {
                    return;
                }
                marqueeText = getView().findViewById(R.id.text);
                if (rereshBeanList == null || marqueeText == null) {
                    return;
                }

                // Titles replace the previous ones. A result with no notices returns before the
                // marquee gets the new list or is restarted.
                if (demographicsList.size() > 0) {
                    demographicsList.clear();
                }
                for (NoticeBean noticeBean : rereshBeanList) {
                    demographicsList.add(noticeBean.getTitle());
                }

                if (demographicsList.size() <= 0) {
                    return;
                }
                marqueeText.setList(demographicsList);

                marqueeText.startScroll();
            }
        });
    }


    /**
     * 获取 app 列表
     */

    private void getOaAppData() {
        UserTask.getInstance().getWordList(new SimpleResultCallback<List<WordAllList> >() {
            @Override
            public void onSuccessOnUiThread(List<WordAllList> wordAllLists) {

                // Full rebuild: old sections and adapters are removed first, so WorkAdapterList
                // and the new wordAllLists both fill from index 0 in the same order.
                if (linearLayoutAllAppBaseView != null) {
                    linearLayoutAllAppBaseView.removeAllViews();
                }
                WorkAdapterList.clear();

                //排序（TOP-->常用应用-->...）
                List<WordAllList> sortedLists = new ArrayList<>();
                // TOP always goes to index 0, and 常用应用 goes just after TOP, or to the front if no
                // TOP is there yet. For example, [A, 常用应用, TOP, B] becomes [A], then [常用应用, A],
                // then [TOP, 常用应用, A], and finally [TOP, 常用应用, A, B].
                for (WordAllList wordAllList : wordAllLists) {
                    if ("TOP".equals(wordAllList.getGroupName())) {
                        sortedLists.add(0, wordAllList);
                    } else if ("常用应用".equals(wordAllList.getGroupName())) {
                        if (sortedLists.size() == 0) {
                            sortedLists.add(wordAllList);
                        } else {
                            if ("TOP".equals(sortedLists.get(0).getGroupName())) {
                                sortedLists.add(1, wordAllList);
                            } else {
                                sortedLists.add(0, wordAllList);
                            }

                        }
                    } else {
                        sortedLists.add(wordAllList);
                    }
                }

                if (WorkFragment.this.wordAllLists != null) {
                    WorkFragment.this.wordAllLists.clear();
                }
                WorkFragment.this.wordAllLists = sortedLists;
                for (WordAllList sortedList : sortedLists) {
                    addOaAppItemView(sortedList);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the edit entry is handled, and it opens EditWordActivityALone; the other views that
        // use this listener get no action here.
        if (v.getId() == R.id.ll_oa_app_item_view_edit) {//应用编辑
            getActivity().startActivity(new Intent(getContext(), EditWordActivityALone.class));
        }
    }

    /**
     * Public way to fetch the groups again and rebuild every section.
     */
    public void Reload() {
        getOaAppData();
    }

    /*重新打开小程序*/
    public void reOpenMiniProgram() {
        // Does nothing if no mini program has been opened yet.
        if (SubWordAllItem != null) {
            openMiniProgram(SubWordAllItem);
        }
    }

    /*oa应用打开标准*/
    @Override
    public void item(int baser, WordAllItem item, int position) {
        Log.e("NewOAFragment", "地址：" + item.getEntry() + "  类型：" + item.getConfigType());
        Log.e("NewOAFragment", item.getName());
        // M01 opens a web page and M02 opens a mini program; any other config type is ignored.
        switch (item.getConfigType()) {

            case "M01"://http
                openHttp(item);
                break;

            case "M02"://小程序
                try {
                    // If the SDK is not initialised, a toast is shown but the item still opens. A
                    // NoClassDefFoundError or other exception during the check, for example when
                    // the SDK classes are missing at runtime, shows a toast and stops.
                    if (!DCUniMPSDK.getInstance().isInitialize()) {
                        Toast.makeText(getActivity(), "初始化失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (NoClassDefFoundError | Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "暂无权限打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                openMiniProgram(item);
                break;
        }

    }

    private void startApp(String wgtPath, String mAppid) {
        Log.e("NewOAFragment", "startApp： " + wgtPath);
        // Puts the user token under the "usertoken" key, then passes it with the unpacked path and
        // the app id to MiniProgramUtil.startUniApp.
        JSONObject extraData = new JSONObject();
        String usertoken = UserTokenExtra;
        try {
            extraData.put("usertoken", usertoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MiniProgramUtil.startUniApp(getContext(), wgtPath, mAppid, extraData);
    }

    void openMiniProgram(WordAllItem item) {
        // Stored before the permission check, so a later reOpenMiniProgram call can resume with
        // this item.
        SubWordAllItem = item;
        // Without storage permission, only the request is made and the open stops here.
        if (!PermissionCheckUtil.checkPermissions(getContext(), permission)) {
            PermissionCheckUtil.requestPermissions(getActivity(), permission, MINIPROGRAM);
            return;
        }
        String entry = item.getEntry();
        String fileName = MiniProgramUtil.getLastPathSegment(entry);//地址名字

        // An entry with no last path segment is not opened at all.
        if (!TextUtils.isEmpty(fileName)) {
            // The locally saved version and name are sent with the subapp id, which fills two
            // argument slots. The reply says whether the resource must be downloaded again.
            String versionName = MiniProgramUtil.getSavaProgramCode(getContext(), entry);
            String name = MiniProgramUtil.getSavaProgramName(getContext(), entry);
            UserTask.getInstance().UpdataSupApp(versionName, name, item.getSubappId(), item.getSubappId(), new SimpleResultCallback<UpdateProgramBean>() {
                @Override
                public void onSuccessOnUiThread(UpdateProgramBean updateProgramBean) {
                    if (updateProgramBean.getNeedUpdateResource()) {
                        LoadingDialog loadingDialog = LoadingDialog.create(getContext()).setDetailLabel("更新资源中...");
                        loadingDialog.show();

                        UpdateProgramInfo resourceVersionInfo = updateProgramBean.getResourceVersionInfo();
                        String downloadUrl = resourceVersionInfo.getDownloadUrl();
                        long versionCode = resourceVersionInfo.getVersionCode();
                        String versionName = resourceVersionInfo.getVersionName();
                        String localFilePath = resourceVersionInfo.getFileName();//原名
                        // Accepts only a bare file name. On refusal, the dialog is closed and
                        // nothing is downloaded.
                        if (!isPlainFileName(localFilePath)) {
                            ToastUtil.showToast("下载失败");
                            // The dialog is dismissed only on JELLY_BEAN_MR1 or later; the same
                            // check is made on each exit path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                loadingDialog.dismiss();
                            }
                            return;
                        }
                        UserTask.getInstance().downloadFile(downloadUrl, localFilePath, new PinResultCallBack() {
                            @Override
                            public void onSuccessOnUiThread() {
                                Log.e("NewOAFragment", "progress 下载完成");
                                // The archive is read from the attach download directory under its
                                // original name and unpacked into MiniProgramUtil.programPath
                                // below the root directory, which is created if missing.
                                String appWgitPath = FileUtils.getAttachDownloadDir(getContext()) + "/" + localFilePath;


                                File savedFile = new File(MiniProgramUtil.getRootDirectory(getContext()), MiniProgramUtil.programPath);//解压目录
                                if (!savedFile.exists()) {
                                    savedFile.mkdirs();
                                }
                                Log.e("NewOAFragment", "zip文件： " + appWgitPath);
                                Log.e("NewOAFragment", "file.getAbsolutePath()： " + savedFile.getAbsolutePath());
                                //解压文件
                                boolean success = MiniProgramUtil.decompressFile(appWgitPath, savedFile.getAbsolutePath(), 0);
                                if (success) {
                                    // The new version is saved against the entry first, so the
                                    // next update check reports it. The app is then launched from
                                    // the appId and appName query parameters: an entry ending
                                    // ?appId=X&appName=Y starts getAppStorePath(context, "Y") with
                                    // id "X".
                                    MiniProgramUtil.setSavaProgram(getContext(), entry, versionCode + "", versionName);
                                    String entry = item.getEntry();
                                    if (!TextUtils.isEmpty(entry)) {
                                        Uri uri = Uri.parse(entry);
                                        String mAppid = uri.getQueryParameter("appId");
                                        String appNmae = uri.getQueryParameter("appName");
                                        String wgtPath = MiniProgramUtil.getAppStorePath(getContext(), appNmae);
                                        startApp(wgtPath, mAppid);
                                    }
                                } else {
                                    ToastUtil.showToast("解压失败");
                                    Log.e("NewOAFragment", "解压失败 ");
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onProgressOnUiThread(int progress) {
                                Log.e("NewOAFragment", "progress " + progress);
                            }

                            @Override
                            public void onFailOnUiThread(ErrorCode errorCode) {
                                super.onFailOnUiThread(errorCode);
                                ToastUtil.showToast("下载失败");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    } else {//不需要更新直接打开
                        // No update is needed, so the app launches from its stored path using the
                        // entry's appId and appName query parameters.
                        String entry = item.getEntry();
                        if (!TextUtils.isEmpty(entry)) {
                            Uri uri = Uri.parse(entry);
                            String mAppid = uri.getQueryParameter("appId");
                            String appNmae = uri.getQueryParameter("appName");
                            String wgtPath = MiniProgramUtil.getAppStorePath(getContext(),
                                    appNmae);
                            startApp(wgtPath, mAppid);
                        }
                    }
                }
            });


        }


    }

    /**
     * A name is refused when it is empty, "." or "..", or when File.getName would change it. So
     * any name that contains a path separator is rejected.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    void openHttp(WordAllItem item) {
        String entry = item.getEntry();
        if (TextUtils.isEmpty(entry)) {
            return;
        }
        Uri uri = Uri.parse(entry);

        // 非 Const.SCHEME://Const.AUTHORITY 形式的网页地址才打开
        if ((uri == null || uri.getScheme() == null || !uri.getScheme().equals(Const.SCHEME)
                || uri.getAuthority() == null || !uri.getAuthority().equals(Const.AUTHORITY))
                && Patterns.WEB_URL.matcher(entry).matches()) {
            String usertoken = UserTokenExtra;

            if (!TextUtils.isEmpty(entry)) {
                // The token is joined with '&' if a query string already exists and with '?' if
                // not. After this step the URL always has a query, so the later additions use '&'.
                if (entry.contains("?")) {
                    entry = entry + "&" + "usertoken" + "=" + usertoken;
                } else {
                    entry = entry + "?" + "usertoken" + "=" + usertoken;
                }
            }

            if (!entry.contains("&code") && !entry.contains("?code")) {
                entry += "&code=" + getCode;
            }
            entry = entry + "&sgtVersion=newsgt";//使用新公城所有页面的版本
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.Url, entry);
            intent.putExtra(WebViewActivity.Title, item.getName());
            intent.putExtra(WebViewActivity.APP_ID, item.getSubappId());
            startActivity(intent);
        }


    }


    public boolean isIs_official_server() {
        return is_official_server;
    }

    /**
     * Sends four independent requests, one per app name, and each reply arrives separately as a
     * RefreshConorRemark event. For example, with is_official_server false, the first request goes
     * to New_Base_Server + "/oaapi/sgjt/cornerMark/gwcy".
     */
    private void refreshCornerMark(String account) {
        // 获取公文角标
        lastUserName = account;
        getAppCornerMark(account, "公文查阅", is_official_server ? "/api/mobilesso/oaapi/sgjt/cornerMark/gwcy" : "/oaapi/sgjt/cornerMark/gwcy");
        // 获取会议通知角标
        getAppCornerMark(account, "会议通知", is_official_server ? "/api/mobilesso/oaapi/sgjt/cornerMark/hytz" : "/oaapi/sgjt/cornerMark/hytz");
        // 获取内部邮件角标
        getAppCornerMark(account, "内部邮件", is_official_server ? "/api/mobilesso/oaapi/sgjt/cornerMark/nbyj" : "/oaapi/sgjt/cornerMark/nbyj");
        // 获取文件办理角标
        getAppCornerMark(account, "文件办理", is_official_server ? "/api/mobilesso/oaapi/sgjt/cornerMark/wjbl" : "/oaapi/sgjt/cornerMark/wjbl");
    }

    //刷新角标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.ReloadWebPageEvent event) {
        // Refreshes the counts for the last account used.
        refreshCornerMark(lastUserName);
    }

    //切换账号后刷新角标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.SwitchOAAccount event) {
        // Refreshes the counts for the newly selected account, which also becomes lastUserName.
        refreshCornerMark(event.account);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Event.RefreshConorRemark msg) {
        // Sets the count on every item whose name equals the event's appName, in any group. It
        // then reloads that group's adapter, found at the same index i.
        if (WorkAdapterList == null || WorkAdapterList.size() <= 0) {
            return;
        }
        if (wordAllLists == null) {
            return;
        }
        int recordcount = msg.recordcount;
        for (int i = 0; i < wordAllLists.size(); i++) {

            List<WordAllItem> wordAllItems = wordAllLists.get(i).getWordAllItems();
            if (wordAllItems != null) {
                //重新设置 数据；
                for (int j = 0; j < wordAllItems.size(); j++) {
                    if (!TextUtils.isEmpty(msg.appName) && msg.appName.equals(wordAllItems.get(j).getName())) {
                        wordAllLists.get(i).getWordAllItems().get(j).setRecordCount(recordcount);
                        WorkAdapterList.get(i).setNewData(wordAllLists.get(i).getWordAllItems());
                        WorkAdapterList.get(i).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * GET request tagged with this fragment and not cached. A successful reply is turned into a
     * RefreshConorRemark event, so the grid update happens in the handler above, not here.
     */
    private void getAppCornerMark(String account, final String appName, final String url) {
        OkGo.<String>get(New_Base_Server + url)
                .tag(this)
                .params("usertoken", UserTokenExtra)
                .params("username", account)
                .cacheMode(CacheMode.NO_CACHE)//不缓存
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Logs the error body; if the body is null, the caught
                        // NullPointerException's message is logged instead.
                        try {
                            Log.e(WorkFragment.class.getSimpleName(), response.body().toString());
                        } catch (NullPointerException e) {
                            Log.e(WorkFragment.class.getSimpleName(), Objects.requireNonNull(e.getMessage()));
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        int recordCount;
                        try {
                            com.alibaba.fastjson.JSONObject responseObject = JSON.parseObject(response.body());
                            Log.e(WorkFragment.class.getSimpleName() + "------ url:", url.substring(url.lastIndexOf("/") + 1) + " account:" + account + "  " + responseObject.toJSONString());
                            if (responseObject == null) {
                                return;
                            }
                            // A count is used only when info.status is "SUCCESS" and a data object
                            // is present; any other shape is dropped without an event.
                            if (!responseObject.containsKey("info")) {
                                return;
                            }
                            com.alibaba.fastjson.JSONObject infoObject = JSON.parseObject(responseObject.getString("info"));
                            if (infoObject == null) {
                                return;
                            }
                            if (!infoObject.containsKey("status")) {
                                return;
                            }
                            //获取成功
                            if (!"SUCCESS".equals(infoObject.getString("status"))) {
                                return;
                            }
                            if (!responseObject.containsKey("data")) {
                                return;
                            }
                            com.alibaba.fastjson.JSONObject dataObject = JSON.parseObject(responseObject.getString("data"));
                            //"recordCount": 15
                            //{"newMail":0}
                            if (!dataObject.containsKey("recordCount") && !dataObject.containsKey("newMail")
                                    && !dataObject.containsKey("recordcount")) {
                                return;
                            }
                            // The keys are checked in this order: recordCount, then newMail, then
                            // recordcount. For example, data {"newMail":3} posts a count of 3 for
                            // this appName.
                            if (dataObject.containsKey("recordCount")) {
                                recordCount = dataObject.getInteger("recordCount");
                                EventBus.getDefault().post(new Event.RefreshConorRemark(url, appName, recordCount));
                            } else if (dataObject.containsKey("newMail")) {
                                recordCount = dataObject.getInteger("newMail");
                                EventBus.getDefault().post(new Event.RefreshConorRemark(url, appName, recordCount));
                            } else if (dataObject.containsKey("recordcount")) {
                                recordCount = dataObject.getInteger("recordcount");
                                EventBus.getDefault().post(new Event.RefreshConorRemark(url, appName, recordCount));
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a body that is not JSON, is logged and no
                            // event is posted.
                            e.printStackTrace();
                            Log.e(WorkFragment.class.getSimpleName(), e.toString());
                        }
                    }
                });
    }

    public void ReBanner() {
        // Fetches again only while no banner load has succeeded yet.
        if (isBanner) {
            return;
        }
        getOaBanner();
    }

    @Override
    public void onResume() {
        Log.e(WorkFragment.class.getSimpleName(), "onresume");
        // On the first resume, or while no groups are loaded, the whole page is fetched. Otherwise
        // only the corner marks are refreshed, for the last account used.
        if (WorkAdapterList == null || WorkAdapterList.size() <= 0 || wordAllLists == null) {
            getOaAppData();

        } else {
            refreshCornerMark(lastUserName);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so that no events reach the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
