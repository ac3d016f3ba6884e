/*
 * Abstract drawing action holding a start point, an end point, a color and a stroke size;
 * subclasses extend it in onMove and render it in onDraw.
 */
package cn.vallania.nim.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class Action {
    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int color = Color.BLACK;
    protected int size;

    Action(float startX, float startY, int color, int size) {
        this.startX = startX;
        this.startY = startY;
        // Until onMove runs, the end point equals the start point.
        this.stopX = this.startX;
        this.stopY = this.startY;
        this.color = color;
        this.size = size;
    }

    public boolean isSequentialAction() {
        return false;
    }

    public void onStart(Canvas canvas) {
    }

    public abstract void onMove(float x, float y);

    public abstract void onDraw(Canvas canvas);
}
