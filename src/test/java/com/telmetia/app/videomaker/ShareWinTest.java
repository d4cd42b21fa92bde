/*
 * Walks through Share_Win's task. Each of three group cards starts a share chooser for the
 * com.whatsapp package, and a share counts as done whatever result comes back. Submit refuses
 * until all three are done and a name is entered with the number. It then posts both to the server
 * and finishes with a thank-you toast.
 */
package com.telmetia.app.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareWinTest {
    /** Taps a group's card and answers the share as the other app would. */
    private static void share(Share_Win screen, int card, int result) {
        screen.findViewById(card).performClick();
        // The chooser wraps the share intent, whose package pins it to com.whatsapp.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        shadowOf(screen).receiveResult(chooser, result, null);
    }

    @Test
    public void submitsNameAndNumberAfterThreeShares() throws Exception {
        ApiServer server = Host.server();
        Share_Win screen = Robolectric.buildActivity(Share_Win.class).setup().get();
        screen.findViewById(R.id.submit_data).performClick();
        assertEquals("Please First Complete Your Task.", ShadowToast.getTextOfLatestToast());

        share(screen, R.id.cv_group1, Activity.RESULT_OK);
        // Share targets usually answer RESULT_CANCELED even after sharing.
        share(screen, R.id.cv_group2, Activity.RESULT_CANCELED);
        // Group 2 counts as done despite RESULT_CANCELED: its done icon shows and its share icon
        // hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_done_g2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_share_g2).getVisibility());
        screen.findViewById(R.id.submit_data).performClick();
        // Two of the three shares are not enough to submit.
        assertEquals("Please First Complete Your Task.", ShadowToast.getTextOfLatestToast());
        share(screen, R.id.cv_group3, Activity.RESULT_OK);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_done_g3).getVisibility());

        ((EditText) screen.findViewById(R.id.paytm_number)).setText("9876543210");
        screen.findViewById(R.id.submit_data).performClick();
        // A number with an empty name is refused.
        assertEquals("Please Correct Name & PayTM Number", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.name)).setText("Priya");
        screen.findViewById(R.id.submit_data).performClick();
        Host.waitFor(screen::isFinishing);
        // The test server records each submission as the name and the number joined by a comma.
        assertTrue(server.winners.contains("Priya,9876543210"));
        assertEquals("We will inform you if you win. Thank You !", ShadowToast.getTextOfLatestToast());
    }
}
