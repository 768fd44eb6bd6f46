/*
 * Shows a full-screen, three-column grid of animated stickers and returns the one the user taps.
 * onCreate builds one GifItem per entry of gifIcons through populateGifs, giving each the frame
 * list that getFrameIds returns for the same index, then hands the shared gifItems list to
 * GifAdapter. Binding sizes each card to a third of the screen width, loads either a static icon
 * or a GifDrawable, sets an accessibility description by position, and attaches a listener that
 * sends the item back in the result Intent and finishes. The on-screen back button finishes only
 * after its bounce animation ends.
 */
package com.ralrodor.photo.editor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.R;
import com.ralrodor.photo.editor.model.GifItem;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifGridActivity extends AppCompatActivity {

    /**
     * Found in onCreate; its click starts bounceAnimation rather than finishing directly.
     */
    ImageButton backButton;
    /**
     * One animation instance for the back button; its listener, attached once in onCreate,
     * finishes the activity each time the animation ends.
     */
    Animation bounceAnimation;

    /**
     * Display width in pixels, read once in onCreate; the adapter divides it by three to size each
     * square card, matching the three grid columns.
     */
    private int screenWidth;

    /**
     * Drawable IDs in display order. Position i here lines up with case i of getFrameIds and of
     * setCardDescription, so an entry added, removed or moved here needs the matching change in
     * both switches; there are 21 entries, covered by cases 0 to 20.
     */
    private Integer[] gifIcons = {
            R.drawable.candle_new_year_gif,
            R.drawable.candle_wishes_gif,
            R.drawable.celebrate_new_year_gif,
            R.drawable.champain_bottle_gif,
            R.drawable.champain_glass_gif,
            R.drawable.coloring_up_new_year_gif,
            R.drawable.drink_gif,
            R.drawable.fire_works_2020_gif,
            R.drawable.fire_works_2020_wishes_gif,
            R.drawable.fire_works_gif,
            R.drawable.glowing_2020_gif,
            R.drawable.happy_new_year_2020_gif,
            R.drawable.lighting_wishes_gif,
            R.drawable.new_year_2020_gif,
            R.drawable.party_time_ballooon_gif,
            R.drawable.party_time_gif,
            R.drawable.shaking_wishes_gif,
            R.drawable.sparkling_new_year_gif,
            R.drawable.squezing_2019_gif,
            R.drawable.time_to_new_year_gif,
            R.drawable.vector_fire_works_2020_gif

    };
    /**
     * Filled once by populateGifs in onCreate and passed by reference to GifAdapter, which reads
     * this same list; it is empty until populateGifs runs.
     */
    private ArrayList<GifItem> gifItems = new ArrayList<>();

    /**
     * The system back key finishes at once, without the bounce that the on-screen back button
     * plays first.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gif_grid_lay);

        // Width in pixels in the current orientation; a width of 1080 makes each card 360 by 360
        // in onBindViewHolder.
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        //loads the bounce animation
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        backButton = (ImageButton) findViewById(R.id.img_btn_gif_back);

        //adds back button click listener
        backButton.setOnClickListener(new GifBackClickListener(this));
        // The listener has to be on bounceAnimation before any click can start it; without it the
        // bounce would play and the activity would stay open.
        bounceAnimation.setAnimationListener(new GifAnimationListener(this));

        // Runs before the adapter is created below, because the adapter keeps this list reference
        // and reports its size as the item count.
        populateGifs(gifIcons);

        RecyclerView gifRecyclerView = (RecyclerView) findViewById(R.id.gif_stickers_recycle);
        // Three spans per row, scrolling vertically, not reversed; with cards of screenWidth / 3,
        // three cards fill the width.
        gifRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        gifRecyclerView.setAdapter(new GifAdapter(gifItems));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Adapter over a list of GifItem; as an inner class it reads screenWidth and calls
     * setCardDescription on the enclosing activity while binding.
     */
    public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
        private ArrayList<GifItem> gifs;

        /**
         * Keeps the caller's list, not a copy, so it sees gifItems as populated.
         */
        GifAdapter(ArrayList<GifItem> gifs) {
            this.gifs = gifs;
        }

        /**
         * Caches the image and card views of one grid cell so binding does not look them up again.
         */
        class GifViewHolder extends RecyclerView.ViewHolder {
            private GifImageView gifImage;
            private CardView cardView;

            GifViewHolder(View v) {
                super(v);
                gifImage = (GifImageView) v.findViewById(R.id.gif_img);
                cardView = (CardView) v.findViewById(R.id.gif_card_view);
            }
        }

        @Override
        public GifAdapter.GifViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the activity as context is what lets GifItemClickListener cast the
            // clicked view's context back to GifGridActivity; attachToRoot is false because the
            // RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(GifGridActivity.this).inflate(R.layout.grid_anim_view, viewGroup, false);
            return new GifViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final GifAdapter.GifViewHolder holder, final int position) {
            // Replaces the card's layout params with a square a third of the screen wide on every
            // bind; integer division drops the remainder, so a 1081-pixel-wide screen still gives
            // 360-pixel cards.
            holder.cardView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3));

            final GifItem gi = gifs.get(position);
            // Items that are not animated show their icon drawable; animated ones are decoded from
            // getSource into a GifDrawable.
            if (!gi.isAnimated()) {
                holder.gifImage.setImageResource(gi.getIconResource());

            } else {
                try {

                    GifDrawable gifDrawable = new GifDrawable(gi.getSource());
                    // In this GIF library a loop count of 0 means the animation repeats endlessly.
                    gifDrawable.setLoopCount(0);

                    holder.gifImage.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    // On a decode failure only the trace is printed; nothing is set on the image
                    // view in this branch.
                    e.printStackTrace();
                }
            }

            // Positions past 20 get no new description here; see setCardDescription.
            setCardDescription(position, holder.cardView);

            //Handles the card clicks
            holder.cardView.setOnClickListener(new GifItemClickListener(this, position, gi));
        }

        @Override
        public int getItemCount() {
            // Follows the list size, which is 21 once populateGifs has finished.
            return gifs.size();
        }
    }

    /**
     * Builds one GifItem per icon ID: the icon resource, a one-based name (index 0 becomes gif_1,
     * index 20 becomes gif_21) and the frame IDs for the same index. Items are appended in icon
     * order, so list position equals icon index. Any exception stops the loop and is only printed,
     * keeping the items already added.
     */
    private void populateGifs(Integer[] gifIcons) {
        try {
            for (int i = 0; i < gifIcons.length; i++) {
                GifItem gi = new GifItem();
                gi.setIconResource(gifIcons[i]);
                gi.setName("gif_" + (i + 1));
                int[] frameIds = getFrameIds(i);

                if (frameIds == null) {
                    frameIds = new int[]{R.drawable.gif1_1, R.drawable.gif1_2};
                }

                gi.setFrameIds(frameIds);
                gifItems.add(gi);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps an icon index to its six frame drawable IDs, building a new array on each call. Indices
     * outside 0 to 20 fall to the default, which returns the same frames as case 0.
     */
    int[] getFrameIds(int position) {
        switch (position) {
            case 0:
                return new int[]{
                        R.drawable.gif19_1,
                        R.drawable.gif19_2,
                        R.drawable.gif19_3,
                        R.drawable.gif19_4,
                        R.drawable.gif19_5,
                        R.drawable.gif19_6
                };

            case 1:
                return new int[]{
                        R.drawable.candle_wishes_gif_1,
                        R.drawable.candle_wishes_gif_2,
                        R.drawable.candle_wishes_gif_3,
                        R.drawable.candle_wishes_gif_4,
                        R.drawable.candle_wishes_gif_5,
                        R.drawable.candle_wishes_gif_6
                };

            case 2:
                return new int[]{
                        R.drawable.gif13_1,
                        R.drawable.gif13_2,
                        R.drawable.gif13_3,
                        R.drawable.gif13_4,
                        R.drawable.gif13_5,
                        R.drawable.gif13_6
                };

            case 3:
                return new int[]{
                        R.drawable.champain_bottle_gif_1,
                        R.drawable.champain_bottle_gif_2,
                        R.drawable.champain_bottle_gif_3,
                        R.drawable.champain_bottle_gif_4,
                        R.drawable.champain_bottle_gif_5,
                        R.drawable.champain_bottle_gif_6
                };
            case 4:
                return new int[]{
                        R.drawable.champain_glass_gif_1,
                        R.drawable.champain_glass_gif_2,
                        R.drawable.champain_glass_gif_3,
                        R.drawable.champain_glass_gif_4,
                        R.drawable.champain_glass_gif_5,
                        R.drawable.champain_glass_gif_6
                };
            case 5:
                return new int[]{
                        R.drawable.gif9_1,
                        R.drawable.gif9_2,
                        R.drawable.gif9_3,
                        R.drawable.gif9_4,
                        R.drawable.gif9_5,
                        R.drawable.gif9_6
                };
            case 6:
                return new int[]{
                        R.drawable.drink_gif_1,
                        R.drawable.drink_gif_2,
                        R.drawable.drink_gif_3,
                        R.drawable.drink_gif_4,
                        R.drawable.drink_gif_5,
                        R.drawable.drink_gif_6
                };
            case 7:
                return new int[]{
                        R.drawable.fire_works_2020_gif_1,
                        R.drawable.fire_works_2020_gif_2,
                        R.drawable.fire_works_2020_gif_3,
                        R.drawable.fire_works_2020_gif_4,
                        R.drawable.fire_works_2020_gif_5,
                        R.drawable.fire_works_2020_gif_6
                };

            case 8:
                return new int[]{
                        R.drawable.fire_works_2020_wishes_gif_1,
                        R.drawable.fire_works_2020_wishes_gif_2,
                        R.drawable.fire_works_2020_wishes_gif_3,
                        R.drawable.fire_works_2020_wishes_gif_4,
                        R.drawable.fire_works_2020_wishes_gif_5,
                        R.drawable.fire_works_2020_wishes_gif_6
                };

            case 9:
                return new int[]{
                        R.drawable.gif1_1,
                        R.drawable.gif1_2,
                        R.drawable.gif1_3,
                        R.drawable.gif1_4,
                        R.drawable.gif1_5,
                        R.drawable.gif1_6
                };
            case 10:
                return new int[]{
                        R.drawable.glowing_2020_gif_1,
                        R.drawable.glowing_2020_gif_2,
                        R.drawable.glowing_2020_gif_3,
                        R.drawable.glowing_2020_gif_4,
                        R.drawable.glowing_2020_gif_5,
                        R.drawable.glowing_2020_gif_6
                };
            case 11:
                return new int[]{
                        R.drawable.happy_new_year_2020_gif_1,
                        R.drawable.happy_new_year_2020_gif_2,
                        R.drawable.happy_new_year_2020_gif_3,
                        R.drawable.happy_new_year_2020_gif_4,
                        R.drawable.happy_new_year_2020_gif_5,
                        R.drawable.happy_new_year_2020_gif_6
                };

            case 12:
                return new int[]{
                        R.drawable.lighting_wishes_gif_1,
                        R.drawable.lighting_wishes_gif_2,
                        R.drawable.lighting_wishes_gif_3,
                        R.drawable.lighting_wishes_gif_4,
                        R.drawable.lighting_wishes_gif_5,
                        R.drawable.lighting_wishes_gif_6
                };
            case 13:
                return new int[]{
                        R.drawable.new_year_2020_gif_1,
                        R.drawable.new_year_2020_gif_2,
                        R.drawable.new_year_2020_gif_3,
                        R.drawable.new_year_2020_gif_4,
                        R.drawable.new_year_2020_gif_5,
                        R.drawable.new_year_2020_gif_6
                };

            case 14:
                return new int[]{
                        R.drawable.gif18_1,
                        R.drawable.gif18_2,
                        R.drawable.gif18_3,
                        R.drawable.gif18_4,
                        R.drawable.gif18_5,
                        R.drawable.gif18_6
                };
            case 15:
                return new int[]{
                        R.drawable.party_time_gif_1,
                        R.drawable.party_time_gif_2,
                        R.drawable.party_time_gif_3,
                        R.drawable.party_time_gif_4,
                        R.drawable.party_time_gif_5,
                        R.drawable.party_time_gif_6
                };
            case 16:
                return new int[]{
                        R.drawable.shaking_wishes_gif_1,
                        R.drawable.shaking_wishes_gif_2,
                        R.drawable.shaking_wishes_gif_3,
                        R.drawable.shaking_wishes_gif_4,
                        R.drawable.shaking_wishes_gif_5,
                        R.drawable.shaking_wishes_gif_6
                };
            case 17:
                return new int[]{
                        R.drawable.gif11_1,
                        R.drawable.gif11_2,
                        R.drawable.gif11_3,
                        R.drawable.gif11_4,
                        R.drawable.gif11_5,
                        R.drawable.gif11_6
                };

            case 18:
                return new int[]{
                        R.drawable.squezing_2019_gif_1,
                        R.drawable.squezing_2019_gif_2,
                        R.drawable.squezing_2019_gif_3,
                        R.drawable.squezing_2019_gif_4,
                        R.drawable.squezing_2019_gif_5,
                        R.drawable.squezing_2019_gif_6
                };

            case 19:
                return new int[]{
                        R.drawable.gif12_1,
                        R.drawable.gif12_2,
                        R.drawable.gif12_3,
                        R.drawable.gif12_4,
                        R.drawable.gif12_5,
                        R.drawable.gif12_6
                };

            case 20:
                return new int[]{
                        R.drawable.vector_fire_works_2020_gif_1,
                        R.drawable.vector_fire_works_2020_gif_2,
                        R.drawable.vector_fire_works_2020_gif_3,
                        R.drawable.vector_fire_works_2020_gif_4,
                        R.drawable.vector_fire_works_2020_gif_5,
                        R.drawable.vector_fire_works_2020_gif_6
                };

            default:
                return new int[]{
                        R.drawable.gif19_1,
                        R.drawable.gif19_2,
                        R.drawable.gif19_3,
                        R.drawable.gif19_4,
                        R.drawable.gif19_5,
                        R.drawable.gif19_6
                };
        }
    }


    /**
     * Sets the card's accessibility text from its grid position, in the same order as gifIcons.
     * There is no default, so a position outside 0 to 20 keeps whatever description the view
     * already had.
     */
    private void setCardDescription(int position, CardView cardView) {
        switch (position) {
            case 0:
                cardView.setContentDescription("candle new year gif");
                break;
            case 1:
                cardView.setContentDescription("candle wishes gif");
                break;
            case 2:
                cardView.setContentDescription("celebrate new year gif");
                break;
            case 3:
                cardView.setContentDescription("champain bottle gif");
                break;
            case 4:
                cardView.setContentDescription("champain glass gif");
                break;
            case 5:
                cardView.setContentDescription("coloring up new year gif");
                break;
            case 6:
                cardView.setContentDescription("drink gif");
                break;
            case 7:
                cardView.setContentDescription("fire works 2020 gif");
                break;
            case 8:
                cardView.setContentDescription("fire works 2020 wishes gif");
                break;

            case 9:
                cardView.setContentDescription("fire works gif");
                break;

            case 10:
                cardView.setContentDescription("glowing 2020 gif");
                break;

            case 11:
                cardView.setContentDescription("happy new year 2020 gif");
                break;

            case 12:
                cardView.setContentDescription("lighting_wishes_gif");
                break;

            case 13:
                cardView.setContentDescription("new year 2020 gif");
                break;

            case 14:
                cardView.setContentDescription("party time ballooon gif");
                break;

            case 15:
                cardView.setContentDescription("party time gif");
                break;

            case 16:
                cardView.setContentDescription("shaking wishes gif");
                break;

            case 17:
                cardView.setContentDescription("sparkling new year gif");
                break;

            case 18:
                cardView.setContentDescription("squezing 2019 gif");
                break;

            case 19:
                cardView.setContentDescription("time to new year gif");
                break;

            case 20:
                cardView.setContentDescription("vector fire works 2020 gif");
                break;
        }
    }

    /** Bounces the back button; GifAnimationListener closes the grid when the bounce ends. */
    static class GifBackClickListener implements View.OnClickListener {
        /**
         * Held to reach the activity's shared bounceAnimation on each click.
         */
        private final GifGridActivity activity;

        GifBackClickListener(GifGridActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Plays the bounce on the tapped button; finishing is left to GifAnimationListener.
            view.startAnimation(activity.bounceAnimation);
        }
    }

    /**
     * Finishes the grid when the shared bounce ends; start and repeat callbacks do nothing.
     */
    static class GifAnimationListener implements Animation.AnimationListener {
        private final GifGridActivity activity;

        GifAnimationListener(GifGridActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // No result is set before finishing, so the caller receives the default cancelled
            // result.
            activity.finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** A tapped GIF goes back to the greeting editor under "gif_obj". */
    static class GifItemClickListener implements View.OnClickListener {
        /**
         * The tapped item, captured at bind time; this is the object put into the result Intent.
         */
        private final GifItem item;

        GifItemClickListener(GifAdapter adapter, int position, GifItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The context is the activity because onCreateViewHolder inflated the cell with
            // GifGridActivity.this; a cell inflated with another context would fail this cast.
            GifGridActivity activity = (GifGridActivity) view.getContext();
            // putExtra takes an object only as Serializable or Parcelable, so GifItem has to be
            // one of these for this call to compile; the caller reads it back under the same key.
            activity.setResult(RESULT_OK, new Intent().putExtra("gif_obj", item));
            // Finishing after setResult delivers RESULT_OK and this Intent to the activity that
            // started this one for a result.
            activity.finish();
        }
    }
}
