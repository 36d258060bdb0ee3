// Stand-in for the IM UI kit's web page screen: title bar over a web view loading the "url" extra.
package io.rong.imkit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import io.rong.imkit.R;
import io.rong.imkit.widget.TitleBar;

public class RongWebviewActivity extends RongBaseNoActionbarActivity {
    protected TitleBar mTitleBar;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    public interface OnTitleReceivedListener {
        void onTitleReceived(String title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        mTitleBar.setId(R.id.rc_title_bar);
        mTitleBar.setOnBackClickListener(this::onBackPressed);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? ViewGroup.GONE : ViewGroup.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleBar.setTitle(title);
                if (RongWebviewActivity.this instanceof OnTitleReceivedListener) {
                    ((OnTitleReceivedListener) RongWebviewActivity.this).onTitleReceived(title);
                }
            }
        });
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mTitleBar.setTitle(getString(R.string.zz_imkit_web_title));
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
