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
import com.brilerix.glitter.light.effect.utils.ColorItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Circular colour swatches. Position 0 starts selected and gets the accent border; all others get
 * black.
 */
public class CircleColorAdapter extends RecyclerView.Adapter<CircleColorAdapter.ColorViewHolder> {
    Activity activity;
    ArrayList<ColorItem> colors;
    LayoutInflater inflater;
    int selectedPosition=0;
    public OnColorSelectedListener listener;
    public CircleColorAdapter(Activity activity, ArrayList<ColorItem> colors) {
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
    public void onBindViewHolder(@NonNull CircleColorAdapter.ColorViewHolder colorViewHolder, int i) {
        // Every bind sets one of the two border colours, so a recycled holder never keeps an old
        // border.
        if(selectedPosition==i){
            colorViewHolder.colorImage.setBorderColor(ContextCompat.getColor(activity,R.color.colorAccent));
        }else {
            colorViewHolder.colorImage.setBorderColor(ContextCompat.getColor(activity,R.color.black));
        }

        c.b.a.d request = c.b.a.h.a(activity).a(Integer.valueOf(BitmapUtils.getDrawableResId(activity, colors.get(i).getName())));
        request.a_11(c.b.a.o.i.b_2.NONE);
        request.a_14(true);
        request.a_6(.1f);
        request.d_4();
        request.b_5(R.drawable.no_image);
        request.a_7(R.drawable.no_image);
        request.a(colorViewHolder.colorImage);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ColorViewHolder(inflater.inflate(R.layout.item_adapter, viewGroup, false));
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView colorImage;

        public ColorViewHolder( View view) {
            super(view);
            colorImage = (CircleImageView) view.findViewById(R.id.image);
            // listener must be set before the first click.
            colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old selectedPosition is passed before it changes and the new one after.
                    // The listener runs while selectedPosition still holds the old value.
                    c(selectedPosition);
                    getOuter().listener.onColorSelected(i());
                    getOuter().selectedPosition=i();
                    c(selectedPosition);
                }
            });
        }

        final CircleColorAdapter getOuter() {
            return CircleColorAdapter.this;
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }
}
