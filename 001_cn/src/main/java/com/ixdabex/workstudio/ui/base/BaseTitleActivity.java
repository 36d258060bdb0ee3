/*
 * Base screen that fills a shared title bar. initView sets the subclass layout and looks up the
 * bar's views, and initViewData then sets the background and the title text. The title comes from
 * the TITLE intent extra unless setTitleName returns non-empty text, and the right-side button is
 * shown only when setRightTitleName returns text. initViewData, onBackX and setRightTitleListener
 * use fields that stay null until initView assigns them.
 */
package com.ixdabex.workstudio.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.base.baseactivity.BaseAddTitleActivity;
import com.ixdabex.workstudio.R;

public abstract class BaseTitleActivity extends BaseAddTitleActivity {
    public static String TITLE = "TITLE";
    public TextView textView;

    TextView title_right_text;
    View title_right, back_x;

    public abstract int setContentSubView();

    @Override
    public boolean setStatusBar() {
        return true;
    }

    @Override
    public void initView() {
        // setContentSubView is called twice here; a value of 0 or less skips setContentView and
        // leaves whatever content the parent set.
        if (setContentSubView() > 0) {
            setContentView(setContentSubView());
        }
        textView = (TextView) findViewById(R.id.text);
        title_right = findViewById(R.id.title_right);

        title_right_text = (TextView) findViewById(R.id.title_right_text);
        // back is kept only as a local; its clicks reach onClick below, which calls onBackClick.
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        back_x = findViewById(R.id.back_x);
    }

    public void onBackX() {
        back_x.setVisibility(View.VISIBLE);
        // back_x is only made visible here; once shown, tapping it finishes the activity directly
        // instead of going through onClick.
        back_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int setCustomActionBarID() {
        return R.layout.titlebar;
    }

    public String setTitleName() {
        return "";
    }

    public String setRightTitleName() {
        return "";
    }

    @Override
    public void initViewData() {
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_all);
        String s = getIntent().getStringExtra(TITLE);
        if (s == null) {
            s = "";
        }
        textView.setText(s);
        // A non-empty setTitleName overrides the intent extra; with neither set, the title shows
        // empty text.
        if (!setTitleName().equals("")) {
            textView.setText(setTitleName());
        }
        // TextUtils.isEmpty also treats null as empty, so a null right title leaves title_right
        // untouched.
        if (!TextUtils.isEmpty(setRightTitleName())) {
            title_right.setVisibility(View.VISIBLE);
            title_right_text.setText(setRightTitleName());
        }
    }

    public void setRightTitleListener(View.OnClickListener r) {
        title_right.setOnClickListener(r);
    }

    public void customClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // The parent's handling runs first, and afterwards only the back view's id leads to
        // onBackClick.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back) {
            onBackClick();
        }

    }
}
