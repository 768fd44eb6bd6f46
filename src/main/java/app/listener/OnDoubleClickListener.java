package app.listener;

/**
 * Marks the screen that DoubleClickHelper reports to.
 */
public interface OnDoubleClickListener {
}
