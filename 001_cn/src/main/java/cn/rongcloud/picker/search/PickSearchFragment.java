/*
 * Search screen for pickers that offers checkable staff results and checkable position results,
 * both backed by PickManager, with a contact search hint.
 */
package cn.rongcloud.picker.search;

import cn.rongcloud.contact.R;
import cn.rongcloud.searchx.BaseSearchFragment;
import cn.rongcloud.searchx.SearchableModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人页面的搜索：按人员和职位搜索并勾选
 */
public class PickSearchFragment extends BaseSearchFragment {

    @Override
    public List<SearchableModule> onResolveSearchableModules() {
        List<SearchableModule> modules = new ArrayList<>();
        // A new list of modules is built on each call.
        modules.add(new CheckableStaffSearchModule());
        modules.add(new CheckablePositionSearchModule(getActivity()));
        return modules;
    }

    @Override
    public String searchHint() {
        return getString(R.string.rce_search_category_contact);
    }
}
