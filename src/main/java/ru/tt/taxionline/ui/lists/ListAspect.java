/*
 * Provides the same list machinery as the fragment variant, hosted by an activity aspect. Init
 * wires the list view and adapter, mutators change items and call update, and update shares the
 * current items and refreshes the adapter. It has no empty-list message and no destroy handling,
 * and it takes the inflater straight from its context. Its long-click hook returns whether the
 * click was consumed. Subclasses supply the list view id, row layout and item hooks.
 */
package ru.tt.taxionline.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.common.SharedObject;
import ru.tt.taxionline.ui.common.SharedObjects;

public abstract class ListAspect<TItem> extends ActivityAspect implements ListAdapter.Delegate<TItem> {

    protected final List<TItem> items = new ArrayList<TItem>();
    protected ListView list;
    protected ListAdapter<TItem> adapter = null;

    /**
     * isDataChaged answers true for any value, including the same list instance passed on every
     * update.
     */
    public static class ListItems<TItem> extends SharedObject<Iterable<TItem>> {
        protected void setItems(Iterable<TItem> items) {
            setData(items);
        }

        @Override
        protected boolean isDataChaged(Iterable<TItem> value) {
            return true;
        }
    }

    protected final ListAspect.ListItems<TItem> itemsToShare = new ListAspect.ListItems<TItem>();

    protected abstract int getListViewId();

    /**
     * The adapter is created before initListView finds the list, and fillList needs both to attach
     * it.
     */
    protected void init() {
        adapter = createAdapter();
        initListView();
        fillList();
    };

    protected void initListView() {
        list = (ListView) getViewById(getListViewId());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Subtracts header views so index addresses items; with two headers, position 2 is
                // item 0. Header and footer taps are dropped.
                index -= ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= getItems().size())
                    return;
                TItem item = getItems().get(index);
                executeItem(item);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                // Indexes the items field itself. The hook's boolean tells the list whether the
                // long click was consumed, and out-of-range rows report false.
                index -= ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= items.size())
                    return false;
                TItem item = items.get(index);
                return executeItemLongClick(item);
            }
        });
    }

    /**
     * By default the long click is not consumed.
     */
    protected boolean executeItemLongClick(TItem item)
    {
        return false;
    }

    @Override
    public void initListItemView(TItem item, View view) {}

    protected void updateListItemView(TItem item, View view) {}

    /**
     * The adapter calls this three-argument form. It drops the position and forwards to the
     * two-argument hook that subclasses override.
     */
    @Override
    public void updateListItemView(TItem item, View view, int position) {
        updateListItemView(item, view);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected void executeItem(TItem item) {}

    @Override
    public void update() {
        super.update();
        itemsToShare.setItems(getItems());

        // fillList needs the list view, so updates before init only share the items.
        if(list != null) {
            fillList();
        }
    }

    /**
     * The first call attaches the adapter. Later calls unwrap a HeaderViewListAdapter, which
     * ListView adds when headers or footers exist, and notify the underlying adapter.
     */
    protected void fillList() {
        if(list.getAdapter() == null) {
            list.setAdapter(adapter);
        } else {
            android.widget.ListAdapter tmp = list.getAdapter();
            if(tmp instanceof HeaderViewListAdapter)
                tmp = ((HeaderViewListAdapter) tmp).getWrappedAdapter();
            if(tmp instanceof BaseAdapter)
                ((BaseAdapter)tmp).notifyDataSetChanged();
        }
    }

    @Override
    public abstract int getListItemViewLayout(TItem item);

    protected ListAdapter<TItem> createAdapter() {
        return new ListAdapter<TItem>(this);
    }

    public void addItem(TItem item) {
        items.add(item);
        update();
    }

    /**
     * Builds one collection so the whole array is added with a single update.
     */
    public void addItems(TItem[] newItems) {
        Collection<TItem> collection = new ArrayList<TItem>(newItems.length);
        for(TItem item : newItems)
            collection.add(item);
        addItems(collection);
    }

    public void addItems(Collection<TItem> newItems) {
        items.addAll(newItems);
        update();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, before update runs.
     */
    public void changeItemAt(TItem item, int position) {
        items.set(position, item);
        update();
    }

    public void removeItem(TItem item) {
        items.remove(item);
        update();
    }

    public void clearItems() {
        items.clear();
        update();
    }

    @Override
    public List<TItem> getItems() {
        return items;
    }

    public ListView getListView()
    {
        return list;
    }

    @Override
    public void exposeSharedObjects(SharedObjects sharedObjects) {
        super.exposeSharedObjects(sharedObjects);
        sharedObjects.add(itemsToShare);
    }
}
