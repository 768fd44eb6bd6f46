/*
 * Feeds a list of Album objects to an Android list view, one row per album. Each row shows the
 * cover image loaded with Glide, the name and the image count. Rows are recycled, with a
 * ViewHolder cached in the view tag so the child views are looked up once per inflated row.
 */
package gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private List albums;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps a row's child views so bind can refill a recycled row without calling findViewById
     * again.
     */
    private class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView countView;

        public ViewHolder(View view) {
            this.thumbnail = (ImageView) view.findViewById(ViewIds.album_thumbnail);
            this.title = (TextView) view.findViewById(ViewIds.album_title);
            this.countView = (TextView) view.findViewById(ViewIds.album_count);
        }

        public void bind(Album album) {
            // Starts no image load for an activity that is finishing, and leaves the row's old
            // contents in place.
            if (AlbumAdapter.this.context instanceof Activity && ((Activity) AlbumAdapter.this.context).isFinishing()) {
                return;
            }
            ((RequestBuilder) Glide.with(AlbumAdapter.this.context).load(album.getCoverPath()).thumbnail(0.1f).centerCrop()).into(this.thumbnail);
            this.title.setText(album.getName());
            // Concatenating with "" passes a String, so setText does not read the int as a
            // resource id; for example, 7 shows as "7".
            this.countView.setText("" + album.getCount());
        }
    }

    public AlbumAdapter(Context context, List list) {
        this.context = context;
        this.albums = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The view is null only when there is no row to recycle, so a new one is inflated and
        // tagged.
        if (view == null) {
            view = this.inflater.inflate(LayoutIds.element_album, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind((Album) this.albums.get(i));
        return view;
    }

    @Override // android.widget.Adapter
    public Album getItem(int i) {
        return (Album) this.albums.get(i);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.albums.size();
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The id is the album's hashCode, built from its bucket id and name.
        return ((Album) this.albums.get(i)).hashCode();
    }
}
