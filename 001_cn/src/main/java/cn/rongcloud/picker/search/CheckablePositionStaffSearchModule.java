/*
 * Lists the staff who hold one position, as a sub-search opened from the position results. Each
 * search asks the server for every staff member with the stored position and reports the list
 * under the keyword it was called with. The position also serves as the title.
 */
package cn.rongcloud.picker.search;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.SubSearchableModule;

import java.util.List;

public class CheckablePositionStaffSearchModule extends CheckableStaffSearchModule implements SubSearchableModule<SearchStaffInfo> {

    private String position;

    public CheckablePositionStaffSearchModule(String position) {
        this.position = position;
    }

    @Override
    public void search(String keyword) {
        // The stored position, not the keyword passed in, is sent as the position to look up.
        UserTask.getInstance().searchStaffByPositionFromServer(position, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> list) {
                // The keyword is passed back only so the result is reported under the query that
                // started it.
                searchManager.onModuleSearchComplete(CheckablePositionStaffSearchModule.this, keyword, list);
            }
        });
    }

    @Override
    public String getTitle() {
        return position;
    }

    @Override
    public int getTotalSearchResultCount(List allItemsList) {
        // The request carries no page size or offset, so the full list comes back at once and its
        // size is the total.
        return allItemsList.size();
    }
}
