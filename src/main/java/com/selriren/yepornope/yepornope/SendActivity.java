/*
 * Collects a question suggestion with an optional name and e-mail and stores it as one text entry
 * under suggestions in the Firebase Realtime Database. onCreate binds the form fields and the
 * database reference. onClick first checks connectivity, then validates the fields and writes the
 * entry under a push-generated key. Once a write is queued, a toast thanks the user and the
 * activity finishes; if validation fails, a toast explains why and the form stays open.
 */
package com.selriren.yepornope.yepornope;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SendActivity extends Activity implements View.OnClickListener{

    private DatabaseReference mRef;
    private EditText nameText;
    private EditText questionText;
    private EditText mailText;
    private Button sendButton;
    private CheckBox mailCheckBox;
    /**
     * Becomes 1 only when a suggestion write has been queued; reset on each press made with a network.
     */
    private int processSuccess = 0;
    private Boolean isInternetPresent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_send);
        sendButton = findViewById(R.id.sendbtn);
        nameText = findViewById(R.id.kullanici_ismi);
        questionText = findViewById(R.id.soru_et);
        mailText = findViewById(R.id.mail_et);
        mailCheckBox = findViewById(R.id.checkBox);

        mRef = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example//");

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/bangers.ttf");
        sendButton.setTypeface(type);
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
     * Fixed no-connection dialog; its OK button finishes this activity.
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
                SendActivity.this.finish();
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Confirms a sent suggestion; its OK button finishes this activity.
     */
    public void showAlertDialogSendSuccess(Context context, String title, String message,
                                Boolean status) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Message
        alertDialog.setMessage("Send success! Please wait for approval.");

        // Setting alert dialog icon
        alertDialog.setIcon(R.drawable.tick);

        // Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SendActivity.this.finish();
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }
    @Override
    public void onClick(View view) {
        // With no active network the dialog is shown and the click is not handled any further.
        isInternetPresent = isConnectingToInternet();
        if (!isInternetPresent) {
            showAlertDialog(SendActivity.this, "No Internet Connection",
                    "You don't have internet connection.", false);
            return;
        }
        if (view == sendButton) {
            processSuccess = 0;
            String name = nameText.getText().toString();
            String question = questionText.getText().toString();
            String mail = mailText.getText().toString();
            // matches("") is true only for the empty string, so a question made only of spaces
            // passes this check.
            if (question.matches("")) {
                Toast.makeText(getApplicationContext(), "Question is empty!", Toast.LENGTH_SHORT).show();
            } else {
                // When the box is ticked an e-mail is required and added to the entry; when it is
                // unticked, any typed e-mail is left out.
                if (mailCheckBox.isChecked()) {
                    if (mail.matches("")) {
                        Toast.makeText(getApplicationContext(), "E-mail is required to inform you, sir!", Toast.LENGTH_SHORT).show();
                    } else {
                        // push() creates a new child with a unique key, so suggestions do not
                        // overwrite each other. The value is one concatenated string: the question
                        // "Tea?" with an empty name gives "Soru: Tea? isim: ".
                        mRef.child("suggestions").push().setValue("Soru: " + question + " isim: " + name + " E-Mail: " + mail);
                        processSuccess = 1;
                    }

                }
                else {
                    mRef.child("suggestions").push().setValue("Soru: " + question + " isim: " + name);
                    processSuccess = 1;
                }
                // setValue does not wait for the server, so the toast and finish happen before the
                // write is confirmed.
                if(processSuccess == 1) {
                    Toast.makeText(getApplicationContext(), "Thank you! Your question is sent successfully!. It will be shown after approval.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

}
