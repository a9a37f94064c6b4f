/*
 * Robolectric tests of the settings screen and the two screens it opens, each reached from Main's
 * settings step with this keyboard enabled and the default. open and next are shared with
 * CustomizeTest. next takes the intent an activity last started, checks its target class and
 * starts that class with it, so each screen is built from the real intent. The language tests read
 * and write selected_languages in the default shared preferences, a list of codes each followed by
 * a comma.
 */
package com.bramerel.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodInfo;
import android.widget.CheckBox;

import com.bramerel.keyboard.Ime;
import com.bramerel.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SharedPreferences prefs;

    @Before
    public void keyboardIsEnabledAndDefault() throws Exception {
        Ime.enable(Ime.ours());
        // These are the preferences the language screen uses, as the tests below show by writing
        // before opening and reading after saving.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the given one started last, checking that it is of the given type. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is returned only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Main's settings step, then a row of the settings screen. */
    static <T extends Activity> ActivityController<T> open(int row, Class<T> type) throws Exception {
        Main main = Ime.<Main>launch().get();
        main.findViewById(R.id.customize_kb_layout).performClick();
        MainSettingsActivity settings = next(main, MainSettingsActivity.class).get();
        settings.findViewById(row).performClick();
        return next(settings, type);
    }

    private static CheckBox checkBox(LanguageSelectionActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.languages_recycler_view);
        // getChildAt indexes the rows that are laid out, so positions match list positions here
        // because all six rows are laid out.
        return list.getChildAt(position).findViewById(R.id.lang_checkbox_item);
    }

    private static void assertChecked(LanguageSelectionActivity screen, boolean... checked) {
        for (int i = 0; i < checked.length; i++) {
            assertEquals("row " + i, checked[i], checkBox(screen, i).isChecked());
        }
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        open(R.id.languages_row, LanguageSelectionActivity.class);
        open(R.id.background_row, CustomizeActivity.class);
    }

    @Test
    public void firstBackAsksForARatingOncePerRunOfMain() throws Exception {
        ActivityController<Main> main = Ime.launch();
        main.get().findViewById(R.id.customize_kb_layout).performClick();
        MainSettingsActivity settings = next(main.get(), MainSettingsActivity.class).get();

        settings.onBackPressed();
        // The first back shows the rate dialog instead of finishing, and sets rateShown.
        assertFalse(settings.isFinishing());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for this package's id.
        assertEquals("market://details?id=com.bramerel.keyboard", shadowOf(settings).getNextStartedActivity().getDataString());
        // rateShown is now set, so the second back finishes.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // rateShown is static and keeps its value between activities; only this destroy lets the
        // next settings screen ask again.
        main.destroy();
        main = Ime.launch();
        main.get().findViewById(R.id.customize_kb_layout).performClick();
        settings = next(main.get(), MainSettingsActivity.class).get();
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void checkedLanguagesAreSavedInListOrderUpToFour() throws Exception {
        prefs.edit().putString("selected_languages", "en,de,").commit();
        LanguageSelectionActivity screen = open(R.id.languages_row, LanguageSelectionActivity.class).get();
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.languages_recycler_view)).getAdapter().getItemCount());
        // The list order begins en, de, fr, es, it, so the saved en and de are rows 0 and 1.
        assertChecked(screen, true, true, false, false, false, false);

        checkBox(screen, 3).performClick();
        checkBox(screen, 2).performClick();
        // Rows 0 to 3 are already checked, so a fifth is refused with a toast and row 4 stays
        // unchecked.
        checkBox(screen, 4).performClick();
        assertEquals(screen.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());
        assertChecked(screen, true, true, true, true, false);
        // Unchecking row 1 drops de.
        checkBox(screen, 1).performClick();
        screen.findViewById(R.id.save_languages).performClick();

        // Codes are saved in list order, not click order: rows 0, 2 and 3 give en, fr, es, even
        // though es (row 3) was checked before fr (row 2).
        assertEquals("en,fr,es,", prefs.getString("selected_languages", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savingNoLanguageRemovesThePreference() throws Exception {
        prefs.edit().putString("selected_languages", "it,").commit();
        LanguageSelectionActivity screen = open(R.id.languages_row, LanguageSelectionActivity.class).get();
        // Row 4 holds it, the only saved code, so this click leaves nothing checked.
        checkBox(screen, 4).performClick();
        screen.findViewById(R.id.save_languages).performClick();
        // An empty selection removes the key rather than saving an empty string.
        assertFalse(prefs.contains("selected_languages"));

        screen = open(R.id.languages_row, LanguageSelectionActivity.class).get();
        // With the key missing, no row starts checked.
        assertChecked(screen, false, false, false, false, false, false);
    }

    @Test
    public void backAndALostDefaultCloseTheLanguageScreen() throws Exception {
        LanguageSelectionActivity screen = open(R.id.languages_row, LanguageSelectionActivity.class).get();
        screen.findViewById(R.id.back_button).performClick();
        // The screen's own back button and the system back below both finish it.
        assertTrue(screen.isFinishing());

        screen = open(R.id.languages_row, LanguageSelectionActivity.class).get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        ActivityController<LanguageSelectionActivity> controller = open(R.id.languages_row, LanguageSelectionActivity.class);
        // Ours stays enabled, but another method becomes the default; on resume the language
        // screen finishes itself.
        Ime.enable(new InputMethodInfo("com.other", "com.other.Ime", "Other", null), Ime.ours());
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
