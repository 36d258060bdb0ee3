/*
 * Shows the decoded text of a QR code on a plain page: a selectable, padded TextView inside a
 * ScrollView, so long content can scroll and be copied.
 */
package cn.rongcloud.rce.kit.qrcode;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

/**
 * 识别出的二维码不是链接也不是群二维码时，显示其文字内容（可选中复制）
 */
public class QRCodeResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextIsSelectable(true);
        textView.setPadding(pad, pad, pad, pad);
        // The text comes from the "qr_result" extra. If the extra is missing, the null value shows
        // as an empty text view.
        textView.setText(getIntent().getStringExtra("qr_result"));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_rcekit_qrcode_result);
    }
}
