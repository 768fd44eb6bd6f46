/*
 * Stand-in for the share-row library the share screen uses (the names its code uses): the row
 * itself, which builds a view per item, slides it in and reports taps.
 */
package c.a.a.d;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodor.photo.editor.R;

import java.util.List;

/**
 * The share row: builds one view (icon and name) per item, hands each to the listener to place
 * and slides it in; a tap tells the listener which item, then has it act.
 */
public class f<T extends c.a.a.b.a_2> {

    public interface a_2 {
        /** The item at position was tapped. */
        void a(c.a.a.b.a_2 item, c.a.a.b.b_2 content, int position);

        /** The row is about to be built. */
        void f();

        /** Acts on the item last tapped. */
        void g();

        /** The row is built. */
        void h();

        void addViewToContainer(View view);
    }

    private final Activity activity;
    private final List<T> items;
    private final c.a.a.b.b_2 content;
    private final a_2 listener;
    private final Animation animation;

    /** Builds the row at once. */
    public f(Activity activity, List<T> items, c.a.a.b.b_2 content, a_2 listener, Animation animation) {
        this.activity = activity;
        this.items = items;
        this.content = content;
        this.listener = listener;
        this.animation = animation;
        a();
    }

    /** Builds the row's views, into a container that the listener has emptied. */
    public void a() {
        listener.f();
        for (int i = 0; i < items.size(); i++) {
            final T item = items.get(i);
            final int position = i;
            View view = activity.getLayoutInflater().inflate(R.layout.share_item, null);
            ((ImageView) view.findViewById(R.id.share_item_icon)).setImageResource(item.getImageRes());
            ((TextView) view.findViewById(R.id.share_item_name)).setText(item.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.a(item, content, position);
                    listener.g();
                }
            });
            listener.addViewToContainer(view);
            view.startAnimation(animation);
        }
        listener.h();
    }
}
