/*
 * Holds one published app release: whether it forces an upgrade, its name and number, download
 * address, release notes, platform, creation date and package size, all as plain fields with
 * getters and setters. UpdateApp reads it to fill the update dialog and to start the download.
 */
package com.ixdabex.worklib.update;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier still deserialize after recompiling;
     * changing it makes previously serialized data unreadable.
     */
    private static final long serialVersionUID = -7416834140332756515L;
    /**是否强制升级**/
    private int force_upgrade;
    /**版本名称**/
    private String version_name;
    /**版本号**/
    private int version_code;
    /**下载地址**/
    private String download_url;
    /**版本说明**/
    private String release_note;
    /**版本说明类型**/
    private String release_note_type;
    /**平台**/
    private String platform;
    /**创建日期**/
    private String create_dt;
    /**安装包大小**/
    private String app_size;

    /**是否强制升级**/
    public int getForceUpgrade() {
        // UpdateApp hides the dialog's cancel button only when this is 1; 0 or any other value
        // leaves the dialog dismissible.
        return force_upgrade;
    }
    /**是否强制升级**/
    public void setForce_upgrade(int force_upgrade) {
        this.force_upgrade = force_upgrade;
    }
    /**版本名称**/
    public String getVersionName() {
        return version_name;
    }
    /**版本名称**/
    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }
    /**版本号**/
    public int getVersionCode() {
        return version_code;
    }
    /**版本号**/
    public void setVersionCode(int version_code) {
        this.version_code = version_code;
    }
    /**下载地址**/
    public String getDownloadUrl() {
        return download_url;
    }
    /**下载地址**/
    public void setDownloadUrl(String download_url) {
        this.download_url = download_url;
    }
    /**版本说明**/
    public String getReleaseNote() {
        // UpdateApp turns literal backslash-n pairs in this text into line breaks; null or empty
        // text shows a default note instead.
        return release_note;
    }
    /**版本说明**/
    public void setReleaseNote(String release_note) {
        this.release_note = release_note;
    }
    /**版本说明类型**/
    public String getReleaseNoteType() {
        return release_note_type;
    }
    /**版本说明类型**/
    public void setReleaseNoteType(String release_note_type) {
        this.release_note_type = release_note_type;
    }
    /**平台**/
    public String getPlatform() {
        return platform;
    }
    /**平台**/
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    /**创建日期**/
    public String getCreateDt() {
        return create_dt;
    }
    /**创建日期**/
    public void setCreateDt(String create_dt) {
        this.create_dt = create_dt;
    }
    /**
     * Shown verbatim in the update dialog with no unit added, so the text has to carry its own
     * unit.
     */
    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }


}
