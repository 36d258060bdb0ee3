/*
 * Binds work-app entries as icon tiles in a grid and routes a tap on an icon to the screen that
 * entry needs. onClick sends the "110" tile to the editor, sends IAMAuth entries through a server
 * permission check whose success callback opens the item, stops entries whose extra text flags
 * notAccess, and opens the rest directly. openItem first tries an in-app link, then dispatches on
 * config type: M01 builds a web-view intent whose URL depends on flags in the extra text, and M02
 * opens a mini-program after a storage permission check. The view and SubWordAllItem fields carry
 * the last tapped icon and mini-program item between these steps.
 */
package com.ixdabex.workstudio.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.config.MomentModule;

import com.ixdabex.worklib.activity.EditWordActivityALone;
import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.adapter.MiniProgramUtil;
import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.Const;
import com.ixdabex.worklib.utils.PermissionCheckUtil;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.UserGlideUtils;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.internal.WorkPermission;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the row layout and binding to BaseRecycleAdapter and acts as the click listener for
 * every icon image, so one instance serves all rows.
 */
public class GridItemAdapter extends BaseRecycleAdapter<WordAllItem> implements View.OnClickListener {


    public GridItemAdapter(BaseRecycleItem<WordAllItem> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return R.layout.adapter_work_grid;
    }

