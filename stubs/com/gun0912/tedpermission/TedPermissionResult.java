// Stand-in for TedPermission's result (com.gun0912.tedpermission, the version the app was built on
// is not served by Maven Central): whether every asked permission was granted, and which were not.
package com.gun0912.tedpermission;

import java.util.List;

public class TedPermissionResult {
    private final List<String> deniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public boolean isGranted() {
        return deniedPermissions == null || deniedPermissions.isEmpty();
    }

    public List<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
