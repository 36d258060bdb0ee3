/*
 * Hosts the search screen: a header with an input box, a back button and a search button above a
 * SearchRootFragment. A search can start from the button, from the keyboard's search action or
 * from a history event posted on EventBus. Each of these paths passes the trimmed text to the
 * fragment with the fixed argument "1", asks the fragment to run the search, then records the
 * query in the comma-separated history kept in UserCache. A second EventBus event switches the
 * fragment's pager page. The activity stays registered with EventBus from onCreate until
 * onDestroy, and both events are handled on the main thread.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserCache;
import com.ixdabex.workstudio.internal.EventSearchViewPager;
import com.ixdabex.workstudio.internal.EventString;
import com.ixdabex.workstudio.ui.search.fragment.SearchRootFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    EditText editText;

    RecyclerView recyclerView;

    TextView text_search;
    @Override
    public boolean setStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is what lets the two @Subscribe methods below receive EventString and
        // EventSearchViewPager posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches an activity that is being torn
        // down; otherwise the default bus would keep holding this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void init() {
        super.init();
        getBaseOverall().setBackgroundResource(R.drawable.base_home_bg_all);
        editText = findViewById(R.id.edit);
        // The activity acts as its own TextWatcher, editor-action listener and click listener, so
        // the back and search buttons both arrive in onClick.
        editText.addTextChangedListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        text_search= findViewById(R.id.text_search);
        text_search.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
    }

    SearchRootFragment searchrootfragment;
    @Override
    public void initData() {
        super.initData();
        // After a recreate the fragment manager has already restored the shown fragment.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.base_ll_content);
        // Keeping the restored instance avoids adding a second SearchRootFragment on top of the
        // one already shown.
        if (shown instanceof SearchRootFragment) {
            searchrootfragment = (SearchRootFragment) shown;
        } else {
            searchrootfragment=new SearchRootFragment();
            setAddFragment(searchrootfragment);
        }
    }

    @Override
    public View setCustomActionBar() {
        return LayoutInflater.from(this).inflate(R.layout.activity_search_heard, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.text_search) {
            onSearchMethod();
        }
    }

    /**
     * Does nothing while the fragment field is still null, so neither the search nor the history
     * save happens before initData has run.
     */
    private void onSearchMethod() {
        if(searchrootfragment!=null){
            searchrootfragment.setData(editText.getText().toString().trim(),"1");
            searchrootfragment.onSearchListener();
            onSaveData();
        }
    }

    /**
     * History is one string of queries joined by commas, oldest first. An empty trimmed query is
     * never saved, a query already present anywhere except the front stays where it is, and a
     * query at the front moves to the end. With history "a,b,c": query "d" gives "a,b,c,d", "b"
     * leaves the history unchanged, and "a" gives "b,c,a".
     */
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
                // Takes out the leading "query," entry before appending the query once at the end.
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

    /**
     * 文字改变监听
     *
     * @param s
     */
    long TimeMillis;
    @Override
    public void afterTextChanged(Editable s) {
        // Records the time of a change only when at least 2000 ms have passed since the last
        // recorded one; changes inside that window leave TimeMillis as it is.
        if(System.currentTimeMillis() - TimeMillis < 2000) return;
                TimeMillis = System.currentTimeMillis();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 监听搜索回车
     * @param v
     * @param actionId 点击搜索的id = 3
     * @param event
     * @return
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs the same steps as onSearchMethod. Returning true consumes the search action; any
        // other action returns false so the editor handles it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(searchrootfragment!=null){
                searchrootfragment.setData(editText.getText().toString().trim(),"1");
                searchrootfragment.onSearchListener();
                onSaveData();
            }
            return true;
        }
        return false;
    }

    /**
     * 历史记录点击
     * @param baseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchHistoryMessage(EventString baseEvent){
        if (baseEvent.getCode() == EventString.SearchHistory) {
            // The text is set first so that onSearchMethod reads, trims and saves the history
            // entry as the query.
            editText.setText(baseEvent.getMessage());
            onSearchMethod();
        }
    }
    /**
     * 改变tab布局
     * @param baseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchHistoryMessage(EventSearchViewPager baseEvent){
        // Switches the pager only when the posted page differs from the current one.
        if(searchrootfragment.getViewPageCurrent()!=baseEvent.getPage()){
            searchrootfragment.setCurrentPage(baseEvent.getPage());
        }
    }
}
