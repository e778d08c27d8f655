/*
 * Reads this app's version name from the package manager.
 */
package com.example.doctorma.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ToolUtil {

    /**
     * The installed versionName ("" when it cannot be read).
     */
    public static String getApkVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null when the manifest sets none, so null also becomes "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
