package quickaction;

import android.graphics.drawable.Drawable;

/**
 * One action of the quick-action menu: the id reported when it is chosen, its title and icon.
 */
public class QuickActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;

    public QuickActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
