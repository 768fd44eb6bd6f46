/*
 * Draws a row of page-indicator dots over the flipped views after the children have drawn, one dot
 * per child: the displayed child gets a filled gray dot and every other child a green outline,
 * each 15 px above the bottom edge.
 */
package com.ralrodor.photo.editor.sharing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AViewFlipper extends ViewFlipper{
	/**
	 * Reused for every dot, so each branch sets its own colour and style rather than relying on
	 * what the previous dot left behind.
	 */
	Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dots are 30 px apart and centred as a row: with width 300 and 3 children the first dot
        // is at 150 - 45 + 15 = 120, then 150 and 180.
        float xDot =  (float) (this.getWidth()/2) -  ((float)(this.getChildCount()) * 30F / 2F) + 15F;
        float yDot = this.getHeight()-15;
        canvas.save();
        for(int i=0;i<this.getChildCount();i++){
         if(i==this.getDisplayedChild()){
             dotPaint.setColor(Color.GRAY);
             dotPaint.setStyle(Paint.Style.FILL);
             canvas.drawCircle(xDot, yDot, 10, dotPaint);
         }else{
             dotPaint.setColor(Color.parseColor("#34B600"));
             dotPaint.setStyle(Paint.Style.STROKE);
             dotPaint.setStrokeWidth(3);
             canvas.drawCircle(xDot, yDot, 10, dotPaint);
         }
         xDot += 30;
        }
        canvas.restore();
    }
}
