/*
 * Static helpers that turn an organization path, a list of nodes from the root down, into display
 * text joined by ">" or into an id string where each id is followed by ";;;".
 * getOrganizationPathString leaves out the first node when the second node is a company stored
 * locally with the INDEPENDENT type.
 */
package cn.rongcloud.contact;

import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationHelper {

    private static final String ID_SPLIT = ";;;";

    /**
     * Returns "" for a null or empty list; otherwise joins the names with ">", e.g. nodes A, B, C
     * give "A>B>C".
     */
    public static String getPathString(List<OrganizationPathInfo> pathList ) {
        if (pathList == null || pathList.size() <= 0) {
            return "";
        }
        StringBuilder pathNameSB = new StringBuilder();
        for (OrganizationPathInfo organizationPathInfo : pathList) {
            pathNameSB.append(organizationPathInfo.getName()).append(">");
        }
        // Drops the ">" added after the last name, e.g. "A>B>" becomes "A>B".
        if (pathNameSB.length() > 1) {
            pathNameSB.delete(pathNameSB.length() - 1, pathNameSB.length());
        }
        return pathNameSB.toString();
    }

    /**
     * Each id is followed by the separator, the last one included, e.g. ids 1 and 2 give
     * "1;;;2;;;"; an empty list gives "".
     */
    public static String getPathIdsFromPathInfo(List<OrganizationPathInfo> pathList) {
        StringBuilder stringBuilder = new StringBuilder();

        for (OrganizationPathInfo organizationPathInfo : pathList) {
            stringBuilder.append(organizationPathInfo.getId()).append(ID_SPLIT);
        }

        return stringBuilder.toString();
    }

    /**
     * Appends each member's path ids one after another, so a node shared by several members
     * appears once for each of them.
     */
    public static String getPathIdsFromMemberInfo(List<OrganizationMemberInfo> memberList) {
        StringBuilder stringBuilder = new StringBuilder();

        for (OrganizationMemberInfo memberInfo : memberList) {
            stringBuilder.append(getPathIdsFromPathInfo(memberInfo.getPath()));
        }

        return stringBuilder.toString();
    }

    public static String getOrganizationPathString(List<OrganizationPathInfo> organizationPathInfoList) {
        String path = "";

        // The node at index 1 is taken as the company; paths with fewer than two nodes skip the
        // local company lookup and are shown in full.
        if (organizationPathInfoList.size() >= 2) {
            String companyId = organizationPathInfoList.get(1).getId();
            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(companyId);
            if (companyInfo == null) {
                path = OrganizationHelper.getPathString(organizationPathInfoList);
            } else {
                // For an INDEPENDENT company, node 0 is left out, e.g. [Root, Co, Dept] gives
                // "Co>Dept"; other company types keep "Root>Co>Dept".
                if (companyInfo.getCompanyType().getValue() == CompanyType.INDEPENDENT.getValue()) {
                    List<OrganizationPathInfo> newPaths = new ArrayList<>();
                    for (int i = 1; i < organizationPathInfoList.size(); i++) {
                        newPaths.add(organizationPathInfoList.get(i));
                    }
                    path = OrganizationHelper.getPathString(newPaths);
                } else {
                    path = OrganizationHelper.getPathString(organizationPathInfoList);
                }
            }
        } else {
            path = OrganizationHelper.getPathString(organizationPathInfoList);
        }

        return path;
    }
}
