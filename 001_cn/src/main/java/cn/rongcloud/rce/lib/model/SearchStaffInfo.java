/*
 * One staff search hit with display details, separate match ranges for name, alias and position,
 * and the staff member's organization path. Every field is a plain property with a getter and a
 * setter and no validation.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 员工搜索结果，match 起止位置为关键字在姓名或别名中的位置（-1 表示未命中）
 */
public class SearchStaffInfo {
    /**
     * Reference fields are stored as given, and null is allowed for each of them.
     */
    private String id;
    private String name;
    private String alias;
    private String portraitUrl;
    private String departName;
    private String position;
    /**
     * The position range defaults to -1 like the name and alias ranges, so each range can be
     * tested on its own; a hit found by name may still have -1 here.
     */
    private int positionMatchStart = -1;
    private int positionMatchEnd = -1;
    private String phoneNumber;
    /**
     * Defaults to 0 and changes only through setCount.
     */
    private int count;
    /**
     * Stored as a boolean here, while StaffInfo keeps the same flag as an int.
     */
    private boolean executive;
    /**
     * A hit on the alias but not the name leaves nameMatchStart and nameMatchEnd at -1 while the
     * alias pair is set.
     */
    private int nameMatchStart = -1;
    private int nameMatchEnd = -1;
    private int aliasMatchStart = -1;
    private int aliasMatchEnd = -1;
    /**
     * The setter keeps the caller's list object instead of copying it, so later edits to that list
     * show through the getter.
     */
    private List<OrganizationPathInfo> organizationPathInfoList;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public int getPositionMatchStart() {
        return positionMatchStart;
    }

    public void setPositionMatchStart(int positionMatchStart) {
        this.positionMatchStart = positionMatchStart;
    }

    public int getPositionMatchEnd() {
        return positionMatchEnd;
    }

    public void setPositionMatchEnd(int positionMatchEnd) {
        this.positionMatchEnd = positionMatchEnd;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }

    public int getAliasMatchStart() {
        return aliasMatchStart;
    }

    public void setAliasMatchStart(int aliasMatchStart) {
        this.aliasMatchStart = aliasMatchStart;
    }

    public int getAliasMatchEnd() {
        return aliasMatchEnd;
    }

    public void setAliasMatchEnd(int aliasMatchEnd) {
        this.aliasMatchEnd = aliasMatchEnd;
    }

    public List<OrganizationPathInfo> getOrganizationPathInfoList() {
        return organizationPathInfoList;
    }

    public void setOrganizationPathInfoList(List<OrganizationPathInfo> organizationPathInfoList) {
        this.organizationPathInfoList = organizationPathInfoList;
    }
}
