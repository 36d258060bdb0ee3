/*
 * Supplies the base search fragment with one staff search module and turns a tap on a staff result
 * into a call on the staff listener with that result's id. The listener has to be set before the
 * modules are resolved, because the module gets a click handler only if the listener is non-null
 * at that moment.
 */
package cn.rongcloud.contactx.portal;

import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BaseSearchFragment;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.StaffSearchModule;

import java.util.ArrayList;
import java.util.List;

public class StaffSearchFragment extends BaseSearchFragment {

    private OnStaffItemClickListener onStaffItemClickListener;

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public List<SearchableModule> onResolveSearchableModules() {
        StaffSearchModule staffSearchModule = new StaffSearchModule();
        // The inner handler reads the field at tap time, so a listener swapped in later is still
        // used, but if the field is null here, taps on results get no handler.
        if (onStaffItemClickListener != null) {
            staffSearchModule.setOnSearchResultItemClickListener(new OnSearchResultItemClickListener<SearchStaffInfo>() {
                @Override
                public void onResultItemClick(SearchStaffInfo info) {
                    onStaffItemClickListener.onStaffItemClick(info.getId());
                }
            });
        }
        List<SearchableModule> searchableModules = new ArrayList<>();
        searchableModules.add(staffSearchModule);
        return searchableModules;
    }

    @Override
    public String searchHint() {
        return "todo search contact hint";
    }
}
