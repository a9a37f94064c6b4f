/*
 * Runs the keyboard's setup screen, which walks the user through enabling the keyboard, making it
 * the default input method, and then opening its settings. checkIfEnabledAndDefaultKB queries the
 * enabled input methods, sets two flags and calls enableOrDisableOptions, which shows only the
 * step that comes next. The check runs on create, on resume, right after the picker is requested
 * and again once the picker closes. mState follows the input method picker through window focus
 * changes, while the CMS library supplies banners and interstitials at start, after returning from
 * input settings and on exit.
 */
package com.bramerel.keyboard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.SharedPreferencesCompat;
import com.bramerel.keyboard.services.MyIntentService;

import java.util.List;

public class Main extends CMSActivity implements View.OnClickListener {

    RelativeLayout enableKB;

    RelativeLayout defaultKB;

    RelativeLayout settingsKB;

    RelativeLayout infoKB;

    RelativeLayout BannerLayout;

    TextView enableKBtext;

    TextView defaultKBtext;

    TextView settingsKBtext;

    TextView instructionsText;

    Typeface tf;

    /**
     * Dialog kinds for showAlertDialog: the intro warning shown when the keyboard is not enabled,
     * and the instructions.
     */
    private final static int DIALOG_INTRO = 0;

    private final static int DIALOG_INFO = 1;

    private boolean isEnabledKB;

    private boolean isDefaultKB;

    /**
     * Takes NONE, PICKING or CHOSEN; onClick sets PICKING, and onWindowFocusChanged moves PICKING
     * to CHOSEN and CHOSEN back to NONE.
     */
    private int mState;

    private static final int NONE = 0;

    private static final int PICKING = 1;

    private static final int CHOSEN = 2;

    boolean cmsShouldExit = false;

    boolean appStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        initializeViews();
        initializeVariables();
        // Runs before the intro check so isEnabledKB reflects the system's current list rather
        // than the false set by initializeVariables.
        checkIfEnabledAndDefaultKB();

        mState = NONE;

        if (!isEnabledKB) {
            showAlertDialog(DIALOG_INTRO);
        }

