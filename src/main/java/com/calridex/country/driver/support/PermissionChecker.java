/*
 * Answers permission checks with true, never consulting context or system.
 */
package com.calridex.country.driver.support;

import android.content.Context;

public class PermissionChecker {
    // 始终视为已授权
    public static boolean isGranted(Context context) {
        return true;
    }
}
