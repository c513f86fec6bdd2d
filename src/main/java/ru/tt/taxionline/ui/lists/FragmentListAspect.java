/*
 * Backs a list view inside a fragment with an item list, acting as the adapter's delegate for
 * layouts, inflation and row binding. Init creates the adapter, finds the list view and attaches
 * the adapter. After that every mutator changes items and calls update, which shares the current
 * items, toggles an optional empty-list message and makes the adapter refresh. Subclasses supply
 * the list view id and row layout and override the click, long-click and row-binding hooks. The
 * adapter and click handlers both read getItems, so an override of it changes what is shown.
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

import ru.tt.taxionline.ui.aspects.FragmentAspect;
import ru.tt.taxionline.ui.common.SharedObject;
import ru.tt.taxionline.ui.common.SharedObjects;

public abstract class FragmentListAspect<TItem> extends FragmentAspect implements ListAdapter.Delegate<TItem> {

    protected final List<TItem> items = new ArrayList<TItem>();
    protected ListView list;
    protected ListAdapter<TItem> adapter = null;
    private View emptyListMsgView;

    /**
     * isDataChaged answers true for any value, including the same list instance that update passes
     * on every call.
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

    protected final FragmentListAspect.ListItems<TItem> itemsToShare = new FragmentListAspect.ListItems<TItem>();

    protected abstract int getListViewId();

    /**
     * The order matters: the adapter must exist before fillList attaches it, and fillList reads
     * the list view that initListView finds.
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
                // Positions count header views, so they are subtracted; with one header, tapping
                // the first data row gives position 1 and index 0. Taps on headers or footers fall
                // outside the item range and are ignored.
                index -= ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= getItems().size())
                    return;
                TItem item = getItems().get(index);
                executeItem(item);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id)
            {
                // Uses the same header offset as the click handler. Returning true marks the long
                // click as consumed, while out-of-range rows return false.
                index -= ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= getItems().size())
                    return false;
                TItem item = getItems().get(index);
                executeItemLongClick(item);
                return true;
            }
        });
        emptyListMsgView = getViewById(getEmtyListMessageViewId());
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getContext().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void initListItemView(TItem item, View view) {}

    public void updateListItemView(TItem item, View view) {}

    @Override
    public void updateListItemView(TItem item, View view, int index) {
        updateListItemView(item, view);
    }

    protected void executeItem(TItem item) {}

    protected void executeItemLongClick(TItem item) {}

    @Override
    public void update() {
        // List is null before init and after onDestroy, so in those states update only shares
        // items and checks the empty message.
        super.update();
        itemsToShare.setItems(getItems());

        checkListIsEmpty();

        if(list != null) {
            fillList();
        }
    }

    private void checkListIsEmpty() {
        // Acts only when a subclass enables needShowEmptyListMessage. A null or empty item list
        // shows the message; anything else hides it.
        if(needShowEmptyListMessage())
            if(getItems() != null && !getItems().isEmpty()) {
                hideEmptyListMessage();
            } else {
                showEmptyListMessage();
            }
    }

    private void hideEmptyListMessage() {
        if (emptyListMsgView != null) {
            emptyListMsgView.setVisibility(View.GONE);
        }
    }

    private void showEmptyListMessage() {
        if(emptyListMsgView != null)
            emptyListMsgView.setVisibility(View.VISIBLE);
    }

    /**
     * The first call attaches the adapter. Later calls ask the attached adapter to refresh
     * instead; ListView wraps it in a HeaderViewListAdapter when headers or footers exist, so it
     * is unwrapped first. Requires list to be set.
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
     * Copies the array into a list sized to its length, so the whole batch is added with one
     * update instead of one per item.
     */
    public void addItems(TItem[] newItems) {
        synchronized (this)
        {
            Collection<TItem> collection = new ArrayList<TItem>(newItems.length);
            for(TItem item : newItems)
                collection.add(item);
            addItems(collection);
        }
    }

    public void addItems(Collection<TItem> newItems) {
        items.addAll(newItems);
        update();
    }

    /**
     * A position outside the list makes List.set throw IndexOutOfBoundsException before update
     * runs.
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

    protected int getEmtyListMessageViewId() {
        return android.R.id.empty;
    }

    protected boolean needShowEmptyListMessage() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Clearing the views makes later update calls skip fillList and leave the message view
        // alone.
        list = null;
        emptyListMsgView = null;
        super.onDestroy();
    }
}
