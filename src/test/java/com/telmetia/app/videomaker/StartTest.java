/*
 * Exercises Start against the test server. The template grid fills once the list arrives, and a
 * tap stores the chosen template and opens Direct_Play. The coin icon and remoteFlag follow the
 * coin_visibility and remote_flag replies, and error or empty replies leave them as laid out. The
 * drawer opens My_Creation, the store page and a share chooser, and back first closes the drawer,
 * then offers a rating, then finishes. Some tests point http.proxyPort at a second ApiServer with
 * their own data, so the same base URL reaches it.
 */
package com.telmetia.app.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.app.videomaker.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import host.Host;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    private Start start() throws InterruptedException {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        RecyclerView grid = start.findViewById(R.id.all_videos);
        // The list is fetched asynchronously, so callers wait until Start has set the grid's
        // adapter.
        Host.waitFor(() -> grid.getAdapter() != null);
        return start;
    }

    @Test
    public void gridShowsServedTemplatesAndATapOpensDirectPlay() throws Exception {
        Start start = start();
        RecyclerView grid = start.findViewById(R.id.all_videos);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A RecyclerView creates its child views only when laid out, so it is measured and laid
        // out at 1080x1920 before a cell is clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        // Child 1 is the second served template, which the click stores in AppConfig.current for
        // Direct_Play.
        assertEquals("Love Frame", AppConfig.current.getEffectName());
        assertEquals("http://media-host.example/video_api/love_frame.mp4", AppConfig.current.getVideoUrl());
        assertEquals(Direct_Play.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coinIconAndRateFlagFollowTheServer() throws Exception {
        Start start = start();
        Host.waitFor(() -> start.coinIcon.getVisibility() == View.VISIBLE);
        start.coinIcon.performClick();
        assertEquals(Share_Win.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        Path data = Files.createTempDirectory("data");
        for (String name : new String[]{"videos", "winners"}) {
            Files.copy(Path.of("stubs/server/data", name + ".json"), data.resolve(name + ".json"));
        }
        // A coin_visibility value of "1" and a remote_flag value of "2"; the wait below needs the
        // icon hidden and remoteFlag equal to "2".
        Files.writeString(data.resolve("coin_visibility.json"), "{\"items\": [{\"value\": \"1\"}]}");
        Files.writeString(data.resolve("remote_flag.json"), "{\"items\": [{\"value\": \"2\"}]}");
        String port = System.getProperty("http.proxyPort");
        // The new server's port replaces the proxy port, and finally puts the previous one back
        // for later tests.
        System.setProperty("http.proxyPort", String.valueOf(new ApiServer(0, data, Path.of("target/server-media")).port()));
        try {
            for (String call : new String[]{"loadCoinVisibility", "fetchRemoteFlag"}) {
                // The two loaders are private, so reflection calls them again to fetch from the
                // new server.
                Method method = Start.class.getDeclaredMethod(call);
                method.setAccessible(true);
                method.invoke(start);
            }
            Host.waitFor(() -> start.coinIcon.getVisibility() == View.GONE && start.remoteFlag.equals("2"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Here the first back finishes Start, where backClosesTheDrawerThenAsksForARating sees a
        // rating dialog first.
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void errorStatusesAndEmptyListsLeaveTheScreenAsLaidOut() throws Exception {
        Path data = Files.createTempDirectory("data");
        Files.copy(Path.of("stubs/server/data/videos.json"), data.resolve("videos.json"));
        Files.writeString(data.resolve("remote_flag.json"), "{\"items\": []}");
        ApiServer server = new ApiServer(0, data, Path.of("target/server-media"));
        // videos.json is deleted after the server is built, so the videos request gets an error
        // reply. coin_visibility.json is never written, and remote_flag.json lists no items.
        Files.delete(data.resolve("videos.json"));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Start start = Robolectric.buildActivity(Start.class).setup().get();
            long end = System.currentTimeMillis() + 2000;
            // A fixed two-second wait, since nothing observable changes when the replies are
            // ignored.
            Host.waitFor(() -> System.currentTimeMillis() > end);
            assertNull(((RecyclerView) start.findViewById(R.id.all_videos)).getAdapter());
            assertEquals(View.GONE, start.coinIcon.getVisibility());
            assertEquals("0", start.remoteFlag);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void drawerOpensMyCreationTheStoreAndAShareChooser() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Video Maker");
        new File(folder, "boo_temp").mkdirs();
        // Two mp4 files sit directly in the folder and one sits in boo_temp. My_Creation lists
        // only regular files of the folder itself, which gives the count of 2 below.
        new File(folder, "video_1.mp4").createNewFile();
        new File(folder, "video_2.mp4").createNewFile();
        new File(folder, "boo_temp/birthday_wish.mp4").createNewFile();
        Start start = start();
        start.findViewById(R.id.my_creation).performClick();
        Intent myCreation = shadowOf(start).getNextStartedActivity();
        My_Creation creations = Robolectric.buildActivity(My_Creation.class, myCreation).setup().get();
        RecyclerView list = creations.findViewById(R.id.creation_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        String played = shadowOf(creations).getNextStartedActivity().getStringExtra("videourl");
        // listFiles has no fixed order, so the first cell may hold either file.
        assertTrue(played.endsWith("/Video Maker/video_1.mp4") || played.endsWith("/Video Maker/video_2.mp4"));

        start.findViewById(R.id.rate_app).performClick();
        assertEquals("market://details?id=com.telmetia.app.videomaker", shadowOf(start).getNextStartedActivity().getDataString());
        start.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telmetia.app.videomaker",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Lets the drawer's animation run for a second; nothing draws under Robolectric to drive it. */
    private static void settle(DrawerLayout drawer) {
        // Each 20 ms step also calls computeScroll, which moves the drawer on by its scroller.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesTheDrawerThenAsksForARating() throws Exception {
        Start start = start();
        DrawerLayout drawer = start.findViewById(R.id.drawer_layout);
        start.findViewById(R.id.drawer_btn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes it.
        start.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(start.isFinishing());

        start.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Yes stores is_rated as true in the default preferences and dismisses the dialog without
        // finishing; the next back then finishes Start.
        rate.findViewById(R.id.yes).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("is_rated", false));
        assertFalse(rate.isShowing());
        assertFalse(start.isFinishing());
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }
}
