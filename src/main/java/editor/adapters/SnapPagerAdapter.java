/*
 * Supplies ViewPager pages from an array of drawable resource ids, one page for each entry. Each
 * page inflates the item_snap layout and sets its image's background. instantiateItem and
 * destroyItem add and remove the view itself, which also serves as the page's key object.
 */
package editor.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilerix.glitter.light.effect.R;

public class SnapPagerAdapter extends PagerAdapter {

    private Activity activity;
    private Integer[] images;

    public SnapPagerAdapter(Activity activity, Integer[] images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity because instantiateItem returns the page view as its key.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_snap, container,
                false);

        ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail_image);
        // The id is set as the background, not as the image content.
        imageView.setBackgroundResource(images[position]);

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
