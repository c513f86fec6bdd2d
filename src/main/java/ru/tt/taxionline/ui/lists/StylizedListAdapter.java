/*
 * Extends the list adapter to style each row by where it sits in the list. Before the delegate
 * binds the row, the item root gets a first, middle, last or single background. The divider under
 * the final row is hidden.
 */
package ru.tt.taxionline.ui.lists;

import android.view.View;

import ru.tt.taxionline.R;

public class StylizedListAdapter<TItem> extends ListAdapter<TItem> {

    public enum ListItemPosition { None, First, Middle, Last, Single };

    public StylizedListAdapter(Delegate<TItem> delegate) {
        super(delegate);
    }

    /**
     * With three items, indexes 0, 1 and 2 map to First, Middle and Last; any one-item list maps
     * to Single. None is never returned here.
     */
    public ListItemPosition getListItemPositionByIndex(int index) {
        return delegate.getItems().size() == 1 ? ListItemPosition.Single :
                index == 0 ? ListItemPosition.First :
                        index == delegate.getItems().size() - 1 ? ListItemPosition.Last : ListItemPosition.Middle;
    }

    protected int getBackgroundByItemPosition(ListItemPosition position) {
        switch(position) {
            case First: return R.drawable.menu_item_back_first_selector;
            case Middle: return R.drawable.menu_item_back_middle_selector;
            case Last: return R.drawable.menu_item_back_last_selector;
            case Single: return R.drawable.menu_item_back_single_selector;
        }
        // None yields 0, which setBackgroundResource treats as removing the background.
        return 0;
    }

    protected void onRootBackgroundChanged(View view) {

    }

    protected int getItemRootId() {
        return R.id.item_root;
    }

    protected int getItemDividerId() {
        return R.id.item_divider;
    }

    @Override
    public void updateListItemView(TItem item, View view, int position) {
        ListItemPosition itemPosition = getListItemPositionByIndex(position);
        View itemRoot = view.findViewById(getItemRootId());
        if(itemRoot != null) {
            int backgroundResourceId = getBackgroundByItemPosition(itemPosition);
            itemRoot.setBackgroundResource(backgroundResourceId);
            onRootBackgroundChanged(itemRoot);
        }
        // The divider is hidden for Last, Single and None, so no line appears under the final row.
        View itemDivider = view.findViewById(getItemDividerId());
        if(itemDivider != null)
            itemDivider.setVisibility(itemPosition == ListItemPosition.Last ||
                    itemPosition == ListItemPosition.Single ||
                    itemPosition == ListItemPosition.None ?
                    View.GONE : View.VISIBLE);
        // Delegate binding runs after styling, so it can override the background or divider.
        super.updateListItemView(item, view, position);
    }
}
