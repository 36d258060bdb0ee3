/*
 * Asks the server for the latest app version through VersionService.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;
import cn.rongcloud.sealmeeting.net.service.VersionService;

public class VersionModel {
    private VersionService versionService;

    public VersionModel(RetrofitClient retrofitClient) {
        versionService = retrofitClient.createService(VersionService.class);
    }

    public NetStateLiveData<NetResult<AppVersionRepo>> checkVersion() {
        // The platform string and the numeric value are fixed here, so every check sends the same
        // two values.
        return versionService.checkAppVersion("Android", 170436464L);
    }

}
