/*
 * Data holder of String, int and boolean fields plus one list of HxPath, each reached through a
 * setter and getter that store and return the value unchanged with no checks. Only path carries a
 * Gson SerializedName annotation; Gson maps the other fields under their own field names.
 */
package com.ixdabex.workstudio.internal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HxInfo {
    /**
     * Stored exactly as given; nothing here checks that it is unique or non-null.
     */
    private String staffId;
    private String staffName;
    private String loginName;
    private String staffNamePinyin;
    private String staffNameFirstPinyin;
    private String portraitBigUrl;
    private String portraitUrl;
    /**
     * Stored as a raw int with no meaning attached to its values here; an unset field reads 0.
     */
    private int staffGender;
    /**
     * Kept independently; no code here keeps orgId, orgPath, orgName, orgShortName and
     * parentOrgName consistent with each other.
     */
    private String orgId;
    private String orgPath;
    private String orgName;
    private String duty;
    private String staffTitle;
    private String staffTitlePinyin;
    private String staffTitleFirstPinyin;
    /**
     * Phone and mail fields are free Strings; no format is checked.
     */
    private String mobile2;
    private String telephone1;
    private String mail;
    /**
     * An int, unlike the String sortNum in BannerList, so values compare numerically; it reads 0
     * when never set.
     */
    private int sortNum;
    /**
     * Dates are kept as raw Strings with no parsing or format check, for birthDay, jobDate and
     * entryDate alike.
     */
    private String birthDay;
    private String jobDate;
    private String entryDate;
    private String postCode;
    private String postName;
    private String state;
    private String jobTitleCode;
    private String jobTitle;
    /**
     * Both flags read false when never set or when absent from the input.
     */
    private boolean manager;
    private boolean guest;
    private String staffStateCode;
    private String orgShortName;
    private String parentOrgName;
    /**
     * The annotation names the same key as the field, so Gson reads and writes path the same way
     * with or without it.
     */
    @SerializedName("path")
    private List<HxPath> path;

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setStaffNamePinyin(String staffNamePinyin) {
        this.staffNamePinyin = staffNamePinyin;
    }

    public String getStaffNamePinyin() {
        return staffNamePinyin;
    }

    public void setStaffNameFirstPinyin(String staffNameFirstPinyin) {
        this.staffNameFirstPinyin = staffNameFirstPinyin;
    }

    public String getStaffNameFirstPinyin() {
        return staffNameFirstPinyin;
    }

    public void setPortraitBigUrl(String portraitBigUrl) {
        this.portraitBigUrl = portraitBigUrl;
    }

    public String getPortraitBigUrl() {
        return portraitBigUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setStaffGender(int staffGender) {
        this.staffGender = staffGender;
    }

    public int getStaffGender() {
        return staffGender;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDuty() {
        return duty;
    }

    public void setStaffTitle(String staffTitle) {
        this.staffTitle = staffTitle;
    }

    public String getStaffTitle() {
        return staffTitle;
    }

    public void setStaffTitlePinyin(String staffTitlePinyin) {
        this.staffTitlePinyin = staffTitlePinyin;
    }

    public String getStaffTitlePinyin() {
        return staffTitlePinyin;
    }

    public void setStaffTitleFirstPinyin(String staffTitleFirstPinyin) {
        this.staffTitleFirstPinyin = staffTitleFirstPinyin;
    }

    public String getStaffTitleFirstPinyin() {
        return staffTitleFirstPinyin;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setTelephone1(String telephone1) {
        this.telephone1 = telephone1;
    }

    public String getTelephone1() {
        return telephone1;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMail() {
        return mail;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    public String getJobDate() {
        return jobDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostName() {
        return postName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setJobTitleCode(String jobTitleCode) {
        this.jobTitleCode = jobTitleCode;
    }

    public String getJobTitleCode() {
        return jobTitleCode;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    /**
     * Boolean getters here use the get prefix; Gson reads fields directly, so the prefix does not
     * affect its mapping.
     */
    public boolean getManager() {
        return manager;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean getGuest() {
        return guest;
    }

    public void setStaffStateCode(String staffStateCode) {
        this.staffStateCode = staffStateCode;
    }

    public String getStaffStateCode() {
        return staffStateCode;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public void setParentOrgName(String parentOrgName) {
        this.parentOrgName = parentOrgName;
    }

    public String getParentOrgName() {
        return parentOrgName;
    }

    public void setPath(List<HxPath> path) {
        this.path = path;
    }

    public List<HxPath> getPath() {
        return path;
    }
}
