/*
 * Lets the user switch keyboard languages on and off and saves the result. onCreate reads the
 * stored comma-separated code string, marks each entry of the language string array as checked
 * when its code appears in that string, and counts the checked ones. The adapter works on the same
 * language array, while the static map and counter are public for other classes to use. The Save
 * handler turns the map back into the stored string. Back presses go through the CMS library,
 * which may show an interstitial first, and onResume closes the screen when this keyboard is not
 * the default input method.
 */
package com.bramerel.keyboard.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.SharedPreferencesCompat;
import com.bramerel.keyboard.adapters.LanguageListRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Screen for choosing which keyboard languages are on. Choices live in the static map
 * checkedLanguagesMap until Save writes them to the "selected_languages" preference as a
 * comma-separated list of codes.
 */
public class LanguageSelectionActivity extends CMSActivity {

    /**
     * Set on the first back press that the CMS library does not consume; once true, a later back
     * press exits and onResume finishes the activity, so returning from an interstitial closes the
     * screen.
     */
    boolean cmsShouldExit = false;

    public static HashMap<String, Boolean> checkedLanguagesMap;

    String[] languageList;

    ImageView backButton;

    RecyclerView languageListRecycler;

    RelativeLayout BannerLayout;

    RelativeLayout saveButton;

    View header;

    /**
     * Rebuilt on each Save; holds the checked codes, each followed by a comma, or null when none
     * are checked.
     */
    public static String checkedLanguages;

    public static String selectedLanguagePref;

    /**
     * Reset to 0 in onCreate and raised once per language whose code is found in the stored
     * preference; being public and static, other classes can read or change it.
     */
    public static int numberOfSelectedLanguages = 0;

    LanguageListRecyclerAdapter languageAdapter;

    Typeface tf;

    TextView saveLanguagesText;



    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_selection);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Empty string when nothing has been saved yet, so every language starts unchecked.
        selectedLanguagePref = sharedPrefs.getString("selected_languages", "");

        languageList = getResources().getStringArray(R.array.languages_list_array);

        // A fresh map per onCreate replaces whatever an earlier instance left in the static field.
        checkedLanguagesMap = new HashMap<String, Boolean>();

        numberOfSelectedLanguages = 0;

        for(int i = 0; i< languageList.length; i++) {

            // the language code is the two characters just before the last one of each entry
             String lang = languageList[i].substring(languageList[i].length()-3, languageList[i].length()-1);

            boolean isChecked;

            // A plain substring test: a code counts as selected if it occurs anywhere in the
            // stored string, e.g. "fr" inside "de,fr,".
            if(selectedLanguagePref.contains(lang)) {

                isChecked = true;

            }
            else {

                isChecked = false;

            }

            checkedLanguagesMap.put(languageList[i].substring(languageList[i].length()-3, languageList[i].length()-1), isChecked);

            if(isChecked) {

                numberOfSelectedLanguages++;

            }
        }

        initializeViews();
    }

    private void initializeViews() {

        tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

        saveLanguagesText = (TextView)findViewById(R.id.save_languages_text);

        saveLanguagesText.setTypeface(tf);

        BannerLayout=(RelativeLayout)findViewById(R.id.adsdkContent);

        header = findViewById(R.id.header);

        backButton = (ImageView) header.findViewById(R.id.back_button);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // If the CMS library shows no interstitial the screen closes at once; otherwise
                // fullScreenADclosedForActionID finishes it when that ad closes.
                if (CMSMain.showInterstitialForActionID(LanguageSelectionActivity.this, getString(R.string.cms_other_back)) == false) {

                    finish();
                }
            }
        });

        languageListRecycler = (RecyclerView) findViewById(R.id.languages_recycler_view);

        // The adapter loads the same string array, so its row positions line up with languageList
        // indices.
        languageAdapter = new LanguageListRecyclerAdapter(this, getResources().getStringArray(R.array.languages_list_array));

        LinearLayoutManager llm = new LinearLayoutManager(this);

        llm.setOrientation(LinearLayoutManager.VERTICAL);

        languageListRecycler.setAdapter(languageAdapter);

        languageListRecycler.setHasFixedSize(true);

        languageListRecycler.setLayoutManager(llm);

        languageListRecycler.setItemAnimator(new DefaultItemAnimator());

        checkedLanguages="";

        saveButton = (RelativeLayout)findViewById(R.id.save_languages);

         saveButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {

                 checkedLanguages="";

                 // Walks languageList by index for as many entries as the map holds; with fr and
                 // de checked in that order the result is "fr,de,", trailing comma kept.
                 for(int i = 0; i< checkedLanguagesMap.size(); i++) {

                     String lang = languageList[i].substring(languageList[i].length()-3, languageList[i].length()-1);

                     if(checkedLanguagesMap.get(lang)) {

                         checkedLanguages = checkedLanguages + lang + ",";
                     }
                 }

                 // An empty result is stored as null rather than as an empty string.
                 if(checkedLanguages.length()<1)

                     checkedLanguages=null;

                 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this);

                 SharedPreferences.Editor editor = sp.edit();

                 editor.putString("selected_languages", checkedLanguages);

                 SharedPreferencesCompat.apply(editor);
                 finish();

             }
         });
    }

    public void onPause() {

        super.onPause();
    }

    public void onBackPressed() {

        // When CMSMain.onBackPressed returns true, the press exits only if cmsShouldExit was
        // already set; otherwise the flag is set and the back interstitial is tried, falling back
        // to default back handling when none is shown.
        if (CMSMain.onBackPressed() == true) {

            if (cmsShouldExit) {

                super.onBackPressed();
            }

        } else {

            cmsShouldExit = true;

            if (CMSMain.showInterstitialForActionID(this, getString(R.string.cms_other_back)) == false) {
                super.onBackPressed();
            }

        }
    }

    public void onResume() {
        super.onResume();

        // Leaves the screen if the default input method was switched away from this keyboard while
        // it was in the background.
        if(!isEnabled()) {
            finish();
        }

        if (cmsShouldExit == true) {

            finish();

        }
    }

    /**
     * Returns true only when the system's default input method is among the enabled ones and
     * belongs to this app's package; the default id is read from secure settings on each loop
     * pass.
     */
    public boolean isEnabled() {

        boolean enabled = false;

        InputMethodManager imm =  (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        int N = mInputMethodProperties.size();

        for (int i = 0; i < N; i++)
        {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)))
            {
                if(imi.getPackageName().equals(getPackageName())){
                    enabled = true;

                }
                else{
                    enabled = false;

                }

            }
        }
        return enabled;
    }


    @Override
    public void onCMSReady(boolean succes) {
        super.onCMSReady(succes);

    }

    @Override
    public void fullScreenADclosedForActionID(String actionId) {
        // Only the back action's interstitial ends the screen; other action ids are ignored.
        if (actionId.equalsIgnoreCase(getString(R.string.cms_other_back))) {
            finish();
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionId) {

        // Requests the banner under the cms_banner id whatever actionId was announced, and
        // replaces any banner already in the layout.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

        if (banner != null) {
           BannerLayout.removeAllViews();
           BannerLayout.addView(banner);

        }
    }

}
