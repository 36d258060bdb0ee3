/*
 * Shows one of three server-backed lists, chosen by the string stored under TypeKey in the
 * fragment's argument bundle: Type1, Type2 or Type3. initAttach reads the type, setAdapter builds
 * the matching adapter over a list it owns, and iniData registers for EventBus events and calls
 * iniDataType, which fetches through UserAuthTask and replaces the list with at most the first 12
 * results. A sticky EventHomeView event runs the same fetch again. Tapping a row builds a URL and
 * opens WebViewActivity; when the item has a srcTrustId, getOaToken first fetches a token and
 * fills it into the URL's %s slots.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.rongcloud.rce.lib.utils.DateUtils;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.fragment.BasePageTurnerFragment;
import com.ixdabex.workstudio.internal.EventHomeView;
import com.ixdabex.workstudio.internal.XbDaban;
import com.ixdabex.workstudio.internal.XbTongzhi;
import com.ixdabex.workstudio.internal.XbYiBan;
import com.ixdabex.workstudio.internal.XibuOaToken;
import com.ixdabex.workstudio.utils.UserTool;
import com.ixdabex.workstudio.ztest.DomainChangeUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentXW extends BasePageTurnerFragment {

    /**
     * Value under TypeKey that selects ItemAdapter, the XibuDaibanData fetch and the three-line
     * layout.
     */
    public static String Type1 = "DAIBAN";
    TextView no_content_text;
    /**
     * Set in initAttach and must hold one of the type constants, because setAdapter, setLineNumber
     * and iniDataType all call equals on it. setAdapter treats any value other than Type1 or Type2
     * as Type3, while iniDataType fetches nothing for such a value.
     */
    String currentType;
    public static String TypeKey = "key";
    /**
     * Only the adapter that matches currentType is created in setAdapter; the other two fields
     * stay null.
     */
    ItemAdapter baseRecycleAdapter;
    ItemAdapter2 baseRecycleAdapter2;
    ItemAdapter3 baseRecycleAdapter3;

    BaseRecycleItem<XbDaban.DatasBean> baseRecycleItem;

    public static String Type2 = "YIBAN";

    BaseRecycleItem<XbYiBan.DatasBean> baseRecycleItem2;
    /**
     * The same list instance is handed to baseRecycleItem2, so the fetch callbacks clear and
     * refill it in place and the adapter sees the new rows without being rebuilt.
     */
    List<XbYiBan.DatasBean> list2;

    public static String Type3 = "TONGZHI";
    /**
     * Bundle key for the appId passed to the Type3 fetch; iniDataType uses "2" when the key or the
     * bundle is missing.
     */
    public static String Type3_appId = "Type3_appId";

    BaseRecycleItem<XbTongzhi.DataListBean> baseRecycleItem3;
    List<XbTongzhi.DataListBean> list3;
    /**
     * Backing list for ItemAdapter; shared with baseRecycleItem and refilled in place by
     * getHttpData.
     */
    List<XbDaban.DatasBean> list;
    View no_content;
    /**
     * Kept so that iniDataType can read Type3_appId long after attach.
     */
    private Bundle bundle;

    @Override
    protected void initAttach(Bundle outState) {
        super.initAttach(outState);
        this.bundle = outState;

        currentType = outState.getString(TypeKey);

    }

    @Override
    protected void init(View view) {
        super.init(view);
        // A private pool that keeps up to 10 recycled holders for view type 0 instead of the
        // default count.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(recycledViewPool);
        // With change animations off and a zero change duration, the full notifyDataSetChanged
        // refreshes after each fetch redraw rows in place without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        no_content = view.findViewById(R.id.no_content);

        no_content_text = view.findViewById(R.id.no_content_text);

        // Reads the cached JSON and builds the userToken query suffix. If parsing fails, UserToken
        // stays "" and the URLs that append it are built without the parameter.
        String userInfo = UserCache.getHongXinDongLiUserCache(getContext(), UserCache.unifiedCertificationLists);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // The leading "&" means the suffix is appended to URLs that already carry a query
            // string, as in the case "5" paths.
            UserToken = "&userToken=" + jsonObject.getString("identity_access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseRecycleAdapter setAdapter() {
        // Picks the adapter and backing list for currentType and sets the matching empty-state
        // text; any type other than Type1 or Type2 ends in the last branch.
        if (currentType.equals(Type1)) {
            baseRecycleItem = new BaseRecycleItem();
            list = new ArrayList<>();
            baseRecycleItem.setList(list);

            baseRecycleAdapter = new ItemAdapter(baseRecycleItem);
            no_content_text.setText("暂未待办信息");

            return baseRecycleAdapter;
        } else if (currentType.equals(Type2)) {

            baseRecycleItem2 = new BaseRecycleItem();
            list2 = new ArrayList<>();
            baseRecycleItem2.setList(list2);

            baseRecycleAdapter2 = new ItemAdapter2(baseRecycleItem2);
            no_content_text.setText("暂未已办信息");

            return baseRecycleAdapter2;
        } else {
            baseRecycleItem3 = new BaseRecycleItem();
            list3 = new ArrayList<>();
            baseRecycleItem3.setList(list3);

            baseRecycleAdapter3 = new ItemAdapter3(baseRecycleItem3);
            no_content_text.setText("暂无公告信息");

            return baseRecycleAdapter3;
        }

    }

    /**
     * Binds one item per row and, on tap, opens its page in WebViewActivity, going through
     * getOaToken when the item has a srcTrustId.
     */
    public class ItemAdapter extends BaseRecycleAdapter<XbDaban.DatasBean> {

        public ItemAdapter(BaseRecycleItem baseItem) {
            super(baseItem);
        }

        @Override
        protected int getLayout() {
            return R.layout.adapter_xinwen_item1;
        }

        @Override
        public void onContentData(BaseViewHolder holder, XbDaban.DatasBean item, int position) {
            TextView title = (TextView) holder.itemView.findViewById(R.id.text);
            TextView urgencyLevelName = (TextView) holder.itemView.findViewById(R.id.urgencyLevelName);
            TextView stepTimeToDeadline = (TextView) holder.itemView.findViewById(R.id.stepTimeToDeadline);
            TextView receiverName = (TextView) holder.itemView.findViewById(R.id.receiverName);
            TextView creatorName = (TextView) holder.itemView.findViewById(R.id.creatorName);
            TextView sendName = (TextView) holder.itemView.findViewById(R.id.sendName);

            View content_top_view = holder.itemView.findViewById(R.id.content_top_view);
            View content_bottom_view = holder.itemView.findViewById(R.id.content_bottom_view);

            TextView org_name = (TextView) holder.itemView.findViewById(R.id.org_name);

            TextView ldt = (TextView) holder.itemView.findViewById(R.id.creatorDeptName);
            TextView creationTime = (TextView) holder.itemView.findViewById(R.id.creationTime);
            // The marker is added only when srcTrustId is non-empty, the same test the click
            // handler uses to route through getOaToken.
            title.setText(item.getTitle() + (TextUtils.isEmpty(item.getSrcTrustId()) ? "" : "(兼)"));
            urgencyLevelName.setText(item.getUrgencyLevelName());
            stepTimeToDeadline.setText(item.getStepTimeToDeadline());
            receiverName.setText("发起部门:" + item.getCreatorDeptName());
            sendName.setText("发送人:" + item.getSenderName());
            creatorName.setText("发起人:" + item.getCreatorName());

            // The fourth reserve string (index 3) is the organisation name. When it is shown, the
            // top and bottom views are hidden, and the reverse when it is absent. If the reserve
            // list is null nothing is changed, so the row keeps whatever visibility its holder
            // last had.
            if (item.getReservesString() != null) {
                if (item.getReservesString().size() >= 4) {
                    String appName = item.getReservesString().get(3);
                    if (!TextUtils.isEmpty(appName)) {
                        setViewVisibility(org_name, content_top_view, content_bottom_view, true);
                        org_name.setText("发起组织:" + appName);
                    } else {
                        setViewVisibility(org_name, content_top_view, content_bottom_view, false);
                    }
                } else {
                    setViewVisibility(org_name, content_top_view, content_bottom_view, false);
                }
            }


            ldt.setText(item.getAppCat());
            // sentDate is applied after creationTime, so it wins when both are positive. For
            // example, creation 1000 and sent 2000 shows the time for 2000. When neither is
            // positive, the text is not set and a recycled holder keeps its old value.
            if (item.getCreationTime() > 0) {
                creationTime.setText(DateUtils.formatTimeSimple(item.getCreationTime(), "yy.MM.dd/HH:mm"));
            }

            if (item.getSentDate() > 0) {
                creationTime.setText(DateUtils.formatTimeSimple(item.getSentDate(), "yy.MM.dd/HH:mm"));
            }

            // A new listener is set on each bind so that it captures this row's item.
            holder.itemView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent it = new Intent(getContext(), WebViewActivity.class);
                    it.putExtra(WebViewActivity.Title, item.getTitle());

                    String url = "";
                    // On a JSON or null failure while building the URL, the error is logged and
                    // the page still opens, with an empty URL.
                    try {
                        url = onXbDabanItemClick(item);
                    } catch (JSONException | NullPointerException e) {
                        Log.e(TAG, "onClick: " + e);
                    }
                    it.putExtra(WebViewActivity.Url, url);
                    // Started from the host activity with XwRequestCode, so the result is
                    // delivered to the activity rather than to this fragment's onActivityResult.
                    if (TextUtils.isEmpty(item.getSrcTrustId())) {
                        requireActivity().startActivityForResult(it, XwRequestCode);
                    } else {
                        // For open modes 101 and 102, onXbDabanItemClick has already left a single
                        // %s in place of the token, and "111" tells getOaToken to format with that
                        // one argument. Other modes pass the getHomeDaiban template, which is
                        // formatted with the token, the combination or item id, and the trust id.
                        if (item.getOpenMode() == 101 || item.getOpenMode() == 102) {
                            getOaToken(item.getReceiverCode(), item.getTitle(), url, "111", "");
                        } else {
                            getOaToken(item.getReceiverCode(), item.getTitle(), DomainChangeUtility.getHomeDaiban(), TextUtils.isEmpty(item.getCombinationId()) ? item.getId() : item.getCombinationId(), item.getSrcTrustId());
                        }
                    }
                }
            });
        }


    }

    /**
     * Request code used by every item start except the Type3 rows, which use plain startActivity.
     */
    public static final int XwRequestCode = 888;
    /**
     * Filled in init; empty until then or if the cached JSON could not be read.
     */
    String UserToken = "";

    /**
     * Builds the page URL for a Type1 item. With no appId, the first reserve string is parsed as
     * JSON and the open mode picks the path. With an appId, the module "Communicate" and then the
     * appId choose among fixed patterns. isBool decides whether the OA token is written in now or
     * a %s is left for getOaToken.
     */
    String onXbDabanItemClick(XbDaban.DatasBean item) throws JSONException {
        String token = ParamsBuilder.getOaToken(getContext());
        String url = "";
        // Removing "api" leaves the base ending in a slash; it fills the first %s of OaStartUrl.
        String baseUrl = "https://appim.corp.example:32002/api".replace("api", "");
        // Three slots in order: base URL, local token, redirect path.
        String OaStartUrl = "%s/oaDrafter/#/sd-thirdparty-login?local_token=%s&redirect=%s";

        boolean isBool = TextUtils.isEmpty(item.getSrcTrustId());

        // Needs a non-null reserve list whose first entry is JSON with type, pageId and beanId; a
        // missing key throws JSONException to the click handler.
        if (item.getAppId() == null) {
            String reservesString = item.getReservesString().get(0);
            JSONObject jsonObject = new JSONObject(reservesString);
            String webflow_type = jsonObject.getString("type");
            String page_bean_id = jsonObject.getString("pageId");
            String page_bean_instId = jsonObject.getString("beanId");

            String webflow_json = "";
            // instId is optional and is only used for the draft path; when it is missing the draft
            // path ends with an empty id.
            try {
                webflow_json = jsonObject.getString("instId");
            } catch (JSONException e) {
            }
            String url2 = "";

            // with a trust id the token slot stays "%s" and is filled in by getOaToken
            switch (item.getOpenMode()) {
                // Type "page" gives an exchange path from pageId and beanId; for example pageId
                // "p1" and beanId "b2" give "/oa-exchange-pages/p1/b2/1". Any other type uses the
                // draft path with instId. Open modes other than 101 and 102 leave url empty.
                case 101:
                    url2 = webflow_type.equals("page") ? String.format("/oa-exchange-pages/%s/%s/1", page_bean_id, page_bean_instId) : String.format("/sd-webflow/pages/draft/%s", webflow_json);
                    url = isBool ? String.format(OaStartUrl, baseUrl, token, url2) : String.format(OaStartUrl, baseUrl, "%s", url2);
                    break;

                case 102:
                    url2 = webflow_type.equals("page") ? (item.getModule().equals("dbTaskInfoDisplay") ? String.format("/em-task-info/%s?todoId=%s", page_bean_instId, item.getId()) : String.format("/em-non-process-receive/%s", page_bean_instId)) : String.format("/sd-webflow/pages/draft/%s", webflow_json);
                    url = isBool ? String.format(OaStartUrl, baseUrl, token, url2) : String.format(OaStartUrl, baseUrl, "%s", url2);
                    break;
            }
        } else {

            // The redirect id is read by reflection from the item field named by openParam. The
            // formatted string is never empty, so every Communicate item returns here and skips
            // the appId switch.
            if (item.getModule().equals("Communicate")) {
                url = isBool ? String.format(OaStartUrl, baseUrl, token, String.format("/sd-webflow/pages/communication/%s",getAttribute(item,item.getOpenParam()))) : String.format(OaStartUrl, baseUrl, "%s",String.format("/sd-webflow/pages/communication/%s", getAttribute(item, item.getOpenParam())));
                if (!TextUtils.isEmpty(url))return url;
            }

            String appId = item.getAppId();
            // Cases "5", "6", "8" and "9" use their own URL patterns; any other appId uses the
            // getHomeDaiban template.
            switch (appId) {
                case "6":
                    if (item.getReservesString() != null) {
                        // The first reserve string is a path appended to the base URL, followed by
                        // the userToken suffix; a null reserve list leaves url empty.
                        url = DomainChangeUtility.getBaseUrl() + item.getReservesString().get(0) + UserToken;
                    }
                    break;

                case "5": {
                    // The decoded link is split at its first "?" only, and its query is moved onto
                    // the mobile path. For example "a/b?x=1&y=2" keeps "x=1&y=2". A link without
                    // "?" leaves url empty.
                    String[] split = UserTool.decodeURIComponent(item.getLink()).split("\\?", 2);
                    if (split.length >= 2) {
                        url = DomainChangeUtility.getBaseUrl() + "/operation/mdm/mobile/?" + split[1] + UserToken;
                    }
                    break;
                }
                case "8":
                    url = openDangjian(item);
                    break;
                case "9":
                    url = openYang(item);
                    break;
                default:
                    // The template is filled with the OA token, then the combination id or, when
                    // that is empty, the item id, then the trust id.
                    url = String.format(DomainChangeUtility.getHomeDaiban(), ParamsBuilder.getOaToken(getContext()), TextUtils.isEmpty(item.getCombinationId()) ? item.getId() : item.getCombinationId(), item.getSrcTrustId());
                    break;
            }
        }
        return url;
    }

    /**
     * Swaps the fixed host prefix inside the first reserve string for the same base host on port
     * 32004 and appends the userToken suffix; the reserve list must be non-null and non-empty.
     */
    String openDangjian(XbDaban.DatasBean datasBean) {
        String baseUrl = "https://appim.corp.example:32002/api";
        String local = baseUrl.replace("32002/api", "32004");
        String reservesString = datasBean.getReservesString().get(0);
        return reservesString.replace("http://dj.corp.example", local) + UserToken;
    }

    /**
     * Same rewrite as openDangjian but for the second item type, which keeps its address in
     * reserveString1.
     */
    String openDangJian(XbYiBan.DatasBean datasBean) {
        String baseUrl = "https://appim.corp.example:32002/api";
        String local = baseUrl.replace("32002/api", "32004");
        return datasBean.getReserveString1().replace("http://dj.corp.example", local) + UserToken;
    }

    /**
     * Keeps the part of the reserve string from the marker "ebidding" (checked first) or else
     * "webdocs" and puts it after the base URL. split(...)[1] is only the text between the first
     * and second marker. For example "x/ebidding/doc?id=3" gives "ebidding/doc?id=3". The string
     * must contain one of the markers, or the [1] index throws.
     */
    String openYang(Object o) {

        String name = "";
        String reservesString = "";
        if (o instanceof XbDaban.DatasBean) {
            reservesString = ((XbDaban.DatasBean) o).getReservesString().get(0);
        } else if (o instanceof XbYiBan.DatasBean) {
            reservesString = ((XbYiBan.DatasBean) o).getReserveString1();
        }
        if (reservesString.contains("ebidding")) {
            name = "ebidding" + reservesString.split("ebidding")[1];
        } else {
            name = "webdocs" + reservesString.split("webdocs")[1];
        }
        String localUrl = "https://appim.corp.example:32002/api".replace("api", "") + name + UserToken;
        Log.e(TAG, "openYang: " + name);
        return localUrl;
    }

    /**
     * Reads a field declared on the object's own class, not on its superclasses. A missing field,
     * a null value or any other failure returns "", which the Communicate path formats into the
     * URL as an empty id.
     */
    public String getAttribute(Object o, String fieldName) {
        String value;
        try {
            Field field = o.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(o).toString();
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Fetches a token for receiverCode, then fills the url template: the "111" marker means a
     * single slot for "Bearer " plus the token, and any other value means three slots for the
     * token, CombinationId and SrcTrustId. On failure only a toast is shown and nothing is opened.
     */
    void getOaToken(String receiverCode, String title, String url, String CombinationId, String SrcTrustId) {
        UserAuthTask.getInstance().XibuToken(receiverCode, new SimpleResultCallback<XibuOaToken>() {
            @Override
            public void onSuccessOnUiThread(XibuOaToken result) {
                Intent it = new Intent(getContext(), WebViewActivity.class);
                it.putExtra(WebViewActivity.Title, title);

                String finalUrl = CombinationId.equals("111") ? String.format(url, "Bearer " + result.getAccess_token()) : String.format(url, "Bearer " + result.getAccess_token(), CombinationId, SrcTrustId);
                it.putExtra(WebViewActivity.Url, finalUrl);
                requireActivity().startActivityForResult(it, XwRequestCode);
            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                ToastUtil.showToast("访问失败");
            }
        });
    }

    /**
     * Only delegates to the base class; item pages are started from the activity, so their results
     * do not come here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Binds rows of the second list type. The click picks a URL by category and appId, much like
     * onXbDabanItemClick, and reads its ids from numbered reserve strings.
     */
    public class ItemAdapter2 extends BaseRecycleAdapter<XbYiBan.DatasBean> {

        public ItemAdapter2(BaseRecycleItem<XbYiBan.DatasBean> baseItem) {
            super(baseItem);
        }

        @Override
        protected int getLayout() {
            return R.layout.adapter_xinwen_item2;
        }

        @Override
        public void onContentData(
                BaseViewHolder holder, XbYiBan.DatasBean item, int position) {
            TextView title = (TextView) holder.itemView.findViewById(R.id.text);
            // The local variable names do not match the ids they look up; the ids decide which
            // view gets which text.
            TextView urgencyLevelName = (TextView) holder.itemView.findViewById(R.id.receiverName);
            TextView stepTimeToDeadline = (TextView) holder.itemView.findViewById(R.id.creatorName);
            TextView receiverName = (TextView) holder.itemView.findViewById(R.id.creatorDeptName);
            TextView creatorName = (TextView) holder.itemView.findViewById(R.id.creationTime);
            holder.itemView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent it = new Intent(getActivity(), WebViewActivity.class);
                    it.putExtra(WebViewActivity.Title, item.getTitle());
                    String url = "";
                    // The fixed category string routes to reserveString1 on the base URL;
                    // otherwise appId "5", "8" or "9" choose the patterns shared with ItemAdapter,
                    // and any other appId uses the getHomeYiban template with the OA token and
                    // instId.
                    if (item.getAppCat().equals("车辆系统")) {
                        if (!TextUtils.isEmpty(item.getReserveString1())) {
                            url = DomainChangeUtility.getBaseUrl() + item.getReserveString1() + UserToken;
                        }
                    } else {
                        if (item.getAppId().equals("5")) {
                            String[] split = UserTool.decodeURIComponent(item.getReserveString2()).split("\\?", 2);
                            if (split.length >= 2) {
                                url = DomainChangeUtility.getBaseUrl() + "/operation/mdm/mobile/?" + split[1] + UserToken;
                            }
                        } else if (item.getAppId().equals("8")) {
                            url = openDangJian(item);
                        } else if (item.getAppId().equals("9")) {
                            url = openYang(item);
                        } else {
                            url = String.format(DomainChangeUtility.getHomeYiban(), ParamsBuilder.getOaToken(getContext()), item.getInstId());
                        }
                    }

                    it.putExtra(WebViewActivity.Url, url);

                    // With a trust id, the URL built above is not used: getOaToken gets the raw
                    // getHomeYiban template, reserveString3 as the receiver code, and instId or,
                    // when that is empty, the item id.
                    if (TextUtils.isEmpty(item.getSrcTrustId())) {
                        requireActivity().startActivityForResult(it, XwRequestCode);
                    } else {
                        getOaToken(item.getReserveString3(), item.getTitle(), DomainChangeUtility.getHomeYiban(), TextUtils.isEmpty(item.getInstId()) ? item.getId() : item.getInstId(), item.getSrcTrustId());
                    }


                }
            });


            String title_area = TextUtils.isEmpty(item.getSrcTrustId()) ? "" : "(兼)";
            title.setText(item.getTitle() + title_area);

            urgencyLevelName.setText("当前处理人:" + item.getReserveString5());

            // "COMPLETED" replaces the handler text set just above and hides the image; both
            // branches set the image visibility, so recycled rows are reset.
            if (item.getStatus().equals("COMPLETED")) {
                urgencyLevelName.setText("当前状态：已结束");
                holder.itemView.findViewById(R.id.receiverName_image).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.receiverName_image).setVisibility(View.VISIBLE);
            }

            stepTimeToDeadline.setText("发起人:" + item.getCreatorName());
            receiverName.setText(item.getAppCat());
            // A non-positive processDate leaves the time text unset, so a recycled holder can show
            // an earlier row's time.
            if (item.getProcessDate() > 0) {
                creatorName.setText(DateUtils.formatTimeSimple(item.getProcessDate(), "yy.MM.dd/HH:mm"));
            }

        }
    }

    /**
     * Returns 5 for Type3 and 3 for the other types; the value goes to BasePageTurnerFragment.
     */
    @Override
    public int setLineNumber() {
        int line = 3;
        if (currentType.equals(Type3)) {
            line = 5;

        }
        return line;
    }

    /**
     * Binds Type3 rows with a title, source department and creation time.
     */
    public class ItemAdapter3 extends BaseRecycleAdapter<XbTongzhi.DataListBean> {

        public ItemAdapter3(BaseRecycleItem<XbTongzhi.DataListBean> baseItem) {
            super(baseItem);
        }

        @Override
        protected int getLayout() {
            return R.layout.adapter_xinwen_text;
        }

        @Override
        public void onContentData(BaseViewHolder holder, XbTongzhi.DataListBean item, int position) {
            TextView title = (TextView) holder.itemView.findViewById(R.id.text);
            TextView creatorName = (TextView) holder.itemView.findViewById(R.id.creationTime);
            TextView creatorDeptName = (TextView) holder.itemView.findViewById(R.id.creatorDeptName);
            title.setText(item.getTitle());
            creatorDeptName.setText("来源:" + item.getCreateDeptName());
            if (item.getCreationTime() > 0)
                creatorName.setText(DateUtils.formatTimeSimple(item.getCreationTime(), "yy.MM.dd/HH:mm"));

            holder.itemView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent it = new Intent(getContext(), WebViewActivity.class);
                    it.putExtra(WebViewActivity.Title, item.getTitle());
                    // The getHomeGonggao template gets the OA token and the item id as text, and
                    // the page is started with plain startActivity, so no result comes back.
                    String url = String.format(DomainChangeUtility.getHomeGonggao(), ParamsBuilder.getOaToken(v.getContext()), String.valueOf(item.getId()));
                    it.putExtra(WebViewActivity.Url, url);

                    startActivity(it);
                }
            });

        }


    }

    /**
     * Sticky and on the main thread, so an event posted before registration is delivered as soon
     * as iniData registers; in that case the fetch runs twice, once from this handler and once
     * from iniData.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setNewsShow(EventHomeView homeView) {
        Log.e("EventHomeView", "position  数据内容更新");
        iniDataType();
    }

    /**
     * Only logs the new index after the base class handles it.
     */
    @Override
    public void onPageChange(int index) {
        super.onPageChange(index);
        Log.e("EventHomeView", "position  index  " + index);
    }

    /**
     * The isRegistered check keeps repeated iniData calls from registering this fragment twice.
     */
    @Override
    protected void iniData() {
        super.iniData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iniDataType();
        Log.e("iniDataType", "getHttpData待办数据: iniData");
    }

    /**
     * Starts the fetch that matches currentType; each callback refills the list that setAdapter
     * created, so setAdapter must run first.
     */
    public void iniDataType() {

        if (currentType.equals(Type1)) {

            getHttpData();
            Log.e("iniDataType", "getHttpData待办数据: setNewsShow");
        } else if (currentType.equals(Type2)) {

            getHttpDataYiban();
            Log.e("iniDataType", "getHttpData已办数据: setNewsShow");
        } else if (currentType.equals(Type3)) {
            // The bundle is the one kept in initAttach; "2" is used when it has no appId.
            String appId = bundle != null ? bundle.getString(Type3_appId, "2") : "2";
            getHttpDataTongzhi(appId, "/bff/view/OaNotice/notice-api/api/portal-mobile/v1/info-article-manager/articles/list");
            Log.e("iniDataType", "getHttpData通知公告: setNewsShow");
        }
    }

    /**
     * Fetches the Type1 list and shows at most its first 12 items, toggling the empty view on the
     * trimmed size.
     */
    private void getHttpData() {

        UserAuthTask.getInstance().XibuDaibanData(new SimpleResultCallback<XbDaban>() {
            @Override
            public void onSuccessOnUiThread(XbDaban result) {

                Log.e("UserReportedData", "当前页数 ：" + result.getDatas().size());

                // Clear then addAll keeps the list instance that the adapter holds.
                list.clear();
                list.addAll(partitions(result.getDatas(), 12));
                onAdapterNotifyDataSetChanged();

                if (list.size() == 0) {
                    no_content.setVisibility(View.VISIBLE);
                } else {
                    no_content.setVisibility(View.GONE);
                }
                baseRecycleAdapter.notifyDataSetChanged();

            }

            // On failure the old rows are cleared and the empty view is shown.
            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                list.clear();
                baseRecycleAdapter.notifyDataSetChanged();
                no_content.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * true shows the text view and hides both spacer views; false does the reverse, so the two
     * states never overlap.
     */
    private void setViewVisibility(TextView textView, View top, View bottom, boolean b) {
        if (b) {
            textView.setVisibility(View.VISIBLE);
            top.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.GONE);
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the Type2 list; unlike getHttpData, a failure only shows the empty view and leaves
     * the previous rows in the list.
     */
    private void getHttpDataYiban() {

        UserAuthTask.getInstance().XibuYibanData(new SimpleResultCallback<XbYiBan>() {
            @Override
            public void onSuccessOnUiThread(XbYiBan result) {

                Log.e("UserReportedData", "当前页数 ：" + result.getDatas().size());

                list2.clear();
                list2.addAll(partitions(result.getDatas(), 12));
                if (list2.size() == 0) {
                    no_content.setVisibility(View.VISIBLE);
                } else {
                    no_content.setVisibility(View.GONE);
                }
                onAdapterNotifyDataSetChanged();

            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                no_content.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Fetches Type3 rows for the given appId from the given endpoint path and keeps at most 12; a
     * failure also leaves the old rows in place.
     */
    private void getHttpDataTongzhi(String appId, String url) {
        UserAuthTask.getInstance().XibuTongzhi(appId, url, new SimpleResultCallback<XbTongzhi>() {
            @Override
            public void onSuccessOnUiThread(XbTongzhi result) {
                list3.clear();
                list3.addAll(partitions(result.getDataList(), 12));

                if (list3.size() == 0) {
                    no_content.setVisibility(View.VISIBLE);
                } else {
                    no_content.setVisibility(View.GONE);
                }

                onAdapterNotifyDataSetChanged();

            }

            @Override
            public void onFailOnUiThread(ErrorCode error) {
                super.onFailOnUiThread(error);
                no_content.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Pairs with the register in iniData so the bus no longer holds this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // keeps at most the first size elements
    private static <T> List<T> partitions(List<T> list, int size) {
        // Copies into a new list and never changes the source. For example 20 items with size 12
        // give the first 12, and 5 items give all 5. A null source throws.
        List<T> newData = new ArrayList<>();

        for (int i = 0; i < Math.min(list.size(), size); i++) {
            newData.add(list.get(i));
        }

        return newData;
    }
}
