/*
 * Lists the editor's layers for drag-reordering and keeps each layer as a Pair of a stable id and
 * its view. Binding draws a preview. For a StickerView it renders child 1 into a bitmap and crops
 * it to the visible image area. For a TextStickerView it copies the text, typeface and colour, and
 * shows the background as a colour, a tiled drawable or transparent. The lock icon shows the
 * layer's unlocked flag and toggles it on tap, then calls the activity's
 * fragmentHolder.update(false).
 */
package editor.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.msl.demo.view.StickerView;
import com.msl.textmodule.AutoResizeTextView;
import com.msl.textmodule.TextStickerView;
import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.main.GlitterActivity;
import com.brilerix.glitter.light.effect.utils.ImageUtils;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class LayerAdapter extends DragItemAdapter<Pair<Long, View>, LayerAdapter.DragItemHolder> {
    Activity activity;
    private int layoutRes;
    public int dragHandleId;
    public boolean dragEnabled;
    /**
     * layoutId is the row layout, and grabHandleId and dragOnLongPress are passed on to every
     * DragItemHolder.
     */
    public LayerAdapter(Activity activity,ArrayList<Pair<Long, View>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        layoutRes = layoutId;
        dragHandleId = grabHandleId;
        this.activity = activity;
        this.dragEnabled = dragOnLongPress;
        setItemList(list);
    }

    @Override
    public void onBindViewHolder(final DragItemHolder holder, int position) {
        // Calls the drag library's own binding first, then draws the preview.
        super.onBindViewHolder(holder, position);
        View layerView = mItemList.get(position).second;

        try {
            if (layerView instanceof StickerView) {


                // Child 1 is treated as the ImageView that holds the sticker image. The cast below
                // depends on this.
                View stickerImage = ((StickerView) layerView).getChildAt(1);
                // If the view has not been laid out, its width or height is 0. createBitmap then
                // throws IllegalArgumentException, which the catch below handles by clearing the
                // preview.
                Bitmap b = Bitmap.createBitmap(stickerImage.getWidth(), stickerImage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                stickerImage.draw(c);

                float[] values = new float[9];
                ((ImageView) stickerImage).getImageMatrix().getValues(values);
                // The matrix scale factors give the size at which the drawable is actually shown
                // inside the view.
                float xscale = values[Matrix.MSCALE_X];
                float yscale = values[Matrix.MSCALE_Y];
                Drawable d = ((ImageView) stickerImage).getDrawable();

                int origW = d.getIntrinsicWidth();
                int origH = d.getIntrinsicHeight();

                // For example, a 200×100 drawable at scale 0.5 gives a 100×50 area.
                int actW = Math.round(origW * xscale);
                int actH = Math.round(origH * yscale);

                // Crops a centred rectangle. In a 300×300 render, a 100×50 area starts at (100,
                // 125). A negative offset throws and is caught below.
                Bitmap croppedBitmap = Bitmap.createBitmap(b, (b.getWidth() - actW) / 2, (b.getHeight() - actH) / 2, actW, actH);
                holder.previewImage.setImageBitmap(croppedBitmap);
                holder.previewImage.setRotationY(stickerImage.getRotationY());
                holder.previewImage.setTag(mItemList.get(position));
                holder.previewImage.setAlpha(1f);
                // A single space blanks the text preview for image layers.
                holder.autoTextView.setText(" ");
            }

            if (layerView instanceof TextStickerView) {
                // Child 2 of a TextStickerView is used as the AutoResizeTextView that holds the
                // layer's text.
                holder.autoTextView.setText(((AutoResizeTextView) ((TextStickerView) layerView).getChildAt(2)).getText());

                holder.autoTextView.setTypeface(((AutoResizeTextView) ((TextStickerView) layerView).getChildAt(2)).getTypeface());

                holder.autoTextView.setTextColor(((AutoResizeTextView) ((TextStickerView) layerView).getChildAt(2)).getTextColors());

                // Sets an upper size of 400 and a lower limit of 10 for the auto-resizing text
                // view.
                holder.autoTextView.setTextSize(400.0f);
                holder.autoTextView.setGravity(Gravity.CENTER);
                holder.autoTextView.setMinTextSize(10f);

                // A non-zero background colour fills a 150×150 bitmap. bgAlpha runs from 0 to 255
                // and maps to view alpha, so 128 gives about 0.5.
                if (((TextStickerView) layerView).getTextInfo().getBgColor() != 0) {
                    Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    new Canvas(b).drawColor(((TextStickerView) layerView).getTextInfo().getBgColor());
                    holder.previewImage.setImageBitmap(b);

                    holder.previewImage.setAlpha(((TextStickerView) layerView).getTextInfo().getBgAlpha() / 255f);
                } else if (((TextStickerView) layerView).getTextInfo().getBgDrawable().equals("0")) {
                    holder.previewImage.setAlpha(1f);
                    holder.previewImage.setImageResource(R.drawable.trans);
                } else {
                    // Otherwise the named drawable is tiled into a 150×150 bitmap and shown with
                    // the layer's background alpha.
                    Bitmap bitmap = ImageUtils.createTiledBitmap(activity, activity.getResources().getIdentifier(((TextStickerView) layerView).getTextInfo().getBgDrawable(), "drawable", activity.getPackageName()), 150, 150);
                    holder.previewImage.setImageBitmap(bitmap);
                    holder.previewImage.setAlpha(((TextStickerView) layerView).getTextInfo().getBgAlpha() / 255f);
                }
            }
        }catch (Exception | OutOfMemoryError ex){
            ex.printStackTrace();
            holder.previewImage.setImageDrawable(null);
            holder.autoTextView.setText(" ");
        }

        // The lock icon is set outside the try block, so it is correct even when the preview
        // failed.
        if(layerView instanceof StickerView){
            if (((StickerView) layerView).unlocked){
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }
        if(layerView instanceof TextStickerView){
            if (((TextStickerView) layerView).unlocked){
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }

        // A new listener is set on each bind and uses the layerView captured from that bind.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(layerView instanceof StickerView){
                    if (((StickerView) layerView).unlocked){
                        ((StickerView) layerView).unlocked = ((StickerView) layerView).setUnlocked(false);
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    }else {
                        ((StickerView) layerView).unlocked = ((StickerView) layerView).setUnlocked(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }
                }
                if(layerView instanceof TextStickerView){
                    if (((TextStickerView) layerView).unlocked){
                        ((TextStickerView) layerView).unlocked = ((TextStickerView) layerView).setUnlocked(false);
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    }else {
                        ((TextStickerView) layerView).unlocked = ((TextStickerView) layerView).setUnlocked(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }
                }
                ((GlitterActivity)activity).fragmentHolder.update(false);
            }
        });
    }

    @Override
    public DragItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

        return new DragItemHolder(view);
    }

    /**
     * Uses the Pair's first value as the stable id that the drag library relies on while items
     * move.
     */
    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    class DragItemHolder extends DragItemAdapter.ViewHolder {
        ImageView previewImage;
        ImageView lockIcon;
        AutoResizeTextView autoTextView;

        DragItemHolder(View itemView) {
            super(itemView, dragHandleId, dragEnabled);
            TextView textView = (TextView) itemView.findViewById(R.id.text);
            previewImage = (ImageView) itemView.findViewById(R.id.image1);
            lockIcon = (ImageView) itemView.findViewById(R.id.img_lock);
            autoTextView=(AutoResizeTextView)itemView.findViewById(R.id.auto_fit_edit_text) ;
        }

        /**
         * Taps on a row do nothing here.
         */
        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view){
           // Returning true consumes the long press.
           return true;
        }
    }
}
