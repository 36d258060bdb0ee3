/*
 * Builds the group QR page in code, with no layout file: a header row with the group portrait,
 * name and member count, then a square QR bitmap and a hint. Every field comes from the Intent,
 * and the QR content is built from the group id and the current user's id. The page closes
 * straight away unless the type extra is the group type and a group id is present.
 */
package cn.rongcloud.rce.kit.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

/**
 * 群二维码：群头像、群名、人数和可扫码入群的二维码（内容见 QRCodeManager.encodeGroupAction）
 */
public class QRCodeGenerateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(Const.QR_CODE_TYPE);
        String groupId = getIntent().getStringExtra(Const.TARGET_ID);
        // The type extra must equal the string form of QRCodeType.GROUP; any other type, or a
        // missing or empty group id, closes the page before any view is built.
        if (!String.valueOf(QRCodeManager.QRCodeType.GROUP).equals(type) || TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding is twice the side padding, which leaves extra space above the header.
        root.setPadding(pad, pad * 2, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView portrait = new ImageView(this);
        header.addView(portrait, new LinearLayout.LayoutParams(dp(48), dp(48)));
        LinearLayout names = new LinearLayout(this);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(pad, 0, 0, 0);
        TextView nameView = new TextView(this);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.BLACK);
        nameView.setText(getIntent().getStringExtra(Const.GROUP_NAME));
        names.addView(nameView);
        TextView countView = new TextView(this);
        // A missing member-size extra shows 0 in the count text.
        countView.setText(String.format(getString(R.string.rce_group_has_members),
                String.valueOf(getIntent().getIntExtra(Const.GROUP_MEMBER_SIZE, 0))));
        names.addView(countView);
        header.addView(names);
        root.addView(header);

        // The root's side padding uses two pads, and two more are left as a margin. For example, a
        // 1080 px wide screen at density 3 gives pad = 48 and size = 1080 - 192 = 888 px, used for
        // both the bitmap and its view.
        int size = getResources().getDisplayMetrics().widthPixels - pad * 4;
        ImageView qrView = new ImageView(this);
        Bitmap qr = QRCodeManager.createQRCode(QRCodeManager.encodeGroupAction(groupId, CacheTask.getInstance().getUserId()), size);
        qrView.setImageBitmap(qr);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(size, size);
        qrParams.topMargin = pad * 2;
        root.addView(qrView, qrParams);

        TextView hint = new TextView(this);
        hint.setText(R.string.zz_rcekit_group_qrcode_hint);
        hint.setPadding(0, pad, 0, 0);
        root.addView(hint);
        setContentView(root);

        // The portrait loads after setContentView, and rc_default_portrait is passed as the
        // default image for a missing or empty URL.
        String portraitUrl = getIntent().getStringExtra(Const.GROUP_PORTRAIT);
        RceGlideManager.getInstance().loadPortrait(portraitUrl, portrait, R.drawable.rc_default_portrait);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_rcekit_group_qrcode);
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen; 16 dp at density 3 becomes 48 px, and the cast
        // drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
