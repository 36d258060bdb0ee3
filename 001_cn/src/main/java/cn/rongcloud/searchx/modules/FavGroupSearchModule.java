/*
 * Searches groups in the local database with the flag set to true and passes the groups found,
 * unchanged, to searchManager from the UI-thread callback; rows and clicks are handled by
 * GroupSearchModule.
 */
package cn.rongcloud.searchx.modules;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;

import java.util.List;

public class FavGroupSearchModule extends GroupSearchModule {

    @Override
    public void search(String word) {
        GroupTask.getInstance().searchGroupFromDb(word, true, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> searchGroupInfos) {
                searchManager.onModuleSearchComplete(FavGroupSearchModule.this, word, searchGroupInfos);
            }
        });
    }
}
