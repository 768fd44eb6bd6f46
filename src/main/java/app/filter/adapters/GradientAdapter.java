/*
 * Builds 59 four-colour diagonal gradient swatches and shows them in rows labelled "grad" plus a
 * number, marking one row with a check view. Each swatch is a PaintDrawable whose shader is made
 * from the view's size when the drawable gets its bounds, so the gradient spans the whole
 * thumbnail. The saved colour position from shared preferences is checked while the saved flag is
 * "flag2 gradient" and nothing has been tapped; after that only the tapped row is checked. A tap
 * notifies the optional listener and rebinds every row.
 */
package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemClickListener;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;

public class GradientAdapter extends RecyclerView.Adapter {
    Context context;

    /**
     * Field initialisers run before the constructor body, so every swatch exists before the first
     * bind, and position indexes this array directly. Each hex string goes through
     * Color.parseColor, which throws IllegalArgumentException for a malformed value, so one bad
     * entry would make construction of the adapter fail.
     */
    PaintDrawable[] gradients = {
            createGradient("#231557", "#44107A", "#FF1361", "#FFF800"),
            createGradient("#EACCF8", "#6654F1", "#EACCF8", "#FF4081"),
            createGradient("#eea2a2", "#fee140", "#ff8c7f", "#f99185"),
            createGradient("#16d9e3", "#30c7ec", "#46aef7", "#b12a5b"),
            createGradient("#4facfe", "#38f9d7", "#43e97b", "#00f2fe"),
            createGradient("#f093fb", "#f5576c", "#084a8c", "#46aef7"),
            createGradient("#69ef0a0e", "#13ec13", "#fd868c", "#FF4081"),
            createGradient("#0ce3f2", "#4d43ed", "#7b5fac", "#f12020"),
            createGradient("#035546", "#f18271", "#f3a469", "#3cba92"),
            createGradient("#fcd304", "#e313cb", "#b8235a", "#801357"),
            createGradient("#44c489", "#28a9ae", "#6c4f63", "#432c39"),
            createGradient("#05b9f0", "#fa7383", "#801357", "#1c1a27"),
            createGradient("#3d1635", "#6b82f6", "#88d3ce", "#6e45e2"),
            createGradient("#0a13ef", "#fcd838", "#7474b0", "#c00df6"),
            createGradient("#13547a", "#f18a14", "#80d0c7", "#6360fe"),
            createGradient("#c79081", "#dfa579", "#f77062", "#f98b98"),
            createGradient("#16a085", "#f4d03f", "#ff5858", "#f09819"),
            createGradient("#00cdac", "#874da2", "#8ddad5", "#c43a30"),
            createGradient("#fb4f4f", "#0b9af2", "#000000", "#c06464"),
            createGradient("#3b41c5", "#a981bb", "#f67d39", "#e8198b"),
            createGradient("#0fd850", "#f9f047", "#209cff", "#68e0cf"),
            createGradient("#cc208e", "#fc6076", "#ff9a44", "#6713d2"),
            createGradient("#ed6ea0", "#ec8c69", "#9be15d", "#00e3ae"),
            createGradient("#cc208e", "#6713d2", "#b3ffab", "#12fff7"),
            createGradient("#00dbde", "#FF6B95", "#fc00ff", "#ffafbd"),
            createGradient("#616161", "#1a2a6c", "#fdbb2d", "#b21f1f"),
            createGradient("#f83600", "#485563", "#fe8c00", "#ffafbd"),
            createGradient("#00dbde", "#fc00ff", "#f9d423", "#ff4e50"),
            createGradient("#0acffe", "#616161", "#495aff", "#9bc5c3"),
            createGradient("#c31432", "#2b76b9", "#2cacd1", "#240b36"),
            createGradient("#159957", "#155799", "#ed6ea0", "#ec8c69"),
            createGradient("#884D80", "#6B8DD6", "#8E37D7", "#ec8c69"),
            createGradient("#ff4b1f", "#ff9068", "#16bffd", "#cb3066"),
            createGradient("#0099f7", "#f11712", "#5614b0", "#dbd65c"),
            createGradient("#4da0b0", "#d39d38", "#fd746c", "#ff9068"),
            createGradient("#7742B2", "#7742B2", "#F180FF", "#FD8BD9"),
            createGradient("#A445B2", "#D41872", "#A445B2", "#FF0066"),
            createGradient("#FF057C", "#7C64D5", "#4CC3FF", "#FFE6FA"),
            createGradient("#f85032", "#fceabb", "#e73827", "#f8b500"),
            createGradient("#dd1d23", "#3da40e", "#FF4081", "#8d06e1"),
            createGradient("#ffa69e", "#5d4954", "#7C98B3", "#637081"),
            createGradient("#A40606", "#380036", "#0CBABA", "#D98324"),
            createGradient("#9890e3", "#0ba360", "#d09693", "#3cba92"),
            createGradient("#ef5858", "#f4a858", "#ac46ec", "#4ce07e"),
            createGradient("#aa4b6b", "#6b6b83", "#e73827", "#3b8d99"),
            createGradient("#FF8C00", "#40E0D0", "#3b8d99", "#f8b500"),
            createGradient("#00F260", "#0575E6", "#20002c", "#cbb4d4"),
            createGradient("#7b4397", "#24FE41", "#FDFC47", "#dc2430"),
            createGradient("#d53369", "#cbad6d", "#ffcc33", "#ffb347"),
            createGradient("#00c6ff", "#0072ff", "#52c234", "#061700"),
            createGradient("#8E0E00", "#BE5869", "#1F1C18", "#403A3E"),
            createGradient("#56ab2f", "#DC281E", "#a8e063", "#F00000"),
            createGradient("#fd1d1d", "#833ab4", "#fd1d1d", "#fcb045"),
            createGradient("#12c2e9", "#c471ed", "#f64f59", "#f8b500"),
            createGradient("#642B73", "#C6426E", "#06beb6", "#48b1bf"),
            createGradient("#FFAFBD", "#4568DC", "#ffc3a0", "#4568DC"),
            createGradient("#ee0979", "#4ca2cd", "#ff6a00", "#67B26F"),
            createGradient("#666600", "#999966", "#50C9C3", "#96DEDA"),
            createGradient("#00416A", "#799F0C", "#e73827", "#FFE000")
    };
    /**
     * Gives the number shown in each row's label, so position 0 reads "grad 1". It must have at
     * least as many entries as gradients, because bind indexes both arrays with the same position.
     */
    int[] ids = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
            41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
            51, 52, 53, 54, 56, 57, 58, 59, 60
    };
    protected OnItemClickListener listener = null;
    private int selectedPosition = -1;
    private int savedColorPosition;
    private boolean userSelected = false;
    private final String savedFlag;

    public GradientAdapter(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        // Read once here, so later changes to the preferences are not seen by this adapter
        // instance. The default -1 matches no row.
        savedColorPosition = sharedPreferences.getInt("colorPosition", -1);
        savedFlag = sharedPreferences.getString("flag", "no value");
    }

    /**
     * The four colours sit at fractions 0, 0.4, 0.6 and 1 along the gradient line. The first
     * colour blends into the second over 40% of the line, the second into the third over the
     * middle 20%, and the third into the fourth over the last 40%. Example: on a 100 by 100 view
     * the line runs from (0,0) to (100,100), and the third colour is reached at (60,60).
     */
    public static PaintDrawable createGradient(String topColor, String startColor, String centerColor, String endColor) {
        final int[] colors = {Color.parseColor(topColor), Color.parseColor(startColor), Color.parseColor(centerColor), Color.parseColor(endColor)};
        final float[] stops = {0f, 0.4f, 0.6f, 1.0f};

        // ShapeDrawable calls resize with the drawable's current width and height when its bounds
        // change, so a new LinearGradient is built for each size and the diagonal always runs from
        // corner to corner.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Inside the rectangle every point projects onto the segment from (0,0) to
                // (width,height), so the MIRROR tiling never shows a repeat on the swatch itself.
                LinearGradient linearGradient = new LinearGradient(
                        0f, 0f, width, height,
                        colors, stops, Shader.TileMode.MIRROR);
                return linearGradient;
            }
        };

        PaintDrawable p = new PaintDrawable();
        // A plain rectangle, so the gradient fills the whole background with no rounded corners.
        p.setShape(new RectShape());
        p.setShaderFactory(shaderFactory);
        return p;
    }

    /**
     * The label comes from ids, not from the position. Example: with saved flag "flag2 gradient"
     * and colorPosition 7, row 7 is checked until a tap on row 2, after which only row 2 is
     * checked.
     */
    public void bind(GradientHolder holder, int position) {
        holder.label.setText("grad " + ids[position]);

        if (savedFlag.equals("flag2 gradient")) {
            if (userSelected) {
                // Show check based on selectedPosition
                holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            } else {
                // If not user-selected, show check for saved position
                holder.check.setVisibility(savedColorPosition == position ? View.VISIBLE : View.GONE);
            }
        } else {
            // If flag is not flag2, only show check if this item is selected
            holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        // The drawable comes straight from the gradients array, so the same PaintDrawable instance
        // goes on whichever view binds this position.
        holder.thumbnail.setBackground(gradients[position]);

        // Handle the click listener for item selection
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener hears the tap before the selection state changes, and the
                    // rebind below then moves the check.
                    listener.onItemClick(v, position);
                }
                selectedPosition = position; // Track the selected position
                userSelected = true; // Set the flag for user interaction
                notifyDataSetChanged(); // Refresh the RecyclerView to update check visibility
            }
        });
    }

    @NonNull
    @Override
    public GradientHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.gradientItem, parent, false);
        return new GradientHolder(v);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gradients.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((GradientHolder) holder, position);
    }

    public class GradientHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView label;
        View check;

        public GradientHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.itemImage);
            label = itemView.findViewById(ViewIds.itemLabel);
            // Here check is a plain View found under checkView, so the gradient item layout must
            // contain that id or setVisibility in bind fails on null.
            check = itemView.findViewById(ViewIds.checkView);
        }
    }
}
