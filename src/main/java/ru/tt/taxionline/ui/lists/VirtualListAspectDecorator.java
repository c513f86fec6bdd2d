/*
 * Loads list items page by page as the user scrolls. Once init attaches it, each scroll event that
 * shows the end of the list asks the subclass's requestPageItems for the next page, and the
 * callback filters the result and appends it. The flags, shared by onScroll, loadPage and
 * clearItems, keep to one request in flight at a time and stop paging after a short page.
 */
package ru.tt.taxionline.ui.lists;

import android.widget.AbsListView;

import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;

public abstract class VirtualListAspectDecorator<TItem> extends ListAspectDecorator<TItem> implements AbsListView.OnScrollListener{
	private boolean isLastPageLoaded = false;
	private boolean isPageLoading = false;
	
	public VirtualListAspectDecorator(FragmentListAspect<TItem> list) {
		super(list);
	}
	
	public void init(BaseFragment context) {
		super.init(context);
		listAspect.getListView().setOnScrollListener(this);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		boolean isEndReached = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (isEndReached && !isLastPageLoaded && !isPageLoading && visibleItemCount != 0) {
			// With 30 items, first visible 20 and 10 visible, 20 + 10 >= 30, so the end is reached
			// and pageIndex is 30 / 10 = 3. The visibleItemCount check keeps this division from
			// dividing by zero.
			int pageIndex = (firstVisibleItem + visibleItemCount) / visibleItemCount;
			loadPage(visibleItemCount, pageIndex);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public void loadPage(final int pageSize, final int pageIndex) {
		// This is set before the request, so scroll events that arrive while it runs start no
		// second load.
		isPageLoading = true;
		requestPageItems(pageSize, pageIndex, new Action<TItem[]>() {
			@Override
			public void action(TItem[] newItems) {
				isPageLoading = false;
				// a short page means there is nothing more to load
				isLastPageLoaded = newItems == null || newItems.length < pageSize;
				TItem[] items = (TItem[]) (getNewItemsFilter() != null ? 
						ListUtils.filter(newItems, getNewItemsFilter()).toArray() : 
						newItems);
				addItems(items);
			}
		});
	}
	
	public void clearItems() {
		super.clearItems();
		// Resetting the flags lets paging start again after the list is emptied, also when a page
		// request was dropped or failed.
		isLastPageLoaded = false;
		isPageLoading = false;
	}

	protected abstract Func<TItem, Boolean> getNewItemsFilter();
	protected abstract void requestPageItems(int pageSize, int pageIndex, Action<TItem[]> callback);
}
