package com.brilerix.glitter.light.effect.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.msl.demo.view.ComponentInfo;
import com.msl.demo.view.StickerView;
import com.msl.textmodule.TextActivity;
import com.msl.textmodule.TextInfo;
import com.msl.textmodule.TextStickerView;
import com.brilerix.glitter.light.effect.R;
import com.msl.textmodule.AutoResizeTextView;
import com.brilerix.glitter.light.effect.utils.ImageUtils;
import com.brilerix.glitter.light.effect.utils.PenItem;
import com.brilerix.glitter.light.effect.utils.SimpleFontButton;
import com.brilerix.glitter.light.effect.widgets.CrystalSeekbar;

import editor.adapters.BackgroundAdapter;
import editor.adapters.CircleColorAdapter;
import editor.adapters.FontAdapter;
import editor.adapters.RecyclerTapListener;
import editor.adapters.StickerAdapter;
import editor.adapters.TabAdapter;
import editor.listeners.SeekbarChangeListener;
import editor.listeners.SeekbarFinalValueListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

import yuku.ambilwarna.AmbilWarnaDialog;

public class GlitterActivity extends Activity implements View.OnClickListener, StickerView.TouchEventListener, TextStickerView.TouchEventListener {

    RecyclerView stickerRecycler, stickerTabRecycler, penRecycler;
    RelativeLayout textStickerLayout, penRel, eraserRel, adjustRel, textRel, stickerRel, textMainLayout, stickerMainLayout, footerUpMainLayout;
    private Animation slideUpAnimation, slideDownAnimation;
    InterstitialAd interstitialAd;
    /**
     * Stamp frames for the current pen; loadSpriteFrames clears and refills this list and then
     * hands it to drawView.setStamps.
     */
    ArrayList<Bitmap> spriteFrames = new ArrayList<>();
    /**
     * Text background style (bgAlpha, bgColor) and the five image adjustments. Brightness,
     * contrast and saturation start at 50, the middle of the 0..100 adjust slider, and warmth and
     * blur start at 0; btn_cancel puts the active adjustment back to exactly these values.
     */
    int bgAlpha = 0, bgColor = Color.WHITE, blurValue = 0, brightnessValue = 50, contrastValue = 50, saturationValue = 50, warmthValue = 0;
    /**
     * Name of the text background drawable, where "0" stands for none; setBackgroundColor and the
     * none button write "0" back, and selectView treats "0" like a zero alpha when choosing what
     * the background list highlights.
     */
    String bgDrawable = "0";
    /**
     * Written by the saveImage worker thread and read in the dialog's dismiss callback on the main
     * thread, which opens ShareActivity only when it is true.
     */
    boolean saveSucceeded = false;
    /**
     * Which face of the watermark the next toggle fades in: while false the logo image fades out
     * and the text fades in on the next call.
     */
    private boolean watermarkShowingText = false;
    CrystalSeekbar adjustSeekbar;
    private CrystalSeekbar stickerAlphaSeekbar, stickerHueSeekbar, textAlphaSeekbar, textShadowSeekbar, textBgAlphaSeekbar;
    GPUImageView gpuImageView;
    /**
     * Time of the last tap accepted by canClick, taken from SystemClock.elapsedRealtime.
     */
    private long lastClickTime = 0;
    /**
     * overlayBitmap holds the drawn container and gpuBitmap the filtered GPU capture; both are
     * recycled once merged. watermarkBitmap is the logo built by showWatermark and
     * backgroundBitmap the loaded, resized photo.
     */
    Bitmap overlayBitmap, gpuBitmap, watermarkBitmap, backgroundBitmap;
    /**
     * One flag per adjustment, exactly one true after setAdjustMode: 0 brightness, 1 contrast, 2
     * saturation, 3 warmth, 4 blur. The shared adjustSeekbar writes into whichever field is
     * flagged.
     */
    boolean[] adjustModes = new boolean[5];
    /**
     * Absolute path of the PNG written by saveImage; the dismiss callback passes it to the media
     * scanner and to ShareActivity.
     */
    String savedImagePath;
    TextView effectLabel, stickerTabLabel1, stickerTabLabel2;
    public LineColorPicker backgroundColorPicker;
    CrystalSeekbar eraseSizeSeekbar, penOpacitySeekbar, penSizeSeekbar;
    ImageButton doneButton, footerUpButton, seekbarUpButton, textEditUpButton;
    LinearLayout backgroundContainer, stickerPanel, adjustMainLayout, eraserMainLayout, penMainLayout, shadowContainer,
            dupliStkrLayout, fontsContainer, colorOpacityLayout, controlsContainer, colorContainer, dupliTextLayout;
    RelativeLayout colorOpacityRel, controlStkrRel, footerUpLayout, imageContainer, watermarkLayout;
    /**
     * Screen width, and screen height minus the header and footer heights; the background is
     * resized into this box and new stickers receive it as their canvas size.
     */
    float canvasWidth, canvasHeight;
    private LineColorPicker textColorPicker, stickerColorPicker, shadowColorPicker;
    Button layControlsButton;
    ImageView[] adjustButtons = new ImageView[5];
    /**
     * Last value of the text alpha slider; showEditorPanels puts it back on the slider only when
     * it is not 0, so 0 doubles as not yet set.
     */
    public int textAlphaProgress;
    /**
     * textAlpha and the shadow fields are the style handed to TextActivity. The pen size slider
     * runs from 0 to (penSizeMax - penSizeMin) / penSizeScale, and repeatInitialDelay and
     * repeatInterval go to every AutoRepeatTouchListener on the arrow buttons.
     */
    int textAlpha = 100, penSizeMax = 10, penSizeMin = 4, textShadowColor = Color.WHITE,
            textShadowProgress, repeatInitialDelay = 200, repeatInterval = 25, penSizeScale = 1;
    LinearLayout editLayout, seekbarContainer, textEditLayout;
    int textColor = Color.BLACK;
    SharedPreferences prefs;
    String fontName = "defaultfont.ttf";
    FontAdapter fontAdapter;
    StickerAdapter stickerAdapter;
    DrawView drawView;
    /**
     * Position in stickerCategoryItems of the sticker last tapped; a premium or ad result (1928)
     * adds that item again. stickerColor is the flat sticker color offered to the pickers and
     * dialogs.
     */
    int selectedStickerIndex = 0, stickerColor = Color.parseColor("#ffffff");
    FrameLayout containerLayout;
    /**
     * Side panel fragment placed in lay_container; btn_layControls expands it before sliding the
     * container in.
     */
    public ControlsFragment fragmentHolder;
    BackgroundAdapter backgroundAdapter;
    LinearLayout controlsStickerContainer;
    int textColorPicked = Color.parseColor("#ffffff");
    /**
     * Set by editExistingText just before TextActivity opens, so the 1929 result updates the last
     * child instead of adding a new text; cleared after use, or when TextActivity returns without
     * RESULT_OK.
     */
    private boolean editingExistingText = false;
    ImageView[] footerImages = new ImageView[5];
    private TextView[] tabLabels = new TextView[5];
    private View[] tabViews = new View[5];
    /**
     * Composite that openColorPicker builds before starting PickColorImageActivity. It is static
     * and public, so it lives at class level beyond any one instance, and onDestroy recycles and
     * nulls it.
     */
    public static Bitmap resultImage;
    /**
     * Sticker names of the open category; null until loadStickerCategory matches a position.
     */
    String[] stickerCategoryItems = null;
    ImageView[] textAlignImages = new ImageView[3];
    ImageView watermarkImage;
    AutoResizeTextView watermarkText;
    private AnimatorSet inAnimator, outAnimator;
    /**
     * Whether the watermark is shown on the canvas and stamped onto saved images; saving and the
     * dismiss callbacks also skip it while the isAdsDisabled preference is true.
     */
    boolean watermarkEnabled = true;
    /**
     * Rotation of the last selected or returned text, sent as the "rotation" extra to
     * TextActivity.
     */
    float rotation = 0.0F;
    /**
     * Drawable names offered as text backgrounds. The background list's tap listener indexes this
     * array by adapter position, so its order must match the adapter's items.
     */
    String[] backgroundNames = {"btxt0", "btxt1", "btxt2", "btxt3", "btxt4", "btxt5", "btxt6", "btxt7", "btxt8", "btxt9", "btxt10",
            "btxt11", "btxt12", "btxt13", "btxt14", "btxt15", "btxt16", "btxt17", "btxt18", "btxt19", "btxt20", "btxt21",
            "btxt22", "btxt23", "btxt24"};

