/*
 * Robolectric tests of the background screen, reached from Main through the settings screen as a
 * user would reach it. A generated 300x300 picture is served for one content URI. The first test
 * picks that picture, presses Done and checks that the saved file, the preview and a fresh
 * keyboard view all hold the same cropped image. The second checks that Cancel, back and an empty
 * pick leave an earlier background unchanged byte for byte.
 */
package com.bramerel.keyboard.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bramerel.keyboard.Ime;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.services.KeyboardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

    private final Uri picture = Uri.parse("content://media/external/images/1");

    @Before
    public void pictureIsServed() throws Exception {
        // Main shows its settings row only when this keyboard is enabled and the default, as
        // MainTest checks, and SettingsTest.open clicks that row.
        Ime.enable(Ime.ours());
        // 300x300: red bands of 50 rows above and below a green 300x200 middle.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int y = 50; y < 250; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each open of the URI gets a fresh stream over the same PNG bytes, so the picture can be
        // picked several times in one test.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    /** Picks the picture (or nothing, with a null result) and returns the crop dialog, if any. */
    private Dialog pick(CustomizeActivity screen, int resultCode, Intent result) {
        screen.findViewById(R.id.choose_photo_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // receiveResult delivers straight to onActivityResult. A cancelled or empty result creates
        // no dialog, so getLatestDialog then returns whichever dialog was shown before.
        shadowOf(screen).receiveResult(request.intent, resultCode, result);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the crop dialog and lets its dismissal reach the screen. */
    private static void click(Dialog crop, int button) {
        crop.findViewById(button).performClick();
        // Dialog dismissal reaches its listener through a posted message, so the main looper must
        // run before the saved file is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void croppedPictureBecomesTheKeyboardBackground() throws Exception {
        CustomizeActivity screen = SettingsTest.open(R.id.background_row, CustomizeActivity.class).get();
        // The crop frame here is 300 wide and 200 high, so its top is (300 - 200) / 2 = 50,
        // exactly the first green row.
        click(pick(screen, Activity.RESULT_OK, new Intent().setData(picture)), R.id.done_crop_btn);

        Bitmap saved = BitmapFactory.decodeFile(screen.getFileStreamPath(CustomizeActivity.BACKGROUND_FILE).getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // Rows 0 and 199 of the saved image are source rows 50 and 249, the first and last green
        // rows. A frame one row off would show red here.
        assertEquals(Color.GREEN, saved.getPixel(150, 0));
        assertEquals(Color.GREEN, saved.getPixel(150, 199));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.background_preview)).getDrawable()).getBitmap();
        assertEquals(200, shown.getHeight());

        // A new service reads the file in onCreateInputView, so the keyboard must show the same
        // 200-pixel-high image.
        KeyboardService keyboard = Robolectric.setupService(KeyboardService.class);
        BitmapDrawable background = (BitmapDrawable) keyboard.onCreateInputView().getBackground();
        assertEquals(200, background.getBitmap().getHeight());
    }

    @Test
    public void cancelBackAndAnEmptyPickKeepTheSavedBackground() throws Exception {
        CustomizeActivity first = SettingsTest.open(R.id.background_row, CustomizeActivity.class).get();
        File file = first.getFileStreamPath(CustomizeActivity.BACKGROUND_FILE);
        // Copies a PNG from the app's resources into the background file, so that there is an
        // earlier background to keep.
        Files.write(file.toPath(), Files.readAllBytes(new File("src/main/res/drawable/btn_empty.png").toPath()));
        byte[] before = Files.readAllBytes(file.toPath());

        // A second screen is opened so that its onCreate finds the file and shows it in the
        // preview.
        CustomizeActivity screen = SettingsTest.open(R.id.background_row, CustomizeActivity.class).get();
        assertNotNull(((ImageView) screen.findViewById(R.id.background_preview)).getDrawable());
        click(pick(screen, Activity.RESULT_OK, new Intent().setData(picture)), R.id.cancel_crop_btn);
        Dialog last = pick(screen, Activity.RESULT_OK, new Intent().setData(picture));
        // Back dismisses the dialog without Done, which also reaches the dismiss listener.
        last.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen, Activity.RESULT_CANCELED, null);
        // The cancelled pick with no data opened no dialog, so the latest dialog is still the one
        // closed with back.
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }
}
