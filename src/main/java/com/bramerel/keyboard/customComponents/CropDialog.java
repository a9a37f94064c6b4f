/*
 * Shows a bitmap in a crop view locked to a 3:2 frame and hands the outcome back through static
 * fields of CustomizeActivity. croppedImage receives the cropped bitmap, and cropDone tells
 * whether that result is valid. onCreate clears cropDone, and only the Done button sets it to
 * true. Cancel, Back or any other close therefore leaves it false for the caller to check after
 * the dialog goes away.
 */
package com.bramerel.keyboard.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.bramerel.keyboard.R;
import com.bramerel.keyboard.activities.CustomizeActivity;

public class CropDialog extends Dialog implements View.OnClickListener{
    Button doneBtn, cancelBtn;
    CropImageView cropView;
    Context context;
    Bitmap bmp;
    Typeface tf;

    public CropDialog(Context context, Bitmap bmp) {
        super(context);
        this.context = context;
        this.bmp = bmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be turned off before setContentView, as Android rejects window
        // features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_dialog);
        // A transparent window background removes the default dialog frame behind the inflated
        // layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tf = Typeface.createFromAsset(context.getAssets(), "arial.ttf");

        cropView = (CropImageView) findViewById(R.id.crop_image_view);
        cropView.setCustomRatio(3, 2);
        cropView.setBackgroundColor(context.getResources().getColor(R.color.crop_bg_color));
        cropView.setOverlayColor(context.getResources().getColor(R.color.crop_overlay_color));
        cropView.setFrameColor(context.getResources().getColor(R.color.crop_handle_guide_frame_color));
        cropView.setHandleColor(context.getResources().getColor(R.color.crop_handle_guide_frame_color));
        cropView.setGuideColor(context.getResources().getColor(R.color.crop_handle_guide_frame_color));
        cropView.setHandleSizeInDp(10);

        TextView cropText = (TextView) findViewById(R.id.crop_text_view);
        cropText.setTypeface(tf);

        doneBtn = (Button) findViewById(R.id.done_crop_btn);
        doneBtn.setTypeface(tf);
        doneBtn.setOnClickListener(this);

        cancelBtn = (Button) findViewById(R.id.cancel_crop_btn);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setTypeface(tf);

        cropView.setImageBitmap(bmp);
        // Reset on every creation so a result left by an earlier crop is not taken as this one's.
        CustomizeActivity.cropDone = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_crop_btn:
                // Stored before the flag is raised and the dialog dismissed, so the image is in
                // place when the caller reacts to cropDone.
                CustomizeActivity.croppedImage = cropView.getCroppedBitmap();
                CustomizeActivity.cropDone = true;
                dismiss();
                break;
            case R.id.cancel_crop_btn:
                CustomizeActivity.cropDone = false;
                dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CustomizeActivity.cropDone = false;
        dismiss();
    }
}
