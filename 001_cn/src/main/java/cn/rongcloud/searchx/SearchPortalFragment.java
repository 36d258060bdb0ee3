/*
 * Builds a category strip from the modules passed to init, with a search-history child fragment
 * below it. A tap on a category toggles it as the selected module, and the choice is passed to the
 * search center fragment and the select listener. updateModuleViews then highlights the item whose
 * tag is the selected module. init and the listener setters must run before onCreateView, because
 * the items and the history fragment are built from those fields only at that point.
 */
package cn.rongcloud.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.common.OnSearchModuleSelectListener;

import java.util.List;

/**
 * 搜索入口：列出可选的搜索分类，下方显示搜索历史。选中分类后只在该分类中搜索
 */
public class SearchPortalFragment extends Fragment implements View.OnTouchListener {
    private List<SearchableModule> primarySearchModules;
    private BaseSearchCenterFragment searchCenterFragment;
    private OnSearchModuleSelectListener searchModuleSelectListener;
    private SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener;
    private SearchableModule defaultSearchModule;
    private LinearLayout moduleContainer;

    /**
     * 须在视图创建前调用
     */
    public void init(List<SearchableModule> primarySearchModules, BaseSearchCenterFragment searchCenterFragment) {
        this.primarySearchModules = primarySearchModules;
        this.searchCenterFragment = searchCenterFragment;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener listener) {
        this.searchModuleSelectListener = listener;
    }

    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener listener) {
        this.onSearchHistoryClickListener = listener;
    }

    /**
     * May be called before the view exists. updateModuleViews then returns early, and onCreateView
     * applies the selection later.
     */
    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
        updateModuleViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zz_common_searchx_portal, container, false);
        view.setOnTouchListener(this);
        moduleContainer = view.findViewById(R.id.zz_common_portal_modules);
        // With no modules, no category items are added and only the history section shows.
        if (primarySearchModules != null) {
            for (final SearchableModule module : primarySearchModules) {
                TextView item = (TextView) inflater.inflate(R.layout.zz_common_searchx_portal_item, moduleContainer, false);
                item.setText(module.getCategoryName(getActivity()));
                // The tag holds the module itself so that updateModuleViews can match items by
                // identity.
                item.setTag(module);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 再次点击已选分类则取消选择
                        SearchableModule selected = defaultSearchModule == module ? null : module;
                        // Example: if A is selected, tapping A yields null and clears the
                        // selection everywhere; tapping B yields B.
                        setDefaultSearchModule(selected);
                        if (searchCenterFragment != null) {
                            searchCenterFragment.setDefaultSearchModule(selected);
                        }
                        if (searchModuleSelectListener != null) {
                            searchModuleSelectListener.onSearchModuleSelect(selected);
                        }
                    }
                });
                moduleContainer.addView(item);
            }
        }
        updateModuleViews();
        SearchHistoryFragment historyFragment = new SearchHistoryFragment();
        // The listener is read once here, so setting it after the view is created does not reach
        // this history fragment.
        historyFragment.setOnSearchHistoryClickListener(onSearchHistoryClickListener);
        // replace swaps in a fresh history fragment each time the view is recreated instead of
        // stacking one. commitAllowingStateLoss avoids an exception if the state is already saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.zz_common_portal_history, historyFragment)
                .commitAllowingStateLoss();
        return view;
    }

    private void updateModuleViews() {
        if (moduleContainer == null) {
            return;
        }
        for (int i = 0; i < moduleContainer.getChildCount(); i++) {
            View child = moduleContainer.getChildAt(i);
            // Compares by reference. A null selection leaves every item unselected.
            child.setSelected(child.getTag() == defaultSearchModule);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch so that views underneath this page never receive it.
        return true;
    }
}
