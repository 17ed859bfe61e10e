/*
 * Draws a separator below every row except the last. The paint's stroke width, converted from dp
 * to pixels once, sets both the gap reserved by getItemOffsets and the line drawn into it by
 * onDraw.
 */
package com.technowingsolution.rdpl.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a line of the given colour and height (in dp) between the rows of a RecyclerView.
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its stroke width, in pixels, sets both the reserved gap and the drawn thickness.
     */
    private final Paint mPaint;

    public SeparatorDecoration(Context context, int color, float heightDp) {
        mPaint = new Paint();
        mPaint.setColor(color);
        // Converts dp to pixels for the current screen; for example, 1 dp at density 2.0 gives a 2
        // px stroke.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // room below every row but the last for the line
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            // Rounding up reserves whole pixels covering the line; a 1.5 px stroke gets a 2 px
            // gap.
            outRect.set(0, 0, 0, (int) Math.ceil(mPaint.getStrokeWidth()));
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // drawLine centres the stroke on y, so shifting by half the width keeps it inside the gap.
        // A 2 px stroke at bottom + 1 covers bottom to bottom + 2.
        float offset = mPaint.getStrokeWidth() / 2;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // Skips the last adapter item, matching the offset rule, so no line hangs under the
            // final row.
            if (parent.getChildAdapterPosition(view) >= state.getItemCount() - 1) {
                continue;
            }
            float y = view.getBottom() + offset;
            c.drawLine(view.getLeft(), y, view.getRight(), y, mPaint);
        }
    }
}
