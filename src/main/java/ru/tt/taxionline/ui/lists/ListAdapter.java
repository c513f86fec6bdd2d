/*
 * Adapts a delegate's item list to a ListView. The count and each row come from
 * delegate.getItems(), and rows are inflated from the layout the delegate picks per item. Each row
 * is then initialised and bound through the delegate on every getView call. A flag decides whether
 * recycled row views are reused.
 */
package ru.tt.taxionline.ui.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ListAdapter<TItem>  extends BaseAdapter {

    public static interface Delegate<TItem> {
        List<TItem> getItems();
        LayoutInflater getLayoutInflater();
        int getListItemViewLayout(TItem item);
        void initListItemView(TItem item, View view);
        void updateListItemView(TItem item, View view, int position);
    }

    protected boolean hasManyViewTypes =  false;
    protected Delegate<TItem> delegate = null;

    public ListAdapter(Delegate<TItem> delegate) {
        this.delegate = delegate;
    }

    public boolean getHasManyViewTypes() {
        return hasManyViewTypes;
    }

    public void setHasManyViewTypes(boolean value) {
        hasManyViewTypes = value;
        // Notifies the list so rows are rebuilt under the new reuse rule.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delegate.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View convertedView, ViewGroup parent) {
        TItem item = delegate.getItems().get(index);
        View view = convertedView;
        // When rows may use different layouts, a recycled view could have the wrong layout, so a
        // fresh one is inflated every time.
        if(view == null || hasManyViewTypes)
            view = createListItemView(item, parent);
        initListItemView(item, view);
        updateListItemView(item, view, index);
        return view;
    }

    protected View createListItemView(TItem item, ViewGroup parent) {
        LayoutInflater inflater = delegate.getLayoutInflater();
        // Inflated without a parent. Blocking descendant focus keeps focusable children such as
        // buttons from taking focus from the row, so the list's item click listeners still fire.
        View view = inflater.inflate(delegate.getListItemViewLayout(item), null);
        if (view instanceof ViewGroup)
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }

    protected void initListItemView(TItem item, View view) {
        delegate.initListItemView(item, view);
    }

    protected void updateListItemView(TItem item, View view, int position) {
        delegate.updateListItemView(item, view, position);
    }
}
