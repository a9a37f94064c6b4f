package com.bramerel.keyboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.bramerel.keyboard.R;

/**
 * Settings screen: opens the language screen and the keyboard background screen. The first back in
 * a run of Main asks the user to rate the app instead of leaving.
 */
public class MainSettingsActivity extends CMSActivity implements View.OnClickListener {

    // Cleared by Main.onDestroy, so the rate dialog shows once in each run of Main.
    public static boolean rateShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_settings);

        findViewById(R.id.languages_row).setOnClickListener(this);

        findViewById(R.id.background_row).setOnClickListener(this);
    }

    public void onClick(View view) {

        // Only the two rows are given this listener.
        switch (view.getId()) {

            case R.id.languages_row:

                startActivity(new Intent(this, LanguageSelectionActivity.class));

                break;

            case R.id.background_row:

                startActivity(new Intent(this, CustomizeActivity.class));

                break;
        }
    }

    public void onBackPressed() {

        if (rateShown) {

            finish();

            return;
        }

        // This is set before the dialog shows, so the next back finishes whether or not a button
        // was pressed.
        rateShown = true;

        // Later only dismisses the dialog, and the screen stays until the next back.
        new AlertDialog.Builder(this)
                .setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
