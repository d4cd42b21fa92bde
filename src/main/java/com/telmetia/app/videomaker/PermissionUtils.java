/*
 * Keeps a shared list of the runtime permissions the app needs, each with its granted state, and
 * asks the user for whichever are missing. checkAndRequestPermissions refreshes that list,
 * collects the names still denied and requests them from the given Activity, returning whether
 * nothing was missing. The list is static, built on the first refresh with two entries, and its
 * granted flags are read again from the system on every refresh.
 */
package com.telmetia.app.videomaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    /**
     * Null until the first refresh on API 23 or later; shared by every caller in the process.
     */
    public static ArrayList<PermissionItem> permissions;



    public static class PermissionItem {
        public String name;
        public String description;
        /**
         * False when created; only refreshPermissionStatus sets it.
         */
        public boolean granted;

        public PermissionItem(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions(Activity act) {
        // Runtime permissions start at API 23; below that they are granted at install, so true is
        // returned at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        refreshPermissionStatus();

        String[] missingPermissions = getMissingPermissions(permissions);
        if (missingPermissions == null || missingPermissions.length <= 0) {
            return true;
        }

        // not all permission are allowed; build a message including denied permissions
        String msg = act.getString(R.string.permission_guide);
        for (PermissionItem item : permissions) {
            if (!item.granted) {
                msg += "\n    " + item.description;
            }
        }

        // The answer goes to the Activity's onRequestPermissionsResult with request code 7889;
        // false here means only that a request is pending.
        act.requestPermissions(getMissingPermissions(permissions), 7889);

        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void refreshPermissionStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // check individual permissions
        Context context = App.getAppContext();

        // Built only when absent or empty, so the two entries are created once and then reused by
        // later refreshes.
        if (permissions == null || permissions.size() == 0) {
            permissions = new ArrayList<>();
            permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getString(R.string.permission_write_ex_storage)));
            permissions.add(new PermissionItem(Manifest.permission.CAMERA, context.getString(R.string.permission_Camera)));
        }

        for (PermissionItem item : permissions) {
            // Only PERMISSION_GRANTED counts as granted; any other result leaves the item missing.
            item.granted = (context.checkSelfPermission(item.name) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Returns the names of ungranted items in list order, or an empty array when all are granted.
     */
    private static String[] getMissingPermissions(ArrayList<PermissionItem> permissions) {
        List<String> ret = new ArrayList<>();
        for (PermissionItem item : permissions) {
            if (!item.granted)
                ret.add(item.name);
        }
        return ret.toArray(new String[ret.size()]);
    }

}
