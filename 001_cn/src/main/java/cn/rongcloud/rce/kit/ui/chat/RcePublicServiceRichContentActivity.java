/*
 * Opens rich public service content in the IM kit's web view screen, hiding the title bar's right
 * element once the parent has created it.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.os.Bundle;

import io.rong.imkit.activity.RongWebviewActivity;

public class RcePublicServiceRichContentActivity extends RongWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTitleBar != null) {
            mTitleBar.setRightVisible(false);
        }
    }

}
