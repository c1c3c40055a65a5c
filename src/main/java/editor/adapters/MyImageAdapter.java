/*
 * Shows a list of image Uris as square tiles of a fixed size, each loaded by Glide from the Uri
 * string with caching turned off. Clicks and long clicks on a tile are passed to the
 * OnImageListener along with the holder's adapter position. A listener must be set before any tile
 * is touched.
 */
package editor.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;

import java.util.List;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MyImageAdapter extends RecyclerView.Adapter<MyImageAdapter.ImageViewHolder> {
    Activity activity;
    List<Uri> uris;
    /**
     * The tile's edge length is cast to int when it is applied, so 120.7 becomes 120.
     */
    float size;
    LayoutInflater inflater;
    public OnImageListener listener;
    public MyImageAdapter(Activity activity, List<Uri> imgPaths,float size) {
        this.activity = activity;
        this.uris = imgPaths;
        this.size=size;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public void setOnImageListener(OnImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int position) {

        // Width and height are changed directly on the existing layout params at every bind.
        imageViewHolder.layImage.getLayoutParams().width = (int)size;
        imageViewHolder.layImage.getLayoutParams().height =(int)size;
        // The container is made visible on every bind, whatever state it was in before.
        imageViewHolder.imageContainer.setVisibility(View.VISIBLE);

        // The Uri is loaded by its string form.
        RequestBuilder<Drawable> request = Glide.with(activity).load(uris.get(position).toString());
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.thumbnail(.1f);
        request.dontAnimate();
        request.placeholder(R.drawable.no_image);
        request.error(R.drawable.no_image);
        request.into(imageViewHolder.image);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_myimage, viewGroup, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
         public RelativeLayout layImage;
        public RelativeLayout imageContainer;

        public ImageViewHolder( View view) {
            super(view);

                image = (ImageView) view.findViewById(R.id.imageView);
            layImage=(RelativeLayout)view.findViewById(R.id.lay_image);
            imageContainer = (RelativeLayout)view.findViewById(R.id.image_container);

                layImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Reports the position at the time of the click rather than a
                                // position captured at bind time.
                                getOuter().listener.onImageClick(getAdapterPosition());
                            }
                    });

                layImage.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                                getOuter().listener.onImageLongClick(getAdapterPosition());
                                // Returning true consumes the long press, so a normal click does
                                // not also fire.
                                return true;
                            }
                    });
        }

        final MyImageAdapter getOuter() {
            return MyImageAdapter.this;
        }
    }

    public interface OnImageListener {
        void onImageClick(int position);
        void onImageLongClick(int position);
    }
}
