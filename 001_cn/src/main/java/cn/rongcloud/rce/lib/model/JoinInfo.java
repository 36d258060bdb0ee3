/*
 * Records who carried out a group join and whether it came through a scan or a share.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 入群方式（扫码、分享），以 JSON 放在群通知的 extra 中
 */
public class JoinInfo {
    @SerializedName("operator_id")
    private String operatorId;
    /**
     * Gson matches the JSON text to a constant's name, so it must be exactly SCANNER or SHARE; any
     * other text leaves this null.
     */
    @SerializedName("type")
    private ActionType type;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public enum ActionType {
        SCANNER,
        SHARE
    }
}
