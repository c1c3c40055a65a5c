/*
 * Lets the user choose a crop region of an image and passes it on to GlitterActivity. onCreate
 * decodes the image named by the "imagePath" extra at a size fitted to the screen area between
 * header and footer, and shows it in a CropImageView. It wires seventeen ratio buttons to onClick,
 * which switches the crop frame between free-form and fixed width:height ratios and highlights the
 * chosen button through setSelectedButton. The done button, guarded by isClickAllowed, turns the
 * crop rectangle into fractions of the bitmap size, appends them to the path and starts
 * GlitterActivity. onDestroy releases the bitmap.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;
import com.edmodo.cropper.CropImageView;
import com.brilerix.glitter.light.effect.utils.ImageUtils;

public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Crop widget; onDestroy detaches its bitmap and then sets this field to null.
     */
    CropImageView cropImage;
    ImageButton done;

    /**
     * Colours black the ratio button whose view id equals id and every other one white; an id not
     * in the array leaves all of them white.
     */
    public void setSelectedButton(int id) {
        for (int i = 0; i < this.ratioButtons.length; i++) {
            if (this.ratioButtons[i].getId() == id) {
                this.ratioButtons[i].setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                this.ratioButtons[i].setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Decoded image shown in cropImage. Its width and height are the divisors that turn the crop
     * rectangle into fractions, and onDestroy recycles it.
     */
    Bitmap sourceBitmap = null;
    /**
     * Seventeen slots, filled in onCreate in this order: custom, square, then ratio1 to ratio15.
     * Every entry must be set before the loop that attaches listeners runs.
     */
    Button[] ratioButtons = new Button[17];
    /**
     * URI string of the image from the intent; the done handler appends the crop fractions to it
     * before forwarding.
     */
    String imagePath = "";
    /**
     * Elapsed-realtime stamp of the last accepted done click, read and updated by isClickAllowed.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle bundle) {
        int availableHeight;
        super.onCreate(bundle);
        // The feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.header);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rel);
        RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.footer);
        this.cropImage = (CropImageView) findViewById(R.id.cropimage);

        this.done = (ImageButton) findViewById(R.id.done);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {

                // Height left for the image once the header and footer dimensions are subtracted;
                // a 1920 px screen with a 150 px header and a 150 px footer leaves 1620.
                availableHeight = displayMetrics.heightPixels - (((int) getResources().getDimension(R.dimen.header_height)) + ((int) getResources().getDimension(R.dimen.footer_height)));
                this.imagePath = extras.getString("imagePath");
                this.cropImage.setFixedAspectRatio(false);

                // decode at the larger of the available width and height
                sourceBitmap = ImageUtils.decodeSampledBitmap(Uri.parse(imagePath), this, width > availableHeight ? width : availableHeight);

                // An image smaller than the area on both axes, such as 800x600 in a 1080x1620
                // area, is passed through resizeBitmap with that area's width and height. An image
                // larger on either axis is shown as decoded.
                if (sourceBitmap.getWidth() < width && sourceBitmap.getHeight() < availableHeight) {
                    this.sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, width, availableHeight);
                }

                cropImage.setImageBitmap(sourceBitmap);
            } catch (Error | Exception e) {
                // Catching Error as well covers an OutOfMemoryError while decoding or resizing;
                // the activity closes and returns before any button is wired.
                e.printStackTrace();

                CropActivity.this.finish();
                return;
            }
        }

        // The back button closes the screen without forwarding anything.
        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropActivity.this.finish();
            }
        });
        this.ratioButtons[0] = (Button) findViewById(R.id.custom);
        this.ratioButtons[1] = (Button) findViewById(R.id.square);
        this.ratioButtons[2] = (Button) findViewById(R.id.ratio1);
        this.ratioButtons[3] = (Button) findViewById(R.id.ratio2);
        this.ratioButtons[4] = (Button) findViewById(R.id.ratio3);
        this.ratioButtons[5] = (Button) findViewById(R.id.ratio4);
        this.ratioButtons[6] = (Button) findViewById(R.id.ratio5);
        this.ratioButtons[7] = (Button) findViewById(R.id.ratio6);
        this.ratioButtons[8] = (Button) findViewById(R.id.ratio7);
        this.ratioButtons[9] = (Button) findViewById(R.id.ratio8);
        this.ratioButtons[10] = (Button) findViewById(R.id.ratio9);
        this.ratioButtons[11] = (Button) findViewById(R.id.ratio10);
        this.ratioButtons[12] = (Button) findViewById(R.id.ratio11);
        this.ratioButtons[13] = (Button) findViewById(R.id.ratio12);
        this.ratioButtons[14] = (Button) findViewById(R.id.ratio13);
        this.ratioButtons[15] = (Button) findViewById(R.id.ratio14);
        this.ratioButtons[16] = (Button) findViewById(R.id.ratio15);
        // Starts with the custom button highlighted, matching free-form cropping.
        setSelectedButton(R.id.custom);
        for (int i = 0; i < this.ratioButtons.length; i++) {
            this.ratioButtons[i].setOnClickListener(this);
        }
        this.done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (CropActivity.this.isClickAllowed()) {
                    // The crop rectangle is expressed as fractions of the source bitmap's width
                    // and height; a 500x400 rectangle at (100, 200) on a 1000x800 bitmap gives
                    // 0.1, 0.2, 0.5, 0.5.
                    RectF actualCropRect = CropActivity.this.cropImage.getActualCropRect();
                    float left = actualCropRect.left / CropActivity.this.sourceBitmap.getWidth();
                    float top = actualCropRect.top / CropActivity.this.sourceBitmap.getHeight();
                    float width = actualCropRect.width() / CropActivity.this.sourceBitmap.getWidth();
                    float height = actualCropRect.height() / CropActivity.this.sourceBitmap.getHeight();
                    // The path becomes path:left:top:width:height, ending for example in
                    // :0.1:0.2:0.5:0.5, and travels on as the same "imagePath" extra.
                    CropActivity.this.imagePath = CropActivity.this.imagePath + ":" + left + ":" + top + ":" + width + ":" + height;
                    Intent intent = new Intent(CropActivity.this, GlitterActivity.class);
                    intent.putExtra("imagePath", CropActivity.this.imagePath);
                    CropActivity.this.startActivity(intent);
                    // Finishing removes the crop screen from the back stack, so pressing back in
                    // GlitterActivity does not return here.
                    CropActivity.this.finish();
                }
            }
        });
    }

    /**
     * Debounce for the done button. It returns false when less than 1500 ms have passed since the
     * last accepted click, and only an accepted click moves the stamp. After a click accepted at
     * 10000 ms, a tap at 11000 ms is refused and one at 11600 ms is accepted.
     */
    public boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1500) {
            return false;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Custom is the default highlight. Any id not listed returns early and leaves both the
        // crop mode and the highlight unchanged.
        int selectedId = R.id.custom;
        // Each ratio case fixes the frame to a width:height pair passed as (x, y) to
        // setAspectRatio: ratio14 gives a tall 9:16 frame and ratio15 a wide 16:9 one. Custom lets
        // the frame be dragged freely.
        switch (id) {
            case R.id.custom:
                this.cropImage.setFixedAspectRatio(false);
                break;
            case R.id.ratio1:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(1, 2);
                selectedId = R.id.ratio1;
                break;
            case R.id.ratio10:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(5, 3);
                selectedId = R.id.ratio10;
                break;
            case R.id.ratio11:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(5, 4);
                selectedId = R.id.ratio11;
                break;
            case R.id.ratio12:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(5, 6);
                selectedId = R.id.ratio12;
                break;
            case R.id.ratio13:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(5, 7);
                selectedId = R.id.ratio13;
                break;
            case R.id.ratio14:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(9, 16);
                selectedId = R.id.ratio14;
                break;
            case R.id.ratio15:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(16, 9);
                selectedId = R.id.ratio15;
                break;
            case R.id.ratio2:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(2, 1);
                selectedId = R.id.ratio2;
                break;
            case R.id.ratio3:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(2, 3);
                selectedId = R.id.ratio3;
                break;
            case R.id.ratio4:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(3, 2);
                selectedId = R.id.ratio4;
                break;
            case R.id.ratio5:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(3, 4);
                selectedId = R.id.ratio5;
                break;
            case R.id.ratio6:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(3, 5);
                selectedId = R.id.ratio6;
                break;
            case R.id.ratio7:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(4, 3);
                selectedId = R.id.ratio7;
                break;
            case R.id.ratio8:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(4, 5);
                selectedId = R.id.ratio8;
                break;
            case R.id.ratio9:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(4, 7);
                selectedId = R.id.ratio9;
                break;
            case R.id.square:
                this.cropImage.setFixedAspectRatio(true);
                this.cropImage.setAspectRatio(1, 1);
                selectedId = R.id.square;
                break;
            default:
                return;
        }
        // Reached for every listed id, so exactly one button ends up black.
        this.setSelectedButton(selectedId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached from the bitmap before the bitmap is recycled, so the view never
        // draws a recycled bitmap.
        if (this.cropImage != null) {
            this.cropImage.setImageBitmap((Bitmap) null);
            this.cropImage = null;
        }
        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
        // Requests finalization and garbage collection once the large bitmap is released; the
        // runtime may defer these.
        System.runFinalization();

        Runtime.getRuntime().gc();
        System.gc();
    }
}
