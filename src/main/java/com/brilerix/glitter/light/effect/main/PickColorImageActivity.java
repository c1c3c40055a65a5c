/*
 * Lets the user choose a color by touching a scaled copy of GlitterActivity.resultImage and
 * returns it to the caller. onCreate reads the "way", "visiPosition" and "color" extras. It scales
 * the shared image to the display width and the height left under the header, then sizes the image
 * view to the bitmap. Touch coordinates are used directly as pixel positions. Down and move events
 * sample the pixel under the finger into pickedColor and paint it on the preview view. The done
 * button returns the same three keys with RESULT_OK, so "way" and "visiPosition" go back unchanged
 * next to the new color.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.utils.ImageUtils;

public class PickColorImageActivity extends Activity {
    /**
     * Scaled copy that touches sample; its size also fixes the image view's size.
     */
    Bitmap bitmap;
    float touchX;
    float touchY;
    /**
     * Time of the last accepted click on the elapsedRealtime clock, so wall-clock changes do not
     * affect it.
     */
    private long lastClickTime = 0;
    /**
     * Replaced from the intent in onCreate. If the extra is missing it becomes transparent.
     */
    int pickedColor = Color.WHITE;
    /**
     * Passed through untouched and returned as "visiPosition".
     */
    int selectedPosition = 0;
    /**
     * Passed through untouched and returned as "way"; may be null if the extra is absent.
     */
    String pickMode;

    /**
     * Accepts a click only when at least 1500 ms have passed since the last accepted one. Rejected
     * clicks do not move the timestamp. For example, clicks at 10000, 11000 and 11600 ms give
     * true, false, true.
     */
    public boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1500) {
            return false;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and no result is set, so the caller
        // gets RESULT_CANCELED.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_color);
        this.pickMode = getIntent().getStringExtra("way");
        this.selectedPosition = getIntent().getIntExtra("visiPosition", 0);
        this.pickedColor = getIntent().getIntExtra("color", Color.TRANSPARENT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final ImageView imgBase = (ImageView) findViewById(R.id.img_base);
        // Subtracts the header height so the scaled image fits in the area below the header.
        this.bitmap = ImageUtils.resizeBitmap(GlitterActivity.resultImage, dm.widthPixels, dm.heightPixels - (int) getResources().getDimension(R.dimen.header_height));
        imgBase.getLayoutParams().width = this.bitmap.getWidth();
        imgBase.getLayoutParams().height = this.bitmap.getHeight();
        imgBase.setImageBitmap(this.bitmap);
        final ImageView imgPutColor = (ImageView) findViewById(R.id.img_putcolor);
        imgPutColor.setBackgroundColor(this.pickedColor);
        imgBase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Returning true on down is what keeps move events coming, and other actions
                // change nothing.
                if (action == MotionEvent.ACTION_DOWN) {
                    PickColorImageActivity.this.touchX = event.getX();
                    PickColorImageActivity.this.touchY = event.getY();
                    try {
                        // getPixel throws IllegalArgumentException for a point outside the bitmap,
                        // such as a drag past its edge; the catch keeps the last color. The int
                        // cast truncates toward zero, so x = -0.5 becomes 0 and is accepted.
                        PickColorImageActivity.this.pickedColor = PickColorImageActivity.this.bitmap.getPixel((int) PickColorImageActivity.this.touchX, (int) PickColorImageActivity.this.touchY);
                        imgPutColor.setBackgroundColor(PickColorImageActivity.this.pickedColor);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (action != MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    PickColorImageActivity.this.touchX = event.getX();
                    PickColorImageActivity.this.touchY = event.getY();
                    try {
                        PickColorImageActivity.this.pickedColor = PickColorImageActivity.this.bitmap.getPixel((int) PickColorImageActivity.this.touchX, (int) PickColorImageActivity.this.touchY);
                        imgPutColor.setBackgroundColor(PickColorImageActivity.this.pickedColor);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        });
        ((ImageView) findViewById(R.id.img_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced so a quick double tap cannot set the result and finish twice.
                if (PickColorImageActivity.this.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("way", PickColorImageActivity.this.pickMode);
                    bundle.putInt("visiPosition", PickColorImageActivity.this.selectedPosition);
                    bundle.putInt("color", PickColorImageActivity.this.pickedColor);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    PickColorImageActivity.this.setResult(RESULT_OK, intent);
                    PickColorImageActivity.this.finish();
                }
            }
        });
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so leaving this way also returns RESULT_CANCELED.
                PickColorImageActivity.this.onBackPressed();
            }
        });
    }
}
