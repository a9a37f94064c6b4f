/*
 * Builds the input view from the qwerty layout and sets the saved image as its background when
 * CustomizeActivity's file exists. Each key press is turned into an edit on the focused field's
 * input connection. Only onKey acts; every other listener callback is empty.
 */
package com.bramerel.keyboard.services;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.bramerel.keyboard.R;
import com.bramerel.keyboard.activities.CustomizeActivity;

import java.io.File;

/**
 * The keyboard: letters, space, delete and enter, drawn over the background that the user saved in
 * CustomizeActivity, if any.
 */
public class KeyboardService extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    @Override
    public View onCreateInputView() {

        KeyboardView keyboardView = new KeyboardView(this, null);

        keyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty));

        keyboardView.setOnKeyboardActionListener(this);

        File background = getFileStreamPath(CustomizeActivity.BACKGROUND_FILE);

        if (background.exists()) {

            // The file is decoded again each time an input view is created, so a background saved
            // later shows on the next view.
            keyboardView.setBackground(Drawable.createFromPath(background.getPath()));
        }

        return keyboardView;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        InputConnection ic = getCurrentInputConnection();

        // getCurrentInputConnection is null while no field is bound, and key presses in that state
        // are dropped.
        if (ic == null) {

            return;
        }

        if (primaryCode == Keyboard.KEYCODE_DELETE) {

            // Deletes one character before the cursor and none after it.
            ic.deleteSurroundingText(1, 0);

        } else if (primaryCode == '\n') {

            sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);

        } else {

            // Any other code is committed as a single char with the cursor after it; for example,
            // code 104 commits "h".
            ic.commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
