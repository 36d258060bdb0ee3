/*
 * Holds pin-related helpers shared by the pin activities: the receiver limit and reordering staff
 * info by an id list.
 */
package cn.rongcloud.rce.kit.ui.pin;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 必达（Pin）相关的取值
 */
public class PinConstant {

    /**
     * 一次最多选择的接收人数：服务端配置了必达接收人上限时用它，否则用默认上限
     */
    public static int getMaxSelectCount() {
        int configured = FeatureConfigManager.getInstance().getPinMaxReceiverCount();
        // A configured value of 0 or below counts as unset, e.g. 0 falls back to the worklib
        // default.
        return configured > 0 ? configured : com.ixdabex.worklib.utils.PinConstant.PIN_MAX_SELECT_NUMBER;
    }

    /**
     * 按 ids 的顺序排列人员信息；没有对应人员信息的 id 被跳过
     */
    static ArrayList<StaffInfo> orderByIds(List<String> ids, List<StaffInfo> staffInfos) {
        ArrayList<StaffInfo> ordered = new ArrayList<>();
        // Nested scan, first match wins, e.g. ids [b,a] with infos [a,b] gives [b,a]. A repeated
        // id adds the same info twice.
        for (String id : ids) {
            for (StaffInfo info : staffInfos) {
                if (id.equals(info.getUserId())) {
                    ordered.add(info);
                    break;
                }
            }
        }
        return ordered;
    }
}
