/*
 * Holds one staff record for Gson: each field is bound by @SerializedName to a JSON key spelled
 * exactly like the field, so a field can be renamed in Java without changing the wire format as
 * long as its annotation stays. There is no logic, and each getter and setter reads or writes one
 * field directly. A key missing from the JSON leaves its field at the Java default, null for the
 * String and Object fields and 0 for the numeric ones, so a 0 cannot be told apart from an absent
 * value.
 */
package com.ixdabex.worklib.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Declares no constructor, so the implicit no-argument one is what Gson and callers use to create
 * instances.
 */
public class Staff {

    @SerializedName( "id")
    private String id;
    @SerializedName( "name")
    private String name;
    @SerializedName( "staff_no")
    private String staff_no;
    @SerializedName( "email")
    private String email;
    @SerializedName( "portrait_url")
    private String portrait_url;
    @SerializedName( "portrait_big_url")
    private String portrait_big_url;
    @SerializedName( "mobile")
    private String mobile;
    @SerializedName( "tel")
    private String tel;
    /**
     * Kept as an int, so the JSON value must be a number; a JSON true or false under this key
     * makes Gson's parsing fail instead of converting.
     */
    @SerializedName( "is_deleted")
    private int is_deleted;
    @SerializedName( "state")
    private int state;
    @SerializedName( "depart_id")
    private String depart_id;
    @SerializedName( "depart_name")
    private String depart_name;
    /**
     * Declared as Object, so Gson fills it with its generic shapes: a JSON object becomes a map,
     * an array becomes a list, a number becomes a Double and text becomes a String, and callers
     * must cast.
     */
    @SerializedName( "orgs_info")
    private Object orgs_info;
    @SerializedName( "supervisor_id")
    private String supervisor_id;
    @SerializedName( "supervisor_name")
    private String supervisor_name;
    @SerializedName( "duty_name")
    private String duty_name;
    @SerializedName( "company_id")
    private String company_id;
    @SerializedName( "user_type")
    private int user_type;
    @SerializedName( "user_state")
    private int user_state;
    /**
     * A long, so values beyond the int range fit; Gson copies the JSON number as is, with no unit
     * or time zone conversion.
     */
    @SerializedName( "update_dt")
    private long update_dt;
    @SerializedName( "version")
    private int version;
    @SerializedName( "is_executive")
    private int is_executive;
    /**
     * Kept as a String; if the JSON holds an object under "extra", Gson fails rather than turning
     * it into text.
     */
    @SerializedName( "extra")
    private String extra;
    @SerializedName( "order")
    private int order;
    @SerializedName( "code")
    private String code;
    @SerializedName( "display_mobile")
    private int display_mobile;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStaff_no(String staff_no) {
        this.staff_no = staff_no;
    }

    public String getStaff_no() {
        return staff_no;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public void setPortrait_big_url(String portrait_big_url) {
        this.portrait_big_url = portrait_big_url;
    }

    public String getPortrait_big_url() {
        return portrait_big_url;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setDepart_id(String depart_id) {
        this.depart_id = depart_id;
    }

    public String getDepart_id() {
        return depart_id;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getDepart_name() {
        return depart_name;
    }

    /**
     * Any object may be stored here; when serializing, Gson writes it according to its runtime
     * type.
     */
    public void setOrgs_info(Object orgs_info) {
        this.orgs_info = orgs_info;
    }

    /**
     * Returns the stored reference, not a copy, so changing a returned map changes this record.
     */
    public Object getOrgs_info() {
        return orgs_info;
    }

    public void setSupervisor_id(String supervisor_id) {
        this.supervisor_id = supervisor_id;
    }

    public String getSupervisor_id() {
        return supervisor_id;
    }

    public void setSupervisor_name(String supervisor_name) {
        this.supervisor_name = supervisor_name;
    }

    public String getSupervisor_name() {
        return supervisor_name;
    }

    public void setDuty_name(String duty_name) {
        this.duty_name = duty_name;
    }

    public String getDuty_name() {
        return duty_name;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_state(int user_state) {
        this.user_state = user_state;
    }

    public int getUser_state() {
        return user_state;
    }

    public void setUpdate_dt(long update_dt) {
        this.update_dt = update_dt;
    }

    public long getUpdate_dt() {
        return update_dt;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setIs_executive(int is_executive) {
        this.is_executive = is_executive;
    }

    public int getIs_executive() {
        return is_executive;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setDisplay_mobile(int display_mobile) {
        this.display_mobile = display_mobile;
    }

    public int getDisplay_mobile() {
        return display_mobile;
    }


}
