/*
 * Reads a title and a JSON array string from the bundle given to initAttach, then builds a row of
 * tab labels above a pager with one web-view page per array entry. init parses Content into the
 * parallel lists `list` (labels) and `fragments` (pages), and iniData then wires both into their
 * adapters, so init must run first. Tapping a label records it as the current tab, moves the pager
 * to the same index and redraws the row so only that label is highlighted. Pager swiping is
 * switched off, which leaves the tab row as the way to change pages.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.basefragment.BaseWebViewFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.widview.HackyViewPagerMain;
import com.ixdabex.workstudio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeIFragmentTagWeb extends BaseFragment implements ViewPager.OnPageChangeListener {
    String Title, Content;
    HackyViewPagerMain viewPager;
    List<Fragment> fragments;
    TextView mtitle;
    private RecyclerView view_recyclerview;
    List<ItemBean> list = new ArrayList<>();

    public HomeIFragmentTagWeb() {
    }


    @Override
    protected void initAttach(Bundle savedInstanceState) {
        // Content is expected to hold a JSON array string such as [{"name":"A","contentUrl":"u"}];
        // Title is shown as-is in the header text view.
        Title = savedInstanceState.getString("Title");
        Content = savedInstanceState.getString("Content");
    }

    @Override
    protected void init(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        mtitle = view.findViewById(R.id.title);
        view_recyclerview = view.findViewById(R.id.view_recyclerview);
        mtitle.setText(Title);
        Log.e("HomeIFragmentTagWeb", "Content   " + Content);
        fragments = new ArrayList<>();
        // `list` is created once with the fragment, so clearing it stops a repeated init from
        // appending duplicate tabs; `fragments` is replaced outright just above.
        list.clear();
        // Null or empty Content leaves both lists empty, so the tab row and the pager have nothing
        // to show.
        if (!TextUtils.isEmpty(Content)) {
            try {
                JSONArray jsonArray = new JSONArray(Content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // getString throws if either key is missing, and the catch ends the whole
                    // loop: with a three-element array whose second object lacks "name", one tab
                    // and one page are kept and the third entry is dropped.
                    String name = object.getString("name");
                    String contentUrl = object.getString("contentUrl");
                    ItemBean itemBean = new ItemBean(name, contentUrl);
                    list.add(itemBean);
                    // Adding the label and the page in the same iteration keeps their indices
                    // aligned, which onItemClick relies on when it hands the tab position straight
                    // to the pager.
                    fragments.add(BaseWebViewFragment.newInstance(contentUrl));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    protected void iniData() {
        view_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        BaseRecycleItem<ItemBean> itemBaseRecycleItem = new BaseRecycleItem<>();
        itemBaseRecycleItem.setList(list);
        ItemAdapter itemAdapter = new ItemAdapter(itemBaseRecycleItem);
        itemAdapter.setInter(new ItemAdapterInter() {
            @Override
            public void onItemClick(int position) {
                // The tab position doubles as the page index because both lists were filled
                // together in init.
                viewPager.setCurrentItem(position);
            }
        });
        view_recyclerview.setAdapter(itemAdapter);
        // The child fragment manager ties the web-view pages to this fragment's lifecycle rather
        // than the activity's.
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        //是否可以滑动
        viewPager.setScroll(false);
    }


    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_viewpager_tag;
    }


    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is moved to the resumed state; the other
            // created pages stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance prebuilt in init; FragmentPagerAdapter asks for it only when it
            // has no fragment stored yet for that position.
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    class ItemAdapter extends BaseRecycleAdapter<ItemBean> implements View.OnClickListener {

        /**
         * Defaults to 0, so the first tab is drawn highlighted before any tap.
         */
        int CurrentPosition;

        public ItemAdapter(BaseRecycleItem<ItemBean> baseRecycleItem) {
            super(baseRecycleItem);
        }


        @Override
        protected int getLayout() {
            return R.layout.item_news_title;
        }


        @Override
        public void onContentData(BaseViewHolder holder, ItemBean item, int position) {
            TextView title = holder.itemView.findViewById(R.id.text1);
            title.setText(item.title);
            title.setOnClickListener(this);
            // The bound position is stored on the view so the one shared click listener can tell
            // which tab was tapped.
            title.setTag(position);
            // Exactly one label, the one matching CurrentPosition, gets the blue background and
            // white text; all others get the white background and normal text color.
            if (CurrentPosition == position) {
                title.setTextColor(HomeIFragmentTagWeb.this.getContext().getResources().getColor(R.color.white));
                title.setBackgroundResource(R.drawable.radius_blue_10);
            } else {
                title.setBackgroundResource(R.drawable.radius_white_10);
                title.setTextColor(HomeIFragmentTagWeb.this.getContext().getResources().getColor(R.color.base_text_color));
            }

        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            String url = getList().get(position).url;
            // CurrentPosition is set before the callback, but the redraw that shows the new
            // highlight only happens when a listener has been set.
            CurrentPosition = position;
            if (inter != null) {
                inter.onItemClick(position);
                notifyDataSetChanged();
            }
        }

        ItemAdapterInter inter;

        void setInter(ItemAdapterInter be) {
            this.inter = be;
        }

    }

    interface ItemAdapterInter {

        void onItemClick(int position);
    }

    /**
     * Pairs a tab label with the page URL parsed from the same JSON object.
     */
    class ItemBean {
        public ItemBean(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        String title;
        String url;

    }
}
