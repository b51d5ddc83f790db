/*
 * Stand-in for the StateProgressBar library view (not served): one circle per state description,
 * filled up to the current state, with the descriptions under the circles.
 */
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Splits the width into equal slots, one circle centred per description: at 400 pixels with four
 * descriptions, circles sit at 50, 150, 250 and 350, radius the smaller of 25 and the text size,
 * filled while index < current state.
 */
public class StateProgressBar extends View {
    public enum StateNumber {
        ONE, TWO, THREE, FOUR, FIVE
    }

    private static final int DONE_COLOR = 0xFF1E88E5;
    private static final int TODO_COLOR = 0xFF9E9E9E;
    private static final int TEXT_COLOR = 0xFF424242;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] descriptions = new String[0];
    private int currentState = 1;
    private boolean animateToCurrentState;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions;
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentState = state.ordinal() + 1;
        invalidate();
    }

    /** Recorded only: the current state is drawn at once. */
    public void enableAnimationToCurrentState(boolean animate) {
        animateToCurrentState = animate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = paint.getTextSize();
        float step = getWidth() / (float) Math.max(1, descriptions.length);
        float radius = Math.min(step / 4, textSize);
        float centerY = textSize * 1.5f;
        for (int i = 0; i < descriptions.length; i++) {
            float centerX = step * i + step / 2;
            boolean done = i < currentState;
            paint.setColor(done ? DONE_COLOR : TODO_COLOR);
            paint.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setColor(TEXT_COLOR);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(descriptions[i], centerX, centerY + radius + textSize * 1.5f, paint);
        }
    }
}
