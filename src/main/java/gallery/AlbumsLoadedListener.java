/*
 * Callback that receives the finished album list.
 */
package gallery;

import java.util.List;

public interface AlbumsLoadedListener {
    void onAlbumsLoaded(List list);
}
