/*
 * Describes one public service as the server delivers it, including its optional menu. State and
 * type are stored as int codes and read back as the nested State and Type enums. Setters exist
 * only for the descriptive strings; the times, menu, state and type can be read but not set here.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 公众服务（应用）信息，对应 t_public_service
 */
public class PublicServiceInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("home_page_url")
    private String homePageUrl;
    /**
     * If the state key is missing this stays 0, which reads as ENABLE.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("type")
    private int type;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    /**
     * A nested object that Gson parses from menu_info; it is null when the response leaves that
     * key out.
     */
    @SerializedName("menu_info")
    private PublicServiceMenuInfo menuInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public long getCreateDt() {
        return createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public PublicServiceMenuInfo getMenuInfo() {
        return menuInfo;
    }

    /**
     * Converts on every call, so the int field remains the only stored form.
     */
    public State getState() {
        return State.valueOf(state);
    }

    public Type getType() {
        return Type.valueOf(type);
    }

    public enum State {
        ENABLE(0),
        DISABLE(1);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 maps to DISABLE; every other code, including an unknown one such as 5, reads as
         * ENABLE.
         */
        public static State valueOf(int value) {
            return value == DISABLE.value ? DISABLE : ENABLE;
        }
    }

    /**
     * 类型，本地表中默认为 APP_PUBLIC_SERVICE（2）
     */
    public enum Type {
        PUBLIC_SERVICE(1),
        APP_PUBLIC_SERVICE(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 maps to PUBLIC_SERVICE. A code of 0, 2 or anything else reads as
         * APP_PUBLIC_SERVICE, so a missing type field (0) also becomes APP_PUBLIC_SERVICE.
         */
        public static Type valueOf(int value) {
            return value == PUBLIC_SERVICE.value ? PUBLIC_SERVICE : APP_PUBLIC_SERVICE;
        }
    }
}
