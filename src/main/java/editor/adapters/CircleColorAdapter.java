/*
 * Shows PenItem colours as circular images in a RecyclerView and highlights the selected one with
 * an accent border. Each item's name is turned into a drawable resource id and loaded through
 * Glide without caching. A tap redraws the old item, reports the new position to the listener,
 * stores it as selected and redraws it.
 */
package editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.main.BitmapUtils;
import com.brilerix.glitter.light.effect.utils.PenItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CircleColorAdapter extends RecyclerView.Adapter<CircleColorAdapter.ColorViewHolder> {
    Activity activity;
    ArrayList<PenItem> colors;
    LayoutInflater inflater;
    /**
     * Starts at 0, so the first colour is highlighted before any tap.
     */
    int selectedPosition=0;
    public OnColorSelectedListener listener;
    public CircleColorAdapter(Activity activity, ArrayList<PenItem> colors) {
        this.activity = activity;
        this.colors = colors;
        inflater = LayoutInflater.from(activity);
        activity.getResources().getDimension(R.dimen.margin3dp);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CircleColorAdapter.ColorViewHolder colorViewHolder, int position) {
        // Both border colours are set explicitly because holders are recycled between positions.
        if(selectedPosition==position){
            colorViewHolder.colorImage.setBorderColor(ContextCompat.getColor(activity,R.color.colorAccent));
        }else {
            colorViewHolder.colorImage.setBorderColor(ContextCompat.getColor(activity,R.color.black));
        }

        // Resolves the PenItem's name to a drawable resource id through BitmapUtils.
        RequestBuilder<Drawable> request = Glide.with(activity).load(Integer.valueOf(BitmapUtils.getDrawableResId(activity, colors.get(position).getName())));
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(.1f);
        request.dontAnimate();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(colorViewHolder.colorImage);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ColorViewHolder(inflater.inflate(R.layout.item_adapter, viewGroup, false));
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView colorImage;

        public ColorViewHolder( View view) {
            super(view);
            colorImage = (CircleImageView) view.findViewById(R.id.image);
            colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order of steps matters: the old item is redrawn first, and the listener
                    // runs while selectedPosition still holds the old value. A listener must be
                    // set before the first tap.
                    notifyItemChanged(selectedPosition);
                    getOuter().listener.onColorSelected(getAdapterPosition());
                    getOuter().selectedPosition=getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });
        }

        /**
         * Gives the inner listener access to the adapter's fields through the enclosing instance.
         */
        final CircleColorAdapter getOuter() {
            return CircleColorAdapter.this;
        }
    }

    /**
     * Receives the adapter position of the tapped colour.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }
}
