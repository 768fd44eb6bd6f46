/*
 * Provides a preference row with a seek bar for an integer between a minimum and a maximum,
 * optionally snapped to an interval. Limits come from XML attributes when the preference is
 * constructed. A single SeekBar is created at that point and moved into the row's
 * seekBarPrefBarContainer on each bind. The bar works in offset units, progress = value - min, so
 * its max is max - min. Dragging only updates the summary text; when the touch ends, the value is
 * snapped, clamped, offered to the change listener and, if accepted, persisted as an int.
 */
package com.ralrodor.photo.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference
        implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Maps currentValue to a bar position by subtracting minValue: for min 10 and value 50 the bar
     * sits at 40. Errors are logged, not thrown.
     */
    protected void updateSeekBarProgress(View v) {

            try {
                LinearLayout layout = (LinearLayout) v;
                seekBar.setProgress(this.currentValue - this.minValue);
            } catch (Exception ex) {
                Log.e(this.logTag, "Error updating seek bar preference", ex);
            }
        }

    private void readAttributes(AttributeSet attrs) {
        // max comes from the android namespace with default 100, while min and interval come from
        // a custom namespace (defaults 0 and the field's 1). An interval that fails to parse as an
        // integer is logged, and the previous value is kept.
        this.maxValue = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "max", 100);
        this.minValue = attrs.getAttributeIntValue(
                "http://flatworld.eu", "min", 0);
        try {
            String newInterval = attrs.getAttributeValue("http://flatworld.eu", "interval");
            if (newInterval != null) {
                this.interval = Integer.parseInt(newInterval);
            }
        } catch (Exception ex) {
            Log.e(this.logTag, "Invalid interval value", ex);
        }
    }

    //=====================================
    // Private fields
    //=====================================
    private final String logTag = SeekBarPreference.class.getName();
    private SeekBar seekBar;
    private TextView summaryView;
    private int maxValue = 100;
    private int minValue = 0;
    private int interval = 1;
    /**
     * The last accepted value, in real units rather than bar units; it is 0 until
     * onSetInitialValue runs.
     */
    private int currentValue;

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet, int)
     */
    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row's views are shown disabled whenever this preference is disabled.
        setShouldDisableView(true);
        initSeekBar(context, attrs);
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.preference.Preference#Preference(android.content.Context, android.util.AttributeSet)
     */
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldDisableView(true);
        initSeekBar(context, attrs);
    }

    //-------------------------------------------------------
    private void initSeekBar(Context context, AttributeSet attrs) {

        readAttributes(attrs);
        // Attributes are read before the bar is built, so setMax uses the final range: max 100 and
        // min 0 give a bar of 0 to 100, while max 100 and min 20 give 0 to 80.
        this.seekBar = new SeekBar(context, attrs);
        this.seekBar.setMax(this.maxValue - this.minValue);
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.preference.Preference#onBindView(android.view.View)
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        try {

            ViewParent oldContainer = this.seekBar.getParent();
            ViewGroup newContainer = (ViewGroup)view.findViewById(R.id.seekBarPrefBarContainer);

            // A View can have only one parent, so when the row is bound into a different
            // container, the bar is first detached from the old one, and the new container is
            // emptied before the bar is added.
            if (oldContainer != newContainer) {

                if (oldContainer != null) ((ViewGroup)oldContainer).removeView(this.seekBar);

                newContainer.removeAllViews();
                newContainer.addView(this.seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            TextView titleView = (TextView)view.findViewById(android.R.id.title);
            titleView.setEnabled(isEnabled());

            // summaryView is cached here for onProgressChanged, which writes to it while the bar
            // is dragged.
            this.summaryView = (TextView)view.findViewById(android.R.id.summary);
            this.summaryView.setEnabled(isEnabled());

            this.seekBar.setEnabled(isEnabled());

        } catch (Exception ex) {
            Log.e(this.logTag, "Error binding view", ex);
        }

        // Runs outside the try, so the bar position is refreshed even if binding threw.
        updateSeekBarProgress(view);
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.preference.Preference#onCreateView(android.view.ViewGroup)
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout = null;

        try {
            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If inflation fails, the error is logged and null is returned.
            layout = (LinearLayout)mInflater.inflate(R.layout.seek_bar_preference, parent, false);
        } catch (Exception ex) {
            Log.e(this.logTag, "Error creating seek bar preference", ex);
        }

        return layout;
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.preference.Preference#onGetDefaultValue(android.content.res.TypedArray, int)
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // 50 is set as the default

        int defaultValue = a.getInt(index, 50);
        return defaultValue;
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // Displays the value (progress plus min) while dragging. Nothing is persisted until
        // onStopTrackingTouch.
        this.summaryView.setText(newValue + this.minValue + "");
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.preference.Preference#onSetInitialValue(boolean, java.lang.Object)
     */
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // On restore, the stored int is read, with currentValue as the fallback. Otherwise the XML
        // default is stored and used, or 0 if that default is not an Integer.
        if (restore)
            this.currentValue = this.getPersistedInt(this.currentValue);
        else {
            int temp = 0;
            try {
                temp = (Integer)defaultValue;
            } catch (Exception ex) {
                Log.e(this.logTag, "Invalid default value: " + defaultValue.toString(), ex);
            }
            this.persistInt(temp);
            this.currentValue = temp;
        }
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    //-------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Bar progress is turned back into a real value by adding minValue.
        int newValue = seek.getProgress() + this.minValue;

        // Snaps the value to the nearest multiple of interval, then clamps it to min..max. For
        // example, with interval 5, 37 becomes round(7.4) * 5 = 35, and 38 becomes round(7.6) * 5
        // = 40.
        if (this.interval != 1 && newValue % this.interval != 0)
            newValue = Math.round(((float)newValue)/this.interval)*this.interval;
        if (newValue > this.maxValue)
            newValue = this.maxValue;
        else if (newValue < this.minValue)
            newValue = this.minValue;

        // change rejected, revert to the previous value
        if (!callChangeListener(newValue)) {
            // currentValue still holds the last accepted value, so the bar jumps back to it.
            seek.setProgress(this.currentValue - this.minValue);
            return;
        }

        // change accepted, store it
        this.currentValue = newValue;

        // The value is stored first, and notifyChanged then has the row bound again, which reruns
        // onBindView and updateSeekBarProgress.
        this.persistInt(newValue);
        notifyChanged();
    }

}
