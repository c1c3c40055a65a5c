/*
 * Robolectric tests that drive GlitterActivity's overlay tools: stickers, text stickers, colour
 * picked from the photo, and the layer panel. Every test first calls open(), which writes a
 * two-colour PNG, starts the editor on it and sets the editor and overlays fields that all other
 * helpers use. click() waits out the tap guard before each click. addSticker, addText, answerText
 * and pick chain those clicks, building the child activity (TextActivity or
 * PickColorImageActivity) from the intent the editor started and feeding its result back through
 * receiveResult. The assertions then read the children of txt_stkr_rel, where the newest overlay
 * is always the last child.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.widgets.CrystalSeekbar;
import com.msl.demo.view.StickerView;
import com.msl.textmodule.TextActivity;
import com.msl.textmodule.TextStickerView;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The editor's stickers, texts, colour from the picture and layers (issue 6, jobs 5 to 8). */
@RunWith(RobolectricTestRunner.class)
public class EditorOverlaysTest {
    /**
     * Set by open(); the helpers read views from this activity, so open() must run before any of
     * them.
     */
    private GlitterActivity editor;
    /**
     * The container that holds every sticker and text overlay; child order is stacking order, with
     * index 0 at the bottom.
     */
    private ViewGroup overlays;

    /** Opens the editor on a 200x100 photo, red on the left half and blue on the right. */
    private void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        // The clip limits the following drawColor to x 100..199, so the left half stays red. Once
        // the photo is fitted to 320 px wide, picks at x 10 give red and picks at x 300 give blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The ":0:0:1:1" suffix is the crop spec that asks for the whole, uncropped photo.
        Intent intent = new Intent().putExtra("imagePath", file.getPath() + ":0:0:1:1");
        editor = Robolectric.buildActivity(GlitterActivity.class, intent).setup().get();
        // The photo loads off the main thread, and complete_img keeps a negative layout-param
        // width (MATCH_PARENT or WRAP_CONTENT) until the load sets a pixel size. The loop gives
        // the worker real time with sleep and then runs what it posted, for at most 100 rounds.
        for (int i = 0; i < 100 && editor.findViewById(R.id.complete_img).getLayoutParams().width < 0; i++) {
            Thread.sleep(20);
            idle(100);
        }
        overlays = editor.findViewById(R.id.txt_stkr_rel);
    }

    /**
     * Advances the paused main looper's clock by millis, running every task that falls due, such
     * as posted delays and animations.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits out the editor's 1.5 s guard against double taps, then clicks. */
    private void click(int id) {
        // 1600 ms is just past the 1.5 s guard, so the click is never swallowed. The 300 ms idle
        // afterwards lets posted panel changes finish.
        idle(1600);
        editor.findViewById(id).performClick();
        idle(300);
    }

    /**
     * Coordinates are local to the view that receives the events. Down and up at one spot make a
     * tap, which is how the tests hit palettes, the picker image and the nudge buttons.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * apply() makes the seekbar report the new start value to its listeners, as if the user had
     * dragged it.
     */
    private void slide(int id, float value) {
        CrystalSeekbar seekbar = editor.findViewById(id);
        seekbar.setMinStartValue(value);
        seekbar.apply();
    }

    /**
     * This returns null for a position that is not laid out, so callers only ask for rows that are
     * already visible.
     */
    private static RecyclerView.ViewHolder row(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * tab and position are adapter positions in the tab row and in the sticker grid. For example,
     * (2, 1) gives line_2. The newly added sticker is the last overlay child.
     */
    private StickerView addSticker(int tab, int position) {
        click(R.id.rel_sticker);
        row(editor.findViewById(R.id.recycle_sticker_tab), tab).itemView.findViewById(R.id.layout).performClick();
        idle(100);
        row(editor.findViewById(R.id.recycle_sticker), position).itemView.findViewById(R.id.image).performClick();
        idle(100);
        return (StickerView) overlays.getChildAt(overlays.getChildCount() - 1);
    }

    /**
     * This consumes the editor's next started-for-result intent, so the caller must have just
     * triggered a text launch. The returned intent lets callers check the extras the editor sent,
     * such as the old text or the current style.
     */
    private Intent answerText(String text) {
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity textEditor = Robolectric.buildActivity(TextActivity.class, started).setup().get();
        ((EditText) textEditor.findViewById(R.id.edit_text)).setText(text);
        textEditor.findViewById(R.id.btn_text_done).performClick();
        shadowOf(editor).receiveResult(started, shadowOf(textEditor).getResultCode(), shadowOf(textEditor).getResultIntent());
        idle(100);
        return started;
    }

    private TextStickerView addText(String text) {
        click(R.id.rel_text);
        answerText(text);
        return (TextStickerView) overlays.getChildAt(overlays.getChildCount() - 1);
    }

    /** Presses a pick button, touches the picture in the picker at (x, y), and returns the picker's intent. */
    private Intent pick(int buttonId, float x, float y, boolean done) throws Exception {
        click(buttonId);
        for (int i = 0; i < 100 && shadowOf(editor).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PickColorImageActivity.class, started).setup().get();
        touch(picker.findViewById(R.id.img_base), x, y);
        picker.findViewById(done ? R.id.img_done : R.id.img_back).performClick();
        shadowOf(editor).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
        return started;
    }

    @Test
    public void aStickerFromATabIsAddedCentredSelectedThenTintedCopiedMovedAndDeleted() throws Exception {
        open();
        // Tab 2, item 1 is line_2. A 200x100 photo fits the canvas box as 320x160, so a 150 px
        // sticker centred there lands at (85, 5).
        StickerView sticker = addSticker(2, 1);
        assertEquals(EffectUtils.lineStickers.length, ((RecyclerView) editor.findViewById(R.id.recycle_sticker)).getAdapter().getItemCount());
        assertEquals(1, overlays.getChildCount());
        assertEquals((320 - 150) / 2f, sticker.getX(), 1);
        assertEquals((160 - 150) / 2f, sticker.getY(), 1);
        assertTrue(sticker.getBorderVisbilty());
        // Child 1 of a StickerView is its image and child 2 its delete button (clicked below);
        // tint and alpha go to the image.
        ImageView image = (ImageView) sticker.getChildAt(1);
        assertEquals(R.drawable.line_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_StkrMain).getVisibility());

        // The alpha slider is a percentage: 40 gives 0.4.
        slide(R.id.stkr_alphaSeekBar, 40);
        assertEquals(0.4f, image.getAlpha(), 0.01f);
        slide(R.id.stkr_hueSeekbar, 180);
        assertEquals(180, sticker.getHueProg());
        assertTrue(image.getColorFilter() instanceof ColorMatrixColorFilter);
        click(R.id.lay_colorOpacity);
        View palette = editor.findViewById(R.id.picker1);
        // The palette's top-right corner yields #cc0033 and switches the sticker's colour type to
        // "white".
        touch(palette, palette.getWidth() - 1, 1);
        assertEquals("white", sticker.getColorType());
        assertEquals(Color.parseColor("#cc0033"), sticker.getColor());
        click(R.id.btnColor);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Color.BLACK, sticker.getColor());

        // Duplicating moves the selection to the copy: its border shows, the original's hides, and
        // the colour is carried over.
        click(R.id.lay_dupliStkr);
        assertEquals(2, overlays.getChildCount());
        StickerView copy = (StickerView) overlays.getChildAt(1);
        assertTrue(copy.getBorderVisbilty());
        assertFalse(sticker.getBorderVisbilty());
        assertEquals(Color.BLACK, copy.getColor());
        float x = copy.getX(), y = copy.getY();
        // Each touch of btnRightS or btnDownS nudges only the selected overlay by 1 px, which the
        // unchanged original confirms.
        touch(editor.findViewById(R.id.btnRightS), 1, 1);
        touch(editor.findViewById(R.id.btnDownS), 1, 1);
        assertEquals(x + 1, copy.getX(), 0);
        assertEquals(y + 1, copy.getY(), 0);
        assertEquals(x, sticker.getX(), 0);

        // Deleting the selected sticker also hides the sticker panel.
        copy.getChildAt(2).performClick();
        assertEquals(1, overlays.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_StkrMain).getVisibility());
    }

    @Test
    public void aTextFromTheTextEditorIsAddedSelectedStyledEditedAndCopied() throws Exception {
        open();
        click(R.id.rel_text);
        // The launch intent carries the editor's current text style; with nothing chosen yet, the
        // font is defaultfont.ttf.
        Intent started = answerText("Hi");
        assertEquals(TextActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("defaultfont.ttf", started.getStringExtra("fontName"));
        assertEquals(1, overlays.getChildCount());
        TextStickerView text = (TextStickerView) overlays.getChildAt(0);
        // Child 2 of a TextStickerView is the shown TextView and child 1 its background view,
        // whose alpha is checked further down.
        TextView shown = (TextView) text.getChildAt(2);
        assertEquals("Hi", shown.getText().toString());
        assertTrue(text.getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());

        click(R.id.lay_fonts);
        ((GridView) editor.findViewById(R.id.font_gridview)).performItemClick(null, 2, 2);
        assertEquals("font_mono.ttf", text.getFontName());
        click(R.id.lay_colors);
        View palette = editor.findViewById(R.id.picker);
        touch(palette, palette.getWidth() - 1, 1);
        assertEquals(Color.parseColor("#cc0033"), shown.getCurrentTextColor());
        slide(R.id.txt_alphaSeekBar, 50);
        assertEquals(0.5f, shown.getAlpha(), 0.01f);
        click(R.id.lay_shadow);
        // Each img_inc or img_dec press moves the shadow by 2: 10, then 12, then back to 10, then
        // 8.
        slide(R.id.txt_shadowSeekbar, 10);
        click(R.id.img_inc);
        assertEquals(12, shown.getShadowRadius(), 0);
        click(R.id.img_dec);
        click(R.id.img_dec);
        assertEquals(8, text.getTextShadowProg());
        click(R.id.lay_backgnd);
        palette = editor.findViewById(R.id.pickerBg);
        touch(palette, palette.getWidth() - 1, 1);
        assertEquals(Color.parseColor("#cc0033"), text.getBgColor());
        // BackgroundAdapter gives its RecyclerView the id of the last view type that it made.
        RecyclerView backgrounds = (RecyclerView) ((ViewGroup) editor.findViewById(R.id.bgShow)).getChildAt(0);
        View third = row(backgrounds, 3).itemView;
        // The row is hit through a touch on the RecyclerView 2 px inside the item, not by
        // performClick. Position 3 selects "btxt3".
        touch(backgrounds, third.getX() + 2, third.getY() + 2);
        assertEquals("btxt3", text.getBgDrawable());
        // The background slider runs to 255: 51 gives 51/255 = 0.2 alpha.
        slide(R.id.txt_bgSeekBar, 51);
        assertEquals(0.2f, text.getChildAt(1).getAlpha(), 0.01f);
        click(R.id.txt_bg_none);
        // "None" resets the background drawable name to "0" and the colour to transparent
        // together.
        assertEquals("0", text.getBgDrawable());
        assertEquals(Color.TRANSPARENT, text.getBgColor());
        click(R.id.lay_controls);
        click(R.id.img_txtleft);
        assertEquals(Gravity.LEFT, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        click(R.id.lay_edit);
        // Editing sends the current text ("Hi") to TextActivity. The reply replaces it, and
        // "Glitter" fits on one line.
        assertEquals("Hi", answerText("Glitter").getStringExtra("text"));
        assertEquals("Glitter", shown.getText().toString());
        assertEquals(1, shown.getLayout().getLineCount());
        click(R.id.lay_dupliText);
        assertEquals(2, overlays.getChildCount());
        TextStickerView copy = (TextStickerView) overlays.getChildAt(1);
        assertEquals("Glitter", copy.getTextInfo().getText());
        assertEquals("font_mono.ttf", copy.getFontName());
        assertTrue(copy.getBorderVisibility());
        assertFalse(text.getBorderVisibility());
        click(R.id.rel_text);
        // A new text starts with the last style used: mono font, #cc0033, alpha 50 and shadow 8.
        started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("font_mono.ttf", started.getStringExtra("fontName"));
        assertEquals(Color.parseColor("#cc0033"), started.getIntExtra("tColor", 0));
        assertEquals(50, started.getIntExtra("tAlpha", 0));
        assertEquals(8, started.getIntExtra("shadowProg", 0));
    }

    @Test
    public void anEditThatOpensNothingOrIsCancelledLeavesTheNextTextANewOne() throws Exception {
        open();
        TextStickerView first = addText("A");
        addSticker(0, 0);
        // Touching the text after the sticker was added leaves no text to edit, so the following
        // edit click starts nothing.
        touch(first, 75, 75);
        click(R.id.lay_edit);
        assertNull(shadowOf(editor).peekNextStartedActivityForResult());
        // Because no edit was pending, "B" arrives as a third overlay instead of replacing "A".
        TextStickerView second = addText("B");
        assertEquals(3, overlays.getChildCount());
        assertEquals("B", second.getTextInfo().getText());
        click(R.id.lay_edit);
        // A blank reply keeps "B". Afterwards the next text is again added as a new overlay, the
        // fourth.
        answerText(" ");
        assertEquals("B", second.getTextInfo().getText());
        addText("C");
        assertEquals(4, overlays.getChildCount());
    }

    @Test
    public void aColourTouchedInThePictureBecomesTheTextColourAndBackChangesNothing() throws Exception {
        open();
        TextStickerView text = addText("Hi");
        // The picker is told, through "way", where the colour goes, and works on a 320 px wide
        // render of the canvas, so x 300 is blue.
        Intent started = pick(R.id.btn_piclColor, 300, 10, true);
        assertEquals("txtColor", started.getStringExtra("way"));
        assertEquals(320, GlitterActivity.resultImage.getWidth());
        assertEquals(Color.BLUE, text.getTextColor());
        assertTrue(text.getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());
        // Back returns without a colour, so the earlier blue stays.
        pick(R.id.btn_piclColor, 10, 10, false);
        assertEquals(Color.BLUE, text.getTextColor());
    }

    @Test
    public void thePickedColourGoesToTheShadowTheBackgroundOrTheStickerAsAskedAndNoPickChangesNothing() throws Exception {
        open();
        TextStickerView text = addText("Hi");
        pick(R.id.btn_piclColor2, 300, 10, true);
        assertEquals(Color.BLUE, text.getTextShadowColor());
        click(R.id.txt_bg_none);
        // A touch outside the image at (-1, -1) picks nothing: the background stays transparent,
        // yet the text panel still closes.
        pick(R.id.btn_piclColor3, -1, -1, true);
        assertEquals(Color.TRANSPARENT, text.getBgColor());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_TextMain).getVisibility());
        pick(R.id.btn_piclColor3, 10, 10, true);
        // Picking for the background leaves the text colour at its default black.
        assertEquals(Color.RED, text.getBgColor());
        assertEquals(Color.BLACK, text.getTextColor());
        StickerView sticker = addSticker(0, 0);
        // The sticker pick sets the sticker's colour and colour type and leaves the text's shadow
        // colour alone.
        pick(R.id.btn_piclColorS, 300, 10, true);
        assertEquals(Color.BLUE, sticker.getColor());
        assertEquals("white", sticker.getColorType());
        assertEquals(Color.BLUE, text.getTextShadowColor());
    }

    @Test
    public void theLayerPanelListsTopmostFirstLocksReordersAndCloses() throws Exception {
        open();
        StickerView sticker = addSticker(0, 0);
        TextStickerView text = addText("Hi");
        click(R.id.btn_layControls);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_container).getVisibility());
        DragListView list = editor.findViewById(R.id.drag_list_view);
        RecyclerView rows = list.getRecyclerView();
        // The panel lists the topmost overlay first, so the text added last is row 0 and the
        // sticker is row 1.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Hi", ((TextView) row(rows, 0).itemView.findViewById(R.id.auto_fit_edit_text)).getText().toString());
        assertNotNull(((ImageView) row(rows, 1).itemView.findViewById(R.id.image1)).getDrawable());

        // Locking clears the sticker's unlocked flag, so neither a touch nor a nudge moves it.
        row(rows, 1).itemView.findViewById(R.id.img_lock).performClick();
        idle(1000);
        assertFalse(sticker.unlocked);
        float x = sticker.getX();
        touch(sticker, 75, 75);
        touch(editor.findViewById(R.id.btnRightS), 1, 1);
        assertEquals(x, sticker.getX(), 0);

        float y = row(rows, 1).itemView.getY();
        // The drag presses row 1, moves up 8 px per step over ten steps (80 px) and releases at y
        // - 70, above row 0. The sticker becomes the top child at index 1.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y + 10, 0));
        for (int i = 0; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 10, y + 10 - 8 * i, 0));
            idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, y - 70, 0));
        idle(1000);
        assertSame(sticker, overlays.getChildAt(1));
        assertSame(text, overlays.getChildAt(0));
        // Row 0 now shows the sticker, so this toggles its lock off and the nudge moves it 1 px
        // again.
        row(rows, 0).itemView.findViewById(R.id.img_lock).performClick();
        touch(editor.findViewById(R.id.btnRightS), 1, 1);
        assertEquals(x + 1, sticker.getX(), 0);

        click(R.id.btn_close_layers);
        assertEquals(View.GONE, editor.findViewById(R.id.lay_container).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_layControls).getVisibility());
    }
}
