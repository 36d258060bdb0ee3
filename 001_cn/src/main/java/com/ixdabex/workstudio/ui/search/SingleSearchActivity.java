/*
 * Single-category search screen. It shows a title taken from the intent's "title" extra and hosts
 * a TestFragment built with the intent's type extra. The search button and the keyboard search
 * action both send the typed text to that fragment's search. Each search that runs also stores the
 * trimmed query under the same "search_data_history" key used by SearchActivity, with the same
 * rules: empty queries are skipped, entries already present stay where they are, and a leading
 * entry moves to the end.
 */
package com.ixdabex.workstudio.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.fragment.TestFragment;

public class SingleSearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
    /**
     * Key of the intent extra whose string becomes the header title; when the extra is missing,
     * the title text is set to null.
     */
    public static String Title="title";
    private TextView text_search;
    TestFragment testFragment;
    private EditText editText;

    @Override
    public void init() {
        super.init();
        String title = getIntent().getStringExtra(Title);

        TextView textView=findViewById(R.id.search_title);
        textView.setText(title);

        editText = findViewById(R.id.edit);
        editText.addTextChangedListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        text_search= findViewById(R.id.text_search);
        text_search.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
        // Focus goes to the input so the user can start typing at once.
        editText.requestFocus();

    }



    @Override
    public void initData() {
        super.initData();
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_all);
        // Falls back to 1 when the intent carries no type extra; the value reaches the fragment
        // only through its arguments bundle.
        int aInt = getIntent().getIntExtra(TestFragment.type, 1);
        // After a recreate the fragment manager has already restored the shown fragment.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.base_ll_content);
        if (shown instanceof TestFragment) {
            testFragment = (TestFragment) shown;
            // Returning here keeps the restored fragment with the arguments it was restored with,
            // instead of adding a second fragment.
            return;
        }
        testFragment=new TestFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(TestFragment.type,aInt );
        testFragment.setArguments(bundle);
        setAddFragment(testFragment);
    }

    @Override
    public View setCustomActionBar() {
        return LayoutInflater.from(this).inflate(R.layout.activity_search_heard, null);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchDate();
            return true;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
        // A separate if rather than else-if; the two ids differ, so at most one branch runs per
        // click.
        if (v.getId() == R.id.text_search) {
            SearchDate();
        }
    }
    void SearchDate(){
        // The emptiness check uses the untrimmed text, so a spaces-only query still reaches
        // search, while onSaveData trims it to empty and stores nothing. The fragment receives the
        // untrimmed text.
        if(testFragment!=null && !TextUtils.isEmpty(editText.getText().toString())){
            testFragment.search(editText.getText().toString());
            onSaveData();
        }
    }

    private void onSaveData(){
        String search_str= UserCache.getHongXinDongLiUserCache(this, "search_data_history");
        String searchStr = editText.getText().toString().trim();
        if(TextUtils.isEmpty(searchStr)) return;
        if(TextUtils.isEmpty(search_str)){
            //本地没有就直接新增搜索
            UserCache.setSearchHistory(this, searchStr);
        }else{
            //如果大于等于1个，判断是不是相同
            if(search_str.equals(searchStr)) return;
            //查询本地是否存在相同搜索内容,如果存在就不用保存
            if((search_str+",").contains(","+searchStr+",")) return;
            //判断是不是第一个,去掉原有数据，将新数据拼接到最后
            if(search_str.startsWith(searchStr+",")){
                // Drops the leading "query," entry: for history "a,b" and query "a" this leaves
                // "b", and the next line makes it "b,a".
                search_str = search_str.substring(searchStr.length()+1);
                searchStr = search_str+","+searchStr;
                UserCache.setSearchHistory(this, searchStr);
            }else{
                //新的搜索内容，追加到最后
                searchStr = search_str+","+searchStr;
                UserCache.setSearchHistory(this, searchStr);
            }
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public boolean setStatusBar() {
        return true;
    }
}
