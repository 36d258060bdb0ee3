/*
 * Shows the detail screen of a public service account: its name, portrait, description and a link
 * to its home page, with the clear-messages row hidden. Two lookups run, one through
 * getPublicServiceInfo and one from the server, and both results go to onData, so whichever
 * arrives last sets what is shown. onData writes the title through the action bar saved in
 * onCreateActionBar, so that callback must have run before either result arrives.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

public class PublicServiceChatDetailActivity extends ChatDetailActivity {

    private TextView userNameTextView;
    private ImageView portraitImageView;
    private TextView tvDetail;
    private PublicServiceInfo publicServiceInfo;
    /**
     * Saved by onCreateActionBar and used by onData to set the title.
     */
    private BaseActivity.ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_public_service_chat_detail);

        userNameTextView = (TextView) findViewById(R.id.tv_user_name);

        portraitImageView = (ImageView) findViewById(R.id.user_portrait);

        tvDetail = (TextView) findViewById(R.id.tv_detail);

        findViewById(R.id.clearChatMessage).setVisibility(View.GONE);

        PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceInfo result) {
                // This result is passed on even when null; onData ignores null.
                onData(result);
            }
        });

        // The server copy overwrites the first result if it arrives later, and null results are
        // skipped.
        PublicServiceTask.getInstance().getPublicServiceInfoFromServer(targetId, new SimpleResultCallback<PublicServiceInfo>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceInfo result) {
                if(result != null) {
                    onData(result);
                }
            }
        });

        initCommonView();
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
    }

    public void openPublicService(View view) {
        // With no info loaded yet or an empty home page URL, the screen closes instead of opening
        // a page.
        if(publicServiceInfo != null && !TextUtils.isEmpty(publicServiceInfo.getHomePageUrl())) {
            Intent intent = new Intent();
            intent.setClass(this, RceWebViewActivity.class);
            // The intent names the web view class and is also limited to the app's own package.
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("url", publicServiceInfo.getHomePageUrl());
            view.getContext().startActivity(intent);
        } else {
            finish();
        }
    }

    public void onData(PublicServiceInfo publicServiceInfo) {
        if(publicServiceInfo != null){
            this.publicServiceInfo = publicServiceInfo;

            actionBar.setTitle(publicServiceInfo.getName());

            userNameTextView.setText(this.publicServiceInfo.getName());

            // A non-empty portrait URL is parsed as a Uri; otherwise the portrait is loaded by
            // service id with the default drawable.
            if(this.publicServiceInfo.getPortraitUrl() != null && !TextUtils.isEmpty(this.publicServiceInfo.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(Uri.parse(this.publicServiceInfo.getPortraitUrl()), portraitImageView);
            } else {
                RceGlideManager.getInstance().loadPortrait(this.publicServiceInfo.getId(), portraitImageView, R.drawable.rce_default_portrait);
            }
            tvDetail.setText(this.publicServiceInfo.getDescription());
        }
    }
}
