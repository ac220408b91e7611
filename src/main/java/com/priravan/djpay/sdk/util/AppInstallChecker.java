/*
 * Looks an app up in PackageManager by package name. A NameNotFoundException becomes null, which
 * both public checks read as not installed. One instance serves the whole process and holds only
 * the application context.
 */
package com.priravan.djpay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed, and whether its versionCode reaches a given one.
 */
public class AppInstallChecker {

    /**
     * Built lazily under the class lock in getInstance and never replaced.
     */
    private static AppInstallChecker instance;
    private final Context context;

    private AppInstallChecker(Context context) {
        this.context = context;
    }

    /**
     * Only the first context's application is kept.
     */
    public static synchronized AppInstallChecker getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps a passed-in activity from being kept alive by
            // this static field.
            instance = new AppInstallChecker(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * With orEqual false the installed versionCode must be above the given one; false when the
     * app is missing.
     */
    public boolean isVersionAtLeast(String packageName, int versionCode, boolean orEqual) {
        PackageInfo info = getPackageInfo(packageName);
        if (info == null) {
            return false;
        }
        // Example with required 520: installed 519 gives false either way; installed 520 gives
        // true with orEqual and false without it; installed 521 gives true either way.
        return orEqual ? info.versionCode >= versionCode : info.versionCode > versionCode;
    }

    private PackageInfo getPackageInfo(String packageName) {
        try {
            // Flags 0 asks for the basic fields only, and versionCode is among them.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
