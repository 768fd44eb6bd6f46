/*
 * Reads JPEG and PNG images, and GIFs when the bundle asks for them, from the MediaStore on a
 * background thread, newest first. On the main thread it groups the rows into one Album per bucket
 * and puts an "all photos" album at the front. It then hands the list to the listener. The
 * background step returns the cursor and the main-thread step consumes it and closes it.
 */
package gallery;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import app.res.StringIds;

import com.ralrodor.photo.editor.customGallery.SelectedImage;

import java.util.ArrayList;

public class ImageQueryTask extends AsyncTask {
    private AlbumsLoadedListener callback;
    Context context;
    boolean showGif;
    final String[] projection = {"_id", "_data", "bucket_id", "bucket_display_name", "date_added"};

    public ImageQueryTask(Context context, Bundle bundle, AlbumsLoadedListener albumsLoadedListener) {
        // The bundle must not be null; without the "SHOW_GIF" key, GIFs are left out.
        this.showGif = bundle.getBoolean("SHOW_GIF", false);
        this.context = context;
        this.callback = albumsLoadedListener;
    }

    protected Cursor queryImages(String... strArr) {
        // The number of "?" placeholders matches the argument array, with two types or three when
        // GIFs are shown. The order is newest first.
        Cursor query = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "mime_type=? or mime_type=? " + (this.showGif ? "or mime_type=?" : ""), this.showGif ? new String[]{"image/jpeg", "image/png", "image/gif"} : new String[]{"image/jpeg", "image/png"}, "date_added DESC");
        if (query != null) {
            query.getCount();
        }
        return query;
    }

    protected void buildAlbums(Cursor cursor) {
        super.onPostExecute(cursor);
        if (cursor == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        // Collects every row under the bucket id "ALL".
        Album album = new Album();
        album.setName(this.context.getString(StringIds.all_photos));
        album.setBucketId("ALL");
        // For each row, a temporary Album serves only as a lookup key, because equals compares
        // bucket ids. For rows A1, B1, A2 the result is [A(2), B(1)], and "all" holds 3 images.
        // Because the rows come newest first, the first row of a bucket sets its cover and date.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
            String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            Album bucketAlbum = new Album();
            bucketAlbum.setBucketId(bucketId);
            bucketAlbum.setName(bucketName);
            SelectedImage selectedImage = new SelectedImage(id, path);
            if (!arrayList.contains(bucketAlbum)) {
                bucketAlbum.setCoverPath(path);
                bucketAlbum.addImage(selectedImage);
                bucketAlbum.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow("date_added")));
                arrayList.add(bucketAlbum);
            } else {
                ((Album) arrayList.get(arrayList.indexOf(bucketAlbum))).addImage(selectedImage);
            }
            album.addImage(selectedImage);
        }
        cursor.close();
        // The cover is the newest image overall; with no rows the "all" album has no cover and a
        // count of 0.
        if (album.getImagePaths().size() > 0) {
            album.setCoverPath((String) album.getImagePaths().get(0));
        }
        // The "all" album is always at index 0, even when it is empty.
        arrayList.add(0, album);
        AlbumsLoadedListener albumsLoadedListener = this.callback;
        if (albumsLoadedListener != null) {
            albumsLoadedListener.onAlbumsLoaded(arrayList);
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] objArr) {
        return queryImages();
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        buildAlbums((Cursor) obj);
    }
}
