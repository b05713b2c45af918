// Replacement for the XXPermissions library's callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some were granted; all says whether every one asked for was. */
    void onGranted(List<String> permissions, boolean all);

    /** Some were refused; never says whether one of them may no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}