        CMSMain.startCMS(false);

    }

    private void initializeViews() {

        tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

        BannerLayout=(RelativeLayout)findViewById(R.id.adsdkContent);

        enableKB = (RelativeLayout) findViewById(R.id.enable_kb_layout);

        enableKB.setOnClickListener(this);

        defaultKB = (RelativeLayout) findViewById(R.id.default_kb_layout);

        defaultKB.setOnClickListener(this);

        settingsKB = (RelativeLayout) findViewById(R.id.customize_kb_layout);

        settingsKB.setOnClickListener(this);

        infoKB = (RelativeLayout) findViewById(R.id.instructions_layout);

        infoKB.setOnClickListener(this);

        enableKBtext = (TextView) findViewById(R.id.enable_kb_text);

        enableKBtext.setTypeface(tf);

        defaultKBtext = (TextView) findViewById(R.id.default_kb_text);

        defaultKBtext.setTypeface(tf);

        settingsKBtext = (TextView) findViewById(R.id.customize_kb_text);

        settingsKBtext.setTypeface(tf);

        instructionsText = (TextView) findViewById(R.id.instructions_text);

        instructionsText.setTypeface(tf);

    }

    private void initializeVariables() {

        isEnabledKB = false;

        isDefaultKB = false;
    }

    /**
     * Builds a fresh untitled dialog with a transparent window background from dialog_layout on
     * each call; caption and body depend on dialogType, an unknown type leaves the layout's own
     * text, and the button only dismisses it.
     */
    private void showAlertDialog(int dialogType) {

        final Dialog alertDialog = new Dialog(this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setContentView(R.layout.dialog_layout);

        TextView dialogCaption = (TextView) alertDialog.findViewById(R.id.dialog_text_caption);

        dialogCaption.setTypeface(tf);

        TextView dialogText = (TextView) alertDialog.findViewById(R.id.dialog_text);

        dialogText.setTypeface(tf);

        if (dialogType == DIALOG_INTRO) {

            dialogCaption.setText(getString(R.string.notification_caption));

            // The keyboard name is joined directly before the warning text, with no separator
            // added.
            dialogText.setText(getString(R.string.english_ime_name) + getString(R.string.notification_warning));

        }

        else if (dialogType == DIALOG_INFO) {

            dialogCaption.setText(getString(R.string.tutorial_caption));

            dialogText.setText(getString(R.string.tutorial_text_1) + getString(R.string.english_ime_name) + getString(R.string.tutorial_text_2) + getString(R.string.english_ime_name) + getString(R.string.tutorial_text_3));

        }

        Button dialogButton = (Button) alertDialog.findViewById(R.id.dialog_button);

        dialogButton.setTypeface(tf);

        dialogButton.setBackgroundResource(com.bramerel.keyboard.R.drawable.btn_empty);

        dialogButton.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                alertDialog.dismiss();

                                            }
                                        }

        );

        alertDialog.show();
    }

    /**
     * Shows exactly one step: enable when the keyboard is not enabled, default when enabled but
     * not default, settings when both hold; e.g. enabled true and default false leaves only
     * defaultKB visible.
     */
    private void enableOrDisableOptions() {

        if (isEnabledKB) {

            enableKB.setVisibility(View.GONE);

            if(isDefaultKB) {

                defaultKB.setVisibility(View.GONE);

                settingsKB.setVisibility(View.VISIBLE);

            }
            else {
                defaultKB.setVisibility(View.VISIBLE);

                settingsKB.setVisibility(View.GONE);

            }

        }

        else {
            enableKB.setVisibility(View.VISIBLE);

            defaultKB.setVisibility(View.GONE);

            settingsKB.setVisibility(View.GONE);

        }
    }

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.instructions_layout:

                showAlertDialog(DIALOG_INFO);

                break;

            case R.id.enable_kb_layout:

                // Starts MyIntentService before opening system input settings; request code 2000
                // lets onActivityResult show the enable-back interstitial on return.
                Intent serviceIntent = new Intent(this, MyIntentService.class);

                startService(serviceIntent);

                Intent actionInputIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);

                startActivityForResult(actionInputIntent, 2000);

                break;

            case R.id.default_kb_layout:

                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // If getSystemService gives null, only an error toast is shown and mState is left
                // unchanged.
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                    mState = PICKING;

                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }

                // Runs right after the picker is requested, before the user has likely chosen; the
                // focus handler checks again once the picker closes.
                checkIfEnabledAndDefaultKB();

                break;

            case R.id.customize_kb_layout:

               Intent i = new Intent(this, MainSettingsActivity.class);

                startActivity(i);

                break;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // the picker takes focus once and gives it back once; re-check after it closes
        if (mState == PICKING) {

            mState = CHOSEN;

        } else if (mState == CHOSEN) {

            checkIfEnabledAndDefaultKB();

            mState = NONE;
        }
    }

    /**
     * Resets both flags, sets isEnabledKB if any enabled method comes from this package, and sets
     * isDefaultKB from whether the method matching the secure default id is ours; if no enabled
     * method matches that id, isDefaultKB stays false.
     */
    private void checkIfEnabledAndDefaultKB() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        isEnabledKB = false;

        isDefaultKB = false;

        int N = mInputMethodProperties.size();

        for (int i = 0; i < N; i++) {

            InputMethodInfo imi = mInputMethodProperties.get(i);

            if (imi.getPackageName().equals(getPackageName())) {

                isEnabledKB = true;

            }

            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {

                if (imi.getPackageName().equals(getPackageName())) {

                    isDefaultKB = true;

                } else {

                    isDefaultKB = false;

                }
            }
        }

        enableOrDisableOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the input-settings request from onClick uses 2000; the interstitial call's result
        // is ignored, so the screen stays open either way.
        if (requestCode == 2000) {
            CMSMain.showInterstitialForActionID(this, getString(R.string.cms_enable_kb_back));
        }
    }

    public void onBackPressed() {

        // Finishes at once when no exit interstitial is shown; otherwise
        // fullScreenADclosedForActionID finishes after that ad closes.
        if (CMSMain.showInterstitialForActionID(this, getString(R.string.cms_app_exit)) == false) {

            finish();
        }

    }

    public void onResume() {
        super.onResume();

        // Re-checks on every return, so enabling the keyboard in system settings updates the
        // visible step.
        checkIfEnabledAndDefaultKB();

    }

    public void onPause() {

        // Pauses the CMS library before the superclass call.
        CMSMain.pause(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Resets MainSettingsActivity's static rateShown and stores FIRST_TIME_SP as false
        // whenever this activity is destroyed, which on Android includes configuration changes.
        MainSettingsActivity.rateShown = false;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Main.this);

        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("FIRST_TIME_SP", false);

        SharedPreferencesCompat.apply(editor);

        Log.v("TEST_TEST_TEST", "ON DESTROY");

        super.onDestroy();

    }

    @Override
    public void onCMSReady(boolean succes) {
        super.onCMSReady(succes);

    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {

        // Uses the cms_banner id whatever actionId was announced, swapping out any banner already
        // shown.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

        if (banner != null) {
            BannerLayout.removeAllViews();
            BannerLayout.addView(banner);

        }
    }

    @Override
    public void onStop() {

        appStart = false;

        super.onStop();
    }

    @Override
    public void fullScreenADclosedForActionID(String actionId) {
        // Only the exit interstitial's close ends the activity; closing the enable-back or start
        // ads leaves it open.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {

        // Ignores the given actionId and shows the start interstitial under cms_app_start_new.
        CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start_new));
    }

}
