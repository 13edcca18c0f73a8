/*
 * Drives the intro screen through loading and taps, and checks several things: the progress bar,
 * the prompt's text and colour, the Intent it sends to MainActivity, and the dialogs for the
 * "false" launch option, a tap before the options arrive, and no active network. Each test starts
 * from the options and eleven questions that ScreenTestBase writes. Posted database callbacks and
 * delayed steps run only when idle advances the main looper.
 */
package com.selriren.yepornope.yepornope;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroActivityTest extends ScreenTestBase {

    @Test
    public void loadingFillsTheBarShowsThePromptAndOpensTheQuestionsInKeyOrder() {
        // Only create() has run and no looper time has passed, so these checks show the state
        // before start: the bar is at 10000 and the prompt reads "Loading..".
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).create();
        IntroActivity intro = controller.get();
        TextView prompt = intro.findViewById(R.id.devam_text);
        ProgressBar bar = intro.findViewById(R.id.progressBar2);
        assertEquals("Loading..", prompt.getText().toString());
        assertEquals(10000, bar.getProgress());

        // Idling zero ms runs the posted work, and the bar reaches 100000 at once. The prompt
        // still reads "Loading.." until a further second passes, which shows that the prompt
        // change is delayed.
        controller.start().resume().visible();
        idle(0);
        assertEquals(100000, bar.getProgress());
        assertEquals("Loading..", prompt.getText().toString());
        idle(1000);
        assertEquals(intro.getString(R.string.devam), prompt.getText().toString());
        assertEquals(intro.getResources().getColor(R.color.colorKoray), prompt.getCurrentTextColor());

        // A tap on the whole intro_layout, not only on the prompt, opens MainActivity. The options
        // reach the extras as strings, and options/quesCounter arrives under the key
        // "questionCounter".
        intro.findViewById(R.id.intro_layout).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("bannerCounter"));
        assertEquals("3", next.getStringExtra("interCounter"));
        assertEquals("11", next.getStringExtra("questionCounter"));
        // The questions were written from "10" down to "0", so Q10 at index 10 shows that the
        // lists follow integer key order, not write order. Under plain string order, "10" would
        // sort right after "1" and land at index 2. Its counts are 40+10 and 50+10.
        ArrayList<String> questions = next.getStringArrayListExtra("SoruList");
        assertEquals(Arrays.asList("Q0", "Q1", "Q2"), questions.subList(0, 3));
        assertEquals("Q10", questions.get(10));
        assertEquals("user10", next.getStringArrayListExtra("UserList").get(10));
        assertEquals("50", next.getStringArrayListExtra("ArtiList").get(10));
        assertEquals("60", next.getStringArrayListExtra("EksiList").get(10));
    }

    @Test
    public void aTapDuringMaintenanceShowsTheMaintenanceDialogAndStays() {
        // The launch option is replaced before the activity is built, so the options it reads
        // already say "false".
        db.child("options/launch").setValue("false");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle(1000);
        intro.findViewById(R.id.devam_text).performClick();

        assertEquals("Maintenance Time", shadowOf(latestDialog()).getTitle().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());
        clickOk();
        // OK on the maintenance dialog keeps the screen open, unlike the No Internet dialog.
        assertFalse(intro.isFinishing());
    }

    @Test
    public void aTapBeforeTheOptionsArriveShowsNoInternetWhoseOkCloses() {
        // With only create() and no idling, the options are never delivered, so the tap counts as
        // having no data.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().get();
        intro.findViewById(R.id.intro_layout).performClick();

        assertEquals("No Internet", shadowOf(latestDialog()).getTitle().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());
        clickOk();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void withoutANetworkTheNoInternetDialogShowsAtStart() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before setup, so the dialog appears without any tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(IntroActivity.class).setup();

        assertTrue(latestDialog().isShowing());
        assertEquals("No Internet", shadowOf(latestDialog()).getTitle().toString());
    }
}
