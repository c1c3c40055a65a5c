/*
 * Holds shared static data and small helpers: twelve public sticker-key arrays, a hex color list,
 * and methods that build fonts, localized category labels, slide animations and a network check
 * from a Context or Activity. Nothing is cached, so each helper call loads its font, strings or
 * animation anew. The arrays are public and non-final, so any caller can replace or change them
 * for every other caller.
 */
package com.brilerix.glitter.light.effect.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilerix.glitter.light.effect.R;

public class EffectUtils {
    /**
     * Twelve keys with gaps in the numbering (4, 6 and 9 are absent), so an index is not the key's
     * number: index 3 holds "line_5".
     */
    public static String[] lineStickers = new String[]{"line_1", "line_2", "line_3", "line_5", "line_7", "line_8", "line_10",
            "line_11", "line_12", "line_13", "line_14", "line_15"};

    /**
     * Twenty keys numbered 1 to 20 without gaps, so index i holds "newyear_" followed by i+1.
     */
    public static String[] newYearStickers = new String[]{"newyear_1", "newyear_2", "newyear_3", "newyear_4", "newyear_5",
            "newyear_6", "newyear_7", "newyear_8", "newyear_9", "newyear_10", "newyear_11", "newyear_12",
            "newyear_13", "newyear_14", "newyear_15", "newyear_16", "newyear_17", "newyear_18", "newyear_19",
            "newyear_20"};

    /**
     * Seventeen keys numbered 1 to 17 without gaps.
     */
    public static String[] circleStickers = new String[]{"circle_1", "circle_2", "circle_3", "circle_4", "circle_5",
            "circle_6", "circle_7", "circle_8", "circle_9", "circle_10", "circle_11", "circle_12", "circle_13",
            "circle_14", "circle_15", "circle_16", "circle_17"};

    /**
     * Forty keys numbered 1 to 40 without gaps, the largest of these arrays.
     */
    public static String[] heartStickers = new String[]{"heart_1", "heart_2", "heart_3", "heart_4", "heart_5", "heart_6", "heart_7",
            "heart_8", "heart_9", "heart_10", "heart_11", "heart_12", "heart_13", "heart_14", "heart_15",
            "heart_16",
            "heart_17", "heart_18", "heart_19", "heart_20", "heart_21", "heart_22", "heart_23",
            "heart_24", "heart_25", "heart_26", "heart_27", "heart_28", "heart_29", "heart_30", "heart_31",
            "heart_32", "heart_33", "heart_34", "heart_35", "heart_36", "heart_37", "heart_38",
            "heart_39", "heart_40"};

    /**
     * Fourteen keys numbered 1 to 14 without gaps.
     */
    public static String[] starsStickers = new String[]{"stars_1", "stars_2", "stars_3", "stars_4", "stars_5", "stars_6", "stars_7",
            "stars_8", "stars_9", "stars_10", "stars_11", "stars_12", "stars_13", "stars_14"};

    /**
     * Twenty keys numbered 1 to 20 without gaps.
     */
    public static String[] christmasStickers = new String[]{"christmas_1", "christmas_2", "christmas_3", "christmas_4", "christmas_5",
            "christmas_6", "christmas_7", "christmas_8", "christmas_9", "christmas_10", "christmas_11",
            "christmas_12", "christmas_13", "christmas_14", "christmas_15", "christmas_16",
            "christmas_17", "christmas_18", "christmas_19", "christmas_20"};

    /**
     * Twelve keys numbered 1 to 12 without gaps.
     */
    public static String[] musicStickers = new String[]{"music_1", "music_2", "music_3", "music_4", "music_5", "music_6", "music_7",
            "music_8", "music_9", "music_10", "music_11", "music_12"};

    /**
     * Twenty-eight entries whose numbers skip values, so positions and key numbers do not line up:
     * index 2 holds "deco_5".
     */
    public static String[] decoStickers = new String[]{"deco_1", "deco_3", "deco_5", "deco_9", "deco_10", "deco_11", "deco_13", "deco_14",
            "deco_15", "deco_16", "deco_17", "deco_19", "deco_21", "deco_22", "deco_23", "deco_24", "deco_25",
            "deco_26", "deco_27", "deco_28", "deco_29", "deco_30",
            "deco_31", "deco_32", "deco_33", "deco_34",
            "deco_35", "deco_34"};

