/*
 * Keeps the layer list in step with the sticker layout. update walks the layout's children topmost
 * first, keeps only sticker and text views, and rebuilds the drag list's adapter. A finished drag
 * reads the adapter's new order back and brings each view forward to match it. setViews must
 * supply the layout and the layer button before the list can fill or the close button can work.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brilerix.glitter.light.effect.R;
import com.msl.demo.view.StickerView;
import com.msl.textmodule.TextStickerView;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import editor.adapters.LayerAdapter;

/**
 * The layer panel in lay_container: the stickers and texts of the sticker layout, topmost first.
 * Dragging a row moves its view to the matching place in the drawing order.
 */
public class ControlsFragment extends Fragment {
    private RelativeLayout stickerLayout;
    private Button layControlsButton;
    private DragListView dragListView;
    /**
     * Gives each view a lasting row id, matched by identity rather than equals. Ids follow the
     * map's size and entries are never removed, so they stay unique: three views seen first get 0,
     * 1 and 2, and one added later gets 3.
     */
    private final Map<View, Long> layerIds = new IdentityHashMap<>();

    public void setViews(RelativeLayout stickerLayout, Button layControlsButton, FrameLayout containerLayout) {
        this.stickerLayout = stickerLayout;
        this.layControlsButton = layControlsButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controls, container, false);
        dragListView = (DragListView) view.findViewById(R.id.drag_list_view);
        dragListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dragListView.setCanDragHorizontally(false);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drag that drops a row back where it started leaves the layout alone.
                if (fromPosition != toPosition) {
                    reorderLayers();
                }
            }
        });
        // The layer button's own click closes an open panel: it slides away and the button shows.
        view.findViewById(R.id.btn_close_layers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layControlsButton.performClick();
            }
        });
        // Fills the list without scrolling; if the layout is not yet set, update returns early and
        // the list stays empty.
        update(false);
        return view;
    }

    public void setExpanded(boolean expanded) {
        update(expanded);
    }

    /**
     * Lists the layers again; when scrollToTop is set the list starts at the topmost one.
     */
    public void update(boolean scrollToTop) {
        if (dragListView == null || stickerLayout == null) {
            return;
        }
        ArrayList<Pair<Long, View>> layers = new ArrayList<>();
        // Later children draw over earlier ones, so walking down from the last child puts the
        // topmost layer in row 0.
        for (int i = stickerLayout.getChildCount() - 1; i >= 0; i--) {
            View child = stickerLayout.getChildAt(i);
            if (child instanceof StickerView || child instanceof TextStickerView) {
                Long id = layerIds.get(child);
                if (id == null) {
                    id = (long) layerIds.size();
                    layerIds.put(child, id);
                }
                layers.add(new Pair<>(id, child));
            }
        }
        dragListView.setAdapter(new LayerAdapter(getActivity(), layers, R.layout.layer_row, R.id.text, false), true);
        if (scrollToTop) {
            dragListView.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Brings the listed views to the front from the last row to the first, so the first row ends
     * on top.
     */
    private void reorderLayers() {
        @SuppressWarnings("unchecked")
        List<Pair<Long, View>> layers = dragListView.getAdapter().getItemList();
        // With rows A, B, C the children end as C, B, A at the tail, so A draws last; children
        // that are not listed keep their places beneath every layer.
        for (int i = layers.size() - 1; i >= 0; i--) {
            layers.get(i).second.bringToFront();
        }
        // bringToFront only changes the child order, so the layout is asked to lay out and redraw
        // in that order.
        stickerLayout.requestLayout();
        stickerLayout.invalidate();
    }
}
