/*
 * Shows the home app grid, a paged horizontal RecyclerView whose tiles come from the home-data
 * request; each tile shows a name, an icon and an optional count badge. Once the tile list
 * arrives, separate requests fill the pending, to-read and pending-meeting counts held in fields.
 * Every response calls notifyDataSetChanged, and the adapter redraws the badges from those fields.
 * A sticky EventHomeView refreshes the pending and to-read counts again. Tapping a tile either
 * builds a web URL from cached user data in openWebItem or opens OAViewActivity for a result.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.horizontalmanager.HorizontalPageLayoutManager;
import com.ixdabex.worklib.horizontalmanager.PagingScrollHelper;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.GlideUtils;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.UserUtility;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.internal.DaiBanHuiYi;
import com.ixdabex.workstudio.internal.EventHomeView;
import com.ixdabex.workstudio.internal.XbDaban;
import com.ixdabex.workstudio.internal.XbHomeAppData;
import com.ixdabex.workstudio.internal.XbYiBan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeIFragmentApp extends BaseFragment implements PagingScrollHelper.onPageChangeListener {
    RecyclerView recyclerView;
    LinearLayout recyclerview_dot;
    List<XbHomeAppData.ListBean> list;
    AppAdapter appAdapter;
    private ImageView[] dotViews = null;

    /**
     * Both values are passed to HorizontalPageLayoutManager and to the dot helper in iniData, so
     * together they set how many tiles fit on a page.
     */
    private int lint = 5;
    private int column = 1;


    /**
     * These counts start at 0, are written by the network callbacks and are read by AppAdapter on
     * every bind; a tile shows one only if its extra JSON names the matching ItemAppType.
     */
    int dabanSreingl;   //代办
    int yibanSreingl;   //已办
    int daiyueSreingl; //代阅
    int yiyueSreingl;//已阅

    int daBanHuiSize; //待办会议

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_xinwen;

    }

    @Override
    protected void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview_dot = (LinearLayout) view.findViewById(R.id.recyclerview_dot);
        recyclerview_dot.setVisibility(View.GONE);
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    @Override
    protected void iniData() {
        // The same list object is handed to the adapter and filled later in getHttp, so appending
        // to it and notifying is enough to show new tiles.
        BaseRecycleItem httpItem = new BaseRecycleItem();
        list = new ArrayList<>();
        // The guard is needed because EventBus rejects a second registration of the same
        // subscriber; because setNewsShow is sticky, it may fire right here if an EventHomeView
        // was posted earlier.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        httpItem.setList(list);

        appAdapter = new AppAdapter(httpItem);
        PagingScrollHelper scrollHelper = new PagingScrollHelper();
        HorizontalPageLayoutManager manager = new HorizontalPageLayoutManager(column, lint);
        recyclerView.setAdapter(appAdapter);
        // The helper is attached before the paging manager is set, and updateLayoutManger runs
        // only after setLayoutManager: attach helper, set manager, update helper, then scroll to
        // 0.
        scrollHelper.setUpRecycleView(recyclerView);
        scrollHelper.setOnPageChangeListener(this);
        //设置Item布局管理器
        //列数和行数控制每页数量
        recyclerView.setLayoutManager(manager);
        //更新布局管理器
        scrollHelper.updateLayoutManger();
        //滚动到起始位置
        scrollHelper.scrollToPosition(0);
        //设置RecyclerView滚动条样式
        recyclerView.setHorizontalScrollBarEnabled(true);


        dotViews = new UserUtility().setImagedit(recyclerview_dot, list.size(), column, lint);

        getHttp();
    }

    /**
     * Loads the tiles, and only the success callback starts the three count requests; no failure
     * handler is overridden here.
     */
    private void getHttp() {
        //http请求获取数据
        UserAuthTask.getInstance().XbuHomeData(new SimpleResultCallback<XbHomeAppData>() {
            @Override
            public void onSuccessOnUiThread(@Nullable XbHomeAppData result) {
                // Returned items are appended to the existing list rather than replacing it.
                list.addAll(result.getList());
                appAdapter.notifyDataSetChanged();

                // The three count requests run independently, and each response redraws the whole
                // grid, so badges can update in any order.
                getHttpData();

                XibuDaiYueData();

                DaibanHuiYi();
            }
        });
    }

    /**
     * A count of 0 hides the badge but keeps its space; 1 to 99 show the number at text size 8;
     * above 99, for example 150, shows "99+" at the smaller size 5.
     */
    void seItemCornerMark(TextView view, int count) {
        if (count == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (count > 99) {
            view.setText("99+");
            view.setTextSize(5);
        } else {
            view.setTextSize(8);
            view.setText(String.valueOf(count));
        }
    }


    /**
     * Sticky delivery means an event posted before registration is still received once iniData
     * registers; it refreshes the pending and to-read counts but not the meeting count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void setNewsShow(EventHomeView event) {
        Log.e("EventHomeView", "position  App数量更新");
        getHttpData();
        XibuDaiYueData();
    }

    private void getHttpData() {
        Log.e("iniDataType", "getHttpData待办数据: setNewsShow");
        //待办
        UserAuthTask.getInstance().XibuDaibanData(new SimpleResultCallback<XbDaban>() {
            @Override
            public void onSuccessOnUiThread(@Nullable XbDaban result) {
                dabanSreingl = result.getTotal();
                appAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // A failed request resets the count to 0, so the badge is hidden rather than left
                // showing an old value.
                dabanSreingl = 0;
                appAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getHttpDataYiban() {
        //已办
        UserAuthTask.getInstance().XibuYibanData(new SimpleResultCallback<XbYiBan>() {
            @Override
            public void onSuccessOnUiThread(@Nullable XbYiBan result) {
                yibanSreingl = result.getTotal();
                appAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                yibanSreingl = 0;
                appAdapter.notifyDataSetChanged();
            }
        });


    }

    private void XibuDaiYueData() {
        //代阅
        UserAuthTask.getInstance().XibuDaiYueData(new SimpleResultCallback<XbYiBan>() {
            @Override
            public void onSuccessOnUiThread(@Nullable XbYiBan result) {
                daiyueSreingl = result.getTotal();
                appAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // Same reset-to-0 rule as the pending count.
                daiyueSreingl = 0;
                appAdapter.notifyDataSetChanged();
            }
        });
    }

    private void XibuYiYueData() {
        //已阅
        UserAuthTask.getInstance().XibuYiYueData(new SimpleResultCallback<XbYiBan>() {
            @Override
            public void onSuccessOnUiThread(@Nullable XbYiBan result) {
                yiyueSreingl = result.getTotal();
                appAdapter.notifyDataSetChanged();
            }
        });
    }

    private void DaibanHuiYi() {
        //待办会议
        UserAuthTask.getInstance().XiBuDaiBanHuiYe(new SimpleResultCallback<DaiBanHuiYi>() {
            @Override
            public void onSuccessOnUiThread(@Nullable DaiBanHuiYi result) {

                // The meeting count comes from getTotalSize rather than getTotal, and no failure
                // handler resets it.
                daBanHuiSize = result.getTotalSize();
                appAdapter.notifyDataSetChanged();

                Log.e("DaibanHuiYi", "当前会议数量:" + result.getTotalSize());
            }
        });
    }

    /**
     * 选中的列表
     *
     * @param index
     */
    @Override
    public void onPageChange(int index) {
    }

    /**
     * Binds each ListBean to a tile and reads the badge counts straight from the enclosing
     * fragment's fields, so changing a field and notifying is all a refresh needs.
     */
    class AppAdapter extends BaseRecycleAdapter<XbHomeAppData.ListBean> implements View.OnClickListener {
        public AppAdapter(BaseRecycleItem<XbHomeAppData.ListBean> items) {
            super(items);
        }

        @Override
        protected int getLayout() {
            return R.layout.adapter_home_app;
        }

        @Override
        public void onContentData(BaseViewHolder holder, XbHomeAppData.ListBean item, int position) {

            TextView mtext = holder.itemView.findViewById(R.id.title);
            TextView corner_mark = holder.itemView.findViewById(R.id.corner_mark);
            LinearLayout ll_daiban = holder.itemView.findViewById(R.id.ll_daiban);

            ImageView ll_daiban_image = holder.itemView.findViewById(R.id.ll_daiban_image);
            mtext.setText(item.getName());
            // Tile views are reused, so the badge is hidden on every bind; without this, a
            // recycled view could keep another item's badge.
            corner_mark.setVisibility(View.INVISIBLE);
            // Only extras containing the key are parsed. Invalid JSON is logged and leaves the
            // badge hidden. For example, {"ItemAppType":"daiyue"} shows daiyueSreingl, and any
            // other type keeps the badge hidden.
            if (item.getExtra().contains("ItemAppType")) {
                try {
                    JSONObject jsonObject = new JSONObject(item.getExtra());
                    String ItemAppType = jsonObject.getString("ItemAppType");
                    if (ItemAppType.equals("daiban")) {   //待办
                        HomeIFragmentApp.this.seItemCornerMark(corner_mark, dabanSreingl);
                    } else if (ItemAppType.equals("daibanhuiyi")) {   //待办会议
                        HomeIFragmentApp.this.seItemCornerMark(corner_mark, daBanHuiSize);
                    } else if (ItemAppType.equals("daiyue")) {   //待阅
                        HomeIFragmentApp.this.seItemCornerMark(corner_mark, daiyueSreingl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            GlideUtils.loadRoundCircleImage(ll_daiban_image.getContext(), item.getIconUrl(), ll_daiban_image, 80);


            // A new listener is set on each bind, so a click always uses the item currently bound
            // to this view.
            ll_daiban.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry containing "http" anywhere goes to the web view, with openWebItem
                    // finishing the URL; every other entry opens the native OA screen.
                    if (item.getEntry().contains("http")) {
                        Intent intent = new Intent(getContext(), OAWebViewActivity.class);
                        intent.putExtra(OAWebViewActivity.Title, item.getName());
                        openWebItem(intent, item);
                    } else {
                        Intent intent = new Intent(getContext(), OAViewActivity.class);
                        intent.putExtra(OAViewActivity.Title, item.getName());
                        intent.putExtra("content", item.getExtra());
                        intent.putExtra("url", item.getEntry());
                        intent.putExtra("subAppId", item.getSubappId());
                        // Started from the host activity with request code 888, so the result goes
                        // to that activity's onActivityResult, not to this fragment.
                        requireActivity().startActivityForResult(intent, 888);
                    }
                }
            });
        }


        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 根据跳转类型跳转
     *
     * @param intent
     * @param item
     */
    void openWebItem(Intent intent, XbHomeAppData.ListBean item) {
        // The extra is checked for exact text markers in a fixed order, and the first match
        // decides the URL. A marker written with a space after the colon would not match and falls
        // through to the next case.
        String url = "";
        if (item.getExtra().contains("\"encryptNo\":\"true\"")) {  //sid.字符串
            String mobile = UserCache.getHongXinDongLiUserCache(getActivity(), UserCache.usernameEncrypt);
            String encode = "";
            try {
                // The encoded value is appended straight onto the entry with no separator; if
                // encoding fails, an empty string is appended.
                encode = URLEncoder.encode(mobile, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = item.getEntry() + encode;
            intent.putExtra(OAWebViewActivity.Url, url);
        } else if (item.getExtra().contains("\"userToken\":\"true\"")) { //userToken
            String unifiedCertificationLists = UserCache.getHongXinDongLiUserCache(getActivity(), UserCache.unifiedCertificationLists);
            String identity_access_token = "";
            try {
                JSONObject jsonObject = new JSONObject(unifiedCertificationLists);
                // The token is read from a cached JSON string; if parsing fails, it stays empty
                // and the userToken parameter is still added.
                identity_access_token = jsonObject.getString("identity_access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Picks the separator so the token joins any existing query: "p?a=1" becomes
            // "p?a=1&userToken=T", and "p" becomes "p?userToken=T".
            if (item.getEntry().contains("?")) {
                url = item.getEntry() + "&userToken=" + identity_access_token;
            } else {
                url = item.getEntry() + "?userToken=" + identity_access_token;
            }
            intent.putExtra(OAWebViewActivity.Url, url);
        } else if (item.getExtra().contains("\"oaToken\":\"true\"")) { //oaToken
            // The cached OA token text is appended directly to the entry.
            url = item.getEntry() + ParamsBuilder.getOaToken(getActivity());
            intent.putExtra(OAWebViewActivity.Url, url);
        } else if (item.getExtra().contains("\"userMobile\":\"true\"")) { //userMobile
            String mobile = UserCache.getHongXinDongLiUserCache(getActivity(), "mobileEncrypt");
            // NO_WRAP keeps the Base64 text on one line, and the URL encoding that follows escapes
            // the +, / and = characters Base64 can produce.
            String base64Encode = Base64.encodeToString(mobile.getBytes(), Base64.NO_WRAP);
            try {
                base64Encode = URLEncoder.encode(base64Encode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = item.getEntry() + base64Encode;
            intent.putExtra(OAWebViewActivity.Url, url);
        } else if (item.getExtra().contains("\"userMail\":\"true\"")) { //userMail
            String useMail = UserCache.getHongXinDongLiUserCache(getActivity(), "user_mail");
            // With no cached mail, a toast is shown and the method returns before startActivity,
            // so nothing opens.
            if (TextUtils.isEmpty(useMail)) {
                ToastUtil.showToast("您当前无邮箱");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobileJumpUrl", item.getEntry() + "?sid=");
                jsonObject.put("mail", useMail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // In this branch the Url extra holds a JSON object with mobileJumpUrl (the entry plus
            // "?sid=") and mail, rather than a plain URL.
            url = jsonObject.toString();

            intent.putExtra(OAWebViewActivity.Url, url);
        } else if (item.getExtra().contains("\"nc\":")) { //nc

            String user_company_id = UserCache.getHongXinDongLiUserCache(getActivity(), "user_company_id");
            String id = UserCache.getHongXinDongLiUserCache(getActivity(), "id");
            String depart_id = UserCache.getHongXinDongLiUserCache(getActivity(), "depart_id");
            user_company_id = "&org_code=" + user_company_id;
            id = "&psn_code=" + id;
            depart_id = "&dept_code=" + depart_id;
            String route = "";
            try {
                JSONObject jsonObject = new JSONObject(item.getExtra());
                // The route is the value of the nc key; if parsing fails, it stays empty.
                route = jsonObject.getString("nc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = item.getEntry() + "?route=" + route + user_company_id + id + depart_id;
            intent.putExtra(OAWebViewActivity.Url, url);
        } else {
            // Entries without a known marker are opened unchanged.
            intent.putExtra(OAWebViewActivity.Url, item.getEntry());
        }

        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in iniData, so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
