/*
 * Builds the filter page in code: onCreateView renders the editor activity's current picture once
 * through every filter of FilterFactory, then shows the results in a horizontal list beside a
 * Reset button. A tap on list entry i calls applyTexture(i), so entry positions double as filter
 * indexes, and Reset calls handleReset. Both calls go to the listener given by setListener, and
 * nothing happens while it is unset.
 */
package overlay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.photo.editor.activities.FrameDetailActivity;

import app.res.StringIds;
import blend.BlendHelper;
import blend.BlendModes;
import blend.PixelBuffer;
import filters.FilterFactory;

/**
 * The filter list page: the editor's sample picture through each filter, with its name. A tap
 * tells the listener the filter's index (0 is no filter); Reset tells it to take the filters off.
 */
public class OverlayTextView extends Fragment {

    public interface OnTextEventListener {
        void applyTexture(int filterIndex);

        void handleReset();
    }

    private OnTextEventListener listener;

    public static OverlayTextView newInstance() {
        return new OverlayTextView();
    }

    public void setListener(OnTextEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be FrameDetailActivity or this cast throws, and its resultBitmap must
        // already be set, since its size is read below.
        Bitmap sample = ((FrameDetailActivity) requireActivity()).resultBitmap;
        final Bitmap[] thumbnails = new Bitmap[FilterFactory.NAMES.length];
        BlendHelper renderer = new BlendHelper(requireContext(), BlendModes.BlendMode.Normal);
        // One renderer serves every filter; each pass gets a fresh buffer of the sample's full
        // size, sets the filter and image before render(), takes the result with getBitmap() and
        // destroys the buffer before the next pass.
        for (int i = 0; i < thumbnails.length; i++) {
            PixelBuffer buffer = new PixelBuffer(sample.getWidth(), sample.getHeight());
            buffer.setRenderer(renderer);
            renderer.setFilter(FilterFactory.createFilter(i));
            renderer.setImageBitmap(sample);
            buffer.render();
            thumbnails[i] = buffer.getBitmap();
            buffer.destroy();
        }
        // Runs once, after the last pass has taken its bitmap.
        renderer.deleteImage();
        // Thumbnail side in pixels: 64 dp, e.g. 128 px at density 2.0; the full-size renders are
        // scaled into this square.
        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout item = new LinearLayout(parent.getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER);
                item.setPadding(8, 8, 8, 8);
                // Child 0 is the image and child 1 the name; onBindViewHolder finds them by these
                // indexes.
                item.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(parent.getContext());
                name.setTextColor(Color.WHITE);
                item.addView(name);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                LinearLayout item = (LinearLayout) holder.itemView;
                ((ImageView) item.getChildAt(0)).setImageBitmap(thumbnails[position]);
                ((TextView) item.getChildAt(1)).setText(FilterFactory.NAMES[position]);
                // position is captured per bind; the list never changes size, so it stays a valid
                // filter index.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.applyTexture(position);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return thumbnails.length;
            }
        });
        Button reset = new Button(requireContext());
        reset.setText(StringIds.filterReset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handleReset();
                }
            }
        });
        LinearLayout page = new LinearLayout(requireContext());
        page.setGravity(Gravity.CENTER_VERTICAL);
        page.addView(reset);
        // Width 0 with weight 1 gives the list all the width the Reset button leaves.
        page.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return page;
    }
}
