/*
 * Adds one foreground Drawable to a LinearLayoutCompat and paints it after the children. The
 * constructor reads gravity, drawable and the inside-padding flag from styled attributes.
 * setForeground, setForegroundGravity, onSizeChanged and onLayout only mark the cached placement
 * dirty. draw then recomputes it lazily with Gravity.apply before painting. The state, hotspot,
 * jump and verify overrides pass view events on to the drawable, so it follows presses and
 * animations and can invalidate this view through its callback.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

/**
 * LinearLayoutCompat that draws one foreground Drawable over its content, placed by
 * foregroundGravity within bounds recomputed only after size, layout, foreground or gravity
 * changes.
 */
public class ForegroundLayout
        extends LinearLayoutCompat
{
    // set when the foreground bounds must be recomputed before the next draw
    boolean foregroundBoundsChanged;
    /**
     * Current foreground or null; while it is set, this view is its callback, and the old drawable
     * is detached when it is replaced.
     */
    private Drawable foreground;
    /**
     * Container rect in local coordinates that Gravity.apply places the drawable within; it is
     * allocated once and reset on each recompute.
     */
    private final Rect foregroundBounds;
    /**
     * Gravity flags for placing the drawable; the default FILL stretches it over the whole
     * container.
     */
    private int foregroundGravity;
    /**
     * In draw, true uses the full view area as the container and false insets the container by the
     * padding.
     */
    protected boolean foregroundInsidePadding;
    /**
     * Output of Gravity.apply; these are the bounds the drawable is actually given.
     */
    private final Rect resolvedBounds;
    
    public ForegroundLayout(final Context context) {
        this(context, null);
    }
    
    public ForegroundLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Fields are set before the attributes are read so that they act as fallbacks: an unset
     * gravity stays FILL and the padding flag stays true.
     */
    public ForegroundLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.foregroundBounds = new Rect();
        this.resolvedBounds = new Rect();
        this.foregroundGravity = Gravity.FILL;
        this.foregroundInsidePadding = true;
        this.foregroundBoundsChanged = false;
        final TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        this.foregroundGravity = attributes.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
        final Drawable drawable = attributes.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        // Uses setForeground rather than plain assignment so the callback, the state and
        // willNotDraw are set up; bounds are computed only in draw, so reading the padding flag
        // afterwards is fine.
        if (drawable != null) {
            this.setForeground(drawable);
        }
        this.foregroundInsidePadding = attributes.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        // The TypedArray must be recycled once all attributes have been read.
        attributes.recycle();
    }
    
    @Override
    public void draw(final Canvas canvas) {
        // super.draw paints the background and children first, so the foreground lands on top of
        // them.
        super.draw(canvas);
        final Drawable foreground = this.foreground;
        if (foreground != null) {
            if (this.foregroundBoundsChanged) {
                // Cleared before recomputing; later draws reuse resolvedBounds until a size,
                // layout, foreground or gravity change sets it again.
                this.foregroundBoundsChanged = false;
                final Rect foregroundBounds = this.foregroundBounds;
                final Rect resolvedBounds = this.resolvedBounds;
                // Sizes come from the view's frame, which puts the container in local coordinates;
                // for example, left 10 and right 110 give a width of 100.
                final int width = this.getRight() - this.getLeft();
                final int height = this.getBottom() - this.getTop();
                if (this.foregroundInsidePadding) {
                    foregroundBounds.set(0, 0, width, height);
                }
                else {
                    foregroundBounds.set(this.getPaddingLeft(), this.getPaddingTop(), width - this.getPaddingRight(), height - this.getPaddingBottom());
                }
                // Example: CENTER with a 40x40 intrinsic drawable in a 100x60 container gives
                // resolvedBounds (30,10,70,50); FILL ignores the intrinsic size and fills the
                // container.
                Gravity.apply(this.foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), foregroundBounds, resolvedBounds);
                foreground.setBounds(resolvedBounds);
            }
            foreground.draw(canvas);
        }
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(final float x, final float y) {
        // Forwards the touch hotspot so the foreground's hotspot follows the touch point.
        super.drawableHotspotChanged(x, y);
        final Drawable foreground = this.foreground;
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable foreground = this.foreground;
        // Only stateful drawables receive the new state array, such as pressed or focused, so a
        // selector foreground follows the view's state.
        if (foreground != null && foreground.isStateful()) {
            this.foreground.setState(this.getDrawableState());
        }
    }
    
    @Override
    public Drawable getForeground() {
        return this.foreground;
    }
    
    @Override
    public int getForegroundGravity() {
        return this.foregroundGravity;
    }
    
    @Override
    public void jumpDrawablesToCurrentState() {
        // Skips state-change animations on the foreground together with the view's own drawables.
        super.jumpDrawablesToCurrentState();
        final Drawable foreground = this.foreground;
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }
    
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR-assignment keeps a pending recompute: a layout pass with changed=false must not
        // clear a flag set earlier by setForeground or onSizeChanged.
        this.foregroundBoundsChanged |= changed;
    }
    
    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Any size change invalidates the cached bounds unconditionally.
        this.foregroundBoundsChanged = true;
    }
    
    @Override
    public void setForeground(Drawable drawable) {
        final Drawable foreground = this.foreground;
        // Setting the same drawable again is a no-op, with no callback change, layout or redraw.
        if (foreground != drawable) {
            if (foreground != null) {
                // The old drawable is detached first so it can no longer invalidate or schedule
                // work on this view.
                foreground.setCallback(null);
                this.unscheduleDrawable(this.foreground);
            }
            if ((this.foreground = drawable) != null) {
                // Clearing willNotDraw makes the framework call draw for this layout even without
                // a background; a null drawable sets it back.
                this.setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    this.foreground.setState(this.getDrawableState());
                }
                if (this.foregroundGravity == Gravity.FILL) {
                    this.foreground.getPadding(new Rect());
                }
            }
            else {
                this.setWillNotDraw(true);
            }
            // The flag plus requestLayout and invalidate make the next pass position and paint the
            // new drawable.
            this.foregroundBoundsChanged = true;
            this.requestLayout();
            this.invalidate();
        }
    }
    
    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // Missing axes get defaults: with no horizontal gravity START is added, with no
            // vertical gravity TOP is added; input 0 becomes START | TOP.
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & foregroundGravity) == 0) {
                foregroundGravity |= Gravity.START;
            }
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }
            this.foregroundGravity = foregroundGravity;
            if (foregroundGravity == Gravity.FILL) {
                final Drawable foreground = this.foreground;
                if (foreground != null) {
                    foreground.getPadding(new Rect());
                }
            }
            // Only requestLayout is called here; the flag makes the next draw recompute the
            // placement with the new gravity.
            this.foregroundBoundsChanged = true;
            this.requestLayout();
        }
    }
    
    @Override
    protected boolean verifyDrawable(final Drawable drawable) {
        // Claiming the foreground lets its invalidation and scheduling callbacks on this view take
        // effect.
        return super.verifyDrawable(drawable) || drawable == this.foreground;
    }
}
