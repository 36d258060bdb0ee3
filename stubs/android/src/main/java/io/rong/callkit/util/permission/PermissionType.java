// Stand-in for the call UI's permission kinds.
package io.rong.callkit.util.permission;

import android.Manifest;

public enum PermissionType {
    Microphone(Manifest.permission.RECORD_AUDIO),
    Camera(Manifest.permission.CAMERA),
    PhoneState(Manifest.permission.READ_PHONE_STATE);

    private final String permissionName;

    PermissionType(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }
}
