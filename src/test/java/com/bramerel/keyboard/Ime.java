package com.bramerel.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Test helper: the system's list of input methods, and the app started from its launcher entry. */
public final class Ime {

    /** This package's keyboard as the system lists it, from the service the manifest declares. */
    public static InputMethodInfo ours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Meta-data is needed so that InputMethodInfo can read the method's XML; get(0) throws if
        // the manifest declares no such service.
        ResolveInfo service = app.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        return new InputMethodInfo(app, service);
    }

    /** Enables the given input methods and makes the first one the default. */
    public static void enable(InputMethodInfo... methods) {
        Context app = RuntimeEnvironment.getApplication();
        // This replaces the whole enabled list, and no arguments leave none enabled.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Arrays.asList(methods));
        // With no methods, the default is cleared to null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                methods.length > 0 ? methods[0].getId() : null);
    }

    /** Starts the activity of the manifest's launcher entry, as the launcher does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is null if the manifest has no launcher entry, and the next line then throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // T is not checked here; a wrong T fails at the caller's assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create through resume and makes the window visible.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
