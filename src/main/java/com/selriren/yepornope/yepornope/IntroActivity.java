/*
 * Shows a fullscreen loading screen while two one-time Firebase reads fill local lists: one from
 * the options node and one from the questions node. The questions listener advances the progress
 * bar once per child. After the last child, and a one-second delay, it makes the text and layout
 * clickable, starts a pulsing text colour and sets initFinished. onClick then checks that the
 * options have arrived and that the launch flag is "true", and passes selected option values and
 * the four question lists to MainActivity as Intent extras. Connectivity is checked only once, in
 * onCreate.
 */
package com.selriren.yepornope.yepornope;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class IntroActivity extends Activity implements View.OnClickListener {

    /**
     * Set to 1 only by the delayed runnable after the last question is read; onClick starts
     * MainActivity only when it is 1.
     */
    private int initFinished = 0;
    /**
     * Stays 1 until the first question child is processed, so the child count and step size are
     * computed once per snapshot.
     */
    private int firstConn = 1;
    /**
     * Progress step per question: 100000 divided by the child count, e.g. 40 children give 2500.
     */
    private int adim = 0;
    /**
     * Starts at 1 and is post-incremented per child, so after the n-th child it is n+1; this is
     * why the last-child test subtracts 1.
     */
    private int counter = 1;
    private long countCh = 0;

    private ObjectAnimator textColorAnim;

    private DatabaseReference mOptionsRef;
    private DatabaseReference mRef;
    private DatabaseReference mChild;

    private TextView tv;
    private RelativeLayout rl;
    private ProgressBar pb;

    /**
     * Positions are fixed by the add order in optionsListener: 0 bannerCounter, 1 interCounter, 2
     * launch, 7 quesCounter; onClick reads these by index.
     */
    private ArrayList<String> optionsList;
    /**
     * These four lists are filled in the same loop pass, so equal indexes describe the same
     * question child.
     */
    private ArrayList<String> SoruList;
    private ArrayList<String> ArtiList;
    private ArrayList<String> EksiList;
    private ArrayList<String> UserList;

    private ValueEventListener optionsListener;
    private ValueEventListener questionsListener;

    private Boolean isInternetPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //make activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //set content view xml file
        setContentView(R.layout.activity_intro);

        //link layout elements between xml and java files
        rl = findViewById(R.id.intro_layout);
        tv = findViewById(R.id.devam_text);
        pb = findViewById(R.id.progressBar2);

        //create arraylists to hold values from firebase
        optionsList = new ArrayList<String>();
        SoruList = new ArrayList<String>();
        ArtiList = new ArrayList<String>();
        EksiList = new ArrayList<String>();
        UserList = new ArrayList<String>();

        //set default state of layout
        rl.setClickable(false);

        //set default state of progressbar
        pb.setMax(100000);
        // Progress is measured out of 100000 and starts at 10% before any question arrives.
        pb.setProgress(10000);
        pb.setIndeterminate(false);
        //set default state of textview
        tv.setVisibility(tv.VISIBLE);
        tv.setEnabled(true);
        tv.setText("Loading..");
        tv.setClickable(false);
        //set textview color change effect between colorKoray and transparent
        textColorAnim = ObjectAnimator.ofInt(tv, "textColor", getResources().getColor(R.color.colorKoray), Color.TRANSPARENT);

        //check internet connection
        isInternetPresent = isConnectingToInternet();

        // Internet connection is not present, ask user to connect to Internet
        if (!isInternetPresent) {
            // The database reads below are still registered even when this dialog is shown.
            showAlertDialogInternet(IntroActivity.this, "No Internet Connection", "You don't have internet connection.", false);
        }

        //create database reference
        mOptionsRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example//options");
        mRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://sample-db.example//");
        mChild = mRef.child("questions");


        //link firebase data to local variables
        optionsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getValue returns null for a missing child, but a null is still added, so the
                // list keeps eight entries and the fixed indexes stay valid.
                optionsList.add(dataSnapshot.child("bannerCounter").getValue(String.class));
                optionsList.add(dataSnapshot.child("interCounter").getValue(String.class));
                optionsList.add(dataSnapshot.child("launch").getValue(String.class));
                optionsList.add(dataSnapshot.child("login").getValue(String.class));
                optionsList.add(dataSnapshot.child("maxid").getValue(String.class));
                optionsList.add(dataSnapshot.child("online").getValue(String.class));
                optionsList.add(dataSnapshot.child("predefined_values").getValue(String.class));
                optionsList.add(dataSnapshot.child("quesCounter").getValue(String.class));

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // A single-value listener is called once with the current data and then removed.
        mOptionsRef.addListenerForSingleValueEvent(optionsListener);

        questionsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot dsp : dataSnapshot.getChildren()) {

                    // countCh is only read inside the loop, so an empty questions node never
                    // reaches the division below.
                    if (firstConn == 1) {
                        countCh = dataSnapshot.getChildrenCount();
                        // Integer division truncates: with 3 children, adim is 33333 and the last
                        // child reaches 99999, so the bar is forced to 100000 below.
                        adim = 100000 / (int) countCh;

                        firstConn = 0;
                    }

                    // The first child sets the bar to 1 * adim, the n-th to n * adim.
                    pb.setProgress(counter++ * adim);

                    SoruList.add(dsp.child("question").getValue(String.class));
                    ArtiList.add(dsp.child("arti").getValue(String.class));
                    EksiList.add(dsp.child("eksi").getValue(String.class));
                    UserList.add(dsp.child("username").getValue(String.class));

                    // True only for the last child, so the completion step runs once.
                    if ((counter - 1) == countCh) {

                        pb.setProgress(100000);
                        // Posts the runnable to the current thread's looper, so the full bar stays
                        // visible for 1000 ms before the prompt appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv.setVisibility(tv.VISIBLE);
                                tv.setEnabled(true);
                                tv.setClickable(true);
                                tv.setText(getResources().getString(R.string.devam));
                                textColorAnim.setDuration(500);
                                textColorAnim.setEvaluator(new ArgbEvaluator());
                                // INFINITE with REVERSE makes the colour pulse back and forth
                                // between colorKoray and transparent, each way taking 500 ms.
                                textColorAnim.setRepeatCount(ValueAnimator.INFINITE);
                                textColorAnim.setRepeatMode(ValueAnimator.REVERSE);
                                textColorAnim.start();
                                rl.setClickable(true);
                                // Set last, after the views are clickable, so taps are acted on
                                // only once the UI is ready.
                                initFinished = 1;
                            }
                        }, 1000);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the lists stay empty and initFinished stays 0, so the prompt
                // never becomes clickable.
                adim = 0;
            }

        };


        mChild.addListenerForSingleValueEvent(questionsListener);
    }

    /**
     * Returns true as soon as the connectivity service reports any active network; no other state
     * of that network is read.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows fixed title and message text; pressing OK finishes this activity and closes the intro
     * screen.
     */
    public void showAlertDialogInternet(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("No Internet");
        alertDialog.setMessage("Check your internet connection.");
        alertDialog.setIcon(R.drawable.intlogo);

        // On pressing OK button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows fixed maintenance text; pressing OK only dismisses the dialog, and the activity stays
     * open.
     */
    public void showAlertDialogMaintenance(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("Maintenance Time");
        alertDialog.setMessage("Server maintenance is on progress. Try again in a while.");
        alertDialog.setIcon(R.drawable.maint);

        // On pressing OK button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();
    }

    @Override
    public void onClick(View v) {


        // If the options node has not yet been delivered, this is treated as no connection and the
        // activity closes on OK.
        if (optionsList == null || optionsList.isEmpty()) {
            showAlertDialogInternet(IntroActivity.this, "No Internet Connection", "You don't have internet connection.", false);
            return;
        } else if (!optionsList.get(2).matches("true")) {
            showAlertDialogMaintenance(IntroActivity.this, "No Internet Connection", "You don't have internet connection.", false);
            return;
        }
        // Taps on either the text or the whole layout start the next screen.
        if (v == tv || v == rl) {
            if (initFinished == 1) {
                // The repeating animation is ended before leaving so it does not keep running in
                // the background.
                if (textColorAnim.isRunning()) {
                    textColorAnim.end();
                }
                Intent mIntent = new Intent(IntroActivity.this, MainActivity.class);
                mIntent.putExtra("bannerCounter", optionsList.get(0));
                mIntent.putExtra("interCounter", optionsList.get(1));
                // Index 7 holds quesCounter but is sent under the key "questionCounter".
                mIntent.putExtra("questionCounter", optionsList.get(7));
                // Each ArrayList goes through the Serializable overload of putExtra.
                mIntent.putExtra("SoruList", SoruList);
                mIntent.putExtra("ArtiList", ArtiList);
                mIntent.putExtra("EksiList", EksiList);
                mIntent.putExtra("UserList", UserList);
                startActivity(mIntent);

            }
        }
    }
}
