/*
 * Tests the suggestion form opened from the question screen's send button. A valid entry is pushed
 * under suggestions, a thank-you toast shows and the form finishes. An empty question, or a
 * checked box with no e-mail, only toasts. With no network, a dialog appears whose OK closes the
 * form. Results are read back through suggestions(), in the database's key order.
 */
package com.selriren.yepornope.yepornope;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendActivityTest extends ScreenTestBase {

    /** Opens the form from the question screen's send button. */
    private SendActivity openForm() {
        MainActivity questions = openQuestionScreen();
        questions.findViewById(R.id.gonderbtn).performClick();
        Intent next = shadowOf(questions).getNextStartedActivity();
        return Robolectric.buildActivity(SendActivity.class, next).setup().get();
    }

    /**
     * One call is one send attempt. All four fields are set first, so an earlier attempt's text
     * never carries over. A checked box makes the e-mail required.
     */
    private static void fill(SendActivity form, String question, String name, boolean tellMe, String mail) {
        ((EditText) form.findViewById(R.id.soru_et)).setText(question);
        ((EditText) form.findViewById(R.id.kullanici_ismi)).setText(name);
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(tellMe);
        ((EditText) form.findViewById(R.id.mail_et)).setText(mail);
        form.findViewById(R.id.sendbtn).performClick();
    }

    private List<String> suggestions() {
        List<String> entries = new ArrayList<String>();
        // If nothing was pushed, the node is missing and has no children, so the list is empty
        // rather than null.
        for (DataSnapshot entry : read("suggestions").getChildren()) {
            entries.add(entry.getValue(String.class));
        }
        return entries;
    }

    @Test
    public void aSuggestionIsPushedThankedAndTheFormCloses() {
        SendActivity form = openForm();
        fill(form, "Tea or coffee?", "Ayse", false, "");
        assertTrue(form.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you!"));

        // The second entry uses a new form, since the first one finished. Push keys rise with each
        // push, so entries list in send order. Only the entry with the box checked carries an
        // E-Mail part.
        fill(openForm(), "Cats?", "Mert", true, "mert@example.org");
        assertEquals(Arrays.asList("Soru: Tea or coffee? isim: Ayse",
                "Soru: Cats? isim: Mert E-Mail: mert@example.org"), suggestions());
    }

    @Test
    public void anEmptyQuestionOrAMissingEmailSendsNothing() {
        SendActivity form = openForm();
        fill(form, "", "Ayse", false, "");
        assertEquals("Question is empty!", ShadowToast.getTextOfLatestToast());
        // The same form is reused because neither failed attempt finishes it.
        fill(form, "Tea?", "Ayse", true, "");
        assertEquals("E-mail is required to inform you, sir!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(suggestions().isEmpty());
    }

    @Test
    public void withoutANetworkSendingShowsNoInternetSendsNothingAndOkCloses() {
        SendActivity form = openForm();
        ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network cleared before sending, nothing is stored and the form stays open until
        // OK.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fill(form, "Tea or coffee?", "Ayse", false, "");
        assertEquals("No Internet", shadowOf(latestDialog()).getTitle().toString());
        assertFalse(form.isFinishing());
        assertTrue(suggestions().isEmpty());
        clickOk();
        assertTrue(form.isFinishing());
    }
}
