/*
 * Lists seventeen background choices, each a fixed drawable with a title, and frames the one whose
 * position is stored in the editor's shared preferences. Unlike the thumbnail adapters, bindItem
 * re-reads the stored position, the current flag and a previous flag on every bind. It chooses the
 * selected or unselected frame by matching the flag against a fixed set of names, then writes the
 * flag back. A tap only forwards the position to the registered listener and rebinds all rows, so
 * the frame moves only if the stored values have changed by then.
 */
package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;
import app.listeners.OnBackgroundClickListener;

public class BackgroundAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Drawables in display order. The array is index-aligned with titles, and its length is the
     * item count.
     */
    int[] thumbnailIds = {DrawableIds.bg_gallery, DrawableIds.bg_blur, DrawableIds.bg_white, DrawableIds.bg_color,
            DrawableIds.bg_gradient, DrawableIds.bg_pattern, DrawableIds.bg_lovely, DrawableIds.bg_thanksgiving,
            DrawableIds.bg_fruits, DrawableIds.bg_halloween, DrawableIds.bg_xmas, DrawableIds.bg_artistic,
            DrawableIds.bg_dot, DrawableIds.bg_emoji, DrawableIds.bg_texture, DrawableIds.bg_unicorn,
            DrawableIds.bg_abstract};
    /**
     * One title per position, used both as the visible label and as the content description. It
     * must keep the same length and order as thumbnailIds, or titles[position] will not match the
     * image or will go out of range.
     */
    String[] titles = {"Gallery", "Blur bg", "White", "Color", "Gradient", "Pattern", "Lovely", "Thanks..", "Fruits", "Hallow..", "Xmas", "Artistic", "Dot", "Emoji", "Texture", "Unicorn", "Abstract"};
    OnBackgroundClickListener clickListener = null;

    /**
     * The flag read at the most recent bind. When it matches no known name, previousFlag replaces
     * it.
     */
    private String selectedFlag;
    private String previousFlag;
    /**
     * The initial 2 never reaches the screen, because every bind overwrites this field before
     * comparing it.
     */
    private int savedBackgroundPosition = 2;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    DisplayMetrics displayMetrics;

    public BackgroundAdapter(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_background, parent, false);
        return new BackgroundHolder(view);
    }

    public void bindItem(BackgroundHolder holder, final int position) {

        // A fresh read on every bind, so each row sees the values as they are now, including a
        // flag that an earlier row's bind just wrote.
        SharedPreferences preferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // When the key is missing this gives -1, which matches no row, so nothing is framed.
        savedBackgroundPosition = preferences.getInt("backgroundpost", -1);
        selectedFlag = preferences.getString("flag", "no value");
        previousFlag = preferences.getString("previousFlagString", "no value");

        // For each listed flag, only the stored position gets a selected frame and every other row
        // gets the unselected one. Example: flag "flag3 pattern" with backgroundpost 5 frames row
        // 5 (Pattern) and clears the rest.
        switch (selectedFlag) {
            // Only this case uses the blur variant of the selected frame; every other listed flag
            // uses the plain one.
            case "blur image":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected_blur));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "color white":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag1 color":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag2 gradient":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag3 pattern":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag4 lovepattern":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;

            case "flag5 thanksgiving":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag6 fruit":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag7 halloween":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag8 xmas":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag9 artistic":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag10 dot":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag11 emoji":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag12 texture":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag13 unicorn":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            case "flag14 abstract":
                if(savedBackgroundPosition == position) {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_selected));
                } else {
                    holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                }
                break;
            // Example: there is no stored flag, so the read gives "no value", and
            // previousFlagString is "flag2 gradient". This row gets the unselected frame and
            // "flag2 gradient" is written back, so rows bound after it take that case and can
            // frame the stored position.
            default:
                // Unknown flag: fall back to the previously stored one
                selectedFlag = previousFlag;
                // Even the stored position stays unframed on this path, because the flag is not
                // yet one of the known names.
                holder.selectedIndicator.setBackground(context.getResources().getDrawable(DrawableIds.frame_unselected));
                break;
        }
        // The flag is written on every bind, even when unchanged. apply updates the in-memory
        // values at once and saves to disk in the background, so the next read in this process
        // already sees it.
        editor = preferences.edit();
        editor.putString("flag", selectedFlag);
        editor.apply();

        // Loaded synchronously from resources, unlike the thumbnail adapters, which use Glide.
        holder.thumbnail.setImageResource(thumbnailIds[position]);
        holder.label.setText("" + titles[position]);
        holder.thumbnail.setContentDescription(titles[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The listener receives only the view and position; this adapter keeps no
                    // selection of its own.
                    clickListener.onBackgroundClick(view, position);
                }
                // Rebinds all rows, which re-reads the preferences. The listener runs first, so
                // any values it stores before returning show up in the new frames.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnailIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast because onCreateViewHolder only creates BackgroundHolder from the background
        // item layout.
        BackgroundHolder thumbnailHolder = (BackgroundHolder) holder;
        bindItem(thumbnailHolder, position);
    }

    public void setOnBackgroundClickListener(OnBackgroundClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Caches the views of one background row, looked up once when the row is inflated and reused
     * whenever it is rebound.
     */
    public class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        RelativeLayout container;
        TextView label;
        ImageView selectedIndicator;

        public BackgroundHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.background_label);
            thumbnail = itemView.findViewById(ViewIds.background_image);
            selectedIndicator = itemView.findViewById(ViewIds.background_selected);
            container = itemView.findViewById(ViewIds.background_container);
        }
    }
}
