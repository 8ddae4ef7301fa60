// Stand-in for androidx.recyclerview (not served here): a vertical list that creates and binds one
// holder per item of its adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            addView(adapter.createAndBind(this, position));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        View createAndBind(ViewGroup parent, int position) {
            // The view type is always 0 and each item gets a new holder, unlike AndroidX, which
            // asks getItemViewType and recycles holders.
            VH holder = onCreateViewHolder(parent, 0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
