/*
 * Backs one RecyclerView in one of four modes chosen by the type string: "COLOR LIST", "BG LIST",
 * "FONTS" or "SHADERS". The type picks the layout in onCreateViewHolder, the views OptionHolder
 * looks up, the array getItemCount counts, and how bindItem fills and wires each row. Font lists
 * must be built with the String[] constructor and the other modes with the int[] constructor,
 * because each mode reads only the array (and, for shaders, the metrics) that its constructor
 * sets. Selections are reported by casting the Context to the mode's listener interface, so the
 * context must implement it.
 */
package app.filter.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AnimIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

public class OptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] resources;
    private Animation clickAnimation;
    private String type;
    private String[] fontFiles;
    /**
     * Caption shown in each font row. It has twenty entries, so any font row past the twentieth
     * throws inside bindItem's try block and gets neither this caption nor its typeface.
     */
    private String[] sampleTexts = new String[]{"ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};

    private DisplayMetrics metrics;
    private Fragment fragment;
    /**
     * Index of the highlighted font row. It starts at 0, so the first font shows as chosen until a
     * click changes it.
     */
    private int selectedFont = 0;

    /**
     * Must be implemented by the Context for "COLOR LIST". It receives the tapped row's position.
     */
    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    public interface FontSelectListener {
        void onFontSelected(int index);
    }

    public interface BackgroundSelectListener {
        void onBackgroundSelected(int position);
    }

    /**
     * Font-mode constructor. It sets fontFiles but leaves resources and metrics unset.
     */
    public OptionAdapter(Context context, String[] files, String type) {
        this.context = context;
        this.fontFiles = files;
        this.type = type;
        this.clickAnimation = AnimationUtils.loadAnimation(context, AnimIds.click_anim);
    }

    /**
     * Used by the colour, background and shader modes. metrics is kept here for sizing the shader
     * card.
     */
    public OptionAdapter(Context context, int[] resources, String type) {
        this.context = context;
        this.resources = resources;
        this.type = type;
        metrics = context.getResources().getDisplayMetrics();
        this.clickAnimation = AnimationUtils.loadAnimation(this.context, AnimIds.click_anim);
    }


    /**
     * Looks up only the views of the current mode's layout. The other fields stay null, so
     * bindItem may touch only the fields of the same mode.
     */
    class OptionHolder extends RecyclerView.ViewHolder {
        private CardView shaderCard;
        private ImageView shaderImage;
        private ImageView swatch;
        private View fontView;
        private TextView sampleText;
        private ImageView indicator;

        OptionHolder(View itemView) {
            super(itemView);

            switch (type) {
                case "SHADERS":
                    shaderCard = (CardView) itemView.findViewById(ViewIds.shader_card);
                    shaderImage = (ImageView) itemView.findViewById(ViewIds.shader_image);
                    break;
                case "COLOR LIST":
                case "BG LIST":
                    swatch = itemView.findViewById(ViewIds.color_swatch);
                    break;
                case "FONTS":
                    fontView = itemView.findViewById(ViewIds.font_item);
                    sampleText = itemView.findViewById(ViewIds.font_sample);
                    indicator = itemView.findViewById(ViewIds.font_indicator);
                    break;
            }
        }
    }

    /**
     * Fills row content in three type-keyed steps, then attaches the click handler for the mode in
     * a switch. The FONTS case also sets the indicator alpha, so the font highlight is refreshed
     * on every bind.
     */
    public void bindItem(final OptionHolder holder, final int position) {
        if (type.equals("COLOR LIST") || type.equals("BG LIST")) {
            // The base swatch image is reset before tinting. MULTIPLY then blends it with the
            // colour read from the resource id at this position.
            holder.swatch.setImageResource(DrawableIds.swatch_base);
            holder.swatch.getDrawable().setColorFilter(context.getResources().
                    getColor(resources[position]), PorterDuff.Mode.MULTIPLY);
        }

        if (type.equals("FONTS")) {
            try {
                holder.sampleText.setText(sampleTexts[position]);
                // The file name is resolved under the assets "fonts/" folder. If the file is
                // missing or unreadable, the exception is printed and the row keeps its previous
                // typeface.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]);
                holder.sampleText.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (type.equals("SHADERS")) {
            holder.shaderImage.setImageResource(resources[position]);
            // Square card a fifth of the screen width wide: on a 1080-pixel-wide display, each
            // card is 216 by 216 pixels.
            holder.shaderCard.setLayoutParams(new RelativeLayout.LayoutParams(
                    metrics.widthPixels/5, metrics.widthPixels/5));
        }

        switch (type) {
            case "COLOR LIST":
                holder.swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Every row shares the one clickAnimation instance, and each click
                        // replaces its listener. The colour callback therefore fires at animation
                        // end with the position of the row clicked last.
                        holder.swatch.startAnimation(clickAnimation);

                        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((ColorSelectListener) context).onColorSelected(position);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                });
                break;

            case "BG LIST":
                // Background choices are reported at once, with no animation.
                holder.swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BackgroundSelectListener) context).onBackgroundSelected(position);
                    }
                });
                break;

            case "FONTS":
                holder.fontView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((FontSelectListener) context).onFontSelected(position);

                        // The callback runs before the state change. selectedFont then moves, and
                        // the full rebind gives the new row alpha 1 and dims every other row to
                        // 0.2.
                        selectedFont = position;

                        notifyDataSetChanged();

                        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
                // Alpha 1 marks the chosen font, and every other indicator is dimmed to 0.2.
                if (selectedFont == position)
                    holder.indicator.setAlpha(1f);
                else
                    holder.indicator.setAlpha(0.2f);
                break;

            case "SHADERS":
                holder.shaderImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Shader taps only play the click animation on the card. This mode reports
                        // no selection through the Context.
                        holder.shaderCard.startAnimation(clickAnimation);

                        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
                break;
        }


    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown type leaves v null. getItemCount returns 0 for such a type, so RecyclerView
        // never asks for a holder.
        View v = null;
        switch (type){
            case "BG LIST":
            case "COLOR LIST":
                v = LayoutInflater
                        .from(context)
                        .inflate(LayoutIds.color_item, parent, false);
                break;
            case "FONTS":
                v = LayoutInflater
                        .from(context)
                        .inflate(LayoutIds.font_item, parent, false);
                break;
            case "SHADERS":
                v = LayoutInflater
                        .from(context)
                        .inflate(LayoutIds.shader_item, parent, false);
                break;
        }
        OptionHolder optionHolder = new OptionHolder(v);
        return optionHolder;
    }

    @Override
    public int getItemCount() {
        // Counts fontFiles in font mode and resources in the other three modes. Any other type
        // gives an empty list.
        int size = 0;
        switch (type){
            case "BG LIST":
                size = resources.length;
                break;

            case "FONTS":
                size = fontFiles.length;
                break;

            case "COLOR LIST":
                size = resources.length;
                break;

            case "SHADERS":
                size = resources.length;
                break;
        }

        return size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionHolder optionHolder = (OptionHolder) holder;
        bindItem(optionHolder, position);
    }
}
