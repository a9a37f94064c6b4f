/*
 * Robolectric tests of Main, the launcher activity that walks the user through enabling this
 * keyboard, making it the default and opening its settings. In every state these tests reach,
 * exactly one of the three step rows is visible, chosen from the system's enabled input methods
 * and default. The tests change those through Ime.enable and check the rows after launch, after a
 * focus change and after a pause and resume. The other tests cover the intro and tutorial dialogs,
 * the enable row's service and settings request, back, and the ad callbacks.
 */
package com.bramerel.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import com.bramerel.keyboard.Ime;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.services.MyIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Each expected value is a View visibility constant, VISIBLE or GONE, for the enable,
     * make-default and settings rows in that order.
     */
    private static void assertSteps(Main main, int enable, int makeDefault, int settings) {
        assertEquals(enable, main.findViewById(R.id.enable_kb_layout).getVisibility());
        assertEquals(makeDefault, main.findViewById(R.id.default_kb_layout).getVisibility());
        assertEquals(settings, main.findViewById(R.id.customize_kb_layout).getVisibility());
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheEnableStepAndTheIntroDialog() throws Exception {
        // This test enables no input method, so Main starts at the enable step.
        Main main = Ime.<Main>launch().get();
        assertSteps(main, View.VISIBLE, View.GONE, View.GONE);

        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertEquals(main.getString(R.string.notification_caption), dialogText(intro, R.id.dialog_text_caption));
        // The intro text is the keyboard's name followed directly by the warning, with nothing
        // between them.
        assertEquals(main.getString(R.string.english_ime_name) + main.getString(R.string.notification_warning),
                dialogText(intro, R.id.dialog_text));
        intro.findViewById(R.id.dialog_button).performClick();
        assertFalse(intro.isShowing());
    }

    @Test
    public void instructionsRowShowsTheTutorial() throws Exception {
        Main main = Ime.<Main>launch().get();
        main.findViewById(R.id.instructions_layout).performClick();

        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tutorial_caption), dialogText(tutorial, R.id.dialog_text_caption));
        // Only the end of the tutorial text is checked, so it must finish with its third part.
        assertTrue(dialogText(tutorial, R.id.dialog_text).endsWith(main.getString(R.string.tutorial_text_3)));
    }

    @Test
    public void enableRowStartsTheServiceAndOpensInputSettings() throws Exception {
        Main main = Ime.<Main>launch().get();
        main.findViewById(R.id.enable_kb_layout).performClick();

        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        // 2000 is the request code Main passes for the system settings; KeyboardTest later answers
        // that request.
        assertEquals(2000, settings.requestCode);
    }

    @Test
    public void backAndTheAdServiceCallbacks() throws Exception {
        Main main = Ime.<Main>launch().get();
        // At the first step, back finishes Main at once, with no rate dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        main = Ime.<Main>launch().get();
        // Only an ad closed for the app-exit action id finishes Main; any other id is ignored.
        main.fullScreenADclosedForActionID("another_action");
        assertFalse(main.isFinishing());
        main.fullScreenADclosedForActionID(main.getString(R.string.cms_app_exit));
        assertTrue(main.isFinishing());

        ViewGroup box = main.findViewById(R.id.adsdkContent);
        // A second banner replaces the first in the ad box rather than being added beside it.
        main.bannerAvaiableForActionID(main.getString(R.string.cms_banner));
        View first = box.getChildAt(0);
        main.bannerAvaiableForActionID(main.getString(R.string.cms_banner));
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) != first);
    }

    @Test
    public void setupStepsFollowTheSystemsInputMethods() throws Exception {
        InputMethodInfo ours = Ime.ours();
        // Ours is enabled, but the other method is listed first and so becomes the default, which
        // gives the make-default step.
        Ime.enable(new InputMethodInfo("com.other", "com.other.Ime", "Other", null), ours);
        ActivityController<Main> controller = Ime.launch();
        Main main = controller.get();
        assertSteps(main, View.GONE, View.VISIBLE, View.GONE);

        // The picker takes the focus and gives it back with this keyboard chosen.
        main.findViewById(R.id.default_kb_layout).performClick();
        Ime.enable(ours);
        // Losing and then regaining focus, as when the system picker closes, makes Main check the
        // default again.
        main.onWindowFocusChanged(false);
        main.onWindowFocusChanged(true);
        assertSteps(main, View.GONE, View.GONE, View.VISIBLE);

        // With no method enabled and no default, resuming sends Main back to the enable step, so
        // the check runs on resume as well as on focus.
        Ime.enable();
        controller.pause().resume();
        assertSteps(main, View.VISIBLE, View.GONE, View.GONE);
    }
}
