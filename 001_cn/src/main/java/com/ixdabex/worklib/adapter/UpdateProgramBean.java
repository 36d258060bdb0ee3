/*
 * Gson-mapped update-check result for one mini-program: its appId, whether its resources need
 * updating, and the nested UpdateProgramInfo that describes the new package.
 */
package com.ixdabex.worklib.adapter;

import com.google.gson.annotations.SerializedName;

public class UpdateProgramBean {

    private String appId;
    private boolean needUpdateResource;
    /**
     * Bound explicitly to the JSON key "resourceVersionInfo"; the other fields map by their field
     * names.
     */
    @SerializedName("resourceVersionInfo")
    private UpdateProgramInfo resourceVersionInfo;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setNeedUpdateResource(boolean needUpdateResource) {
        this.needUpdateResource = needUpdateResource;
    }

    public boolean getNeedUpdateResource() {
        return needUpdateResource;
    }

    public void setResourceVersionInfo(UpdateProgramInfo resourceVersionInfo) {
        this.resourceVersionInfo = resourceVersionInfo;
    }

    public UpdateProgramInfo getResourceVersionInfo() {
        return resourceVersionInfo;
    }

}
