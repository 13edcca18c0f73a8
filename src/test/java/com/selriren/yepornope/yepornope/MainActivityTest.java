/*
 * Tests the question screen, opened through the intro screen's Intent as the app does. The answers
 * are locked before the first question, and "now" shows a random question after a second. The
 * tests also cover a vote and its write-back, reporting with confirmation, sharing, sounds tied to
 * the switch, and the no-network dialog. Because the question is random, each test reads its index
 * from the shown text and derives the expected values from ScreenTestBase's data (arti 40+i, eksi
 * 50+i, asker "user"+i).
 */
package com.selriren.yepornope.yepornope;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTestBase {

    /**
     * Each test assigns this through openQuestionScreen before calling view, which would otherwise
     * throw NullPointerException.
     */
    private MainActivity screen;

    private View view(int id) {
        return screen.findViewById(id);
    }

    /** Presses "now" and returns the index of the question shown, from its text "Q<index>". */
    private int nextQuestion(long wait) {
        view(R.id.btnnow).performClick();
        idle(wait);
        // The first character is dropped, so "Q7" gives 7. Text that is not "Q" plus digits makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(((TextView) view(R.id.soru)).getText().toString().substring(1));
    }

    @Test
    public void nowShowsARandomQuestionAfterASecondAndOpensTheAnswers() {
        screen = openQuestionScreen();
        assertFalse(view(R.id.yesButton).isEnabled());
        assertFalse(view(R.id.noButton).isEnabled());
        assertFalse(view(R.id.sikayet_button).isEnabled());
        // Before any question, back does not finish the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        view(R.id.btnnow).performClick();
        // Right after the click the answers stay locked; they open only after the one-second wait.
        assertFalse(view(R.id.yesButton).isEnabled());
        int index = nextQuestion(1000);
        assertEquals("user" + index, ((TextView) view(R.id.sorantextt)).getText().toString());
        assertTrue(view(R.id.yesButton).isEnabled());
        assertTrue(view(R.id.noButton).isEnabled());
        assertTrue(view(R.id.sikayet_button).isEnabled());
        assertEquals("YEP!", ((Button) view(R.id.yesButton)).getText().toString());
        assertEquals("NOPE!", ((Button) view(R.id.noButton)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.btnnow).getVisibility());
    }

    @Test
    public void votesCountUpLockTheAnswersAndAddOneToTheQuestion() {
        screen = openQuestionScreen();
        int index = nextQuestion(1000);
        view(R.id.yesButton).performClick();
        // A vote locks both answers at once. After 2000 ms, for Q7 the buttons read "47" and "57"
        // while the stored arti has become "48".
        assertFalse(view(R.id.yesButton).isEnabled());
        assertFalse(view(R.id.noButton).isEnabled());
        idle(2000);
        assertEquals(Integer.toString(40 + index), ((Button) view(R.id.yesButton)).getText().toString());
        assertEquals(Integer.toString(50 + index), ((Button) view(R.id.noButton)).getText().toString());
        assertEquals(Integer.toString(41 + index), read("questions/" + index + "/arti").getValue(String.class));
        // "now" stays hidden at 2000 ms and returns after 500 ms more, 2500 ms after the vote in
        // all.
        assertEquals(View.INVISIBLE, view(R.id.btnnow).getVisibility());
        idle(500);
        assertEquals(View.VISIBLE, view(R.id.btnnow).getVisibility());

        int second = nextQuestion(0);
        assertTrue(view(R.id.noButton).isEnabled());
        view(R.id.noButton).performClick();
        // Idling zero ms runs the posted update, so eksi for Q7 would go from "57" to "58".
        idle(0);
        assertEquals(Integer.toString(51 + second), read("questions/" + second + "/eksi").getValue(String.class));
    }

    @Test
    public void reportAsksFirstAndYesThanksAndLocksTheButton() {
        screen = openQuestionScreen();
        nextQuestion(1000);
        view(R.id.sikayet_button).performClick();
        assertEquals("Report this question?", shadowOf(latestDialog()).getMessage().toString());
        // The negative button cancels the report and leaves it available; only OK thanks the user
        // and locks it.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(view(R.id.sikayet_button).isEnabled());

        view(R.id.sikayet_button).performClick();
        clickOk();
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.sikayet_button).isEnabled());
    }

    @Test
    public void shareOffersTheQuestionAndItsAskerAsText() {
        screen = openQuestionScreen();
        int index = nextQuestion(1000);
        view(R.id.share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share here..", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the ACTION_SEND Intent under EXTRA_INTENT; the text begins with the
        // question and names its asker.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Q" + index) && text.contains("asked by user" + index));
    }

    @Test
    public void soundsPlayOnlyWhileTheSwitchIsOn() {
        screen = openQuestionScreen();
        // mp plays on "now" and cmp plays on a vote; both are private fields, read here by
        // reflection.
        MediaPlayer now = ReflectionHelpers.getField(screen, "mp");
        MediaPlayer vote = ReflectionHelpers.getField(screen, "cmp");
        Switch sound = (Switch) view(R.id.soundSwitch);
        assertTrue(sound.isChecked());

        sound.setChecked(false);
        view(R.id.btnnow).performClick();
        assertFalse(now.isPlaying());
        idle(1000);
        view(R.id.yesButton).performClick();
        assertFalse(vote.isPlaying());
        // A vote's cycle ends after 2500 ms, so "now" is visible again before the next click.
        idle(2500);

        sound.setChecked(true);
        view(R.id.btnnow).performClick();
        assertTrue(now.isPlaying());
        view(R.id.noButton).performClick();
        assertTrue(vote.isPlaying());
    }

    @Test
    public void withoutANetworkAClickShowsNoInternetWhoseOkCloses() {
        screen = openQuestionScreen();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared after the screen has opened, so the check on the next click
        // fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view(R.id.btnnow).performClick();
        assertEquals("No Internet", shadowOf(latestDialog()).getTitle().toString());
        clickOk();
        assertTrue(screen.isFinishing());
    }
}
