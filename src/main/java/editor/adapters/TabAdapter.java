/*
 * Shows tab labels in a RecyclerView, with the selected tab in the accent colour and the others in
 * a light colour. A tap reports the position to OnTabClickListener, then stores the new selection
 * and rebinds every tab. Each position has its own view type, so holders are not shared between
 * tabs.
 */
package editor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.glitter.light.effect.R;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    Context context;
    String[] tabs;
    LayoutInflater inflater;
    /**
     * Starts at 0, so the first tab shows as selected.
     */
    int selectedPosition=0;
    public OnTabClickListener listener;
    public TabAdapter(Activity context, String[] tabs) {
        this.context = context;
        this.tabs = tabs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return tabs.length;
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the position.
        return position;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TabAdapter.TabViewHolder tabViewHolder, int position) {
        if(selectedPosition==position){
            tabViewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }else {
            tabViewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.color_light));
        }
        tabViewHolder.textView.setText(tabs[position]);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for each position stops holders from being recycled across tabs.
        return position;
    }

    @Override
    public TabAdapter.TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TabViewHolder(inflater.inflate(R.layout.item_stkr_tab, viewGroup, false));
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView textView;

        public TabViewHolder( View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            textView = (TextView) view.findViewById(R.id.txt_tab);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before selectedPosition changes, so during the callback it
                    // still holds the previous tab.
                    getOuter().listener.onTabClick(getAdapterPosition());
                    getOuter().selectedPosition=getAdapterPosition();
                    // Every tab is rebound, because the previously selected tab's position is not
                    // kept.
                    notifyDataSetChanged();
                }
            });
        }

        final TabAdapter getOuter() {
            return TabAdapter.this;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
