/*
 * Builds one movable sticker as a frame with four children in a fixed order (content, border,
 * delete handle, resize handle), which other code reaches by index. The sticker's own touch
 * handling and the resize listener share lastX and lastY, so each move applies the change since
 * the previous event.
 */
package com.briberia.nameonpic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker over the picture: the content view that its subclass gives, framed by a border, with
 * a delete handle (top left) that removes it and a resize handle (bottom right) that makes it
 * larger or smaller while dragged. Dragging the sticker itself moves it.
 */
public abstract class StickerView extends FrameLayout {
    private final int handleSize;
    private final View border;
    private final ImageView delete, resize;
    private float lastX, lastY;

    protected StickerView(Context context, View content) {
        super(context);
        // 30 dp in pixels; at density 2 this is 60.
        handleSize = (int) (30 * getResources().getDisplayMetrics().density);
        // Multiplied before the integer division: a handleSize of 60 gives 400 by 200.
        setLayoutParams(new LayoutParams(handleSize * 20 / 3, handleSize * 10 / 3));
        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.WHITE);
        ViewCompat.setBackground(border, frame);
        addView(content, inset());
        addView(border, inset());
        delete = handle(android.R.drawable.ic_delete, Gravity.TOP | Gravity.LEFT);
        resize = handle(android.R.drawable.ic_menu_zoom, Gravity.BOTTOM | Gravity.RIGHT);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // Neither side goes below two handles, so both handles still fit; dragging a
                    // 400-wide sticker 350 left with handleSize 60 stops at 120.
                    lp.width = Math.max(2 * handleSize, lp.width + (int) (event.getRawX() - lastX));
                    lp.height = Math.max(2 * handleSize, lp.height + (int) (event.getRawY() - lastY));
                    setLayoutParams(lp);
                }
                // Stored on every action, down included, so the first move measures from where the
                // finger landed.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    private LayoutParams inset() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half a handle of inset centres each square handle on a border corner.
        lp.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return lp;
    }

    private ImageView handle(int icon, int gravity) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(icon);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen positions are used because the view moves under the finger, which shifts
            // its local coordinates.
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    public void setControlsVisibility(boolean isVisible) {
        // INVISIBLE keeps the layout, and Android sends no touches to invisible children, so the
        // handles stop responding as well.
        int visibility = isVisible ? VISIBLE : INVISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
        resize.setVisibility(visibility);
    }
}
