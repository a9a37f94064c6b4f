/*
 * Robolectric tests of the two services. KeyboardService turns key codes into text in a real
 * EditText, and MyIntentService brings Main back once this keyboard is enabled. The first test
 * binds the service to the field's connection through the framework's input start, then sends
 * codes through the listener the view holds, as touches would. The second runs the service's
 * polling loop synchronously on the test thread.
 */
package com.bramerel.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.bramerel.keyboard.Ime;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    @Test
    public void keysChangeTheTextOfTheInputConnection() {
        KeyboardService service = Robolectric.setupService(KeyboardService.class);
        KeyboardView view = (KeyboardView) service.onCreateInputView();
        // The qwerty layout holds 29 keys, so this fails if keys are added to it or removed from
        // it.
        assertEquals(29, view.getKeyboard().getKeys().size());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        EditText editText = new EditText(controller.get());
        controller.get().setContentView(editText);
        controller.windowFocusChanged(true);
        editText.requestFocus();
        EditorInfo info = new EditorInfo();
        // The system starts input on the service with the focused field's connection.
        ReflectionHelpers.callInstanceMethod(service, "doStartInput",
                from(InputConnection.class, editText.onCreateInputConnection(info)),
                from(EditorInfo.class, info), from(boolean.class, false));

        // The view's listener is the service itself, set in onCreateInputView; reading it back
        // from the view exercises that wiring.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        for (int code : new int[] {'h', 'i', ' ', 'x', Keyboard.KEYCODE_DELETE, '\n', 'y'}) {
            keys.onKey(code, new int[] {code});
            // The looper runs after each key so that any posted work finishes before the next key.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // h, i and space give "hi ", x is added and then deleted, enter adds a newline through a
        // key event, and y follows.
        assertEquals("hi \ny", editText.getText().toString());
    }

    @Test
    public void enabledKeyboardBringsMainBackAndMainStaysOpen() throws Exception {
        Main main = Ime.<Main>launch().get();
        main.findViewById(R.id.enable_kb_layout).performClick();
        Intent started = shadowOf(main.getApplication()).getNextStartedService();

        Ime.enable(Ime.ours());
        // onHandleIntent is called directly, so the loop runs on this thread. With ours already
        // enabled, it returns on the first pass without sleeping.
        Robolectric.buildService(MyIntentService.class, started).create().get().onHandleIntent(started);

        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags are set, so Main is started in a new task with the activities
        // above it cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // Cancels the settings request the enable row started, as when the user returns from the
        // system settings; Main must not finish on that result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
    }
}
