/*
 * Sets the shared base layout as the content of a plain FragmentActivity and then calls
 * setAddFragment.
 */
package com.ixdabex.workstudio.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixdabex.workstudio.R;

public class ConversationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setAddFragment();
    }

    public void setAddFragment() {
        Drawable color = getResources().getDrawable(R.drawable.bg_white_download);
    }
}
