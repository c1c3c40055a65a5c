/*
 * Tests the editor's list adapters inside a real RecyclerView, and FontAdapter on its own: taps
 * reach the right listener with the right position, and the selected row gets its accent or
 * indicator. show installs an adapter in a 1000 x 4000 recycler on a plain activity so that every
 * row is bound. relayout is called after each tap so the adapter's change notifications are
 * rebound before holders are inspected. Every listener appends a labelled entry to one shared
 * list, so a single assertion checks both the calls and their order.
 */
package editor.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.utils.PenItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by all listeners in a test; entries carry a label so the callers can be told apart.
     */
    private final List<String> calls = new ArrayList<>();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        return show(adapter, RecyclerView.VERTICAL);
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        recycler.setAdapter(adapter);
        // 4000 px of height is far more than a few rows need, so no row stays unbound.
        activity.setContentView(recycler, new FrameLayout.LayoutParams(1000, 4000));
        relayout(recycler);
        return recycler;
    }

    private static void relayout(RecyclerView recycler) {
        // Idling first runs posted adapter updates; the explicit measure and layout then rebind
        // the changed rows.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 4000);
    }

    private static <T extends RecyclerView.ViewHolder> T holder(RecyclerView recycler, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // relies on the tall recycler.
        @SuppressWarnings("unchecked")
        T holder = (T) recycler.findViewHolderForAdapterPosition(position);
        return holder;
    }

    @Test
    public void circleColorAdapterReportsTheTapAndMovesTheAccentBorder() {
        ArrayList<PenItem> pens = new ArrayList<>();
        for (String name : new String[]{"pen1", "pen2", "pen3"}) pens.add(new PenItem(name, "a", 2, "white"));
        CircleColorAdapter adapter = new CircleColorAdapter(activity, pens);
        adapter.setOnColorSelectedListener(position -> calls.add("pen " + position));
        RecyclerView recycler = show(adapter);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        int black = ContextCompat.getColor(activity, R.color.black);
        // Before any tap, the first pen carries the accent border.
        assertEquals(accent, ((CircleColorAdapter.ColorViewHolder) holder(recycler, 0)).colorImage.getBorderColor());

        ((CircleColorAdapter.ColorViewHolder) holder(recycler, 2)).colorImage.performClick();
        relayout(recycler);
        assertEquals(Arrays.asList("pen 2"), calls);
        // After tapping pen 2, the first pen's border turns black and the accent moves to pen 2.
        assertEquals(black, ((CircleColorAdapter.ColorViewHolder) holder(recycler, 0)).colorImage.getBorderColor());
        assertEquals(accent, ((CircleColorAdapter.ColorViewHolder) holder(recycler, 2)).colorImage.getBorderColor());
    }

    @Test
    public void tabAdapterReportsTheTapAndColoursOnlyTheSelectedTab() {
        TabAdapter adapter = new TabAdapter(activity, new String[]{"Hearts", "Stars", "Love"});
        adapter.setOnTabClickListener(position -> calls.add("tab " + position));
        RecyclerView recycler = show(adapter, RecyclerView.HORIZONTAL);
        ((TabAdapter.TabViewHolder) holder(recycler, 1)).layout.performClick();
        relayout(recycler);
        assertEquals(Arrays.asList("tab 1"), calls);
        TextView first = ((TabAdapter.TabViewHolder) holder(recycler, 0)).textView;
        TextView second = ((TabAdapter.TabViewHolder) holder(recycler, 1)).textView;
        assertEquals("Stars", second.getText().toString());
        // Only the tapped tab takes the accent colour; the others use color_light.
        assertEquals(ContextCompat.getColor(activity, R.color.color_light), first.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), second.getCurrentTextColor());
    }

    @Test
    public void backgroundAdapterShowsTheIndicatorOnTheTappedOrNamedRowAndAnEmptyNameClearsIt() {
        BackgroundAdapter adapter = new BackgroundAdapter(activity, new String[]{"btxt0", "btxt1", "btxt2"});
        RecyclerView recycler = show(adapter);
        assertEquals(View.NO_ID, recycler.getId());
        assertEquals(View.INVISIBLE, ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 0)).selectedIndicator.getVisibility());
        ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 1)).layout.performClick();
        relayout(recycler);
        assertEquals(View.VISIBLE, ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 1)).selectedIndicator.getVisibility());
        assertEquals(View.INVISIBLE, ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 2)).selectedIndicator.getVisibility());

        // Selecting by name moves the indicator from row 1 to row 2 without a tap.
        adapter.selectByName("btxt2");
        relayout(recycler);
        assertEquals(View.INVISIBLE, ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 1)).selectedIndicator.getVisibility());
        assertEquals(View.VISIBLE, ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 2)).selectedIndicator.getVisibility());
        // An empty name matches no row, so no indicator stays visible.
        adapter.selectByName("");
        relayout(recycler);
        assertEquals(View.INVISIBLE, ((BackgroundAdapter.BackgroundViewHolder) holder(recycler, 2)).selectedIndicator.getVisibility());
    }

    @Test
    public void stickerAndImageAdaptersReportTheTappedPosition() {
        StickerAdapter stickers = new StickerAdapter(activity, new String[]{"heart_1", "heart_2"}, null);
        stickers.setOnStickerClickListener(position -> calls.add("sticker " + position));
        ((StickerAdapter.StickerViewHolder) holder(show(stickers), 1)).image.performClick();

        // The 120f width is applied to every image cell's layout params, as checked on the second
        // row.
        MyImageAdapter images = new MyImageAdapter(activity, Arrays.asList(Uri.parse("/a.png"), Uri.parse("/b.png")), 120f);
        images.setOnImageListener(new MyImageAdapter.OnImageListener() {
            @Override
            public void onImageClick(int position) {
                calls.add("open " + position);
            }

            @Override
            public void onImageLongClick(int position) {
                calls.add("menu " + position);
            }
        });
        RecyclerView recycler = show(images);
        MyImageAdapter.ImageViewHolder second = holder(recycler, 1);
        assertEquals(120, second.layImage.getLayoutParams().width);
        second.layImage.performClick();
        second.layImage.performLongClick();
        // One list holds all three calls, so this also checks that the taps fired in order.
        assertEquals(Arrays.asList("sticker 1", "open 1", "menu 1"), calls);
    }

    @Test
    public void recyclerTapListenerReportsTheChildUnderATapOnly() {
        RecyclerView recycler = show(new StickerAdapter(activity, new String[]{"heart_1", "heart_2"}, null));
        recycler.addOnItemTouchListener(new RecyclerTapListener(activity, (view, position) -> calls.add("tap " + position)));
        View second = holder(recycler, 1).itemView;
        // The tap's y is the middle of the second child.
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point count as a single tap on that child.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Below the last child: nothing.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 10, 3900, 0));
        // At y 3900 no child lies under the tap, so the listener is not called.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 10, 3900, 0));
        assertEquals(Arrays.asList("tap 1"), calls);
    }

    @Test
    public void fontAdapterHighlightsOnlyTheSelectedFontOnRecycledRows() {
        FontAdapter adapter = new FontAdapter(activity, new String[]{"defaultfont.ttf", "font_serif.ttf"});
        adapter.setSelectedPosition(1);
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(1, null, null);
        TextView text = row.findViewById(R.id.grid_text);
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), text.getCurrentTextColor());
        // Passing the old row reuses the same view, so text now shows row 0 and must lose the
        // accent colour.
        View recycled = adapter.getView(0, row, null);
        assertEquals(ContextCompat.getColor(activity, R.color.color_dark), text.getCurrentTextColor());
        // The reused row's item background is cleared, so it keeps no selected look.
        assertEquals(null, recycled.findViewById(R.id.layItem).getBackground());
    }
}
