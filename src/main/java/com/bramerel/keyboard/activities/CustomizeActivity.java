/*
 * Lets the user pick a picture through the system content chooser, decodes it and hands it to
 * CropDialog. When that dialog is dismissed after Done, the static croppedImage is written as a
 * PNG to the private file, and the preview is updated. Both this screen at start and
 * KeyboardService decide only from whether that file exists. CropDialog returns its result through
 * the two static fields, which are read only once the dialog has been dismissed.
 */
package com.bramerel.keyboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.customComponents.CropDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keyboard background screen: the user picks a picture, crops it in CropDialog, and the cropped part
 * is saved as BACKGROUND_FILE in the app's private files, where KeyboardService reads it.
 */
public class CustomizeActivity extends CMSActivity {

    public static final String BACKGROUND_FILE = "keyboard_background.png";

    /**
     * Request code that onActivityResult matches, so results of any other request are ignored.
     */
    private static final int PICK_IMAGE = 1;

    // Set by CropDialog: cropDone is true only after Done, and croppedImage then holds the result.
    public static boolean cropDone;

    public static Bitmap croppedImage;

    ImageView preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customize);

        preview = (ImageView) findViewById(R.id.background_preview);

        // getFileStreamPath only resolves a path in the app's files directory and creates nothing.
        // On a first run no file exists, so the preview stays as the layout sets it.
        File background = getFileStreamPath(BACKGROUND_FILE);

        if (background.exists()) {

            preview.setImageBitmap(BitmapFactory.decodeFile(background.getPath()));
        }

        findViewById(R.id.choose_photo_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);

                pick.setType("image/*");

                startActivityForResult(pick, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a result for another request, or an intent without a URI ends here. No
        // dialog opens and the saved file stays as it was.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {

            return;
        }

        Bitmap picked;

        try (InputStream in = getContentResolver().openInputStream(data.getData())) {

            // BitmapFactory gives null for data it cannot decode, and that value is what
            // CropDialog then receives.
            picked = BitmapFactory.decodeStream(in);

        } catch (IOException e) {

            Log.e("CustomizeActivity", "could not read the picked image", e);

            return;
        }

        CropDialog cropDialog = new CropDialog(this, picked);

        cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // The listener runs on every dismissal, including Cancel and back, so only
                // cropDone decides whether anything is written.
                if (cropDone) {

                    saveBackground(croppedImage);
                }
            }
        });

        cropDialog.show();
    }

    private void saveBackground(Bitmap bitmap) {

        // MODE_PRIVATE replaces the whole file, so each save overwrites the previous background.
        // On an IOException the method returns before the preview is changed.
        try (OutputStream out = openFileOutput(BACKGROUND_FILE, MODE_PRIVATE)) {

            // PNG is lossless, and the quality argument of 100 is ignored for that format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (IOException e) {

            Log.e("CustomizeActivity", "could not save the background", e);

            return;
        }

        preview.setImageBitmap(bitmap);
    }
}
