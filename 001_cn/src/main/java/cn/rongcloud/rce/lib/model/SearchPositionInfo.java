/*
 * One position search hit: the position text, a staff count, the match range in that text, and a
 * list of matched staff that is built up one entry at a time.
 */
package cn.rongcloud.rce.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位搜索结果及该职位下的员工
 */
public class SearchPositionInfo {
    private String position;
    private int staffCount;
    /**
     * These bounds have no initializer, so they start at 0 rather than -1.
     */
    private int positionMatchStart;
    private int positionMatchEnd;
    private List<SearchStaffInfo> searchStaffInfos;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStaffCount() {
        return staffCount;
    }

    public void setStaffCount(int staffCount) {
        this.staffCount = staffCount;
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

    public List<SearchStaffInfo> getSearchStaffInfos() {
        return searchStaffInfos;
    }

    /**
     * Creates the list on the first add, so getSearchStaffInfos returns null until something is
     * added. staffCount is not updated here and has to be set separately.
     */
    public void addSearchStaffInfos(SearchStaffInfo info) {
        if (searchStaffInfos == null) {
            searchStaffInfos = new ArrayList<>();
        }
        searchStaffInfos.add(info);
    }
}
