package com.bramerel.keyboard.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bramerel.keyboard.activities.Main;

/**
 * Runs while the user is in the system input method settings: once an input method of this package
 * is enabled, it brings Main back to the front for the next setup step.
 */
public class MyIntentService extends IntentService {

    public MyIntentService() {
        // The name only labels the worker thread.
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Checks about every half second, for at most about a minute.
        for (int i = 0; i < 120; i++) {

            for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {

                // Any enabled method of this package counts, even if it is not the default.
                if (imi.getPackageName().equals(getPackageName())) {

                    Intent main = new Intent(this, Main.class);

                    // NEW_TASK is needed to start an activity from a service; CLEAR_TOP drops the
                    // activities above an existing Main.
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(main);

                    // If it is never enabled, the loop ends after 120 × 500 ms ≈ 60 s and nothing
                    // is started.
                    return;
                }
            }

            // This blocks only the IntentService worker thread.
            SystemClock.sleep(500);
        }
    }
}
