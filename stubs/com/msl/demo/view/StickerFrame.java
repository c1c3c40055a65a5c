package com.msl.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Part of the replacement for the sticker module (com.msl.demo.view and com.msl.textmodule): the
 * frame that StickerView and TextStickerView share. Child 0 is its border, the content views come
 * next and the corner handles last. A drag on the frame moves it, the bottom right handle scales
 * it, the top right handle rotates it and the top left handle removes it, each with the listener's
 * callbacks. The border and the handles show while it is selected; while it is locked (unlocked
 * false) a touch only selects it.
 */
public abstract class StickerFrame extends RelativeLayout implements View.OnTouchListener {
    private static final int DRAG = 0, SCALE = 1, ROTATE = 2;
    public boolean unlocked = true;
    protected StickerView.TouchEventListener listener;
    protected boolean borderVisible;
    float maxWidth, maxHeight;
    protected final int handleSize;
    private final ArrayList<View> frameViews = new ArrayList<>();
    private View scaleHandle;
    private FrameInfo frameInfo;
    private int containerWidth, containerHeight, centerState = -1;
    private float startRawX, startRawY, startX, startY, startWidth, startHeight, startRotation, startAngle, startDistance,
            centerX, centerY;

    protected StickerFrame(Context context) {
        super(context);
        handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(handleSize / 12, Color.parseColor("#1E88E5"));
        View border = new View(context);
        border.setBackground(frame);
        addContent(border);
        // Between the frame's edge and the content, so that the content does not hide it.
        int margin = handleSize / 4;
        ((LayoutParams) border.getLayoutParams()).setMargins(margin, margin, margin, margin);
        frameViews.add(border);
        border.setVisibility(GONE);
    }

    protected void addContent(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(view, params);
    }

    protected View addHandle(String label, int color, int vertical, int horizontal) {
        TextView handle = new TextView(getContext());
        handle.setText(label);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        handle.setBackgroundColor(color);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(vertical);
        params.addRule(horizontal);
        addView(handle, params);
        frameViews.add(handle);
        handle.setVisibility(GONE);
        return handle;
    }

    protected void addHandles() {
        addHandle("\u00d7", Color.RED, ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unlocked) {
                    ((ViewGroup) getParent()).removeView(StickerFrame.this);
                    listener.onDelete();
                }
            }
        });
        addHandle("\u21bb", Color.parseColor("#FB8C00"), ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT).setOnTouchListener(this);
        scaleHandle = addHandle("\u2921", Color.parseColor("#43A047"), ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT);
        scaleHandle.setOnTouchListener(this);
    }

    /**
     * Shows a copy of the info, so that a duplicate keeps its own state, and returns that copy.
     */
    protected FrameInfo place(FrameInfo info) {
        frameInfo = info.copy();
        setSize(info.getWidth(), info.getHeight());
        setX(info.getPosX());
        setY(info.getPosY());
        setRotation(info.getRotation());
        return frameInfo;
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    private void saveState() {
        frameInfo.setPosX(getX());
        frameInfo.setPosY(getY());
        frameInfo.setWidth(getLayoutParams().width);
        frameInfo.setHeight(getLayoutParams().height);
        frameInfo.setRotation(getRotation());
        onStateSaved();
    }

    protected void onStateSaved() {
    }

    public void setOnTouchCallbackListener(StickerView.TouchEventListener listener) {
        this.listener = listener;
    }

    public void setContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        for (View view : frameViews) view.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        return unlocked;
    }

    public void incrX() {
        moveBy(1, 0);
    }

    public void decX() {
        moveBy(-1, 0);
    }

    public void incrY() {
        moveBy(0, 1);
    }

    public void decY() {
        moveBy(0, -1);
    }

    private void moveBy(float dx, float dy) {
        if (!unlocked) return;
        setX(getX() + dx);
        setY(getY() + dy);
        checkCenter();
        saveState();
    }

    /**
     * Tells the listener when the frame's centre meets or leaves the container's centre lines.
     */
    private void checkCenter() {
        float slop = handleSize / 8f;
        int state = (Math.abs(getX() + getLayoutParams().width / 2f - containerWidth / 2f) < slop ? 1 : 0)
                + (Math.abs(getY() + getLayoutParams().height / 2f - containerHeight / 2f) < slop ? 2 : 0);
        if (state == centerState) return;
        centerState = state;
        if (state == 1) listener.onCenterX(this);
        else if (state == 2) listener.onCenterY(this);
        else if (state == 3) listener.onCenterXY(this);
        else listener.onOtherXY(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return transform(DRAG, event);
    }

    @Override
    public boolean onTouch(View handle, MotionEvent event) {
        return transform(handle == scaleHandle ? SCALE : ROTATE, event);
    }

    private float angle(float rawX, float rawY) {
        return (float) Math.toDegrees(Math.atan2(rawY - centerY, rawX - centerX));
    }

    private boolean transform(int mode, MotionEvent event) {
        float rawX = event.getRawX(), rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == DRAG) listener.onTouchDown(this);
                else if (mode == SCALE) listener.onScaleDown(this);
                else listener.onRotateDown(this);
                setBorderVisibility(true);
                int[] location = new int[2];
                ((View) getParent()).getLocationOnScreen(location);
                startRawX = rawX;
                startRawY = rawY;
                startX = getX();
                startY = getY();
                startWidth = getLayoutParams().width;
                startHeight = getLayoutParams().height;
                startRotation = getRotation();
                centerX = location[0] + startX + startWidth / 2;
                centerY = location[1] + startY + startHeight / 2;
                startAngle = angle(rawX, rawY);
                startDistance = (float) Math.hypot(rawX - centerX, rawY - centerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!unlocked) break;
                if (mode == DRAG) {
                    setX(startX + rawX - startRawX);
                    setY(startY + rawY - startRawY);
                    listener.onTouchMove(this);
                } else if (mode == SCALE) {
                    // Keeps the centre; no smaller than two handles, no larger than the canvas.
                    float ratio = Math.max((float) Math.hypot(rawX - centerX, rawY - centerY) / startDistance,
                            2f * handleSize / Math.min(startWidth, startHeight));
                    if (maxWidth > 0) ratio = Math.min(ratio, Math.min(maxWidth / startWidth, maxHeight / startHeight));
                    setSize((int) (startWidth * ratio), (int) (startHeight * ratio));
                    setX(startX + startWidth * (1 - ratio) / 2);
                    setY(startY + startHeight * (1 - ratio) / 2);
                    listener.onScaleMove(this);
                } else {
                    setRotation(startRotation + angle(rawX, rawY) - startAngle);
                    listener.onRotateMove(this);
                }
                checkCenter();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                saveState();
                if (mode == DRAG) listener.onTouchUp(this);
                else if (mode == SCALE) listener.onScaleUp(this);
                else listener.onRotateUp(this);
                break;
        }
        return true;
    }
}
