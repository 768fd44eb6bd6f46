package app.filter.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.listeners.OnItemClickListener;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;

/**
 * Picker over the Christmas images that checks at most one item. The saved colorPosition is
 * checked only while the saved flag is "flag8 xmas" and no tap has happened yet.
 */
public class XmasAdapter extends RecyclerView.Adapter {
    Context context;
    int[] ids;
    int[] labels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    OnItemClickListener listener = null;
    private boolean userSelected = false;
    private final int savedColorPosition;
    private int selectedPosition = -1;
    private final String savedFlag;

    public XmasAdapter(Context context, int[] ids) {
        this.context = context;
        this.ids = ids;
        SharedPreferences sharedPreferences = context.getSharedPreferences(EditorBaseActivity.prefsName, Context.MODE_PRIVATE);
        savedColorPosition = sharedPreferences.getInt("colorPosition", -1);
        savedFlag = sharedPreferences.getString("flag", "no value");
    }

    public void bind(XmasHolder holder, final int position) {
        int checked = savedFlag.equals("flag8 xmas") && !userSelected ? savedColorPosition : selectedPosition;
        holder.check.setVisibility(checked == position ? View.VISIBLE : View.GONE);
        Glide.with(context).load(ids[position]).into(holder.thumbnail);
        holder.label.setText("X" + labels[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                selectedPosition = position;
                userSelected = true;
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public XmasHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new XmasHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageItem, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((XmasHolder) holder, position);
    }

    public class XmasHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView thumbnail, check;

        public XmasHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.itemLabel);
            thumbnail = itemView.findViewById(ViewIds.itemImage);
            check = itemView.findViewById(ViewIds.checkIcon);
        }
    }
}