    @Override
    public void onContentData(BaseViewHolder holder, WordAllItem bean, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.image);
        TextView name = holder.itemView.findViewById(R.id.name);
        name.setText(bean.getName());
        // Tiles with id "110" get a fixed local icon and the String tag "110"; other tiles with an
        // id load their remote icon and get the Integer position tag; tiles with an empty id get
        // an icon but no tag or listener here.
        if (!TextUtils.isEmpty(bean.getId())) {
            if(bean.getId().equals("110")){
                imageView.setImageResource(R.mipmap.home_woke_top_item_set);
                imageView.setTag("110");
                imageView.setOnClickListener(this);
            }else  {
                //加载图标
                UserGlideUtils.loadRoundCircleImage(imageView.getContext(), bean.getIconUrl(), imageView, 80);
                // onClick, openItem and openIsWorkItem unbox this tag with an (int) cast, so it
                // must stay an Integer position that indexes getList().
                imageView.setTag(position);
                imageView.setOnClickListener(this);
            }
        }else {
            UserGlideUtils.loadRoundCircleImage(imageView.getContext(), bean.getIconUrl(), imageView, 80);
        }
    }

    @Override
    public void onClick(View v) {
        // Integer position tags fail this equals check and fall through to the list lookup.
        if(v.getTag().equals("110")){
            Intent intent=new Intent(v.getContext(),EditWordActivityALone.class);
            v.getContext().startActivity(intent);
        }else{
            // The clicked view is kept in a field; the IAMAuth path reads the tapped item from it
            // when the permission check is requested.
            view=v;
            int position=(int)v.getTag();
            WordAllItem parentItem=getList().get(position);
            // IAMAuth items do not open immediately; openIsWorkItem asks the server about the
            // subapp id and opens the item only on success.
            if(parentItem.getAuthentication().equals("IAMAuth")){
                String serviceId=parentItem.getSubappId();
                openIsWorkItem(serviceId);
            }else{
                //如果不是IAMAuth认证，但有notAccess:true限制的，直接提示系统开发中
                if(parentItem.getExtra().contains("\"notAccess\":\"true\"")){
                    ToastUtil.showToast("系统开发中，敬请期待");
                }else{
                    openItem(view);
                }
            }

        }

    }

    /**
     * Shared by every icon. The permission check captures the tapped item when it is requested,
     * so its callback opens that item.
     */
    View view;
    /**
     * Builds the web-view intent for an M01 entry and opens nothing when extra is empty. Each flag
     * is matched as a literal substring such as "encryptNo":"true", so the same flag written with
     * a space after the colon or with an unquoted true is not recognised. Each matching URL flag
     * rebuilds the URL from the bare entry, so when several match, the last one decides the URL;
     * userMail leaves early for the mail page instead.
     */
    void openM1(View v,WordAllItem bean){
        if(!TextUtils.isEmpty(bean.getExtra())){
            Intent intent=new Intent(v.getContext(),OAWebViewActivity.class);
            //设置标题
            intent.putExtra(WebViewActivity.Title,bean.getName());
            // The bare entry is the address unless an option below builds another one.
            intent.putExtra(WebViewActivity.Url,bean.getEntry());
            //需要加密用户名
            if(bean.getExtra().contains("\"encryptNo\":\"true\"")){
                // The URL-encoded user name is appended straight after the entry, with no
                // separator or parameter name added here; if encoding fails an empty string is
                // appended.
                String userName= UserCache.getHongXinDongLiUserCache(v.getContext(),UserCache.usernameEncrypt);
                String userNameUrl="";
                try {
                    userNameUrl= URLEncoder.encode(userName,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(WebViewActivity.Url,bean.getEntry()+userNameUrl);
            }
            //userToken
            if(bean.getExtra().contains("\"userToken\":\"true\"")){
                // The token is read from the cached JSON under identity_access_token; if that
                // parse or lookup throws, the token stays empty and an empty userToken parameter
                // is still added.
                String user_info_cache = UserCache.getHongXinDongLiUserCache(v.getContext(), UserCache.unifiedCertificationLists);
                String identity_token="";
                try {
                    JSONObject object=new JSONObject(user_info_cache);
                    identity_token=object.getString("identity_access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Picks & or ? so the parameter joins any existing query: entry "a/b?x=1" becomes
                // "a/b?x=1&userToken=T", while entry "a/b" becomes "a/b?userToken=T".
                if(bean.getEntry().contains("?")){
                    intent.putExtra(WebViewActivity.Url,bean.getEntry()+ "&userToken=" + identity_token);
                }else{
                    intent.putExtra(WebViewActivity.Url,bean.getEntry()+ "?userToken=" + identity_token);
                }
            }
            //附加参数oaToken
            if(bean.getExtra().contains("\"oaToken\":\"true\"")){
                // The OA token text is appended to the bare entry, replacing any URL built by the
                // earlier flags.
                intent.putExtra(WebViewActivity.Url,bean.getEntry()+ ParamsBuilder.getOaToken(v.getContext()));
            }
            //手机号的方式
            if(bean.getExtra().contains("\"userMobile\":\"true\"")){
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                String mobile_info_cache = UserCache.getHongXinDongLiUserCache(v.getContext(), "mobileEncrypt");
                // Encoded without line breaks and URL-encoded before being appended to the URL.
                String mobileEncode=Base64.encodeToString(mobile_info_cache.getBytes(), Base64.NO_WRAP);
                // Base64 output may contain +, / and =, which would change meaning inside a query
                // string if left unencoded.
                try {
                    mobileEncode=URLEncoder.encode(mobileEncode,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(WebViewActivity.Url,bean.getEntry() + mobileEncode);
            }
            //需要邮件
            if(bean.getExtra().contains("\"userMail\":\"true\"")){
                // Returning here skips the nc and horizontal checks, and the intent built so far
                // is dropped in favour of the one OpenMailItem builds.
                OpenMailItem(v,bean);
                return;
            }
            //需要nc代号的
            if(bean.getExtra().contains("\"nc\":")){
                // The nc value from the extra JSON becomes the route, and the cached company,
                // person and department ids follow as & parameters; "?route=" is added even if the
                // entry already has a query. With nc "x" and ids C, P and D the URL is entry +
                // "?route=x&org_code=C&psn_code=P&dept_code=D".
                String org_code = UserCache.getHongXinDongLiUserCache(v.getContext(), "user_company_id");
                String psn_code = UserCache.getHongXinDongLiUserCache(v.getContext(), "id");
                String dept_code = UserCache.getHongXinDongLiUserCache(v.getContext(), "depart_id");
                String org = "&org_code=" + org_code;
                String psn = "&psn_code=" + psn_code;
                String dept = "&dept_code=" + dept_code;
                String route="";
                try {
                    JSONObject object=new JSONObject(bean.getExtra());
                    route = object.getString("nc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra(WebViewActivity.Url,bean.getEntry()+ "?route=" + route + org + psn + dept);
            }
            Log.e("horizontal","openM1: "+bean.getExtra());
            //使用项目配置，是否横屏
            if(bean.getExtra().contains("\"horizontal\":\"true\"")){
                intent.putExtra(WebViewActivity.APP_ORIENTATION,true);
            }
            v.getContext().startActivity(intent);
        }
    }

    void openM2(){
    }

    /**
     * SubWordAllItem is set before the permission check, so it holds this item even when the call
     * only requests permission under MINIPROGRAM and returns; that request casts the context,
     * which must then be an Activity. With permission granted, startApp runs only if
     * MiniProgramUtil finds a non-empty last path segment in the entry.
     */
    void openMiniProgram(final WordAllItem item,Context context){
        SubWordAllItem=item;
        if (!PermissionCheckUtil.checkPermissions(context, permission)) {
            PermissionCheckUtil.requestPermissions((Activity) context, permission, MINIPROGRAM);
            return;
        }
        if(!TextUtils.isEmpty(MiniProgramUtil.getLastPathSegment(item.getEntry()))){
            startApp(context,item);
        }
    }

    /**
     * Last item passed to openMiniProgram, whether or not it was opened.
     */
    WordAllItem SubWordAllItem;
    private String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code sent with the storage permission request; being public and static, permission
     * results can be matched against it without an adapter instance.
     */
    public static int MINIPROGRAM = 130;

    /**
     * Passes the name, raw extra text, entry and subapp id unparsed to OAViewActivity; none of the
     * M01 flag handling applies here.
     */
    private void startApp(Context context, WordAllItem item) {
        Intent intent = new Intent(context, OAViewActivity.class);
        intent.putExtra(OAViewActivity.Title, item.getName());
        intent.putExtra("content", item.getExtra());
        intent.putExtra("url", item.getEntry());
        intent.putExtra("subAppId", item.getSubappId());
        context.startActivity(intent);
    }

    /**
     * Resolves the item from the view's position tag; the tag must still be a valid index into
     * getList().
     */
    void openItem(View v){
        int position=(int)v.getTag();
        WordAllItem parentItem=getList().get(position);
        openItem(v, parentItem);
    }

    private void openItem(View v, WordAllItem parentItem){
        if (openInAppPage(v, parentItem)) {
            return;
        }
        // In-app pages open first; otherwise any config type other than M01 or M02 is ignored on click.
        if(parentItem.getConfigType().equals("M01")){
            openM1(v,parentItem);
        }else if(parentItem.getConfigType().equals("M02")){
            openM2();
            openMiniProgram(parentItem,v.getContext());
        }
    }


    /**
     * 应用内页面（Const.SCHEME://Const.AUTHORITY/…）不当网页打开：同事圈由 MomentModule 打开，其余交给声明了该地址的页面（如会议）。
     */
    private boolean openInAppPage(View v, WordAllItem item) {
        // A null or empty entry parses to a Uri with null scheme and authority, which fails the
        // check below and returns false.
        Uri uri = Uri.parse(TextUtils.isEmpty(item.getEntry()) ? "" : item.getEntry());
        if (!Const.SCHEME.equals(uri.getScheme()) || !Const.AUTHORITY.equals(uri.getAuthority())) {
            return false;
        }
        // Any link with the app's scheme and authority returns true even when nothing opens, such
        // as when moments are disabled or no activity resolves, so openItem never falls back to
        // M01 or M02 for it.
        if ("/moment".equals(uri.getPath())) {
            if (MomentModule.isEnabled()) {
                MomentModule.startPublicMomentActivity(v, null);
            }
            return true;
        }
        // setPackage limits resolution to this app's own activities, and the resolveActivity check
        // keeps startActivity from throwing ActivityNotFoundException when none declares the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(v.getContext().getPackageName());
        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
            v.getContext().startActivity(intent);
        }
        return true;
    }

    private void openIsWorkItem(String serviceid){
           // Reads the shared view field, so this must run right after onClick has set it for the
           // current tap.
           final View clicked=view;
           final WordAllItem item=getList().get((int)clicked.getTag());
           UserAuthTask.getInstance().openWorkPermission(serviceid, new SimpleResultCallback<WorkPermission>() {
               @Override
               public void onSuccessOnUiThread(WorkPermission workPermission) {
                   // Only errcode "000" counts as granted; a null result, a null errcode, any
                   // other code or a failed request all show the same no-permission toast.
                   if(workPermission==null){
                       ToastUtil.showToast("您无权限访问此系统");
                       return;
                   }
                   if(workPermission.getErrcode()==null){
                       ToastUtil.showToast("您无权限访问此系统");
                       return;
                   }
                   if(workPermission.getErrcode().equals("000")){
                       // Opens the item captured when the check was requested.
                       openItem(clicked, item);
                   }else{
                       ToastUtil.showToast("您无权限访问此系统");
                   }
               }

               @Override
               public void onFailOnUiThread(ErrorCode error) {
                   super.onFailOnUiThread(error);
                   ToastUtil.showToast("您无权限访问此系统");
               }
           });
    }

    /**
     * Without a cached mail address only a toast is shown. Otherwise the Url extra carries a JSON
     * string rather than a URL: entry E and mail M give {"mobileJumpUrl":"E?sid=","mail":"M"}.
     */
    private void OpenMailItem(View v, WordAllItem bean){
        String mail= UserCache.getHongXinDongLiUserCache(v.getContext(),"user_mail");
        if(TextUtils.isEmpty(mail)){
            ToastUtil.showToast("您当前无邮箱");
            return;
        }
        Intent intent=new Intent(v.getContext(),OAWebViewActivity.class);
        intent.putExtra(WebViewActivity.Title,bean.getName());
        //传参：『 mobileJumpUrl&mail 』
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mobileJumpUrl",bean.getEntry() + "?sid=");
            jsonObject.put("mail",mail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra(WebViewActivity.Url,jsonObject.toString());
        v.getContext().startActivity(intent);
    }

}
