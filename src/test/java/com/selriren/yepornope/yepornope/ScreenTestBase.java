/*
 * Gives the screen tests a shared fixture: a database rewritten before each test, looper idling, a
 * read that returns its snapshot directly, the latest alert dialog with its OK button, and the
 * route into the question screen through the intro screen. Database callbacks and the activities'
 * delayed steps run only when the main looper is advanced, so every helper that waits calls idle.
 */
package com.selriren.yepornope.yepornope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Writes the options and eleven questions ("0" to "10") through the database API before each test,
 * and opens the screens the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * The root reference, fetched again before each test; tests use it to change options before
     * building a screen.
     */
    protected DatabaseReference db;

    @Before
    public void writeData() {
        // Robolectric's ShadowMediaPlayer fails on data sources it has no info for. This gives
        // every source a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        db = FirebaseDatabase.getInstance().getReference();
        // FirebaseDatabase.getInstance returns one instance for the process. Clearing the root
        // first keeps one test's votes and suggestions out of the next.
        db.setValue(null);
        db.child("options/bannerCounter").setValue("5");
        db.child("options/interCounter").setValue("3");
        db.child("options/launch").setValue("true");
        db.child("options/quesCounter").setValue("11");
        // Writing from 10 down to 0 lets tests tell key order from insertion order. Counts are
        // strings; question 3, for example, gets arti "43" and eksi "53".
        for (int i = 10; i >= 0; i--) {
            DatabaseReference question = db.child("questions").child(Integer.toString(i));
            question.child("question").setValue("Q" + i);
            question.child("arti").setValue(Integer.toString(40 + i));
            question.child("eksi").setValue(Integer.toString(50 + i));
            question.child("username").setValue("user" + i);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back its snapshot. idle(0) runs the
        // posted callback first; onCancelled leaves the result null.
        final DataSnapshot[] result = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle(0);
        return result[0];
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickOk() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work that the click posted run before the test checks its effects.
        idle(0);
    }

    /** Loads the intro screen, taps its prompt and starts the Intent that it sends. */
    protected MainActivity openQuestionScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Waits a second so the options have loaded and the prompt is shown; an earlier tap gets
        // the No Internet dialog instead.
        idle(1000);
        intro.findViewById(R.id.devam_text).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
