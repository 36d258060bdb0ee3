/*
 * Loads the agreement page in a WebView under the meeting title bar, whose back image finishes the
 * activity.
 */
package cn.rongcloud.sealmeeting.ui.activity.web;

import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWebViewBinding;

/**
 * Shows the user agreement, a page the app server serves.
 */
public class RongAgreeActivity extends BaseSealMeetingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWebViewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        binding.webViewTitle.setText(getString(R.string.mt_agreement_title));
        binding.webViewTitle.setCallLeftImgClick(this::finish);
        // Setting a plain WebViewClient keeps navigation inside this WebView instead of handing
        // links to another app.
        binding.webView.setWebViewClient(new WebViewClient());
        // The configured app server address and a path from string resources are joined with a
        // single slash.
        binding.webView.loadUrl(TaskManager.getInstance().getEabConfig().getAppServer() + "/" + getString(R.string.mt_agreement_path));
    }
}
