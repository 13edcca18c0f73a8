/*
 * Shows one randomly picked question at a time and lets the user vote yes or no on it, with vote
 * counters kept in the Firebase Realtime Database. The question texts, asker names and current yes
 * and no counts arrive as four parallel lists in the launching intent, and one shared
 * questionIndex reads all of them. A btn_now press picks the next question and enables the two
 * vote buttons. A vote animates both counts, disables the vote buttons, increments the chosen
 * counter in the database and brings btn_now back after 2.5 seconds. The report, share and send
 * buttons open a confirm dialog, a share chooser and SendActivity.
 */
package com.selriren.yepornope.yepornope;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "DEVLOG";

    private DatabaseReference mRef;
    private DatabaseReference mChild;

    private Random rand;
    private Button btn_no;
    private Button btn_yes;
    private Button btn_now;
    private ImageButton sendButton;
    private ImageButton shareButton;

    private TextView soru;
    private TextView soran;

    private Switch soundSwitch;

    private ImageView sikayetBtn;

    /**
     * Holds the most recent count animation; each startCountAnimation call replaces it with a new
     * animator.
     */
    private ValueAnimator animator;

    /**
     * mp plays on a btn_now press and cmp on a vote press, each only while soundSwitch is checked;
     * both are released in onDestroy.
     */
    private MediaPlayer mp;
    private MediaPlayer cmp;

    private DialogInterface.OnClickListener dialoglistener;
    private Boolean isInternetPresent;

    /**
     * Stays 1 until the delayed step of the first btn_now press runs, then 0; while it is 1 a
     * reveal waits 1000 ms instead of happening at once.
     */
    private int firstLoop;
    /**
     * Position of the shown question. It indexes SoruList, UserList, ArtiList and EksiList alike
     * and also names the child under questions that receives the vote, so all four lists must
     * share one order and length.
     */
    private int questionIndex;

    private ArrayList<String> SoruList;
    private ArrayList<String> UserList;
    private ArrayList<String> ArtiList;
    private ArrayList<String> EksiList;

    private enum IslemEnum {
        ARTI, EKSI
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.question_layout);
        sikayetBtn = findViewById(R.id.sikayet_button);
        soru = findViewById(R.id.soru);
        soran = findViewById(R.id.sorantextt);
        btn_yes = findViewById(R.id.yesButton);
        btn_no = findViewById(R.id.noButton);
        btn_now = findViewById(R.id.btnnow);
        sendButton = findViewById(R.id.gonderbtn);
        soundSwitch = findViewById(R.id.soundSwitch);
        shareButton = findViewById(R.id.share_button);
        rand = new Random();
        animator = new ValueAnimator();
        Bundle bundle = getIntent().getExtras();
        // Needs the launching intent to carry extras holding these four lists, where entry i of
        // each list describes the same question.
        SoruList = bundle.getStringArrayList("SoruList");
        ArtiList = bundle.getStringArrayList("ArtiList");
        EksiList = bundle.getStringArrayList("EksiList");
        UserList = bundle.getStringArrayList("UserList");
        mp = MediaPlayer.create(getApplicationContext(), R.raw.truesound);
        cmp = MediaPlayer.create(getApplicationContext(), R.raw.click);
        Typeface bangersFont = Typeface.createFromAsset(getAssets(), "fonts/bangers.ttf");
        Typeface exoFont = Typeface.createFromAsset(getAssets(), "fonts/exoreg.otf");
        btn_yes.setTypeface(bangersFont);
        btn_no.setTypeface(bangersFont);
        btn_now.setTypeface(bangersFont);
        soru.setTypeface(exoFont);
        soran.setTypeface(exoFont);
        soundSwitch.setTypeface(bangersFont);
        mRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example//");
        mChild = mRef.child("questions");
        soundSwitch.setChecked(true);
        dialoglistener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                }
            }
        };
        // Start state: only btn_now can be used; the vote buttons are dimmed to alpha 70 and the
        // report icon to 100 until a question is shown.
        buttonKapat(btn_no);
        buttonKapat(btn_yes);
        buttonAc(btn_now);
        firstLoop = 1;
        sikayetBtn.setClickable(false);
        sikayetBtn.getBackground().setAlpha(100);
        sikayetBtn.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
        cmp.release();
    }

    @Override
    public void onBackPressed() {
        // Back button is disabled on this screen
    }

    /**
     * Returns true once the system reports an active network, and false when there is none or the
     * ConnectivityManager is null.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            if (netInfo != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows a fixed no-connection dialog whose OK button finishes this activity.
     */
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle("No Internet");

        // Setting Dialog Message
        alertDialog.setMessage("Check your internet connection.");

        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.intlogo);

        // Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * YES only shows a thank-you toast and dims and disables the report icon again, while NO
     * changes nothing; the next btn_now press enables the icon again.
     */
    public void showAlertDialogSikayet(Context context, String title, String message,
                                       Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle("Report");

        // Setting Dialog Message
        alertDialog.setMessage("Report this question?");

        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.sikayet);

        // Setting YES Button
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.this.getApplicationContext(), "Thank you for your feedback!", Toast.LENGTH_SHORT).show();
                sikayetBtn.setClickable(false);
                sikayetBtn.getBackground().setAlpha(100);
                sikayetBtn.setEnabled(false);
            }
        });

        // Setting NO Button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * With an empty list, questionIndex and the texts keep their previous values.
     */
    private void yeniSoru() {
        if (SoruList.size() != 0) {
            // nextInt(size) yields 0 to size-1, for example 0 to 4 for five questions, so the same
            // question can come up twice in a row.
            questionIndex = rand.nextInt(SoruList.size());
            soru.setText(SoruList.get(questionIndex));
            soran.setText(UserList.get(questionIndex));
        }
    }

    @Override
    public void onClick(View view) {

        // Checked on every click; when offline, the dialog is shown and the branches below still
        // run for the clicked view.
        isInternetPresent = isConnectingToInternet();
        if (!isInternetPresent) {
            showAlertDialog(MainActivity.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        }

        if (view == sendButton) {
            Intent intent = new Intent(this, SendActivity.class);
            startActivity(intent);
        }

        if (view == btn_now) {
            sikayetBtn.setClickable(true);
            sikayetBtn.getBackground().setAlpha(255);
            sikayetBtn.setEnabled(true);
            if (soundSwitch.isChecked())
                mp.start();
            btn_yes.setText(R.string.evet_string);
            btn_no.setText(R.string.hayir_string);
            // firstLoop is cleared only inside the delayed step, so a second press within the
            // first 1000 ms also schedules a delayed reveal.
            if (firstLoop == 1) {
                Handler handler = new Handler();

                // Now we call postDelayed() method
                // and pass Runnable object and delay time as parameter
                handler.postDelayed(new Runnable() {
                    public void run() {
                        firstLoop = 0;
                        buttonAc(btn_yes);
                        buttonAc(btn_no);
                        btn_now.setVisibility(View.INVISIBLE);
                        btn_now.setEnabled(false);
                        btn_now.setClickable(false);
                        yeniSoru();
                    }
                }, 1000);
            } else {
                buttonAc(btn_yes);
                buttonAc(btn_no);
                btn_now.setVisibility(View.INVISIBLE);
                btn_now.setEnabled(false);
                btn_now.setClickable(false);
                yeniSoru();
            }

        }
        // Both counts shown are the values that came with the intent, so the increment sent by
        // gonderimBaslat does not appear in them. The vote buttons are disabled at once, so only
        // one vote is sent for each shown question.
        if (view == btn_yes) {
            if (soundSwitch.isChecked())
                cmp.start();
            startCountAnimation(btn_yes, ArtiList.get(questionIndex));
            startCountAnimation(btn_no, EksiList.get(questionIndex));
            buttonKapat(btn_yes);
            buttonKapat(btn_no);
            gonderimBaslat(IslemEnum.ARTI);
            yeniButtonGelsin();
        } else if (view == btn_no) {
            if (soundSwitch.isChecked())
                cmp.start();
            startCountAnimation(btn_yes, ArtiList.get(questionIndex));
            startCountAnimation(btn_no, EksiList.get(questionIndex));
            buttonKapat(btn_yes);
            buttonKapat(btn_no);
            gonderimBaslat(IslemEnum.EKSI);
            yeniButtonGelsin();
        } else if (view == sikayetBtn) {
            showAlertDialogSikayet(MainActivity.this, "No Internet Connection",
                    "You don't have internet connection.", false);
        } else if (view == shareButton) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Builds the shared text from the question and asker that are currently on screen.
            String shareBody = soru.getText() + "YEP! or NOPE! This question is asked by " + soran.getText() + " in YEP! or NOPE! app!";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share here.."));
        }
    }

    /**
     * Disables the view and dims its background to alpha 70 out of 255.
     */
    private void buttonKapat(View v) {
        v.setClickable(false);
        v.setEnabled(false);
        v.getBackground().setAlpha(70);
    }

    /**
     * Undoes buttonKapat: the view becomes clickable and enabled, with its background at full
     * opacity.
     */
    private void buttonAc(View v) {
        v.setClickable(true);
        v.setEnabled(true);
        v.getBackground().setAlpha(255);
    }

    /**
     * Counts the button label up from 0 to value over 2000 ms, so "12" climbs to 12 as frames
     * arrive; Integer.valueOf throws NumberFormatException for a string that is not a decimal
     * integer.
     */
    private void startCountAnimation(final View v, String value) {
        animator = ValueAnimator.ofInt(0, Integer.valueOf(value));
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((Button) v).setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Shows btn_now again 2500 ms after a vote, which falls after the 2000 ms count animations
     * have ended.
     */
    private void yeniButtonGelsin() {
        Handler handler = new Handler();

        // Now we call postDelayed() method
        // and pass Runnable object and delay time as parameter
        handler.postDelayed(new Runnable() {
            public void run() {
                btn_now.setVisibility(View.VISIBLE);
                btn_now.setEnabled(true);
                btn_now.setClickable(true);
            }
        }, 2500);
    }

    /**
     * Adds one to questions/<questionIndex>/arti or questions/<questionIndex>/eksi.
     */
    private void gonderimBaslat(IslemEnum islem) {
        DatabaseReference countRef;
        if (islem == IslemEnum.ARTI)
            countRef = mChild.child(Integer.toString(questionIndex)).child("arti");
        else
            countRef = mChild.child(Integer.toString(questionIndex)).child("eksi");

        // The transaction reads and rewrites the node as one step; Firebase runs doTransaction
        // again if the stored value changed in between.
        countRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                // Counts are stored as strings, so "4" becomes "5". When the value is null,
                // nothing is set and success is still returned, so no counter is created.
                if (mutableData.getValue() != null) {
                    int count = Integer.parseInt(mutableData.getValue().toString());
                    mutableData.setValue(Integer.toString(count + 1));
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Only logs the outcome; a failed or uncommitted transaction is not shown to the
                // user.
                Log.d(TAG, "transaction:onComplete:" + databaseError);
            }

        });
    }
}
