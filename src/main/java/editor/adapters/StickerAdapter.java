/*
 * Shows stickers, named by string, as images in a RecyclerView. Each name is resolved to a
 * drawable resource id and loaded through Glide with caching turned off. A tap on an image reports
 * its adapter position to OnStickerClickListener. The lock image is hidden on every bind.
 */
package editor.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.main.BitmapUtils;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    Activity activity;
    String[] stickers;
    LayoutInflater inflater;
    public OnStickerClickListener listener;
    public StickerAdapter(Activity activity,String[] stickers, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.stickers = stickers;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return stickers.length;
    }

    /**
     * Rebinds every item.
     */
    public void onPreferencesChanged(SharedPreferences sharedPreferences){
        notifyDataSetChanged();
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAdapter.StickerViewHolder stickerViewHolder, int position) {
      // Hides the lock image on every bind.
      stickerViewHolder.lockImage.setVisibility(View.GONE);

        // Resolves the sticker name to a drawable resource id through BitmapUtils.
        RequestBuilder<Drawable> request = Glide.with(activity).load(Integer.valueOf(BitmapUtils.getDrawableResId(activity, stickers[position])));
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(.1f);
        request.dontAnimate();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(stickerViewHolder.image);
    }

    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new StickerViewHolder(inflater.inflate(R.layout.item_stickeradapter, viewGroup, false));
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView lockImage;

        public StickerViewHolder( View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            lockImage=(ImageView) view.findViewById(R.id.lock_img);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // A listener must be set before the first tap, because it is called
                        // directly.
                        getOuter().listener.onStickerClick(getAdapterPosition());
                }
            });
        }

        final StickerAdapter getOuter() {
            return StickerAdapter.this;
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }
}
