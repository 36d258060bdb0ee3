/*
 * Hosts a ViewPager of child fragments with a horizontal strip of titles above it, all built from
 * arguments. initAttach reads a list of NewsInfo, a title and a pager height, and fills the
 * parallel fragments and fragment_title lists. init sizes the pager and wires the right-side
 * image, and iniData attaches the pager adapter and the title strip, whose taps switch pages.
 * setImageOnclick has to be called before init, which reads clickListener only once.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.widview.HackyViewPagerMain;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeIFragmentTag extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    HackyViewPagerMain viewPager;
    List<Fragment> fragments;
    List<String> fragment_title;
    RecyclerView recyclerview_top;
    public static String listName = "list";
    public static String TitleName = "title";
    public static String ViewPageHeight = "height";
    public static String image_bg = "image";
    String title_name;
    int height;
    boolean isImage;
    private View home_viewpager_top_image;
    private View title_top_view;
    private View home_viewpager_top_all_view;
    TextView mtitle;
    ImageView right_image;
    View.OnClickListener clickListener;

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_viewpager;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {
        // The keys are the public static names above; a missing height yields getInt's default of
        // 0, which makes the pager zero pixels high in init.
        List<NewsInfo> list = savedInstanceState.getParcelableArrayList(listName);
        title_name = savedInstanceState.getString(TitleName);//获取传过来的title
        height = savedInstanceState.getInt(ViewPageHeight);//高度
        fragments = new ArrayList<>();
        fragment_title = new ArrayList<>();

        // Each NewsInfo adds one fragment and one title at the same index, keeping the pages and
        // the title strip aligned.
        for (NewsInfo newsInfo : list) {
            addFragment(newsInfo);
        }
    }

    @Override
    protected void init(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        home_viewpager_top_image = view.findViewById(R.id.home_viewpager_top_image);
        title_top_view = view.findViewById(R.id.title_top_view);
        home_viewpager_top_all_view = view.findViewById(R.id.home_viewpager_top_all_view);
        mtitle = view.findViewById(R.id.title);
        right_image = view.findViewById(R.id.right_image);
        recyclerview_top = view.findViewById(R.id.recyclerview_top);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);//设置高度
        viewPager.setLayoutParams(layoutParams);//设置
        if (isImage) {
            home_viewpager_top_image.setVisibility(View.INVISIBLE);
        }
        right_image.setOnClickListener(clickListener);//设置点击事件
        right_image.setTag(title_name);//给ImageView作类型，方便点击事件查找
    }

    public void setImageOnclick(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Relies on the lists created in initAttach; before that, fragments is still null.
     */
    public void addFragment(NewsInfo newsInfo) {
        this.fragments.add(newsInfo.getFragment());
        fragment_title.add(newsInfo.getTitle());
    }

    @Override
    protected void iniData() {
        if (!TextUtils.isEmpty(title_name)) {
            mtitle.setText(title_name);
        }
        // Runs even when the title is empty, because it acts on only one exact title.
        setLayout(title_name);
        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setScroll(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerview_top.setLayoutManager(linearLayoutManager);

        BaseRecycleItem<String> baseRecycleItem = new BaseRecycleItem<>();
        baseRecycleItem.setList(fragment_title);

        StringAdapter stringAdapter = new StringAdapter(baseRecycleItem);
        stringAdapter.setColor(true);
        // A tapped title moves the pager to the same index, which works because titles and
        // fragments were added in pairs.
        stringAdapter.setListener(new StringAdapter.CurrentPosition() {
            @Override
            public void onResultPosition(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        recyclerview_top.setAdapter(stringAdapter);

        // A single page hides the strip; with no pages, it stays visible but empty.
        if (fragment_title.size() == 1) {
            recyclerview_top.setVisibility(View.GONE);
        }

    }

    //设置特殊界面上面的样式
    void setLayout(String title) {
        // Putting the constant first keeps a null title from throwing; only this exact title hides
        // the top image and title bar and clears the header background.
        if ("应用中心".equals(title)) {
            home_viewpager_top_image.setVisibility(View.GONE);
            title_top_view.setVisibility(View.GONE);
            home_viewpager_top_all_view.setBackground(null);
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

    @Override
    public void onClick(View v) {

    }

    /**
     * Carries one page and its title. Parcelling stores the fragment's class name and arguments
     * instead of the fragment, so reading it back builds a new instance, and any state beyond the
     * arguments is lost.
     */
    static class NewsInfo implements Parcelable {
        Fragment fragment;
        String title;

        public NewsInfo(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes title, class name and arguments in that order; the Parcel constructor must
            // read them back in exactly the same order.
            dest.writeString(title);
            dest.writeString(fragment != null ? fragment.getClass().getName() : null);
            dest.writeBundle(fragment != null ? fragment.getArguments() : null);
        }

        protected NewsInfo(Parcel in) {
            title = in.readString();
            String fragmentClass = in.readString();
            Bundle args = in.readBundle(NewsInfo.class.getClassLoader());
            // A null class name, written for a null fragment, leaves fragment null.
            if (fragmentClass != null) {
                fragment = newFragment(fragmentClass, args);
            }
        }

        private static Fragment newFragment(String className, Bundle args) {
            try {
                // Needs a public no-argument constructor; if the class is missing or cannot be
                // built, the error is rethrown unchecked and reading the parcel fails.
                Fragment f = (Fragment) Class.forName(className).getConstructor().newInstance();
                f.setArguments(args);
                return f;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public static final Creator<NewsInfo> CREATOR = new Creator<NewsInfo>() {
            @Override
            public NewsInfo createFromParcel(Parcel source) {
                return new NewsInfo(source);
            }

            @Override
            public NewsInfo[] newArray(int size) {
                return new NewsInfo[size];
            }
        };


    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(@NonNull FragmentManager fm) {
            // With this behavior, only the shown page reaches the resumed state, and the other
            // pages stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the stored instances; FragmentPagerAdapter asks for a position only when the
            // fragment manager has no fragment for it yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }

}
