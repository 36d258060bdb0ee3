package cn.rongcloud.sealmeetinglib.bean.req;

import java.util.List;

/**
 * Device-control body: the host's request names the members (none means everyone); an answer
 * carries only the device type and status of the request it answers.
 */
public class DeviceControlReq {
    private final String deviceType;
    private final String status;
    /**
     * Not final: the two-argument constructor leaves it null.
     */
    private List<String> targetIds;

    public DeviceControlReq(String deviceType, String status, List<String> targetIds) {
        this.deviceType = deviceType;
        this.status = status;
        this.targetIds = targetIds;
    }

    /**
     * Answer form: carries no targets, only what the request named.
     */
    public DeviceControlReq(String deviceType, String status) {
        this.deviceType = deviceType;
        this.status = status;
    }
}
