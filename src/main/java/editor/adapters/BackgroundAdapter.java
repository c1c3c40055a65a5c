/*
 * Shows background drawables, listed by name, as images in a RecyclerView and marks one of them as
 * selected. Each name is turned into a drawable resource id when a row is bound, and the image is
 * loaded through Glide. The indicator image is visible only on the row whose position equals
 * selectedPosition. Tapping a row moves the selection and redraws the old and new rows.
 * selectByName looks a name up and redraws every row.
 */
package editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.main.ImageViewForGlide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    /**
     * Caches the three views of one row so that binding does not look them up again.
     */
    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageViewForGlide itemImage;
        ImageViewForGlide selectedIndicator;
        LinearLayout layout;

        public BackgroundViewHolder(View view) {
            super(view);
            itemImage = (ImageViewForGlide) view.findViewById(R.id.item_image);
            selectedIndicator = (ImageViewForGlide) view.findViewById(R.id.view_image);
            layout=(LinearLayout)view.findViewById(R.id.lay);
        }
    }
    Context context;
    /**
     * selectedPosition is compared directly against positions, so only an equal position shows the
     * indicator. selectByName sets the named position, or -1, which matches none.
     */
    int selectedPosition=500;
    /**
     * Each entry is looked up as a drawable resource name in the app's package. A name with no
     * matching resource resolves to id 0.
     */
    String[] backgrounds;
    public BackgroundAdapter(Context context, String[] backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    /**
     * The stable id is the position, so ids follow the order of the array.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder backgroundViewHolder,  final int position) {
        // Resolves the name at every bind rather than once. For example, the name "bg1" is looked
        // up as R.drawable.bg1.
        int id = this.context.getResources().getIdentifier(this.backgrounds[position], "drawable", this.context.getPackageName());
        RequestBuilder<Drawable> request = Glide.with(this.context).load(Integer.valueOf(id));
        // Disk and memory caching are both off, so every bind decodes again. The 0.1 thumbnail
        // loads a tenth-size version first.
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(.1f);
        request.dontAnimate();
        request.centerCrop();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(backgroundViewHolder.itemImage);

        // Both branches are needed because recycled holders keep the visibility from their last
        // position.
        if(selectedPosition==position){
            backgroundViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        }else {
            backgroundViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
        }

        // The handler captures position from this bind. The old selection is passed before the
        // update and the new one after.
        backgroundViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyItemChanged(selectedPosition);
                selectedPosition=position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    /**
     * The scan is linear and stops at the first match, so a duplicate name selects its lowest
     * index. name must be non-null, because equals is called on it.
     */
    public void selectByName(String name){
        // An empty or unknown name clears the selection.
        selectedPosition = -1;
        if (!name.equals("")) {
            for (int i = 0; i < backgrounds.length; i++){
                if(backgrounds[i].equals(name)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        // A full refresh is used because the earlier selected position is not kept once it is
        // overwritten.
        notifyDataSetChanged();
    }

    /**
     * Each position gets its own view type, so a holder is never reused for a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
        BackgroundViewHolder backgroundViewHolder = new BackgroundViewHolder(LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.recycler_adapterbg, viewGroup, false));
        // The item view's id becomes the view type, which is the position the holder was created
        // for.
        backgroundViewHolder.itemView.setId(viewType);
        backgroundViewHolder.itemView.setFocusable(false);
        backgroundViewHolder.itemView.setFocusableInTouchMode(false);
        return backgroundViewHolder;
    }
}