    /**
     * Twenty-six keys numbered 1 to 26 without gaps.
     */
    public static String[] birthStickers = new String[]{"birth_1", "birth_2", "birth_3", "birth_4", "birth_5", "birth_6", "birth_7",
            "birth_8", "birth_9", "birth_10", "birth_11", "birth_12", "birth_13", "birth_14", "birth_15",
            "birth_16", "birth_17", "birth_18", "birth_19", "birth_20", "birth_21", "birth_22",
            "birth_23", "birth_24", "birth_25", "birth_26"};

    /**
     * Ten keys numbered 1 to 10 without gaps.
     */
    public static String[] flowerStickers = new String[]{"flower_1", "flower_2", "flower_3", "flower_4", "flower_5", "flower_6",
            "flower_7", "flower_8", "flower_9", "flower_10"};

    /**
     * Fourteen keys numbered 1 to 14 without gaps.
     */
    public static String[] festiStickers = new String[]{"festi_1", "festi_2", "festi_3", "festi_4", "festi_5", "festi_6", "festi_7",
            "festi_8", "festi_9", "festi_10", "festi_11", "festi_12", "festi_13", "festi_14"};

    /**
     * Thirty-nine keys numbered 1 to 39 without gaps.
     */
    public static String[] loveStickers = new String[]{"love_1", "love_2", "love_3", "love_4", "love_5", "love_6", "love_7",
            "love_8", "love_9", "love_10", "love_11", "love_12", "love_13", "love_14",
            "love_15", "love_16", "love_17", "love_18", "love_19", "love_20",
            "love_21", "love_22", "love_23", "love_24", "love_25", "love_26",
            "love_27", "love_28", "love_29", "love_30", "love_31", "love_32",
            "love_33", "love_34", "love_35", "love_36", "love_37", "love_38",
            "love_39"};

    static {
        String[] penStickers = new String[]{"pen1", "pen2", "pen3", "pen4", "pen5", "pen6", "pen7",
                "pen8", "pen9", "pen10", "pen11", "pen12", "pen13", "pen14", "pen15",
                "pen16", "pen17", "pen18", "pen19", "pen20", "pen21", "pen22"};
    }

    /**
     * Twenty-nine colors as "#rrggbb" strings in the form Color.parseColor accepts; the first six
     * run from white to black.
     */
    public static String[] colorPalette = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f",
            "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc",
            "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc",
            "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};



    /**
     * Creates a new Typeface on every call from the asset path held in the header_font string
     * resource; createFromAsset throws a RuntimeException when no asset exists at that path.
     */
    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.header_font));
    }

    /**
     * Same as getHeaderTypeface, but the asset path comes from the bottom_text_font string
     * resource.
     */
    public static Typeface getBottomTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.bottom_text_font));
    }

    /**
     * Returns a new array of twelve labels on each call, resolved against the Activity's current
     * locale. The label order (decoration, circle, line, flower, music, hearts, love, stars,
     * festival, birthday, christmas, new year) differs from the declaration order of the sticker
     * arrays above.
     */
    public static String[] getCategoryNames(Activity context) {
        return new String[] {context.getResources().getString(R.string.decoration),
                context.getResources().getString(R.string.circle_decoration),
                context.getResources().getString(R.string.line_decoration),
                context.getResources().getString(R.string.flower),
                context.getResources().getString(R.string.music),
                context.getResources().getString(R.string.hearts),
                context.getResources().getString(R.string.love),
                context.getResources().getString(R.string.stars),
                context.getResources().getString(R.string.festival),
                context.getResources().getString(R.string.birthday),
                context.getResources().getString(R.string.christmas),
                context.getResources().getString(R.string.newyear)};
    }

    /**
     * AnimationUtils inflates a new Animation from the slide_up resource on each call, so two
     * views can run it at the same time without sharing state.
     */
    public static Animation getSlideUpAnimation(Activity context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_up);
    }

    /**
     * Same as getSlideUpAnimation, using the slide_down resource.
     */
    public static Animation getSlideDownAnimation(Activity context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_down);
    }

    /**
     * Gives false when there is no default network, since getActiveNetworkInfo then returns null,
     * and also when a network exists but is not yet connected. The app needs the
     * ACCESS_NETWORK_STATE permission for this call.
     */
    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }
}
