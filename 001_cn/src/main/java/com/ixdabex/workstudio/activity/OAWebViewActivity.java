/*
 * Opens a WebViewActivity page whose address may first have to be built asynchronously. initData
 * picks one of three routes from the intent. For the to-do message app id, the Url extra is a
 * message id, and that message's extra JSON goes to getOaToken. For the mail title, the Url extra
 * is JSON handled by OpenMailItem. Otherwise the parent initData runs at once. Both asynchronous
 * routes store the built address in URL_PATH and only then call the parent initData from their
 * success callbacks.
 */
package com.ixdabex.workstudio.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.provider.ProviderConfig;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.utils.ToastUtil;
import com.ixdabex.worklib.utils.UserLog;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.internal.XibuOaToken;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class OAWebViewActivity extends WebViewActivity {

    TextView center_text;

    @Override
    public void init() {
        super.init();
        // The Title extra fills the custom title bar's text view, and back_x is shown as a direct
        // close button.
        String title = getIntent().getStringExtra(Title);
        center_text = findViewById(R.id.text);
        View left_text = findViewById(R.id.back_x);
        left_text.setVisibility(View.VISIBLE);
        left_text.setOnClickListener(this);

        if(!TextUtils.isEmpty(title)){
        }
        center_text.setText(title);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        String appId = getIntent().getStringExtra(APP_ID);
        String title = getIntent().getStringExtra(Title);
        // A non-null app id other than the to-do one falls through without calling the parent
        // initData.
        if(appId != null) {
            if (appId.equals(ProviderConfig.MessageIdDaiban)) {
                String messageId = getIntent().getStringExtra(Url);
                commissionDetails(appId,messageId);
            }
        }else {
            if(title.equals("邮件系统")){
                String s = getIntent().getStringExtra(Url);
                OpenMailItem(s);
            }else{
                super.initData();
            }

        }
    }

    @Override
    public View setCustomActionBar() {
        return LayoutInflater.from(this).inflate(R.layout.titlebar, null);
    }

    @Override
    public boolean setStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.text_cancel || v.getId() == R.id.back) {
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }

        } else if (v.getId() == R.id.back_x) {
            finish();
        }
    }

    public void commissionDetails(String appId,final String messageId) {

        // Without a message id there is nothing to look up and no page loads; a non-numeric id
        // makes Integer.parseInt throw.
        if(messageId == null){
            return;
        }

        int message_id = Integer.parseInt(messageId);
        RongIMClient.getInstance().getMessage(message_id, new RongIMClient.ResultCallback<Message>() {

            @Override
            public void onSuccess(Message message) {
                try {
                    // The message's extra field holds the JSON with receiverCode and
                    // mobileJumpUrl; a parse failure is swallowed, so no page loads.
                    JSONObject jsonObject = new JSONObject(message.getContent().getExtra());
                    getOaToken(jsonObject);
                } catch (JSONException e) {
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Lookup failures are only logged, and the page stays empty.
                Log.e("messages", "onError " + errorCode.msg);
            }
        });
    }

    private void OpenMailItem(String s){
        try {
            JSONObject mJsonObject = new JSONObject(s);
            // getString throws JSONException when a key is missing, which lands in the catch below
            // and opens nothing.
            final String mobileJumpUrl = mJsonObject.getString("mobileJumpUrl");
            String mail = mJsonObject.getString("mail");

            if(TextUtils.isEmpty(mail)){
                ToastUtil.showToast("您当前无邮箱");
                return;
            }

            UserAuthTask.getInstance().getMailSessionId(mail,new SimpleResultCallback<String>(){
                @Override
                public void onSuccessOnUiThread(String sessionId) {
                    // An empty session id leaves URL_PATH as it was, but the parent initData still
                    // runs.
                    if(!TextUtils.isEmpty(sessionId)){
                        // Every "@@@@" placeholder is replaced by the session id, so "h?sid=@@@@"
                        // with "abc" becomes "h?sid=abc". Without a placeholder the id is
                        // appended, so "h?sid=" also becomes "h?sid=abc".
                        if(mobileJumpUrl.contains("@@@@")){
                            URL_PATH =   mobileJumpUrl.replace("@@@@",sessionId);
                        }else{
                            URL_PATH = mobileJumpUrl + sessionId;
                        }
                    }
                    OAWebViewActivity.super.initData();
                }

                @Override
                public void onFailOnUiThread(ErrorCode e) {
                    super.onFailOnUiThread(e);
                    // On failure only a toast with the error value appears, and the parent
                    // initData is never called.
                    ToastUtil.showToast("访问错误" + e.getValue());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitleContent(String title) {
        // Keeps the custom title bar in step with titles reported by the parent.
        center_text.setText(title);
        super.setTitleContent(title);
    }

    void getOaToken(JSONObject jsonObject) throws JSONException {
        String xibu_oa_account = jsonObject.getString("receiverCode");
        final String mobileJumpUrl = jsonObject.getString("mobileJumpUrl");

        UserAuthTask.getInstance().XibuToken(xibu_oa_account, new SimpleResultCallback<XibuOaToken>() {
            @Override
            public void onSuccessOnUiThread(XibuOaToken xibuOaToken) {
                // Every "#" gets the login route inserted, and %s later receives the token. For
                // "h/#/x" the result is "h/#/sd-thirdparty-login?local_token=%s&redirect=/x". A
                // literal "%" already in the URL is doubled first so String.format keeps it.
                String urlPath = mobileJumpUrl.replace("%","%%").replace("#","#/sd-thirdparty-login?local_token=%s&redirect=");
                String token = null;
                // The token is used as-is when it already contains "Bearer "; otherwise the prefix
                // is added, so "abc" becomes "Bearer abc" before it fills %s.
                if(xibuOaToken.getAccess_token().contains("Bearer ")){
                    token = xibuOaToken.getAccess_token();
                }else{
                    token = "Bearer "+xibuOaToken.getAccess_token();
                }
                URL_PATH = String.format(urlPath,token);
                UserLog.e("WebViewActivity","拿token  URL");
                OAWebViewActivity.super.initData();
                return;
            }
        });
    }
}
