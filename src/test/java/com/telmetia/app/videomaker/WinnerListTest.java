/*
 * Robolectric tests of the Winner_List screen: one against the shared local API server, which must
 * fill the list; one against a second server whose data folder holds only videos.json, which must
 * leave no adapter; and one against a closed port, which must show a toast. The screen reaches
 * each server through the JVM's http.proxyPort property. The two failure tests swap that property
 * and restore it in finally, so later tests still use the shared server.
 */
package com.telmetia.app.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WinnerListTest {
    @Before
    public void server() throws Exception {
        // Starts the shared server only on the first call and points the proxy at it; it must run
        // before any activity is built, because the screen connects during setup().
        Host.server();
    }

    @Test
    public void listsTheServedWinners() throws Exception {
        Winner_List screen = Robolectric.buildActivity(Winner_List.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.win_list);
        Host.waitFor(() -> list.getAdapter() != null);
        // Without measure and layout the RecyclerView creates no child views and getChildAt
        // returns null; the 1920 px height must fit at least three rows for getChildAt(2).
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Asha K.", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Meera S.", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void errorStatusLeavesTheListEmpty() throws Exception {
        Path data = Files.createTempDirectory("data");
        // Only videos.json is copied, so the data this screen asks for is absent from the second
        // server.
        Files.copy(Path.of("stubs/server/data/videos.json"), data.resolve("videos.json"));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(new ApiServer(0, data, Path.of("target/server-media")).port()));
        try {
            Winner_List screen = Robolectric.buildActivity(Winner_List.class).setup().get();
            // Nothing signals that a failed response arrived, so the test waits a fixed 2 s while
            // waitFor keeps running the main looper.
            long end = System.currentTimeMillis() + 2000;
            Host.waitFor(() -> System.currentTimeMillis() > end);
            assertNull(((RecyclerView) screen.findViewById(R.id.win_list)).getAdapter());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void unreachableServerShowsTheErrorInAToast() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // The socket closes when this block ends, so the port is free but nothing listens on it,
        // and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Robolectric.buildActivity(Winner_List.class).setup();
            Host.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Failed to connect to /127.0.0.1:", ShadowToast.getTextOfLatestToast().toString().replaceAll("\\d+$", ""));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
