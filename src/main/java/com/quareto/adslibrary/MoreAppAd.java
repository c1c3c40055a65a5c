/*
 * Shows a grid of other-app entries and opens a URL with ACTION_VIEW when an item is tapped. Each
 * constructor calls initViews, which inflates the layout, caches the child views, starts the view
 * hidden and installs the click listener. On a click, appUrls supplies the URL for the tapped
 * position; while no URL has been chosen, the store developer page built from developerId is
 * opened instead.
 */
package com.quareto.adslibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.glitter.light.effect.R;

import java.util.ArrayList;

public class MoreAppAd extends RelativeLayout {

    /**
     * Static, so it is shared by all instances; each initViews replaces it with the TextView of
     * the newest instance.
     */
    public static TextView otherAppsView;
    GridView gridView;
    LinearLayout linearLayout;
    /**
     * URLs indexed by grid position; it starts empty, and while it is empty clicks use selectedUrl
     * or the developer page.
     */
    ArrayList<String> appUrls;
    String developerId = null;
    /**
     * Null until a click picks a URL; after that it keeps the URL for later clicks, even when
     * appUrls is empty.
     */
    String selectedUrl = null;

    public MoreAppAd(Context context) {
        super(context);
        initViews(context.getPackageName());
    }

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context.getPackageName());
    }

    public MoreAppAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context.getPackageName());
    }

    private void initViews(String packageName) {
        inflate(getContext(), R.layout.moreapp_ad_layout, this);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        gridView = (GridView) findViewById(R.id.gridView);
        otherAppsView = (TextView) findViewById(R.id.otherapps);
        AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);

        appUrls = new ArrayList<>();

        // Starts hidden: the view takes no space and the inner layout stays invisible until their
        // visibility is changed.
        linearLayout.setVisibility(View.INVISIBLE);
        setVisibility(GONE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with two URLs, position 1 picks the second one; with an empty list,
                // selectedUrl keeps its earlier value.
                if (appUrls.size() > 0) {
                    selectedUrl = appUrls.get(position);
                }
                if (selectedUrl == null) {
                    // default - for Developer ID
                    try {
                        // Falls back to the store developer page for developerId.
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerId));
                        getContext().startActivity(browse);
                    } catch (Exception e) {
                        // A failed launch, such as no activity for the intent, is printed and kept
                        // from propagating out of the click handler.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl));
                        getContext().startActivity(browse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void setTextColor(int color) {
    }

    public static void setTypefaceStyle(Typeface typeface, int style) {
    }
}
