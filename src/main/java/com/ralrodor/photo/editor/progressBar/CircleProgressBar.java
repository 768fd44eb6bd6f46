package com.ralrodor.photo.editor.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrodor.photo.editor.R;

/**
 * The Circular Progress Bar Class
 */
public class CircleProgressBar extends View {

    private Paint progressPaint;
    private Paint backgroundPaint;
    private float progressAngle;
    private float startAngle;
    private RectF arcRect;
    private Paint textPaint;
    private float degreesPerUnit;
    private boolean initialized;
    private int centerX;
    private int centerY;
    private float radiusDivisor;

    /**
     * Base constructor
     *
     * @param context The context that this view lives in
     */
    public CircleProgressBar(Context context) {
        super(context);
        this.initPaints();

    }

    void initPaints() {
        this.radiusDivisor = 10f;
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Set up the background ring paint
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundPaint.setColor(ContextCompat.getColor(super.getContext(), R.color.colorPrimary));
        this.backgroundPaint.setStrokeWidth(30);

        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(20);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setColor(Color.WHITE);

        // Start the progress angle off at 0, and start at the top (270 degrees).
        this.progressAngle = 0;
        this.startAngle = 270;
        // Placeholder bounds; onDraw replaces them with canvas-centered ones before the first arc
        // is drawn.
        this.arcRect = new RectF(5, 5, 145, 145);


        // Set up the text paint
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(60);
        this.textPaint.setTypeface(Typeface.SANS_SERIF);

    }

    /**
     * This method is called when there is a request to re-render the view
     * component.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Center and arc bounds are fixed on the first draw only, so later size changes or
        // setRadius calls after that draw do not move or resize the ring.
        if (!this.initialized) {
            this.centerX = canvas.getWidth() / 2;
            this.centerY = canvas.getHeight() / 2;

            // Half the square's side is centerX divided by the divisor: a 400 px wide canvas gives
            // centerX 200, and the default divisor 10 gives 20, a 40 px box.
            float radius = this.centerX / this.radiusDivisor;
            this.arcRect.set(this.centerX - radius, this.centerY - radius, this.centerX + radius, this.centerY + radius);
            // Make sure this only gets run once.
            this.initialized = true;
        }

        // Draw the background arc
        canvas.drawArc(this.arcRect, 0, 360, false, this.backgroundPaint);

        // Draw the progress angle
        // Start arc from the top (-90 degrees)

        canvas.drawArc(this.arcRect, this.startAngle, this.progressAngle, false, this.progressPaint);

        // Draw the value text
        canvas.drawText((int) ((progressAngle * 100) / 360) + "%", this.centerX, this.centerY, this.textPaint);
    }

    /**
     * This method specifies how many units (seconds, ticks, etc) that the
     * progress bar will be measuring. Progress is set by specifying the unit as
     * an offset of the max.
     *
     * @param max How many units there will be in a complete animation.
     */
    public void setMax(int max) {
        // Example: max 200 gives 1.8 degrees per unit. Until this is called the rate is 0, so
        // every progress draws as 0%.
        this.degreesPerUnit = 360f / max;
    }

    /**
     * Set the progress based on the current unit count and redraw the
     * progress bar.
     *
     * @param progress The progress measured in the units given to setMax.
     */
    public void setProgress(int progress) {

        // Example: with max 200, progress 50 gives 90 degrees, drawn as 25%; the percent text is
        // truncated, not rounded.
        this.progressAngle = progress * this.degreesPerUnit;
        this.invalidate();

    }

    public void setRadius(float radius) {
        if (radius >= 9.5f)
            radius = 9.5f;
        else if (radius <= 0.5f)
            radius = 0.5f;

        // The clamp keeps the divisor between 0.5 and 9.5, never zero; a larger radius gives a
        // smaller divisor and a bigger ring.
        this.radiusDivisor = 10 - radius;
    }

    /**
     * Standard View constructor, used when the view is inflated from an XML
     * layout file.
     */
    public CircleProgressBar(Context context, AttributeSet attr) {
        super(context, attr);
        this.initPaints();
    }

    /**
     * Standard View constructor, used when a default style attribute is
     * applied.
     */
    public CircleProgressBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.initPaints();
    }
}