    /**
     * Binds the footer icons, the text alignment buttons, the four color pickers, the arrow
     * buttons, the text panel tabs, the font grid and the background list. It reads the pickers
     * and textStickerLayout that initMainViews assigns, so it has to run after that method.
     */
    private void initFooterViews() {
        footerImages[0] = (ImageView) findViewById(R.id.footer_image1);
        footerImages[1] = (ImageView) findViewById(R.id.footer_image2);
        footerImages[2] = (ImageView) findViewById(R.id.footer_image3);
        footerImages[3] = (ImageView) findViewById(R.id.footer_image4);
        footerImages[4] = (ImageView) findViewById(R.id.footer_image5);
        // Highlights the pen icon, matching the PAINT mode that initAdjustViews puts drawView in.
        highlightFooterIcon(R.id.footer_image1);

        textAlignImages[0] = (ImageView) findViewById(R.id.img_txtleft);
        textAlignImages[1] = (ImageView) findViewById(R.id.img_txtcenter);
        textAlignImages[2] = (ImageView) findViewById(R.id.img_txtright);
        highlightTextAlign(R.id.img_txtcenter);
        seekbarUpButton = (ImageButton) findViewById(R.id.btn_up_down);
        textEditUpButton = (ImageButton) findViewById(R.id.btn_up_down1);
        footerUpButton = (ImageButton) findViewById(R.id.btn_up_down2);
        // Every picker gets the same palette, parsed from the EffectUtils.colorPalette hex strings
        // into color ints.
        int[] colors = new int[EffectUtils.colorPalette.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(EffectUtils.colorPalette[i]);
        }
        textColorPicker.setColors(colors);
        stickerColorPicker.setColors(colors);
        shadowColorPicker.setColors(colors);
        backgroundColorPicker.setColors(colors);

        textColorPicker.setSelectedColor(textColorPicked);
        stickerColorPicker.setSelectedColor(stickerColor);
        // Indexing colors[5] needs a palette of at least six entries, otherwise this throws
        // ArrayIndexOutOfBoundsException during onCreate.
        shadowColorPicker.setSelectedColor(colors[5]);
        backgroundColorPicker.setSelectedColor(colors[0]);
        int textColor = textColorPicker.getColor();
        int stickerColr = stickerColorPicker.getColor();
        int shadowColor = shadowColorPicker.getColor();
        int bgColor = backgroundColorPicker.getColor();

        // The colors read back go through the same handlers a user change uses; each handler
        // touches only a child whose border is visible, so with nothing selected these calls
        // change no view and no style field.
        applyColor(textColor);
        applyColor(stickerColr);
        setShadowColor(shadowColor);
        setBackgroundColor(bgColor);

        // One listener serves both the text and the sticker picker: applyColor colors whichever
        // bordered child, text or sticker, comes first in child order.
        OnColorChangedListener onColorChangedListener1 = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyColor(color);
            }
        };
        OnColorChangedListener onColorChangedListener2 = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setShadowColor(color);
            }
        };
        OnColorChangedListener onColorChangedListener3 = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setBackgroundColor(color);
            }
        };
        textColorPicker.setOnColorChangedListener(onColorChangedListener1);
        stickerColorPicker.setOnColorChangedListener(onColorChangedListener1);
        shadowColorPicker.setOnColorChangedListener(onColorChangedListener2);
        backgroundColorPicker.setOnColorChangedListener(onColorChangedListener3);

        ImageButton btnLeft = (ImageButton) this.findViewById(R.id.btnLeft);
        // Arrow buttons repeat while held: AutoRepeatTouchListener gets the delay and interval
        // fields and calls the wrapped click, and moveSelectedView nudges every bordered child one
        // step in the named direction.
        btnLeft.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decX");
            }
        }));
        ImageButton btnRight = (ImageButton) this.findViewById(R.id.btnRight);
        btnRight.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrX");
            }
        }));
        ImageButton btnUp = (ImageButton) this.findViewById(R.id.btnUp);
        btnUp.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decY");
            }
        }));
        ImageButton btnDown = (ImageButton) this.findViewById(R.id.btnDown);
        btnDown.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrY");
            }
        }));

        // The second set of arrows, with ids ending in S, repeats the same four moves.
        ImageButton btnLeftS = (ImageButton) this.findViewById(R.id.btnLeftS);
        btnLeftS.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decX");
            }
        }));
        ImageButton btnRightS = (ImageButton) this.findViewById(R.id.btnRightS);
        btnRightS.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrX");
            }
        }));
        ImageButton btnUpS = (ImageButton) this.findViewById(R.id.btnUpS);
        btnUpS.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decY");
            }
        }));
        ImageButton btnDownS = (ImageButton) this.findViewById(R.id.btnDownS);
        btnDownS.setOnTouchListener(new AutoRepeatTouchListener(repeatInitialDelay, repeatInterval, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrY");
            }
        }));

        // lay_textEdit is the collapsible body of the text panel, toggled by btn_up_down1.
        textEditLayout = (LinearLayout) findViewById(R.id.lay_textEdit);//custom edit text
        footerUpLayout = (RelativeLayout) findViewById(R.id.footerUpLayout);
        seekbarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
        fontsContainer = (LinearLayout) findViewById(R.id.fontsShow);
        colorContainer = (LinearLayout) findViewById(R.id.colorShow);
        shadowContainer = (LinearLayout) findViewById(R.id.sadowShow);
        backgroundContainer = (LinearLayout) findViewById(R.id.bgShow);
        controlsContainer = (LinearLayout) findViewById(R.id.controlsShow);

        tabViews[0] = (RelativeLayout) findViewById(R.id.lay_controls);
        tabViews[1] = (RelativeLayout) findViewById(R.id.lay_fonts);
        tabViews[2] = (RelativeLayout) findViewById(R.id.lay_colors);
        tabViews[3] = (RelativeLayout) findViewById(R.id.lay_shadow);
        tabViews[4] = (RelativeLayout) findViewById(R.id.lay_backgnd);
        tabLabels[0] = (TextView) findViewById(R.id.txt_controls);
        tabLabels[1] = (TextView) findViewById(R.id.txt_fonts);
        tabLabels[2] = (TextView) findViewById(R.id.txt_colors);
        tabLabels[3] = (TextView) findViewById(R.id.txt_shadow);
        tabLabels[4] = (TextView) findViewById(R.id.txt_bg);

        // Returning true consumes touches on the collapsible bodies, so a tap on a panel's empty
        // area is not handled by views behind it, such as the middle layout whose touch clears
        // every selection.
        textEditLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        seekbarContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The controls tab starts highlighted; onClick keeps highlightTab in step with which of
        // the five text containers is visible.
        highlightTab(R.id.lay_controls);
        fontAdapter = new FontAdapter(this, this.getResources().getStringArray(R.array.fonts_array));
        // Position 0 is also the fallback selectView uses when a text's font is not found in
        // fonts_array.
        fontAdapter.setSelectedPosition(0);
        GridView fontsGridview = (GridView) findViewById(R.id.font_gridview);
        fontsGridview.setAdapter(fontAdapter);
        fontsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setTextFont stores the name even when no text is selected, so the next text
                // opened through openTextEditor starts with that font.
                String fontName = (String) fontAdapter.getItem(position);
                setTextFont(fontName);
                fontAdapter.setSelectedPosition(position);
            }
        });
        backgroundAdapter = new BackgroundAdapter(this, backgroundNames);
        RecyclerView backgroundRecycler = (RecyclerView) findViewById(R.id.txtBg_recylr);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setHasFixedSize(true);
        backgroundRecycler.setAdapter(backgroundAdapter);
        // A tap maps the adapter position straight into backgroundNames and applies that drawable
        // to the selected text.
        backgroundRecycler.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.OnTapListener() {
            @Override
            public void onTap(View view, int position) {
                String bgName = backgroundNames[position];
                setTextBackground(bgName);
            }
        }));
        colorOpacityRel = (RelativeLayout) findViewById(R.id.lay_colorOpacity);
        controlStkrRel = (RelativeLayout) findViewById(R.id.lay_controlStkr);
        colorOpacityLayout = (LinearLayout) findViewById(R.id.lay_colorOacity);
        controlsStickerContainer = (LinearLayout) findViewById(R.id.controlsShowStkr);
        // The two sticker panel tabs are handled in onClick under lay_colorOpacity and
        // lay_controlStkr.
        colorOpacityRel.setOnClickListener(this);
        controlStkrRel.setOnClickListener(this);
    }

    /**
     * Starts TextActivity for a new text, centered in textStickerLayout and carrying the current
     * style fields, so a new text looks like the last one selected or edited. The reply arrives in
     * onActivityResult under 1929, and because editingExistingText is false on this path the
     * result adds a new view.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();

        int stickerSize = (int) getResources().getDimension(R.dimen.sticker_size);
        int availableWidth = textStickerLayout.getWidth() - (int) getResources().getDimension(R.dimen.extraMargin);
        int availableHeight = textStickerLayout.getHeight() - (int) getResources().getDimension(R.dimen.extraMargin);
        // Centers a square of stickerSize in the layout: with width 1080, extraMargin 40 and
        // sticker_size 300, availableWidth is 1040 and x = 520 + 20 - 150 = 390, which equals
        // (1080 - 300) / 2. Integer division can shift the result by a pixel for odd sizes.
        int x = (availableWidth / 2 + (int) getResources().getDimension(R.dimen.extraMargin) / 2) - stickerSize / 2;
        int y = (availableHeight / 2 + (int) getResources().getDimension(R.dimen.extraMargin) / 2) - stickerSize / 2;
        bundle.putFloat("X", x);
        bundle.putFloat("Y", y);
        bundle.putInt("wi", stickerSize);
        bundle.putInt("he", stickerSize);
        // The text starts empty, and no "gravity" extra is sent here, so onActivityResult falls
        // back to "C" unless TextActivity returns one.
        bundle.putString("text", "");
        bundle.putString("fontName", fontName);
        bundle.putInt("tColor", textColor);
        bundle.putInt("tAlpha", textAlpha);
        bundle.putInt("shadowColor", textShadowColor);
        bundle.putInt("shadowProg", textShadowProgress);
        bundle.putString("bgDrawable", bgDrawable);
        bundle.putInt("bgColor", bgColor);
        bundle.putInt("bgAlpha", bgAlpha);
        bundle.putFloat("rotation", rotation);
        // The "view" extra is "mosaic", the same value this activity sends as "from" to
        // PickColorImageActivity.
        bundle.putString("view", "mosaic");

        intent.putExtras(bundle);
        startActivityForResult(intent, 1929);
    }

    /**
     * Expands the footer-up panel: the arrow gets the down icon, the inner footerUpLayout becomes
     * visible and the outer layout slides up. hideFooterUpLayout undoes each step, and
     * btn_up_down2 picks between the two by footerUpLayout's visibility.
     */
    private void showFooterUpLayout() {
        footerUpButton.animate().setDuration(500).start();
        footerUpButton.setBackgroundResource(R.drawable.textlib_down);
        footerUpLayout.setVisibility(View.VISIBLE);
        footerUpMainLayout.startAnimation(slideUpAnimation);
        footerUpMainLayout.requestLayout();
        footerUpMainLayout.postInvalidate();
    }

    /**
     * Same expansion for the sticker panel, whose collapsible body is seekbarContainer.
     */
    private void showSeekbarContainer() {
        seekbarUpButton.animate().setDuration(500).start();
        seekbarUpButton.setBackgroundResource(R.drawable.textlib_down);
        seekbarContainer.setVisibility(View.VISIBLE);
        stickerMainLayout.startAnimation(slideUpAnimation);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
    }

    /**
     * Same expansion for the text panel, whose collapsible body is textEditLayout.
     */
    private void showTextEditLayout() {
        textEditUpButton.animate().setDuration(500).start();
        textEditUpButton.setBackgroundResource(R.drawable.textlib_down);
        textEditLayout.setVisibility(View.VISIBLE);
        textMainLayout.startAnimation(slideUpAnimation);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
    }

    /**
     * Renders the canvas into resultImage on a worker thread and then opens PickColorImageActivity
     * for the eyedropper. visiPosition is the child index the caller recorded before clearing the
     * borders, and way chooses which color the 1922 result replaces. The callers hide the
     * watermark and the borders first, so neither appears in the composite.
     */
    private void openColorPicker(final int visiPosition, final String way) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", this.getString(R.string.please_wait), true);
        progressDialog.setCancelable(false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // First attempt: draw imageContainer and its children into an ARGB_8888 bitmap
                    // of the container's size. Errors such as OutOfMemoryError are caught, so the
                    // drawing-cache fallback below still gets its turn.
                    overlayBitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas overlayBitmapCanvas = new Canvas(overlayBitmap); //create a canvas where we can draw our bitmap.
                    imageContainer.draw(overlayBitmapCanvas);
                } catch (Error e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback when the direct draw left no bitmap: copy the view's drawing cache,
                // enabling the cache only for the copy.
                if (overlayBitmap == null) {
                    try {
                        imageContainer.setDrawingCacheEnabled(true);
                        overlayBitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());
                        imageContainer.setDrawingCacheEnabled(false);
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // GPUImageView.capture waits for the rendered, filtered image and can throw
                    // InterruptedException; the result is copied with createBitmap before merging.
                    gpuBitmap = Bitmap.createBitmap(gpuImageView.capture());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Merges the GPU capture with the container drawing; both sources are recycled
                // right after, so combineBitmaps has to return a bitmap of its own.
                resultImage = ImageUtils.combineBitmaps(gpuBitmap, overlayBitmap);
                overlayBitmap.recycle();
                gpuBitmap.recycle();
                // Dialog.dismiss may be called from any thread and performs the dismissal on the
                // dialog's main thread, so the listener below runs on the UI thread. Registering
                // it after start is enough, since the posted dismissal cannot run before this
                // method returns.
                progressDialog.dismiss();
            }
        };
        thread.start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Puts the on-screen watermark back after the capture, unless ads are disabled or
                // the watermark is off.
                if (!prefs.getBoolean("isAdsDisabled", false)) {
                    if (watermarkEnabled) watermarkLayout.setVisibility(View.VISIBLE);
                }
                // Each way maps to the "way" extra the picker receives: "stkr" stays "stkr",
                // "text" becomes "txtColor", "textShadow" becomes "txtShadow" and "txtBg" stays
                // "txtBg", and the current color of that kind goes along as "color". A null
                // resultImage shows the error toast instead of opening the picker.
                if (way.equals("stkr")) {
                    if (resultImage != null) {
                        Intent intent = new Intent(GlitterActivity.this, PickColorImageActivity.class);
                        intent.putExtra("from", "mosaic");
                        intent.putExtra("way", "stkr");
                        intent.putExtra("visiPosition", visiPosition);
                        intent.putExtra("color", stickerColor);
                        startActivityForResult(intent, 1922);
                    } else {
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }

                } else if (way.equals("text")) {
                    if (resultImage != null) {
                        Intent intent = new Intent(GlitterActivity.this, PickColorImageActivity.class);
                        intent.putExtra("from", "mosaic");
                        intent.putExtra("way", "txtColor");
                        intent.putExtra("visiPosition", visiPosition);
                        intent.putExtra("color", textColorPicked);
                        startActivityForResult(intent, 1922);
                    } else {
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }
                } else if (way.equals("textShadow")) {
                    if (resultImage != null) {
                        Intent intent = new Intent(GlitterActivity.this, PickColorImageActivity.class);
                        intent.putExtra("from", "mosaic");
                        intent.putExtra("way", "txtShadow");
                        intent.putExtra("visiPosition", visiPosition);
                        intent.putExtra("color", textShadowColor);
                        startActivityForResult(intent, 1922);
                    } else {
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }

                } else if (way.equals("txtBg")) {
                    if (resultImage != null) {
                        Intent intent = new Intent(GlitterActivity.this, PickColorImageActivity.class);
                        intent.putExtra("from", "mosaic");
                        intent.putExtra("way", "txtBg");
                        intent.putExtra("visiPosition", visiPosition);
                        intent.putExtra("color", bgColor);
                        startActivityForResult(intent, 1922);
                    } else
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Puts the fragment into lay_container; commitAllowingStateLoss does not throw when the
     * activity state was already saved, and other failures are only printed.
     */
    private void replaceFragment(Fragment fragment) {
        try {
            android.app.FragmentManager fragmentManager = getFragmentManager();
            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.lay_container, fragment, "fragment").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called while a child is moved, scaled or rotated; both panels are hidden for either view
     * type so they do not cover the canvas, and showEditorPanels reopens the right one on release.
     */
    private void hideEditorPanels(View view) {
        if (view instanceof StickerView) {
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (view instanceof TextStickerView) {
            textMainLayout.setVisibility(View.GONE);
            stickerMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the touched view's properties into the fields, sliders and pickers so the panels edit
     * that view. "hideboder" clears every border first, as on a fresh touch, while "viewboder" and
     * "visible" keep other selections. It ends by hiding every panel and leaving drawing mode, so
     * the caller or the later touch-up decides which panel to show.
     */
    private void selectView(View view, String state) {
        if (state.equals("hideboder")) deselectAllViews();
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            stickerColor = stickerView.getColor();
            stickerAlphaSeekbar.setMinStartValue(stickerView.getAlphaProg());
            stickerAlphaSeekbar.apply();
            // Only a "colored" sticker has a hue worth restoring; otherwise its flat color is put
            // on the sticker picker.
            if (stickerView.getColorType().equals("colored")) {
                stickerHueSeekbar.setMinStartValue(stickerView.getHueProg());
                stickerHueSeekbar.apply();
            } else {
                stickerColorPicker.setSelectedColor(stickerColor);
            }
        }
        if (view instanceof TextStickerView) {
            TextStickerView textView = (TextStickerView) view;
            textColorPicked = textView.getTextColor();
            textColorPicker.setSelectedColor(textColorPicked);
            fontName = textView.getFontName();
            textColor = textView.getTextColor();
            textShadowColor = textView.getTextShadowColor();
            textShadowProgress = textView.getTextShadowProg();
            textAlpha = textView.getTextAlpha();
            bgDrawable = textView.getBgDrawable();
            bgAlpha = textView.getBgAlpha();
            rotation = view.getRotation();
            bgColor = textView.getBgColor();
            String[] fontNames = this.getResources().getStringArray(R.array.fonts_array);
            // Font lookup defaults to position 0, and if the name appears more than once the last
            // match wins.
            fontAdapter.setSelectedPosition(0);
            for (int i = 0; i < fontNames.length; i++) {
                if (fontNames[i].equals(fontName)) {
                    fontAdapter.setSelectedPosition(i);
                }
            }
            // A background counts as none when the drawable name is "0" or its alpha is 0;
            // selectByName("") clears the list highlight.
            if (bgDrawable.equals("0") || bgAlpha == 0) {
                backgroundAdapter.selectByName("");
            } else {
                backgroundAdapter.selectByName(bgDrawable);
            }
            textAlphaSeekbar.setMinStartValue(textAlpha);
            textAlphaSeekbar.apply();
            textShadowSeekbar.setMinStartValue(textShadowProgress);
            textShadowSeekbar.apply();
            textBgAlphaSeekbar.setMinStartValue(bgAlpha);
            textBgAlphaSeekbar.apply();
            String textGravity = textView.getTextGravity();
            // Gravity codes are "L", "R" and anything else as center, the same codes
            // setTextGravity receives from the alignment buttons.
            if (textGravity.equals("L")) {
                highlightTextAlign(R.id.img_txtleft);
            } else if (textGravity.equals("R")) {
                highlightTextAlign(R.id.img_txtright);
            } else {
                highlightTextAlign(R.id.img_txtcenter);
            }
        }
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        footerUpMainLayout.setVisibility(View.GONE);
        penMainLayout.setVisibility(View.GONE);
        eraserMainLayout.setVisibility(View.GONE);
        adjustMainLayout.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        // Drawing stops so that touches go to the selected view rather than painting.
        drawView.mode = DrawView.Mode.FALSE;
    }

    /**
     * Reopens the panel for the view's type with a slide-up when it is not already showing,
     * highlighting footer icon 5 for text or 4 for stickers. The text alpha slider is reset to
     * textAlphaProgress only when that value is nonzero.
     */
    private void showEditorPanels(View view) {
        if (view instanceof TextStickerView) {
            if (textMainLayout.getVisibility() == View.GONE) {
                highlightFooterIcon(R.id.footer_image5);
                textMainLayout.setVisibility(View.VISIBLE);
                textMainLayout.startAnimation(slideUpAnimation);
            }
            if (textAlphaProgress != 0) {
                textAlphaSeekbar.setMinStartValue(textAlphaProgress);
                textAlphaSeekbar.apply();
            }
        }
        if (view instanceof StickerView) {
            if (stickerMainLayout.getVisibility() == View.GONE) {
                highlightFooterIcon(R.id.footer_image4);
                stickerMainLayout.setVisibility(View.VISIBLE);
                stickerMainLayout.startAnimation(slideUpAnimation);
            }
        }
    }

    /**
     * Decodes and crops the picked image on a worker thread, then resizes it to canvasWidth by
     * canvasHeight. Failures are caught so the dialog always closes; a null bitmap then leads to
     * showErrorDialog(2), whose OK finishes the activity.
     */
    private void loadBackgroundImage(final String path) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    backgroundBitmap = ImageUtils.cropFromSpec(path, GlitterActivity.this);
                    backgroundBitmap = ImageUtils.resizeBitmap(backgroundBitmap, (int) canvasWidth, (int) canvasHeight);
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        };
        thread.start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (backgroundBitmap != null) {
                    // Posting to imageContainer runs the setup on the UI thread. The container
                    // takes the bitmap's size so the GPU view and the overlay line up when both
                    // are captured; then filters are applied, the first pen's frames ("a", 2,
                    // "white") are loaded, the image is set and the watermark is placed.
                    imageContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            imageContainer.getLayoutParams().width = backgroundBitmap.getWidth();
                            imageContainer.getLayoutParams().height = backgroundBitmap.getHeight();
                            imageContainer.postInvalidate();
                            imageContainer.requestLayout();
                            applyImageFilters();
                            loadSpriteFrames("a", 2, "white");
                            gpuImageView.setImage(backgroundBitmap);
                            showWatermark();
                        }
                    });
                } else showErrorDialog(2);
            }
        });
    }

    /**
     * Applies the gravity code to the first bordered text only; the break stops the search there.
     */
    private void setTextGravity(String gravity) {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextGravity(gravity);
                    break;
                }
            }
        }
    }

    /**
     * Hides the on-screen watermark, then on a worker thread draws the container, captures the GPU
     * view and merges them as openColorPicker does. When ads are not disabled and the watermark is
     * on, ImageUtils.addWatermark stamps the logo onto the merged bitmap. If the FileOutputStream
     * cannot be opened the worker returns early with saveSucceeded still false, and the dismiss
     * callback turns that into showErrorDialog(1).
     */
    private void saveImage() {
        watermarkLayout.setVisibility(View.GONE);
        final ProgressDialog dialog = ProgressDialog.show(this, "", this.getString(R.string.please_wait), true);
        dialog.setCancelable(false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Reset at the start so a success from an earlier save is not reported for this
                // one.
                saveSucceeded = false;
                try {
                    overlayBitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(overlayBitmap);
                    imageContainer.draw(canvas);
                } catch (Error e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (overlayBitmap == null) {
                    try {
                        imageContainer.setDrawingCacheEnabled(true);
                        overlayBitmap = Bitmap.createBitmap(imageContainer.getDrawingCache());
                        imageContainer.setDrawingCacheEnabled(false);
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    gpuBitmap = Bitmap.createBitmap(gpuImageView.capture());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Bitmap finalBitmap = ImageUtils.combineBitmaps(gpuBitmap, overlayBitmap);
                if (!prefs.getBoolean("isAdsDisabled", false)) {
                    if (watermarkEnabled) finalBitmap = ImageUtils.addWatermark(GlitterActivity.this, finalBitmap, watermarkBitmap);
                }
                File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // Target folder is the storage_folder_name directory inside the public DCIM
                // directory; mkdirs does nothing when it already exists, and its result is not
                // checked.
                File imageDirectory = new File(dcimDirectory + "/" + getResources().getString(R.string.storage_folder_name));
                imageDirectory.mkdirs();
                // The file name is Image_ followed by the current time in milliseconds and .png,
                // so each save gets a fresh name.
                File imageFile = new File(imageDirectory, ("Image_" + System.currentTimeMillis() + ".png"));
                savedImagePath = imageFile.getAbsolutePath();
                if (imageFile.exists()) imageFile.delete();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    return;
                }
                // PNG is lossless, so Bitmap.compress ignores the quality argument of 100.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only after compress and close; flush and close failures are printed but
                // still count as success.
                saveSucceeded = true;
                overlayBitmap.recycle();
                finalBitmap.recycle();
                gpuBitmap.recycle();
                dialog.dismiss();
            }
        };
        thread.start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On success the watermark returns to the screen, the media scanner is told about
                // the file and ShareActivity opens with the path, then an interstitial is shown if
                // one finished loading. interstitialAd exists only when ads were enabled in
                // onCreate, which the isAdsDisabled check here mirrors.
                if (saveSucceeded) {
                    if (!prefs.getBoolean("isAdsDisabled", false)) {
                        if (watermarkEnabled) watermarkLayout.setVisibility(View.VISIBLE);
                    }
                    scanMediaFile(new File(savedImagePath));
                    Intent intent = new Intent(GlitterActivity.this, ShareActivity.class);
                    intent.putExtra("from", "saveAndShare");
                    intent.putExtra("path", savedImagePath);
                    startActivity(intent);
                    if (!prefs.getBoolean("isAdsDisabled", false)) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else{
                            return;
                        }
                    }
                } else showErrorDialog(1);
            }
        });
    }

    /**
     * Touch callbacks from StickerView and TextStickerView. A plain touch-down selects the view
     * alone with "hideboder"; any move, scale or rotate hides the panels, and the matching up
     * event shows them again.
     */
    @Override
    public void onTouchDown(View view) {
        selectView(view, "hideboder");
    }

    @Override
    public void onTouchMove(View view) {
        hideEditorPanels(view);
    }

    @Override
    public void onTouchUp(View view) {
        showEditorPanels(view);
    }

    /**
     * Scale and rotate gestures select with "viewboder", which leaves other borders as they are.
     */
    @Override
    public void onScaleUp(View view) {
        showEditorPanels(view);
    }

    @Override
    public void onScaleDown(View view) {
        selectView(view, "viewboder");
    }

    @Override
    public void onScaleMove(View view) {
        hideEditorPanels(view);
    }

    @Override
    public void onRotateUp(View view) {
        showEditorPanels(view);
    }

    @Override
    public void onRotateDown(View view) {
        selectView(view, "viewboder");
    }

    @Override
    public void onRotateMove(View view) {
        hideEditorPanels(view);
    }

    /**
     * The centering callbacks take no action here.
     */
    @Override
    public void onCenterX(View view) {

    }

    @Override
    public void onCenterY(View view) {

    }

    @Override
    public void onCenterXY(View view) {

    }

    @Override
    public void onOtherXY(View view) {

    }

    /**
     * A view's own edit request opens TextActivity through editExistingText.
     */
    @Override
    public void editText() {
        editExistingText();
    }

    /**
     * After a child is deleted its panel would edit nothing, so both panels slide down;
     * highlightFooterIcon(0) also turns drawing off.
     */
    @Override
    public void onDelete() {
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(slideDownAnimation);
            stickerMainLayout.setVisibility(View.GONE);
        }
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideDownAnimation);
            textMainLayout.setVisibility(View.GONE);
        }
        highlightFooterIcon(0);
    }

    /**
     * Sends the last child's TextInfo to TextActivity, so it edits the topmost child, which must
     * be a TextStickerView. Any other type throws ClassCastException at the cast, which is printed
     * and leaves editingExistingText false because the flag is set only after the cast. The 1929
     * result then updates just that child's text and border.
     */
    private void editExistingText() {
        try {
            TextStickerView textViewlayout = (TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);
            editingExistingText = true;
            TextInfo viewInfo = textViewlayout.getTextInfo();
            Intent textIntent = new Intent(GlitterActivity.this, TextActivity.class);
            Bundle bundle = new Bundle();
            bundle.putFloat("X", viewInfo.getPosX());
            bundle.putFloat("Y", viewInfo.getPosY());
            bundle.putInt("wi", viewInfo.getWidth());
            bundle.putInt("he", viewInfo.getHeight());
            bundle.putString("text", viewInfo.getText());
            bundle.putString("fontName", viewInfo.getFontName());
            bundle.putInt("tColor", viewInfo.getTextColor());
            bundle.putInt("tAlpha", viewInfo.getTextAlpha());
            bundle.putInt("shadowColor", viewInfo.getShadowColor());
            bundle.putInt("shadowProg", viewInfo.getShadowProg());
            bundle.putString("bgDrawable", viewInfo.getBgDrawable());
            bundle.putInt("bgColor", viewInfo.getBgColor());
            bundle.putInt("bgAlpha", viewInfo.getBgAlpha());
            bundle.putFloat("rotation", viewInfo.getRotation());
            // Unlike openTextEditor, this also passes the view's "gravity".
            bundle.putString("gravity", viewInfo.getTextGravity());
            textIntent.putExtras(bundle);
            startActivityForResult(textIntent, 1929);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes one thing at a time in this order: the footer-up panel, pen, eraser, adjust,
     * sticker list, text panel, sticker panel, then the side controls container, and only after
     * that asks to exit. Closing the footer-up panel or the container returns early; the other
     * branches fall through to clear the footer highlight and every border.
     */
    @Override
    public void onBackPressed() {
        if (footerUpMainLayout.getVisibility() == View.VISIBLE) {
            footerUpMainLayout.setVisibility(View.GONE);
            highlightFooterIcon(0);
            return;
        } else if (penMainLayout.getVisibility() == View.VISIBLE) {
            penMainLayout.setVisibility(View.GONE);
        } else if (eraserMainLayout.getVisibility() == View.VISIBLE) {
            eraserMainLayout.setVisibility(View.GONE);
        } else if (adjustMainLayout.getVisibility() == View.VISIBLE) {
            adjustMainLayout.setVisibility(View.GONE);
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        } else if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideDownAnimation);
            textMainLayout.setVisibility(View.GONE);
        } else if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(slideDownAnimation);
            stickerMainLayout.setVisibility(View.GONE);
        } else {
            if (containerLayout.getVisibility() == View.VISIBLE) {
                // Slides the container left by its right edge over 200 ms and hides it after the
                // same 200 ms delay, then shows the button that brings it back.
                containerLayout.animate().
                        translationX(-containerLayout.getRight())
                        .setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.setVisibility(View.GONE);
                        layControlsButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
                return;
            } else {
                showExitDialog();
                return;
            }
        }
        highlightFooterIcon(0);
        deselectAllViews();
    }

    /**
     * Exit prompt built on the shared alert layout; being cancelable, back or a tap outside just
     * closes it. yesBtn finishes the activity and noBtn only dismisses.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.header_text)).setText(getResources().getString(R.string.alert));
        ((TextView) dialog.findViewById(R.id.msg)).setText(getResources().getString(R.string.exitAddquotePage));
        Button yesBtn = (SimpleFontButton) dialog.findViewById(R.id.no);
        Button noBtn = (SimpleFontButton) dialog.findViewById(R.id.yes);
        yesBtn.setText(getResources().getString(R.string.yes));
        noBtn.setText(getResources().getString(R.string.no));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();  //Stop the activity
            }
        });
        // The window animation style is set before show so it applies to the opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Collapses the footer-up panel: the arrow returns to the up icon, the outer layout slides
     * down and the inner body is hidden.
     */
    private void hideFooterUpLayout() {
        footerUpButton.animate().setDuration(500).start();
        footerUpButton.setBackgroundResource(R.drawable.textlib_up);
        footerUpMainLayout.startAnimation(slideDownAnimation);
        footerUpLayout.setVisibility(View.GONE);
        footerUpMainLayout.requestLayout();
        footerUpMainLayout.postInvalidate();
    }

    /**
     * Collapses the sticker panel body in the same way.
     */
    private void hideSeekbarContainer() {
        seekbarUpButton.animate().setDuration(500).start();
        seekbarUpButton.setBackgroundResource(R.drawable.textlib_up);
        stickerMainLayout.startAnimation(slideDownAnimation);
        seekbarContainer.setVisibility(View.GONE);
        stickerMainLayout.requestLayout();
        stickerMainLayout.postInvalidate();
    }

    /**
     * Collapses the text panel body in the same way.
     */
    private void hideTextEditLayout() {
        textEditUpButton.animate().setDuration(500).start();
        textEditUpButton.setBackgroundResource(R.drawable.textlib_up);
        textMainLayout.startAnimation(slideDownAnimation);
        textEditLayout.setVisibility(View.GONE);
        textMainLayout.requestLayout();
        textMainLayout.postInvalidate();
    }

    /**
     * Binds the canvas views, the pen stamp list, the sticker tab and sticker lists, the color
     * pickers and every text and sticker slider, and registers this activity as click listener for
     * the footer and panel buttons. It runs first in onCreate, since the later setup and
     * loadBackgroundImage's callback use imageContainer, gpuImageView, drawView and
     * textStickerLayout.
     */
    private void initMainViews() {
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_rel);
        watermarkImage = (ImageView) findViewById(R.id.watermark_image);
        watermarkText = (AutoResizeTextView) findViewById(R.id.watermark_text);
        imageContainer = (RelativeLayout) findViewById(R.id.complete_img);
        doneButton = (ImageButton) findViewById(R.id.btn_done);
        gpuImageView = (GPUImageView) findViewById(R.id.userImageView);
        drawView = (DrawView) findViewById(R.id.draw);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        containerLayout = (FrameLayout) findViewById(R.id.lay_container);
        layControlsButton = (Button) findViewById(R.id.btn_layControls);
        layControlsButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);
        textStickerLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        penRel = (RelativeLayout) findViewById(R.id.rel_pen);
        eraserRel = (RelativeLayout) findViewById(R.id.rel_eraser);
        adjustRel = (RelativeLayout) findViewById(R.id.rel_adjust);
        textRel = (RelativeLayout) findViewById(R.id.rel_text);
        stickerRel = (RelativeLayout) findViewById(R.id.rel_sticker);
        textMainLayout = (RelativeLayout) findViewById(R.id.lay_TextMain);
        stickerMainLayout = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        footerUpMainLayout = (RelativeLayout) findViewById(R.id.footerUpLayoutMain);
        // Consumes touches on the footer-up panel so they do not reach the canvas listeners that
        // close it.
        footerUpMainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each PenItem carries a frame base name, a frame count and an end name for
        // loadSpriteFrames: ("pen1", "a", 2, "white") loads a1 and a2 plus fix1 and fix2, while
        // ("pen_a", "pen_a0", 4, "") loads pen_a01 to pen_a04 only.
        final ArrayList<PenItem> penItems = new ArrayList<>();
        penItems.add(new PenItem("pen1", "a", 2, "white"));
        penItems.add(new PenItem("pen6", "f", 1, "white"));
        penItems.add(new PenItem("pen4", "d", 2, "white"));
        penItems.add(new PenItem("pen7", "g", 1, "white"));
        penItems.add(new PenItem("pen2", "b", 2, "white"));
        penItems.add(new PenItem("pen5", "e", 2, "white"));
        penItems.add(new PenItem("pen3", "c", 1, "white"));
        penItems.add(new PenItem("pen_a", "pen_a0", 4, ""));
        penItems.add(new PenItem("pen_b", "pen_b0", 4, ""));
        penItems.add(new PenItem("pen_c", "pen_c0", 4, ""));
        penItems.add(new PenItem("pen_d", "pen_d0", 4, ""));
        penItems.add(new PenItem("pen_e", "pen_e0", 4, ""));
        penItems.add(new PenItem("pen_f", "pen_f0", 4, ""));
        penItems.add(new PenItem("pen_g", "pen_g0", 4, ""));
        penItems.add(new PenItem("pen_h", "pen_h0", 4, ""));
        penItems.add(new PenItem("pen_i", "pen_i0", 4, ""));
        penItems.add(new PenItem("pen_j", "pen_j0", 4, ""));
        penItems.add(new PenItem("pen_k", "pen_k0", 4, ""));
        penItems.add(new PenItem("pen_l", "pen_l0", 4, ""));
        penItems.add(new PenItem("pen_m", "pen_m0", 4, ""));
        penItems.add(new PenItem("pen_n", "pen_n0", 4, ""));
        penItems.add(new PenItem("pen_o", "pen_o0", 4, ""));
        penItems.add(new PenItem("pen8", "h", 4, ""));
        penItems.add(new PenItem("pen9", "i", 4, ""));
        penItems.add(new PenItem("pen10", "j", 4, ""));
        penItems.add(new PenItem("pen11", "k", 4, ""));
        penItems.add(new PenItem("pen12", "l", 4, ""));
        penItems.add(new PenItem("pen13", "m", 4, ""));
        penItems.add(new PenItem("pen14", "n", 4, ""));
        penItems.add(new PenItem("pen15", "o", 4, ""));
        penItems.add(new PenItem("pen16", "p", 4, ""));
        penItems.add(new PenItem("pen17", "q", 4, ""));
        penItems.add(new PenItem("pen18", "r", 4, ""));
        penItems.add(new PenItem("pen19", "t", 4, ""));
        penItems.add(new PenItem("pen20", "u", 4, ""));
        penItems.add(new PenItem("pen21", "v", 5, ""));
        penItems.add(new PenItem("pen22", "w", 5, ""));
        penItems.add(new PenItem("pen23", "x", 4, ""));
        penItems.add(new PenItem("pen24", "y", 4, ""));
        penItems.add(new PenItem("pen25", "z", 4, ""));
        penItems.add(new PenItem("pen26", "ab", 4, ""));
        penItems.add(new PenItem("pen27", "ac", 4, ""));
        penItems.add(new PenItem("pen28", "ad", 4, ""));
        penRecycler = (RecyclerView) findViewById(R.id.recycle_pen);
        penRecycler.setHasFixedSize(true);
        // The list scrolls horizontally: the horizontal manager set below replaces this one, since
        // only the last setLayoutManager takes effect.
        penRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager penLayoutManager = new LinearLayoutManager(this);
        penLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        penRecycler.setLayoutManager(penLayoutManager);
        CircleColorAdapter penAdapter = new CircleColorAdapter(this, penItems);
        penRecycler.setAdapter(penAdapter);
        penAdapter.setOnColorSelectedListener(new CircleColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int position) {
                // A tap loads that pen's frames and hands them to drawView through setStamps.
                loadSpriteFrames(penItems.get(position).getFrameName(), penItems.get(position).getFrameCount(),
                        penItems.get(position).getEndName());
            }
        });

        stickerTabRecycler = (RecyclerView) findViewById(R.id.recycle_sticker_tab);
        stickerTabRecycler.setHasFixedSize(true);
        stickerTabRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(this);
        tabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerTabRecycler.setLayoutManager(tabLayoutManager);
        // Tabs come from EffectUtils.getCategoryNames, and loadStickerCategory maps tab positions
        // 0 to 11 to sticker arrays.
        TabAdapter tabAdapter = new TabAdapter(this, EffectUtils.getCategoryNames(this));
        stickerTabRecycler.setAdapter(tabAdapter);
        tabAdapter.setOnTabClickListener(new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                loadStickerCategory(position);
            }
        });

        stickerRecycler = (RecyclerView) findViewById(R.id.recycle_sticker);
        stickerRecycler.setHasFixedSize(true);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this);
        stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        // The list starts on position 0, the deco stickers.
        loadStickerCategory(0);

        penRel.setOnClickListener(this);
        eraserRel.setOnClickListener(this);
        adjustRel.setOnClickListener(this);
        stickerRel.setOnClickListener(this);
        textRel.setOnClickListener(this);
        // One slide-up and one slide-down Animation object are shared by every panel.
        slideUpAnimation = EffectUtils.getSlideUpAnimation(this);
        slideDownAnimation = EffectUtils.getSlideDownAnimation(this);

        // The pickers are found here, before initFooterViews gives them colors and listeners.
        textColorPicker = (LineColorPicker) findViewById(R.id.picker);
        stickerColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.pickerShadow);
        backgroundColorPicker = (LineColorPicker) findViewById(R.id.pickerBg);
        RelativeLayout middleLayout = (RelativeLayout) findViewById(R.id.lay_middle);
        // Touching the empty area clears every selection, stops drawing, closes all panels and
        // clears the footer highlight. Returning true consumes the touch, so the rest of the
        // gesture is delivered here as well.
        middleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                deselectAllViews();
                drawView.mode = DrawView.Mode.FALSE;
                penMainLayout.setVisibility(View.GONE);
                eraserMainLayout.setVisibility(View.GONE);
                adjustMainLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                footerUpMainLayout.setVisibility(View.GONE);
                highlightFooterIcon(0);
                return true;
            }
        });
        // The same reset runs for touches on imageContainer that none of its children took.
        imageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                deselectAllViews();
                drawView.mode = DrawView.Mode.FALSE;
                penMainLayout.setVisibility(View.GONE);
                eraserMainLayout.setVisibility(View.GONE);
                adjustMainLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                footerUpMainLayout.setVisibility(View.GONE);
                highlightFooterIcon(0);
                return true;
            }
        });
        stickerTabLabel1 = (TextView) findViewById(R.id.txt_st1);
        stickerTabLabel2 = (TextView) findViewById(R.id.txt_st2);
        dupliTextLayout = (LinearLayout) findViewById(R.id.lay_dupliText);
        dupliStkrLayout = (LinearLayout) findViewById(R.id.lay_dupliStkr);
        editLayout = (LinearLayout) findViewById(R.id.lay_edit);
        dupliTextLayout.setOnClickListener(this);
        dupliStkrLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        findViewById(R.id.img_txtleft).setOnClickListener(this);
        findViewById(R.id.img_txtcenter).setOnClickListener(this);
        findViewById(R.id.img_txtright).setOnClickListener(this);

        stickerAlphaSeekbar = (CrystalSeekbar) findViewById(R.id.stkr_alphaSeekBar);
        stickerHueSeekbar = (CrystalSeekbar) findViewById(R.id.stkr_hueSeekbar);
        textAlphaSeekbar = (CrystalSeekbar) findViewById(R.id.txt_alphaSeekBar);
        textShadowSeekbar = (CrystalSeekbar) findViewById(R.id.txt_shadowSeekbar);
        textBgAlphaSeekbar = (CrystalSeekbar) findViewById(R.id.txt_bgSeekBar);
        // Slider setup: sticker alpha up to 100 starting at 100, hue up to 360 starting at 1, text
        // alpha up to 100 starting at 100, shadow up to 20 starting at 1 and text background alpha
        // up to 255 starting at 255; each apply call commits its settings.
        stickerAlphaSeekbar.setCornerRadius(20.0F);
        stickerAlphaSeekbar.setMaxValue(100.0F);
        stickerAlphaSeekbar.setMinStartValue(100.0F);
        stickerAlphaSeekbar.setDataType(1);
        stickerAlphaSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        stickerAlphaSeekbar.apply();
        stickerHueSeekbar.setCornerRadius(20.0F);
        stickerHueSeekbar.setMaxValue(360.0F);
        stickerHueSeekbar.setDataType(1);
        stickerHueSeekbar.setMinStartValue(1.0F);
        stickerHueSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        stickerHueSeekbar.apply();
        textAlphaSeekbar.setCornerRadius(20.0F);
        textAlphaSeekbar.setMaxValue(100.0F);
        textAlphaSeekbar.setMinStartValue(100.0F);
        textAlphaSeekbar.setDataType(1);
        textAlphaSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        textAlphaSeekbar.apply();
        textShadowSeekbar.setCornerRadius(20.0F);
        textShadowSeekbar.setMaxValue(20.0F);
        textShadowSeekbar.setDataType(1);
        textShadowSeekbar.setMinStartValue(1.0F);
        textShadowSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        textShadowSeekbar.apply();
        textBgAlphaSeekbar.setCornerRadius(20.0F);
        textBgAlphaSeekbar.setMaxValue(255.0F);
        textBgAlphaSeekbar.setDataType(1);
        textBgAlphaSeekbar.setMinStartValue(255.0F);
        textBgAlphaSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        textBgAlphaSeekbar.apply();
        // Each listener below changes the first bordered child of its type and stops there.
        stickerAlphaSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                int count = textStickerLayout.getChildCount();
                for (int index = 0; index < count; index++) {
                    View view = textStickerLayout.getChildAt(index);
                    if (view instanceof StickerView) {
                        StickerView stickerView = (StickerView) view;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setAlphaProg(value.intValue());
                            break;
                        }
                    }
                }
            }
        });
        stickerHueSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                int count = textStickerLayout.getChildCount();
                for (int index = 0; index < count; index++) {
                    View view = textStickerLayout.getChildAt(index);
                    if (view instanceof StickerView) {
                        StickerView stickerView = (StickerView) view;
                        if (stickerView.getBorderVisbilty()) {
                            // Moving the hue slider switches the sticker to "colored", the
                            // counterpart of applyColor, which sets "white" when a flat color is
                            // picked.
                            stickerView.setColorType("colored");
                            stickerView.setHueProg(value.intValue());
                            break;
                        }
                    }
                }
            }
        });
        textAlphaSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                // Text alpha is stored even with no text selected, so the next new text inherits
                // it and showEditorPanels can restore the slider.
                textAlphaProgress = value.intValue();
                textAlpha = value.intValue();
                int count = textStickerLayout.getChildCount();
                for (int index = 0; index < count; index++) {
                    View view = textStickerLayout.getChildAt(index);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            textView.setTextAlpha(textAlphaProgress);
                            break;
                        }
                    }
                }
            }
        });
        textShadowSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                int count = textStickerLayout.getChildCount();
                for (int index = 0; index < count; index++) {
                    View view = textStickerLayout.getChildAt(index);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            // The shadow field changes only when a text is selected, and the
                            // background alpha listener below behaves the same way.
                            textView.setTextShadowProg(value.intValue());
                            textShadowProgress = value.intValue();
                            break;
                        }
                    }
                }
            }
        });
        textBgAlphaSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                int count = textStickerLayout.getChildCount();
                for (int index = 0; index < count; index++) {
                    View view = textStickerLayout.getChildAt(index);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            textView.setBgAlpha(value.intValue());
                            bgAlpha = value.intValue();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the pen, eraser, adjust and sticker panels with their sliders and the five adjustment
     * buttons, and starts in brightness mode with drawView painting.
     */
    private void initAdjustViews() {
        penMainLayout = (LinearLayout) findViewById(R.id.lay_penMain);
        eraserMainLayout = (LinearLayout) findViewById(R.id.lay_eraserMain);
        adjustMainLayout = (LinearLayout) findViewById(R.id.lay_adjustMain);
        stickerPanel = (LinearLayout) findViewById(R.id.lay_stickerMain);
        effectLabel = (TextView) findViewById(R.id.txt_effect);
        effectLabel.setText(getResources().getString(R.string.txt1));

        penSizeSeekbar = (CrystalSeekbar) findViewById(R.id.sb_penBrushSize);
        penOpacitySeekbar = (CrystalSeekbar) findViewById(R.id.sb_penOpacity);
        eraseSizeSeekbar = (CrystalSeekbar) findViewById(R.id.sb_eraseSize);
        penSizeSeekbar.setCornerRadius(20.0F);
        // With penSizeMax 10, penSizeMin 4 and penSizeScale 1 the slider runs from 0 to 6.
        penSizeSeekbar.setMaxValue((penSizeMax - penSizeMin) / penSizeScale);
        penSizeSeekbar.setDataType(1);
        penSizeSeekbar.setMinStartValue(0.0F);
        penSizeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        penSizeSeekbar.apply();
        penOpacitySeekbar.setCornerRadius(20.0F);
        penOpacitySeekbar.setMaxValue(255.0F);
        penOpacitySeekbar.setDataType(1);
        penOpacitySeekbar.setMinStartValue(255.0F);
        penOpacitySeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        penOpacitySeekbar.apply();
        eraseSizeSeekbar.setCornerRadius(20.0F);
        eraseSizeSeekbar.setMaxValue(100.0F);
        eraseSizeSeekbar.setDataType(1);
        eraseSizeSeekbar.setMinStartValue(25.0F);
        eraseSizeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        eraseSizeSeekbar.apply();
        drawView.mode = DrawView.Mode.PAINT;
        adjustButtons[0] = (ImageView) findViewById(R.id.btn_brightness);
        adjustButtons[1] = (ImageView) findViewById(R.id.btn_contrast);
        adjustButtons[2] = (ImageView) findViewById(R.id.btn_satu);
        adjustButtons[3] = (ImageView) findViewById(R.id.btn_warmth);
        adjustButtons[4] = (ImageView) findViewById(R.id.btn_blur);
        highlightAdjustButton(R.id.btn_brightness);
        for (int i = 0; i < adjustButtons.length; i++) {
            adjustButtons[i].setOnClickListener(this);
        }
        adjustModes[0] = true;
        adjustModes[1] = adjustModes[2] = adjustModes[3] = adjustModes[4] = false;
        penSizeSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                int intvalue = value.intValue();
                if (intvalue != penSizeMax) {
                    // Size is min + max - value * scale, so moving the slider up shrinks the
                    // brush: 0 gives 14, 3 gives 11 and 6 gives 8.
                    drawView.setPenBrushSize(penSizeMin + penSizeMax - intvalue * penSizeScale);
                }
            }
        });
        penOpacitySeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                // Opacity 0..255 becomes a 0..1 fraction for drawView.setAlpha; 255 gives 1.0 and
                // 128 about 0.5.
                drawView.setAlpha(value.intValue() / 255.0f);
            }
        });
        eraseSizeSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                // The eraser slider, up to 100 and starting at 25, passes its value to drawView
                // unchanged.
                drawView.setBrushSizeErase(value.intValue());
            }
        });

        adjustSeekbar = (CrystalSeekbar) findViewById(R.id.seek_adjust);
        adjustSeekbar.setCornerRadius(20.0F);
        adjustSeekbar.setMaxValue(100.0F);
        adjustSeekbar.setDataType(1);
        adjustSeekbar.setMinStartValue(50.0F);
        adjustSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        adjustSeekbar.apply();
        adjustSeekbar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                // The slider's value goes into the field of the active adjustment, then all five
                // filters are rebuilt, so every move re-renders the image with all current values.
                if (adjustModes[0]) brightnessValue = value.intValue();
                else if (adjustModes[1]) contrastValue = value.intValue();
                else if (adjustModes[2]) saturationValue = value.intValue();
                else if (adjustModes[3]) warmthValue = value.intValue();
                else if (adjustModes[4]) blurValue = value.intValue();
                applyImageFilters();
            }
        });
        // No action on release; filters already update on every change.
        adjustSeekbar.setOnSeekbarFinalValueListener(new SeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number value) {

            }
        });
    }

    /**
     * Listener callback that resolves a drawable resource id from its name through
     * BitmapUtils.getDrawableResId.
     */
    @Override
    public int getDrawableId(Context context, String name) {
        return BitmapUtils.getDrawableResId(context, name);
    }

    /**
     * Tints the button with the given id in the accent color and every other one transparent; an
     * id that matches none clears them all.
     */
    public void highlightAdjustButton(int id) {
        for (int i = 0; i < adjustButtons.length; i++) {
            if (adjustButtons[i].getId() == id) {
                adjustButtons[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                adjustButtons[i].setColorFilter(ContextCompat.getColor(this, R.color._transparent));
            }
        }
    }

    /**
     * Has the media scanner add a MediaStore row for the PNG so gallery apps list the saved image.
     */
    public void scanMediaFile(File photo) {
        MediaScannerConnection.scanFile(this, new String[]{photo.getAbsolutePath()}, new String[]{"image/png"}, null);
    }

    /**
     * Frame names are baseName followed by 1 to count, so "d" with 2 gives d1 and d2, and any
     * non-empty end name appends fix1 and fix2 whatever its value. The list is cleared first, so
     * drawView receives only the chosen pen's frames.
     */
    public void loadSpriteFrames(String baseName, int count, String endname) {
        spriteFrames.clear();
        for (int i = 0; i < count; i++) {
            String frameName = baseName + String.valueOf(i + 1);
            Log.e("sb", frameName);
            Bitmap bitmap = BitmapUtils.loadDrawableBitmap(this, frameName);
            spriteFrames.add(bitmap);
        }
        if (!endname.equals("")) {
            for (int i = 0; i < 2; i++) {
                String frameName = "fix" + String.valueOf(i + 1);
                Log.e("sb2", frameName);
                Bitmap bitmap = BitmapUtils.loadDrawableBitmap(this, frameName);
                spriteFrames.add(bitmap);
            }
        }
        drawView.setStamps(spriteFrames);
    }

    /**
     * Sets exactly the given index true: position 3 gives false, false, false, true, false. A
     * value outside 0..4 leaves all five false, and the adjust slider then changes no field.
     */
    public void setAdjustMode(int position) {
        for (int i = 0; i < adjustModes.length; i++) {
            if (i == position) {
                adjustModes[i] = true;
            } else {
                adjustModes[i] = false;
            }
        }
    }

    /**
     * The hue slider is reset to 1 first so that setHue below reads 1. New stickers start colored,
     * at opacity 100 and a transparent color, and are added as the last child so they draw on top.
     */
    public void addStickerView(String fileName) {
        stickerHueSeekbar.setMinStartValue(1.0F);
        stickerHueSeekbar.apply();
        // Clears other selections before the sticker is added, so only the new one ends up
        // bordered.
        deselectAllViews();
        ComponentInfo stickerInfo = new ComponentInfo();
        // Centered the same way as openTextEditor places a new text.
        int stickerSize = (int) getResources().getDimension(R.dimen.sticker_size);
        int availableWidth = textStickerLayout.getWidth() - (int) getResources().getDimension(R.dimen.extraMargin);
        int availableHeight = textStickerLayout.getHeight() - (int) getResources().getDimension(R.dimen.extraMargin);
        int x = (availableWidth / 2 + (int) getResources().getDimension(R.dimen.extraMargin) / 2) - stickerSize / 2;
        int y = (availableHeight / 2 + (int) getResources().getDimension(R.dimen.extraMargin) / 2) - stickerSize / 2;
        stickerInfo.setPosX(x);
        stickerInfo.setPosY(y);
        stickerInfo.setWidth(stickerSize);
        stickerInfo.setHeight(stickerSize);
        stickerInfo.setRotation(0.0F);
        stickerInfo.setResourceName(fileName);
        stickerInfo.setColorType("colored");
        stickerInfo.setType("STICKER");
        stickerInfo.setOpacity(100);
        stickerInfo.setColor(Color.TRANSPARENT);
        stickerInfo.setFieldOne("");
        stickerInfo.setHue(stickerHueSeekbar.getSelectedMinValue().intValue());
        stickerInfo.setFieldTwo("0,0");
        StickerView stickerView = new StickerView(this);
        stickerView.setOnTouchCallbackListener(this);
        stickerView.setCanvasSize(canvasWidth, canvasHeight);
        stickerView.setContainerSize(imageContainer.getWidth(), imageContainer.getHeight());
        stickerView.setComponentInfo(stickerInfo);
        stickerView.setId(View.generateViewId());
        // Being the last child, it is also the index findTopSelectedIndex returns while it is
        // selected.
        textStickerLayout.addView(stickerView);
        stickerView.setBorderVisibility(true);
        // selectView loads the sticker's values into the sticker sliders and hides every panel, so
        // showEditorPanels must come after it to open the sticker panel.
        selectView(stickerView, "visible");
        showEditorPanels(stickerView);
    }

    /**
     * Applies a named drawable as the selected text's background at the current background alpha.
     * bgColor becomes transparent because a drawable and a flat color are kept exclusive;
     * setBackgroundColor does the reverse by setting bgDrawable to "0".
     */
    public void setTextBackground(String drawableName) {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {

                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setBgDrawable(drawableName);
                    textView.setBgAlpha(textBgAlphaSeekbar.getSelectedMinValue().intValue());
                    bgColor = Color.TRANSPARENT;
                    // The name is also written into the view's TextInfo, which editExistingText
                    // and the duplicate button read.
                    textView.getTextInfo().setBgDrawable(drawableName);
                    bgDrawable = textView.getBgDrawable();
                    bgAlpha = textBgAlphaSeekbar.getSelectedMinValue().intValue();
                    break;
                }
            }
        }
    }

    /**
     * Passing 0 matches no icon, so every icon loses its tint and drawView is put into FALSE mode;
     * handlers that close everything pass 0.
     */
    public void highlightFooterIcon(int id) {
        if (id == 0) drawView.mode = DrawView.Mode.FALSE;
        for (int i = 0; i < footerImages.length; i++) {
            if (footerImages[i].getId() == id) {
                footerImages[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                footerImages[i].setColorFilter(ContextCompat.getColor(this, R.color._transparent));
            }
        }
    }

    /**
     * tabViews and tabLabels are parallel arrays; the label at the index whose tab id matches gets
     * the accent color, the rest the light color.
     */
    public void highlightTab(int id) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == id) {
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                tabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.color_light));
            }
        }
    }

    /**
     * The field is set before the search, so the font is kept for new text even when nothing is
     * selected.
     */
    public void setTextFont(String fontName) {
        this.fontName = fontName;
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextFont(fontName);
                    break;
                }
            }
        }
    }

    /**
     * The adapter is detached first, then replaced by one built for the chosen category. For a
     * position outside 0..11 the previous array stays in stickerCategoryItems and the list is
     * rebuilt from it.
     */
    public void loadStickerCategory(int position) {
        stickerRecycler.setAdapter(null);
        if (position == 0) {
            stickerCategoryItems = EffectUtils.decoStickers;
        }
        else if (position == 1) {
            stickerCategoryItems = EffectUtils.circleStickers;
        }
        else if (position == 2) {
            stickerCategoryItems = EffectUtils.lineStickers;
        }
        else if (position == 3) {
            stickerCategoryItems = EffectUtils.flowerStickers;
        }
        else if (position == 4) {
            stickerCategoryItems = EffectUtils.musicStickers;
        }
        else if (position == 5) {
            stickerCategoryItems = EffectUtils.heartStickers;
        }
        else if (position == 6) {
            stickerCategoryItems = EffectUtils.loveStickers;
        }
        else if (position == 7) {
            stickerCategoryItems = EffectUtils.starsStickers;
        }
        else if (position == 8) {
            stickerCategoryItems = EffectUtils.festiStickers;
        }
        else if (position == 9) {
            stickerCategoryItems = EffectUtils.birthStickers;
        }
        else if (position == 10) {
            stickerCategoryItems = EffectUtils.christmasStickers;
        }
        else if (position == 11) {
            stickerCategoryItems = EffectUtils.newYearStickers;
        }
        if (stickerCategoryItems != null) {
            // The adapter receives prefs; after a purchase onActivityResult hands it freshly read
            // preferences through onPreferencesChanged.
            stickerAdapter = new StickerAdapter(this, stickerCategoryItems, prefs);

            stickerRecycler.setAdapter(stickerAdapter);
            stickerAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
                @Override
                public void onStickerClick(int position) {
                    // The index is kept so that a 1928 result can add the same sticker again.
                    selectedStickerIndex = position;
                    deselectAllViews();
                    addStickerView(stickerCategoryItems[position]);
                }
            });
        }
    }

    /**
     * Unlike the other handlers there is no break, so every bordered text and sticker moves one
     * step. Directions are "incrX", "decX", "incrY" and "decY"; any other string moves nothing.
     */
    public void moveSelectedView(String direction) {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    if (direction.equals("incrX")) textView.incrX();
                    if (direction.equals("decX")) textView.decX();
                    if (direction.equals("incrY")) textView.incrY();
                    if (direction.equals("decY")) textView.decY();
                }
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) {
                    if (direction.equals("incrX")) stickerView.incrX();
                    if (direction.equals("decX")) stickerView.decX();
                    if (direction.equals("incrY")) stickerView.incrY();
                    if (direction.equals("decY")) stickerView.decY();
                }
            }
        }
    }

    /**
     * Tints the alignment button with the given id and clears the other two.
     */
    public void highlightTextAlign(int id) {
        for (int i = 0; i < textAlignImages.length; i++) {
            if (textAlignImages[i].getId() == id) {
                textAlignImages[i].setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                textAlignImages[i].setColorFilter(ContextCompat.getColor(this, R.color._transparent));
            }
        }
    }

    /**
     * Error codes: 1 comes from saveImage, 2 from loadBackgroundImage and 3 selects the save_error
     * text, while 1 and 2 show error_txt. Only code 2 finishes the activity on OK, since the
     * background failed to load and nothing can be edited.
     */
    public void showErrorDialog(final int errorCode) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        TextView txtMess = (TextView) dialog.findViewById(R.id.msg);
        TextView okTxt = (TextView) dialog.findViewById(R.id.yes);
        TextView cancelTxt = (TextView) dialog.findViewById(R.id.no);

        ((TextView) dialog.findViewById(R.id.header_text)).setText(getResources().getString(R.string.error));

        // Only the OK button is shown.
        cancelTxt.setVisibility(View.GONE);
        if (errorCode == 3) {
            txtMess.setText(getResources().getString(R.string.save_error));
        } else {
            txtMess.setText(getResources().getString(R.string.error_txt));
        }
        okTxt.setText(getResources().getString(R.string.ok));
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (errorCode == 2) finish();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();  //Stop the activity
            }
        });
        dialog.show();
    }

    /**
     * Sets a flat background color on the selected text at the current alpha slider value;
     * bgDrawable goes back to "0" so the color replaces any drawable.
     */
    public void setBackgroundColor(int color) {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setBgAlpha(textBgAlphaSeekbar.getSelectedMinValue().intValue());
                    textView.setBgColor(color);
                    bgColor = color;
                    bgDrawable = "0";
                    break;
                }
            }
        }
    }

    /**
     * Serves both the text and the sticker picker: the first bordered child in child order,
     * whatever its type, takes the color and the loop stops. For text the color fields and picker
     * follow; for a sticker the hue slider returns to 1 and the color type becomes "white".
     */
    public void applyColor(int color) {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextColor(color);
                    textColor = color;
                    textColorPicked = color;
                    textColorPicker.setSelectedColor(color);
                    break;
                }
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) {
                    stickerHueSeekbar.setMinStartValue(1.0F);
                    stickerHueSeekbar.apply();
                    stickerView.setColor(color);
                    stickerView.setColorType("white");
                    stickerColor = color;
                    stickerColorPicker.setSelectedColor(color);
                    break;
                }
            }
        }
    }

    /**
     * Sets the shadow color on the first bordered text and remembers it for new text.
     */
    public void setShadowColor(int color) {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) {
                    textView.setTextShadowColor(color);
                    textShadowColor = color;
                    break;
                }
            }
        }
    }

    /**
     * Builds a fresh group of five filters from the stored values on every call, hands it to
     * gpuImageView and requests a render. Filters run in the order brightness, contrast,
     * saturation, sepia for warmth, and Gaussian blur. Errors and exceptions are printed, and the
     * view then keeps its previous filter.
     */
    public void applyImageFilters() {
        try {
            GPUImageFilter brightnessFilter = FilterTools.createFilter(this, FilterTools.FilterType.BRIGHTNESS);
            GPUImageFilter contrastFilter = FilterTools.createFilter(this, FilterTools.FilterType.CONTRAST);
            GPUImageFilter saturationFilter = FilterTools.createFilter(this, FilterTools.FilterType.SATURATION);
            GPUImageFilter warmthFilter = FilterTools.createFilter(this, FilterTools.FilterType.SEPIA);
            GPUImageFilter blurFilter = FilterTools.createFilter(this, FilterTools.FilterType.GAUSSIAN_BLUR);

            FilterTools.FilterAdjuster brightnessAdjuster = new FilterTools.FilterAdjuster(brightnessFilter);
            FilterTools.FilterAdjuster contrastAdjuster = new FilterTools.FilterAdjuster(contrastFilter);
            FilterTools.FilterAdjuster saturationAdjuster = new FilterTools.FilterAdjuster(saturationFilter);
            FilterTools.FilterAdjuster warmthAdjuster = new FilterTools.FilterAdjuster(warmthFilter);
            FilterTools.FilterAdjuster blurAjuster = new FilterTools.FilterAdjuster(blurFilter);

            // Brightness and contrast map the 0..100 slider into 20..80
            int brightnessScale = brightnessValue * 60 / 100 + 20;
            // Worked values: 0 maps to 20, 50 to 50 and 100 to 80; integer division rounds down,
            // so 33 gives 1980 / 100 = 19, plus 20 is 39.
            int contrastScale = contrastValue * 60 / 100 + 20;

            brightnessAdjuster.adjust(brightnessScale);
            contrastAdjuster.adjust(contrastScale);
            // Saturation, warmth and blur reach their adjusters unchanged as 0..100 values.
            saturationAdjuster.adjust(saturationValue);
            warmthAdjuster.adjust(warmthValue);
            blurAjuster.adjust(blurValue);
            GPUImageFilterGroup groupFilter = new GPUImageFilterGroup();
            groupFilter.addFilter(brightnessFilter);
            groupFilter.addFilter(contrastFilter);
            groupFilter.addFilter(saturationFilter);
            groupFilter.addFilter(warmthFilter);
            groupFilter.addFilter(blurFilter);
            gpuImageView.setFilter(groupFilter);
            gpuImageView.requestRender();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When enabled, builds the logo for the background's width, places it bottom-right and starts
     * alternating the logo with the tap-to-remove text; a tap opens PremiumActivity under 1928.
     * When disabled it clears the layout's animation and hides it. It reads backgroundBitmap,
     * which loadBackgroundImage has set before calling it.
     */
    public void showWatermark() {
        if (watermarkEnabled) {
            watermarkBitmap = ImageUtils.createLogoBitmap(this, backgroundBitmap.getWidth(), 1.0f);
            watermarkImage.setImageBitmap(watermarkBitmap);
            watermarkLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermarkLayout.setLayoutParams(params);
            // Example: a 1080 by 1200 background, a 300 by 100 logo and watermark_margin 16 give x
            // = 1080 - 300 - 16 = 764 and y = 1200 - 100 - 16 = 1084. If the background is not
            // taller than the logo, y is just the margin.
            watermarkLayout.setX(backgroundBitmap.getWidth() - watermarkBitmap.getWidth() - getResources().getDimension(R.dimen.watermark_margin));
            if (backgroundBitmap.getHeight() > watermarkBitmap.getHeight())
                watermarkLayout.setY(backgroundBitmap.getHeight() - watermarkBitmap.getHeight() - getResources().getDimension(R.dimen.watermark_margin));
            else
                watermarkLayout.setY(getResources().getDimension(R.dimen.watermark_margin));
            watermarkText.setText(getResources().getString(R.string.tap_to_remove));
            outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
            inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
            inAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Each time the fade-in ends, the next swap is posted one second later, so the
                    // two faces keep alternating.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleWatermarkAnimation();
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The first swap starts the cycle.
            toggleWatermarkAnimation();
            watermarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canClick keeps a quick double tap from opening PremiumActivity twice.
                    if (canClick()) {
                        Intent intent = new Intent(GlitterActivity.this, PremiumActivity.class);
                        intent.putExtra("fromActivity", "Watermark");
                        startActivityForResult(intent, 1928);
                    }
                }
            });
        } else {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The same two AnimatorSets are retargeted on each call: out goes to the face now showing and
     * in to the other, then the flag flips.
     */
    public void toggleWatermarkAnimation() {
        if (!watermarkShowingText) {
            outAnimator.setTarget(watermarkImage);
            inAnimator.setTarget(watermarkText);
            outAnimator.start();
            inAnimator.start();
            watermarkShowingText = true;
        } else {
            outAnimator.setTarget(watermarkText);
            inAnimator.setTarget(watermarkImage);
            outAnimator.start();
            inAnimator.start();
            watermarkShowingText = false;
        }
    }

    /**
     * Returns the highest child index with a visible border, which is the topmost selected view.
     * With nothing selected it returns 0, the same answer as when child 0 is selected.
     */
    public int findTopSelectedIndex() {
        int viewCount = textStickerLayout.getChildCount();
        int selectedView = 0;
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                if (textView.getBorderVisibility()) selectedView = i;
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                if (stickerView.getBorderVisbilty()) selectedView = i;
            }
        }
        return selectedView;
    }

    /**
     * Requests an interstitial; onCreate calls it only right after creating interstitialAd.
     */
    public void loadAd() {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        interstitialAd.loadAd(adBuilder.build());
    }

    /**
     * Slides down whichever panel is open, which through highlightFooterIcon(0) also clears the
     * footer tint and drawing mode, and hides every child border. clearViewBorders does the border
     * part alone.
     */
    public void deselectAllViews() {
        if (textMainLayout.getVisibility() == View.VISIBLE) {
            textMainLayout.startAnimation(slideDownAnimation);
            textMainLayout.setVisibility(View.GONE);
            highlightFooterIcon(0);
        }
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            stickerMainLayout.startAnimation(slideDownAnimation);
            stickerMainLayout.setVisibility(View.GONE);
            highlightFooterIcon(0);
        }
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                textView.setBorderVisibility(false);
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    /**
     * Single click handler for every view that registered this activity, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnColor:
                if (canClick()) {
                    // The dialog starts at transparent; the chosen color goes through applyColor
                    // like a picker change.
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(GlitterActivity.this, Color.TRANSPARENT, new
                            AmbilWarnaDialog.OnAmbilWarnaListener() {

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                }

                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    applyColor(color);
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.img_dec:
                // The shadow slider steps by 2; the increase stops at the slider's maximum of 20.
                textShadowSeekbar.setMinStartValue(textShadowSeekbar.getSelectedMinValue().intValue() - 2);
                textShadowSeekbar.apply();
                break;
            case R.id.img_inc:
                if (textShadowSeekbar.getSelectedMinValue().intValue() == 20) {
                    textShadowSeekbar.setMinStartValue(20.0F);
                } else {
                    textShadowSeekbar.setMinStartValue(textShadowSeekbar.getSelectedMinValue().intValue() + 2);
                }
                textShadowSeekbar.apply();
                break;

            case R.id.txt_bg_none: {
                // Removes the text background: the list highlight is cleared and a transparent
                // color set on the selected text, while its background alpha stays as it was.
                backgroundAdapter.selectByName("");
                int viewCount = textStickerLayout.getChildCount();
                for (int i = 0; i < viewCount; i++) {
                    View childView = textStickerLayout.getChildAt(i);
                    if (childView instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) childView;
                        if (textView.getBorderVisibility()) {
                            textView.setBgColor(Color.TRANSPARENT);
                            bgDrawable = "0";
                            bgColor = Color.TRANSPARENT;
                            break;
                        }
                    }
                }
                break;
            }

            case R.id.btn_txtColor:
                if (canClick()) {
                    // Each color dialog opens at the current value of its property: text color,
                    // sticker color, shadow color or background color.
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(GlitterActivity.this, textColorPicked, new
                            AmbilWarnaDialog.OnAmbilWarnaListener() {

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                }

                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    applyColor(color);
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.btn_txtColor1:
                if (canClick()) {
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(GlitterActivity.this, stickerColor, new
                            AmbilWarnaDialog.OnAmbilWarnaListener() {

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                }

                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    applyColor(color);
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.btn_txtColor2:
                if (canClick()) {
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(GlitterActivity.this, textShadowColor, new
                            AmbilWarnaDialog.OnAmbilWarnaListener() {

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                }

                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    setShadowColor(color);
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.btn_txtColor3:
                if (canClick()) {
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(GlitterActivity.this, bgColor, new
                            AmbilWarnaDialog.OnAmbilWarnaListener() {

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                }

                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    setBackgroundColor(color);
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.btn_satu:
                // Adjustment buttons set the label, highlight and mode, then load the slider with
                // that adjustment's stored value, so switching keeps each setting.
                effectLabel.setText(getResources().getString(R.string.txt3));
                highlightAdjustButton(R.id.btn_satu);
                setAdjustMode(2);
                adjustSeekbar.setMinStartValue(saturationValue);
                adjustSeekbar.apply();
                break;
            case R.id.btn_brightness:
                effectLabel.setText(getResources().getString(R.string.txt1));
                highlightAdjustButton(R.id.btn_brightness);
                setAdjustMode(0);
                adjustSeekbar.setMinStartValue(brightnessValue);
                adjustSeekbar.apply();
                break;
            case R.id.btn_contrast:
                effectLabel.setText(getResources().getString(R.string.txt2));
                highlightAdjustButton(R.id.btn_contrast);
                setAdjustMode(1);
                adjustSeekbar.setMinStartValue(contrastValue);
                adjustSeekbar.apply();
                break;

            case R.id.lay_fonts:
                // Exactly one of the five text panel containers stays visible, and the tab
                // highlight follows it.
                fontsContainer.setVisibility(View.VISIBLE);
                colorContainer.setVisibility(View.GONE);
                shadowContainer.setVisibility(View.GONE);
                backgroundContainer.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.GONE);
                highlightTab(R.id.lay_fonts);
                break;

            case R.id.lay_colors:
                fontsContainer.setVisibility(View.GONE);
                colorContainer.setVisibility(View.VISIBLE);
                shadowContainer.setVisibility(View.GONE);
                backgroundContainer.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.GONE);
                highlightTab(R.id.lay_colors);
                break;

            case R.id.lay_shadow:
                fontsContainer.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                shadowContainer.setVisibility(View.VISIBLE);
                backgroundContainer.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.GONE);
                highlightTab(R.id.lay_shadow);
                break;


            case R.id.lay_controlStkr:
                // The two sticker tabs swap between the controls body and the color-opacity body
                // and swap their label colors.
                colorOpacityLayout.setVisibility(View.GONE);
                controlsStickerContainer.setVisibility(View.VISIBLE);
                stickerTabLabel1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                stickerTabLabel2.setTextColor(ContextCompat.getColor(this, R.color.color_light));
                break;
            case R.id.lay_colorOpacity:
                colorOpacityLayout.setVisibility(View.VISIBLE);
                controlsStickerContainer.setVisibility(View.GONE);
                stickerTabLabel2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                stickerTabLabel1.setTextColor(ContextCompat.getColor(this, R.color.color_light));
                break;

            case R.id.lay_backgnd:
                fontsContainer.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                shadowContainer.setVisibility(View.GONE);
                backgroundContainer.setVisibility(View.VISIBLE);
                controlsContainer.setVisibility(View.GONE);
                highlightTab(R.id.lay_backgnd);
                break;

            case R.id.lay_controls:
                fontsContainer.setVisibility(View.GONE);
                colorContainer.setVisibility(View.GONE);
                shadowContainer.setVisibility(View.GONE);
                backgroundContainer.setVisibility(View.GONE);
                controlsContainer.setVisibility(View.VISIBLE);
                highlightTab(R.id.lay_controls);
                break;

            case R.id.btn_up_down2:
                footerUpMainLayout.requestLayout();
                footerUpMainLayout.postInvalidate();
                // Toggles by the inner body's visibility rather than the outer layout's.
                if (footerUpLayout.getVisibility() == View.VISIBLE)
                    hideFooterUpLayout();
                else showFooterUpLayout();
                break;

            // Duplicating a text: the new view is added, all borders cleared, then the source's
            // TextInfo set on the new view and only it bordered, so the copy becomes the selection
            // and the text panel opens for it. The break stops after the first bordered text.
            case R.id.lay_dupliText: {
                int viewCount = textStickerLayout.getChildCount();
                for (int i = 0; i < viewCount; i++) {
                    View childView = textStickerLayout.getChildAt(i);
                    if (childView instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) childView;
                        if (textView.getBorderVisibility()) {
                            TextStickerView textViewLayout = new TextStickerView(GlitterActivity.this);
                            textStickerLayout.addView(textViewLayout);
                            clearViewBorders();
                            textViewLayout.setTextInfo(textView.getTextInfo());
                            textViewLayout.setId(View.generateViewId());
                            textViewLayout.setOnTouchCallbackListener(this);
                            textViewLayout.setBorderVisibility(true);
                            textViewLayout.setContainerSize(imageContainer.getWidth(), imageContainer.getHeight());
                            if (textMainLayout.getVisibility() == View.GONE) {
                                highlightFooterIcon(R.id.footer_image5);
                                textMainLayout.setVisibility(View.VISIBLE);
                                textMainLayout.startAnimation(slideUpAnimation);
                            }
                            break;
                        }
                    }
                }
                break;
            }

            case R.id.lay_edit:
                editExistingText();
                break;

            // Duplicating a sticker follows the same steps with its ComponentInfo and opens the
            // sticker panel.
            case R.id.lay_dupliStkr: {
                int viewCount = textStickerLayout.getChildCount();
                for (int i = 0; i < viewCount; i++) {
                    View childView = textStickerLayout.getChildAt(i);
                    if (childView instanceof StickerView) {
                        StickerView stickerView = (StickerView) childView;
                        if (stickerView.getBorderVisbilty()) {
                            StickerView stickerCopy = new StickerView(GlitterActivity.this);
                            stickerCopy.setOnTouchCallbackListener(this);
                            stickerCopy.setId(View.generateViewId());
                            stickerCopy.setContainerSize(imageContainer.getWidth(), imageContainer.getHeight());
                            stickerCopy.setComponentInfo(stickerView.getComponentInfo());
                            textStickerLayout.addView(stickerCopy);
                            clearViewBorders();
                            stickerCopy.setBorderVisibility(true);
                            if (stickerMainLayout.getVisibility() == View.GONE) {
                                highlightFooterIcon(R.id.footer_image4);
                                stickerMainLayout.setVisibility(View.VISIBLE);
                                stickerMainLayout.startAnimation(slideUpAnimation);
                            }
                            break;
                        }
                    }
                }
                break;
            }

            case R.id.img_txtleft:
                // The codes "L", "R" and "C" are the ones selectView maps back to these buttons.
                setTextGravity("L");
                highlightTextAlign(R.id.img_txtleft);
                break;
            case R.id.img_txtright:
                setTextGravity("R");
                highlightTextAlign(R.id.img_txtright);
                break;
            case R.id.img_txtcenter:
                setTextGravity("C");
                highlightTextAlign(R.id.img_txtcenter);
                break;
            case R.id.btn_up_down:
                stickerMainLayout.requestLayout();
                stickerMainLayout.postInvalidate();
                // btn_up_down toggles the sticker panel body and btn_up_down1 the text panel body.
                if (seekbarContainer.getVisibility() == View.VISIBLE)
                    hideSeekbarContainer();
                else showSeekbarContainer();
                break;

            case R.id.btn_up_down1:
                textMainLayout.requestLayout();
                textMainLayout.postInvalidate();
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    hideTextEditLayout();
                } else {
                    showTextEditLayout();
                }
                break;

            case R.id.btn_piclColor:
                if (canClick()) {
                    watermarkLayout.setVisibility(View.GONE);
                    // The selected index is read before deselectAllViews clears the borders,
                    // because afterwards findTopSelectedIndex would return 0; the watermark and
                    // borders are hidden so they are left out of the captured composite.
                    int selectedPosition = findTopSelectedIndex();
                    deselectAllViews();
                    openColorPicker(selectedPosition, "text");
                }
                break;

            case R.id.btn_piclColor2:
                if (canClick()) {
                    watermarkLayout.setVisibility(View.GONE);
                    int selectedPosition = findTopSelectedIndex();
                    deselectAllViews();
                    openColorPicker(selectedPosition, "textShadow");
                }
                break;
            case R.id.btn_piclColor3:
                if (canClick()) {
                    watermarkLayout.setVisibility(View.GONE);
                    int selectedPosition = findTopSelectedIndex();
                    deselectAllViews();
                    openColorPicker(selectedPosition, "txtBg");
                }
                break;

            case R.id.btn_piclColorS:
                if (canClick()) {
                    watermarkLayout.setVisibility(View.GONE);
                    int selectedPosition = findTopSelectedIndex();
                    deselectAllViews();
                    openColorPicker(selectedPosition, "stkr");
                }
                break;

            case R.id.btn_warmth:
                effectLabel.setText(getResources().getString(R.string.txt4));
                highlightAdjustButton(R.id.btn_warmth);
                setAdjustMode(3);
                adjustSeekbar.setMinStartValue(warmthValue);
                adjustSeekbar.apply();
                break;

            case R.id.btn_blur:
                effectLabel.setText(getResources().getString(R.string.txt6));
                highlightAdjustButton(R.id.btn_blur);
                setAdjustMode(4);
                adjustSeekbar.setMinStartValue(blurValue);
                adjustSeekbar.apply();
                break;

            case R.id.btn_cancel:
                // Resets only the active adjustment, brightness, contrast and saturation to 50 and
                // warmth and blur to 0, then re-renders.
                if (adjustModes[0]) {
                    brightnessValue = 50;
                    adjustSeekbar.setMinStartValue(brightnessValue);
                } else if (adjustModes[1]) {
                    contrastValue = 50;
                    adjustSeekbar.setMinStartValue(contrastValue);
                } else if (adjustModes[2]) {
                    saturationValue = 50;
                    adjustSeekbar.setMinStartValue(saturationValue);
                } else if (adjustModes[3]) {
                    warmthValue = 0;
                    adjustSeekbar.setMinStartValue(warmthValue);
                } else if (adjustModes[4]) {
                    blurValue = 0;
                    adjustSeekbar.setMinStartValue(blurValue);
                }
                adjustSeekbar.apply();
                applyImageFilters();
                break;

            case R.id.rel_pen:
                // The text and sticker panels are hidden before deselectAllViews, so it finds
                // nothing to slide down and does not call highlightFooterIcon(0), which would
                // switch drawView back to FALSE after the PAINT set here. Each tool button then
                // opens the footer-up panel and shows one of the pen, eraser, adjust and sticker
                // bodies.
                textMainLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                drawView.mode = DrawView.Mode.PAINT;
                deselectAllViews();
                footerUpMainLayout.setVisibility(View.VISIBLE);
                footerUpLayout.setVisibility(View.VISIBLE);
                footerUpButton.setBackgroundResource(R.drawable.textlib_down);
                penMainLayout.setVisibility(View.VISIBLE);
                eraserMainLayout.setVisibility(View.GONE);
                adjustMainLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                highlightFooterIcon(R.id.footer_image1);
                break;

            case R.id.rel_eraser:
                textMainLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                // Eraser mode, in the same order as the pen so the ERASE mode survives
                // deselectAllViews.
                drawView.mode = DrawView.Mode.ERASE;
                deselectAllViews();
                highlightFooterIcon(R.id.footer_image2);
                footerUpMainLayout.setVisibility(View.VISIBLE);
                footerUpLayout.setVisibility(View.VISIBLE);
                footerUpButton.setBackgroundResource(R.drawable.textlib_down);
                penMainLayout.setVisibility(View.GONE);
                eraserMainLayout.setVisibility(View.VISIBLE);
                adjustMainLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                break;

            case R.id.rel_adjust:
                textMainLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                deselectAllViews();
                highlightFooterIcon(R.id.footer_image3);
                drawView.mode = DrawView.Mode.FALSE;
                footerUpMainLayout.setVisibility(View.VISIBLE);
                footerUpLayout.setVisibility(View.VISIBLE);
                footerUpButton.setBackgroundResource(R.drawable.textlib_down);
                penMainLayout.setVisibility(View.GONE);
                eraserMainLayout.setVisibility(View.GONE);
                adjustMainLayout.setVisibility(View.VISIBLE);
                stickerPanel.setVisibility(View.GONE);
                break;

            case R.id.rel_sticker:
                textMainLayout.setVisibility(View.GONE);
                stickerMainLayout.setVisibility(View.GONE);
                deselectAllViews();
                drawView.mode = DrawView.Mode.FALSE;
                highlightFooterIcon(R.id.footer_image4);
                footerUpMainLayout.setVisibility(View.VISIBLE);
                footerUpButton.setBackgroundResource(R.drawable.textlib_down);
                footerUpLayout.setVisibility(View.VISIBLE);
                penMainLayout.setVisibility(View.GONE);
                eraserMainLayout.setVisibility(View.GONE);
                adjustMainLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.rel_text:
                // The text button closes everything and opens TextActivity for a new text;
                // canClick stops a double tap from opening it twice.
                if (canClick()) {
                    textMainLayout.setVisibility(View.GONE);
                    stickerMainLayout.setVisibility(View.GONE);
                    footerUpMainLayout.setVisibility(View.GONE);
                    footerUpLayout.setVisibility(View.GONE);
                    penMainLayout.setVisibility(View.GONE);
                    eraserMainLayout.setVisibility(View.GONE);
                    adjustMainLayout.setVisibility(View.GONE);
                    stickerPanel.setVisibility(View.GONE);
                    deselectAllViews();
                    drawView.mode = DrawView.Mode.FALSE;
                    highlightFooterIcon(0);
                    openTextEditor();
                }
                break;

            case R.id.btn_done:
                if (canClick()) {
                    // Done slides the side container away if it is open, closes every panel and
                    // selection, stops drawing and then saves.
                    if (containerLayout.getVisibility() == View.VISIBLE) {
                        containerLayout.animate().translationX(-containerLayout.getRight())
                                .setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                containerLayout.setVisibility(View.GONE);
                                layControlsButton.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                    deselectAllViews();
                    drawView.mode = DrawView.Mode.FALSE;
                    penMainLayout.setVisibility(View.GONE);
                    eraserMainLayout.setVisibility(View.GONE);
                    adjustMainLayout.setVisibility(View.GONE);
                    stickerPanel.setVisibility(View.GONE);
                    footerUpMainLayout.setVisibility(View.GONE);
                    highlightFooterIcon(0);
                    saveImage();
                }
                break;
            case R.id.btn_eraseAll:
                drawView.reset_bitmap();
                break;

            case R.id.btn_back:
                // The on-screen back button takes the same path as the system back key.
                onBackPressed();
                break;

            case R.id.btn_layControls:
                deselectAllViews();
                penMainLayout.setVisibility(View.GONE);
                eraserMainLayout.setVisibility(View.GONE);
                adjustMainLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                footerUpMainLayout.setVisibility(View.GONE);
                drawView.mode = DrawView.Mode.FALSE;
                highlightFooterIcon(0);
                // Toggles the side container: opening expands the fragment and slides the
                // container to its left position with deceleration; closing slides it left by its
                // right edge and hides it 200 ms later, the animation's length.
                if (containerLayout.getVisibility() == View.GONE) {
                    layControlsButton.setVisibility(View.GONE);
                    fragmentHolder.setExpanded(true);
                    containerLayout.setVisibility(View.VISIBLE);
                    containerLayout.animate().translationX(containerLayout.getLeft())
                            .setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                    containerLayout.animate().translationX(-containerLayout.getRight())
                            .setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            containerLayout.setVisibility(View.GONE);
                            layControlsButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen window, then the default preferences: while isAdsDisabled is false an
        // interstitial is created and its first load starts.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_glitter);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadAd();
            watermarkEnabled = true;
        } else watermarkEnabled = false;
        watermarkEnabled = false;
        DisplayMetrics matrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(matrics);
        // Example: a 1080 by 2220 screen with a 150 px header and a 200 px footer gives a 1080 by
        // 1870 canvas. It is computed before loadBackgroundImage, whose worker resizes to it.
        canvasWidth = matrics.widthPixels;
        canvasHeight = matrics.heightPixels - ((int) this.getResources().getDimension(R.dimen.header_height) + (int) this.getResources().getDimension(R.dimen.footer_height));

        initMainViews();
        // The picked image path arrives as the "imagePath" extra; without extras no background is
        // loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loadBackgroundImage(extras.getString("imagePath"));
        }
        initAdjustViews();
        initFooterViews();
        // ControlsFragment receives textStickerLayout, the toggle button and its container before
        // it is placed into lay_container.
        fragmentHolder = new ControlsFragment();
        fragmentHolder.setViews(textStickerLayout, layControlsButton, containerLayout);
        replaceFragment(fragmentHolder);
        // When the watermark is off, its layout is hidden from the start.
        if (!watermarkEnabled) {
            try {
                watermarkLayout.clearAnimation();
                watermarkLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Glide requires clearDiskCache off the main thread, hence the separate thread, while
     * clearMemory runs here on the main thread. Views, adapters and the fragment reference are
     * dropped and the bitmaps recycled; the static resultImage is also nulled, so no recycled
     * bitmap stays reachable through the class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(GlitterActivity.this).clearDiskCache();
                }
            }).start();
            Glide.get(this).clearMemory();
            textStickerLayout = null;
            textMainLayout = null;
            footerUpMainLayout = null;
            stickerMainLayout = null;
            slideUpAnimation = null;
            slideDownAnimation = null;
            stickerAlphaSeekbar = null;
            stickerHueSeekbar = null;
            textBgAlphaSeekbar = null;
            textShadowSeekbar = null;
            backgroundNames = null;
            fontsContainer = null;
            colorContainer = null;
            shadowContainer = null;
            backgroundContainer = null;
            controlsContainer = null;
            colorOpacityLayout = null;
            controlsStickerContainer = null;
            colorOpacityRel = null;
            controlStkrRel = null;
            dupliTextLayout = null;
            editLayout = null;
            dupliStkrLayout = null;
            backgroundAdapter = null;
            fontAdapter = null;
            containerLayout = null;
            layControlsButton = null;
            fragmentHolder = null;
            textEditLayout = null;
            footerUpLayout = null;
            seekbarContainer = null;
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (watermarkBitmap != null) {
                watermarkBitmap.recycle();
                watermarkBitmap = null;
            }
            if (resultImage != null) {
                resultImage.recycle();
                resultImage = null;
            }
            // These collection calls are only requests to the runtime.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks up an isAdsDisabled change made while another screen was in front by hiding the
     * watermark and turning it off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (prefs.getBoolean("isAdsDisabled", false)) {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility(View.GONE);
            watermarkEnabled = false;
        }
    }

    /**
     * Handles results only with RESULT_OK: 1929 from TextActivity, 1922 from
     * PickColorImageActivity and 1928 from PremiumActivity. A cancelled 1929 clears
     * editingExistingText so the next text result adds a view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null || requestCode == 1929) {
                if (requestCode == 1929) {
                    try {
                        Bundle bundle = data.getExtras();
                        // TextInfo is built from the returned extras with defaults for anything
                        // missing, and the same extras refresh the style fields used for the next
                        // new text.
                        TextInfo textInfo = new TextInfo();
                        textInfo.setPosX(bundle.getFloat("X", 0.0f));
                        textInfo.setPosY(bundle.getFloat("Y", 0.0f));
                        textInfo.setWidth(bundle.getInt("wi", (int) this.getResources().getDimension(R.dimen.sticker_size)));
                        textInfo.setHeight(bundle.getInt("he", (int) this.getResources().getDimension(R.dimen.sticker_size)));
                        textInfo.setText(bundle.getString("text", ""));
                        textInfo.setFontName(bundle.getString("fontName", ""));
                        textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
                        textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
                        textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                        textInfo.setShadowProg(bundle.getInt("shadowProg", 5));
                        textInfo.setBgColor(bundle.getInt("bgColor", Color.TRANSPARENT));
                        textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
                        textInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
                        textInfo.setRotation(bundle.getFloat("rotation", 0.0f));
                        textInfo.setFieldTwo(bundle.getString("field_two", ""));
                        textInfo.setTextGravity(bundle.getString("gravity", "C"));
                        fontName = bundle.getString("fontName", "");
                        textColor = bundle.getInt("tColor", Color.parseColor("#4149b6"));
                        textShadowColor = bundle.getInt("shadowColor", Color.parseColor("#7641b6"));
                        textShadowProgress = bundle.getInt("shadowProg", 0);
                        textAlpha = bundle.getInt("tAlpha", 100);
                        bgDrawable = bundle.getString("bgDrawable", "0");
                        bgAlpha = bundle.getInt("bgAlpha", 255);
                        rotation = bundle.getFloat("rotation", 0.0f);
                        bgColor = bundle.getInt("bgColor", Color.TRANSPARENT);
                        // Editing changes only the text and border of the last child, the one
                        // editExistingText sent.
                        if (editingExistingText) {
                            ((TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1))
                                    .setText(bundle.getString("text", ""));
                            ((TextStickerView) textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1))
                                    .setBorderVisibility(true);
                            editingExistingText = false;
                        } else {
                            // A new text is added on top, bordered, selected and given its panel.
                            TextStickerView textView = new TextStickerView(GlitterActivity.this);
                            textStickerLayout.addView(textView);
                            textView.setTextInfo(textInfo);
                            textView.setId(View.generateViewId());
                            textView.setOnTouchCallbackListener(this);
                            textView.setBorderVisibility(true);
                            textView.setContainerSize(imageContainer.getWidth(), imageContainer.getHeight());
                            selectView(textView, "visible");
                            showEditorPanels(textView);
                        }

                        if (textMainLayout.getVisibility() == View.GONE) {
                            highlightFooterIcon(R.id.footer_image5);
                            textMainLayout.setVisibility(View.VISIBLE);
                            textMainLayout.startAnimation(slideUpAnimation);
                        }
                    } catch (ClassCastException e) {
                        // Thrown when the last child is not a TextStickerView.
                        e.printStackTrace();
                    }
                }

                if (requestCode == 1922) {
                    Bundle bundle = data.getExtras();
                    String way = bundle.getString("way");
                    int visiPosition = bundle.getInt("visiPosition");
                    int pickedColor = bundle.getInt("color");
                    // A color of 0, which is also Color.TRANSPARENT, counts as no pick, and both
                    // panels close instead.
                    if (pickedColor != 0) {
                        int viewCount = textStickerLayout.getChildCount();
                        // The child at visiPosition gets its border back, since it was cleared
                        // before the picker opened, and every bordered text then takes the shadow
                        // color.
                        if (way.equals("txtShadow")) {
                            for (int i = 0; i < viewCount; i++) {
                                View childView = textStickerLayout.getChildAt(i);
                                if (childView instanceof TextStickerView) {
                                    ((TextStickerView) textStickerLayout.getChildAt(visiPosition)).setBorderVisibility(true);
                                    TextStickerView textView = (TextStickerView) childView;
                                    if (textView.getBorderVisibility()) {
                                        textShadowColor = pickedColor;
                                        textView.setTextShadowColor(pickedColor);
                                    }
                                }
                            }
                            if (textMainLayout.getVisibility() == View.GONE) {
                                textMainLayout.setVisibility(View.VISIBLE);
                                textMainLayout.startAnimation(slideUpAnimation);
                            }

                        } else if (way.equals("txtBg")) {
                            // Same for the text background: bordered texts take the flat color at
                            // the slider's start value, and bgDrawable drops to "0".
                            for (int i = 0; i < viewCount; i++) {
                                View childView = textStickerLayout.getChildAt(i);
                                if (childView instanceof TextStickerView) {
                                    ((TextStickerView) textStickerLayout.getChildAt(visiPosition)).setBorderVisibility(true);
                                    TextStickerView textView = (TextStickerView) childView;
                                    if (textView.getBorderVisibility()) {
                                        bgColor = pickedColor;
                                        bgDrawable = "0";
                                        textView.setBgColor(pickedColor);
                                        textView.setBgAlpha((int) textBgAlphaSeekbar.getMinStartValue());
                                    }
                                }
                            }
                            if (textMainLayout.getVisibility() == View.GONE) {
                                textMainLayout.setVisibility(View.VISIBLE);
                                textMainLayout.startAnimation(slideUpAnimation);
                            }
                        } else {
                            // Other ways change only the child at visiPosition: a text takes the
                            // text color, a sticker the flat color with the hue reset to 1 and
                            // type "white", and the matching panel reopens.
                            View childView = textStickerLayout.getChildAt(visiPosition);
                            if (childView instanceof TextStickerView) {
                                ((TextStickerView) textStickerLayout.getChildAt(visiPosition)).setBorderVisibility(true);
                                TextStickerView textView = (TextStickerView) childView;
                                if (textView.getBorderVisibility()) {
                                    textColor = pickedColor;
                                    textColorPicked = pickedColor;
                                    textView.setTextColor(pickedColor);
                                }
                                if (textMainLayout.getVisibility() == View.GONE) {
                                    textMainLayout.setVisibility(View.VISIBLE);
                                    textMainLayout.startAnimation(slideUpAnimation);
                                }
                            }

                            if (childView instanceof StickerView) {
                                ((StickerView) textStickerLayout.getChildAt(visiPosition)).setBorderVisibility(true);
                                StickerView stickerView = (StickerView) childView;
                                if (stickerView.getBorderVisbilty()) {
                                    stickerColor = pickedColor;
                                    stickerHueSeekbar.setMinStartValue(1.0F);
                                    stickerHueSeekbar.apply();
                                    stickerView.setColorType("white");
                                    stickerView.setColor(pickedColor);
                                }
                                if (stickerMainLayout.getVisibility() == View.GONE) {
                                    stickerMainLayout.setVisibility(View.VISIBLE);
                                    stickerMainLayout.startAnimation(slideUpAnimation);
                                }
                            }
                        }
                    } else {
                        if (textMainLayout.getVisibility() == View.VISIBLE) {
                            textMainLayout.startAnimation(slideDownAnimation);
                            textMainLayout.setVisibility(View.GONE);
                        }
                        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                            stickerMainLayout.startAnimation(slideDownAnimation);
                            stickerMainLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // "purchase" turns the watermark off, reads the preferences again and passes them to
            // the sticker adapter, and when the screen was opened for a sticker it adds the last
            // tapped one. "watchAds" hides the watermark when opened from it, and otherwise adds
            // that sticker.
            if (requestCode == 1928) {
                Bundle bundle = data.getExtras();
                String value = bundle.getString("value");
                String from = bundle.getString("from");
                if (value.equals("purchase")) {
                    watermarkEnabled = false;
                    watermarkLayout.clearAnimation();
                    watermarkLayout.setVisibility(View.GONE);
                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    if (stickerAdapter != null) stickerAdapter.onPreferencesChanged(prefs);
                    if (from.equals("sticker")) {
                        String item = stickerCategoryItems[selectedStickerIndex];
                        addStickerView(item);
                    }
                } else if (value.equals("watchAds")) {
                    if (from.equals("Watermark")) {
                        watermarkEnabled = false;
                        watermarkLayout.clearAnimation();
                        watermarkLayout.setVisibility(View.GONE);
                    } else {
                        String item = stickerCategoryItems[selectedStickerIndex];
                        addStickerView(item);
                    }
                }
            }
        } else if (requestCode == 1929)
            editingExistingText = false;
    }

    /**
     * Hides every child's border without touching the panels; the duplicate handlers use it so
     * they do not close the panel they are about to show.
     */
    public void clearViewBorders() {
        int viewCount = textStickerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) childView;
                textView.setBorderVisibility(false);
            }
            if (childView instanceof StickerView) {
                StickerView stickerView = (StickerView) childView;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    // Ignores taps that come within 1.5 s of the last accepted one
    public boolean canClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        // Example: a tap accepted at 10000 ms, a tap at 11000 is refused without moving the timer,
        // and one at 11500 is accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
