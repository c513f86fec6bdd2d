/*
 * Narrows the list shown by the fragment list aspect with a set of named predicates, and exposes
 * that set to other components as a shared object. Callers put or remove filters on the shared
 * Filters object and then call notifyFilterChanged, which runs update. Update rebuilds
 * filteredItems from the full items list before the base update shares the items and refreshes the
 * adapter. Because getItems returns the filtered copy, adapter counts, click positions and shared
 * items all refer to filtered positions.
 */
package ru.tt.taxionline.ui.lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tt.taxionline.ui.common.SharedObject;
import ru.tt.taxionline.ui.common.SharedObjects;

public abstract class FilteredListAspect<TItem> extends FragmentListAspect<TItem> {

    @Override
    public void exposeSharedObjects(SharedObjects sharedObjects) {
        super.exposeSharedObjects(sharedObjects);
        sharedObjects.add(filters);
    }

    public static interface Filter<TItem> {
        boolean filter(TItem item);
    }

    public static class Filters<TItem> extends SharedObject<Void> {
        private final Map<String, Filter<TItem>> filtersMap = new HashMap<String, Filter<TItem>>();
        private final FilteredListAspect<TItem> listAspect;

        Filters(FilteredListAspect<TItem> listAspect) {
            this.listAspect = listAspect;
        }

        /**
         * A null filter removes the key. The list is not recomputed here, so call
         * notifyFilterChanged afterwards.
         */
        public void setFilter(String key, Filter<TItem> filter) {
            if (filter != null)
                filtersMap.put(key, filter);
            else
                filtersMap.remove(key);
        }

        public void notifyFilterChanged() {
            listAspect.update();
        }

        /**
         * With no filters the input list itself is returned. Otherwise an item is kept only when
         * every filter accepts it, stopping at the first rejection; filters x>0 and x even turn
         * [1, 2, -2, 4] into [2, 4].
         */
        public List<TItem> filter(List<TItem> items) {
            assert items != null;
            Collection<Filter<TItem>> filters = filtersMap.values();
            if (filters.size() == 0)
                return items;

            List<TItem> filteredList = new ArrayList<TItem>(items.size());
            for (TItem item : items)
                if (filterItem(item, filters))
                    filteredList.add(item);

            return filteredList;
        }

        private boolean filterItem(TItem item, Collection<Filter<TItem>> filters) {
            for (Filter<TItem> filter : filters)
                if (!filter.filter(item))
                    return false;
            return true;
        }
    }

    private final Filters<TItem> filters = new Filters<TItem>(this);

    protected final List<TItem> filteredItems = new ArrayList<TItem>();

    @Override
    public void update() {
        // Filtering runs first so the base update shares and displays the new filtered list.
        applyNewFilter();
        super.update();
    }

    public void applyNewFilter() {
        filteredItems.clear();
        filteredItems.addAll(filters.filter(items));
    }

    @Override
    public List<TItem> getItems() {
        return filteredItems;
    }
}
