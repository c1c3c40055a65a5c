/*
 * Supplies an AdapterView with font asset paths and renders each cell's text in the typeface
 * loaded from that asset. The selected cell gets accent-coloured text and a dark border, and all
 * other cells get the default colour with no background. setSelectedPosition stores the choice and
 * refreshes every cell.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;

public class FontAdapter extends BaseAdapter {
 private final String[] fonts;
 private Context context;
 /**
  * -1 means no cell is selected, and any negative value highlights nothing.
  */
 int selectedPosition=-1;
 public FontAdapter(Context context, String[] fonts) {
  this.context = context;
  this.fonts = fonts;
 }
 public void setSelectedPosition(int position) {
  selectedPosition = position;
  notifyDataSetChanged();
 }
 @Override public int getCount() {
  return fonts.length;
 }

 @Override public Object getItem(int position) {
  return fonts[position];
 }

 /**
  * Every item reports the same id, 0.
  */
 @Override public long getItemId(int position) {
  return 0;
 }
 public class FontViewHolder {
  TextView textView;
  RelativeLayout layout;
 }
 @Override public View getView(int position, View convertView, ViewGroup parent) {
  View view = convertView;
  FontViewHolder fontViewHolder;
  // A new view is inflated only when there is no view to reuse. Its holder is stored in the tag so
  // that later calls can skip findViewById.
  if (view == null) {
   LayoutInflater inflater =
       (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   view = inflater.inflate(R.layout.libtext_grid_assets_main, null);

   fontViewHolder = new FontViewHolder();
   fontViewHolder.layout=(RelativeLayout)view.findViewById(R.id.layItem);
   fontViewHolder.textView = (TextView) view.findViewById(R.id.grid_text);
   view.setTag(fontViewHolder);
  } else {
   fontViewHolder = (FontViewHolder) view.getTag();
  }

  // A new Typeface is built from the asset path on every getView call.
  Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fonts[position]);
  fontViewHolder.textView.setTypeface(myTypeface);
  // Resets the colour and background first, so a reused view does not keep the highlight from
  // another position.
  fontViewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.color_dark));
  fontViewHolder.layout.setBackgroundResource(0);
  if(selectedPosition>=0 && position==selectedPosition){
   fontViewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
   fontViewHolder.layout.setBackgroundResource(R.drawable.border_dark);
  }
  return view;
 }
}
