/*
 * RecyclerView whose rows are GroupPresenter instances. The nested Adapter keeps a list of models
 * and creates one presenter per ViewHolder; it binds a model into the presenter when a row is
 * shown and unbinds it when the row is recycled. Data changes go through the adapter's insert,
 * remove and update methods, which edit the list and send the matching notify call with each
 * position passed through mapPosition. When the view leaves the window it asks its adapter to
 * unbind every holder it has bound, so the adapter set on it must be this nested Adapter type.
 */
package com.caldazo.walkr.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.caldazo.walkr.presenter.GroupPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WalkrRecyclerView extends RecyclerView {

    public WalkrRecyclerView(Context context) {
        super(context);
    }

    public WalkrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalkrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The cast assumes the adapter is this class's nested Adapter.
        final WalkrRecyclerView.Adapter adapter = (WalkrRecyclerView.Adapter) getAdapter();
        adapter.recycleAllItems();
    }

    public static abstract class Adapter<T> extends RecyclerView.Adapter<ViewHolder> {

        protected List<T> data;
        /**
         * Collects every holder that has been bound, so recycleAllItems can reach those still on
         * screen, which onViewRecycled never sees.
         */
        protected Set<ViewHolder> viewHolders = new HashSet<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(onCreateViewPresenter(parent, viewType));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final T model = data.get(position);
            holder.presenter.bind(model);
            viewHolders.add(holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
            holder.presenter.unbind();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, as before any data has been set.
            return data == null ? 0 : data.size();
        }

        public void recycleAllItems() {
            for (ViewHolder holder : viewHolders) {
                holder.presenter.unbind();
            }
            viewHolders.clear();
        }

        protected abstract GroupPresenter onCreateViewPresenter(ViewGroup parent, int viewType);

        public List<T> getData() {
            return data;
        }

        public T getData(int position) {
            // Returns null for an unset list or an index outside 0..size-1 instead of throwing.
            return data != null && position < data.size() && position >= 0 ? data.get(position) : null;
        }

        public boolean setData(List<T> list) {
            // Copies the list, so later changes to the caller's list do not reach the adapter;
            // notifyDataSetChanged redraws every row.
            data = new ArrayList<>(list);
            notifyDataSetChanged();
            return true;
        }

        public boolean appendData(List<T> list) {
            return insertData(getItemCount(), list);
        }

        public boolean appendData(T t) {
            return insertData(getItemCount(), t);
        }

        /**
         * pos may equal size, which appends. A null item or an out-of-range position returns false
         * and leaves the list unchanged.
         */
        public boolean insertData(int pos, T t) {
            if (t != null) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (pos >= 0 && pos <= data.size()) {
                    data.add(pos, t);
                    notifyItemInserted(mapPosition(pos));
                    return true;
                }
            }
            return false;
        }

        public boolean insertData(int pos, List<T> list) {
            // An empty list returns false, so no zero-length insert is notified.
            if (list != null && !list.isEmpty()) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (pos >= 0 && pos <= data.size()) {
                    data.addAll(pos, list);
                    notifyItemRangeInserted(mapPosition(pos), list.size());
                    return true;
                }
            }
            return false;
        }

        public void removeAllData() {
            // Notified before clearing, using the size the list still has.
            notifyItemRangeRemoved(mapPosition(0), data.size());
            data.clear();
        }

        public boolean removeData(T t) {
            if (data != null) {
                int position = data.indexOf(t);
                if (position >= 0 && position < data.size()) {
                    data.remove(position);
                    notifyItemRemoved(mapPosition(position));
                    return true;
                }
            }
            return false;
        }

        public boolean removeData(int pos) {
            if (data != null && pos >= 0 && pos < data.size()) {
                data.remove(pos);
                notifyItemRemoved(mapPosition(pos));
                return true;
            }
            return false;
        }

        /**
         * Removing at the same index repeatedly works because later items shift down. Example:
         * [a,b,c,d] with pos 1 and count 2 removes b, then c, leaving [a,d].
         */
        public boolean removeData(int pos, int count) {
            if (data != null && pos >= 0 && pos + count <= data.size()) {
                for (int i = 0; i < count; ++i) {
                    data.remove(pos);
                }
                notifyItemRangeRemoved(mapPosition(pos), count);
                return true;
            }
            return false;
        }

        public boolean updateData(int pos, T t) {
            if (data != null && pos >= 0 && pos < data.size()) {
                // The reference is replaced only if it differs, but the row is notified either
                // way, so an item changed in place is also redrawn.
                if (data.get(pos) != t) {
                    data.set(pos, t);
                }
                notifyItemChanged(mapPosition(pos));
                return true;
            }
            return false;
        }

        /**
         * For a model changed in place: rebinds the row without touching the list.
         */
        public void updateData(int pos) {
            notifyItemChanged(mapPosition(pos));
        }

        // Maps a data position to an adapter position; identity by default.
        protected int mapPosition(int pos) {
            return pos;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final GroupPresenter presenter;

        public ViewHolder(GroupPresenter presenter) {
            super(presenter.view());
            this.presenter = presenter;
        }
    }
}
