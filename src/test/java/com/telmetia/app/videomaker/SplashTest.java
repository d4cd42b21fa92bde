/*
 * Checks Splash's two ways to open Start. After the storage permissions are granted, Start opens
 * after a delay of more than four and at most six seconds. A tap on the start image opens Start at
 * once, and the delay then opens nothing more.
 */
package com.telmetia.app.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void grantedPermissionOpensStartAfterTheDelay() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Splash asks with request code 100, and the result call below repeats that code.
        assertEquals(100, asked.requestCode);
        // Cleared so that the checks below see only activities started after the grant.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(100, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Start.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnTheImageOpensStartAtOnceAndTheDelayOpensNothingMore() {
        // The permissions are granted before launch here, unlike the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        assertEquals(Start.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Six idle seconds cover the whole delay, and no second Start appears.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
