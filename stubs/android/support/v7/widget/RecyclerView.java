package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Stand-in for the support library's RecyclerView: a framework GridView that shows the cells of a
 * RecyclerView.Adapter in as many columns as its layout manager's span count.
 */
public class RecyclerView extends GridView {
    public static final int NO_POSITION = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final Adapter a) {
        a.cells = new BaseAdapter() {
            @Override
            public int getCount() {
                return a.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder h;
                if (convertView == null) {
                    h = a.onCreateViewHolder(parent, 0);
                    h.itemView.setTag(h);
                }
                else {
                    h = (ViewHolder) convertView.getTag();
                }
                h.position = position;
                a.onBindViewHolder(h, position);
                return h.itemView;
            }
        };
        setAdapter(a.cells);
    }

    public void setLayoutManager(LayoutManager m) {
        setNumColumns(m.columns);
    }

    public static class LayoutManager {
        int columns = 1;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private BaseAdapter cells;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (cells != null) {
                cells.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = NO_POSITION;

        /**
         * Unlike the support library, which throws IllegalArgumentException for a null itemView,
         * this stub accepts null.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Gives the position set at the last bind. In the support library this can differ from the
         * layout position while adapter updates are pending; here the two are always equal.
         */
        public int getAdapterPosition() {
            return position;
        }

        public int getLayoutPosition() {
            return position;
        }
    }
}
