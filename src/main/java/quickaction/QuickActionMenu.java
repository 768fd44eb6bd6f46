package quickaction;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import app.widget.EditImageView;

/**
 * A popup row of actions shown at a photo of the collage. Choosing an action reports it with the
 * photo as anchor and closes the popup.
 */
public class QuickActionMenu {

    public interface ItemSelectedListener {
        void onItemSelected(QuickActionMenu source, int position, int actionId);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private final Context context;
    private final LinearLayout itemsLayout;
    private final PopupWindow popup;
    private ItemSelectedListener itemSelectedListener;
    private DismissListener dismissListener;
    private View anchorView;
    private int animStyle;

    /**
     * Orientation 0 lays the actions out in a row, any other value in a column.
     */
    public QuickActionMenu(Context context, int orientation) {
        this.context = context;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.argb(230, 33, 33, 33));
        ViewGroup scroller = orientation == 0 ? new HorizontalScrollView(context) : new ScrollView(context);
        scroller.addView(itemsLayout);
        popup = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void addItem(final QuickActionItem item) {
        final int position = itemsLayout.getChildCount();
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 12, 16, 12);
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(QuickActionMenu.this, position, item.getActionId());
                }
                popup.dismiss();
            }
        });
        itemsLayout.addView(view);
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The photo the actions apply to: the one the menu was last shown at or targeted.
     */
    public View getAnchorView() {
        return anchorView;
    }

    public void setTargetImage(EditImageView target) {
        anchorView = target;
    }

    /**
     * Shows the menu over the anchor, x and y pixels in from its top-left corner.
     */
    public void show(View anchor, int x, int y) {
        anchorView = anchor;
        popup.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
        if (popup.isShowing()) {
            popup.update(anchor, x, y - anchor.getHeight(), -1, -1);
        } else {
            popup.showAsDropDown(anchor, x, y - anchor.getHeight());
        }
    }

    /**
     * 0 shows and hides the menu without animation, any other value animates it.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Closes the menu.
     */
    public void reset() {
        popup.dismiss();
    }
}
