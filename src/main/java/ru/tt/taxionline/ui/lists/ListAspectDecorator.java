/*
 * Wraps another fragment list aspect and forwards its overridden list, item, shared-object and
 * lifecycle calls to it. The wrapped aspect therefore keeps the items, list view and adapter,
 * while a subclass of this class can replace single methods. Methods not overridden here, such as
 * executeItemLongClick and initListItemView, use this object's inherited defaults.
 */
package ru.tt.taxionline.ui.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.Collection;
import java.util.List;

import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.common.SharedObjects;

public class ListAspectDecorator<TItem> extends FragmentListAspect<TItem> {
    protected FragmentListAspect<TItem> listAspect;

    /**
     * The list argument must be non-null, because every forwarding method dereferences it.
     */
    public ListAspectDecorator(FragmentListAspect<TItem> list) {
        listAspect = list;
    }

    @Override
    protected int getListViewId() {
        return listAspect.getListViewId();
    }

    @Override
    public int getListItemViewLayout(TItem item) {
        return listAspect.getListItemViewLayout(null);
    }

    @Override
    public void addItem(TItem item) {
        // The wrapped aspect's update runs and refreshes its list view; this object's own items
        // field stays untouched.
        listAspect.addItem(item);
    }

    @Override
    public void addItems(Collection<TItem> newItems) {
        listAspect.addItems(newItems);
    }

    @Override
    public void addItems(TItem[] newItems) {
        listAspect.addItems(newItems);
    }

    @Override
    public List<TItem> getItems() {
        // Inherited code in this class that calls getItems therefore sees the wrapped aspect's
        // items.
        return listAspect.getItems();
    }

    @Override
    public void changeItemAt(TItem item, int position) {
        listAspect.changeItemAt(item, position);
    }

    @Override
    public void clearItems() {
        listAspect.clearItems();
    }

    @Override
    protected ListAdapter<TItem> createAdapter() {
        // The base implementation passes its own this, so the returned adapter's delegate is the
        // wrapped aspect, not this decorator.
        return listAspect.createAdapter();
    }

    @Override
    public void exposeSharedObjects(SharedObjects sharedObjects) {
        // Only the wrapped aspect's shared objects are registered; this object's own itemsToShare
        // is not added.
        listAspect.exposeSharedObjects(sharedObjects);
    }

    @Override
    public void subscribeToSharedObjects(SharedObjects sharedObjects) {
        listAspect.subscribeToSharedObjects(sharedObjects);
    }

    @Override
    protected void executeItem(TItem item) {
        listAspect.executeItem(item);
    }

    @Override
    protected void fillList() {
        listAspect.fillList();
    }

    @Override
    public ListView getListView() {
        return listAspect.getListView();
    }

    @Override
    public void removeItem(TItem item) {
        listAspect.removeItem(item);
    }

    @Override
    protected void initListView() {
        listAspect.initListView();
    }

    @Override
    public void update() {
        // Only the wrapped aspect updates. The update this class inherits, with its sharing and
        // empty-list check, does not run for the decorator itself.
        listAspect.update();
    }

    @Override
    public void updateListItemView(TItem item, View view) {
        listAspect.updateListItemView(item, view);
    }

    @Override
    public BaseFragment getContext() {
        // Inherited code that needs a context, such as getLayoutInflater, resolves it through the
        // wrapped aspect.
        return listAspect.getContext();
    }

    @Override
    public Services getServices() {
        return listAspect.getServices();
    }

    @Override
    public String getString(int id) {
        return listAspect.getString(id);
    }

    @Override
    public void init(BaseFragment context) {
        listAspect.init(context);
    }

    @Override
    public void initServices(Services services) {
        listAspect.initServices(services);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        listAspect.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        listAspect.onDestroy();
    }

    @Override
    public void onPause() {
        listAspect.onPause();
    }

    @Override
    public void onResume() {
        listAspect.onResume();
    }

    @Override
    public void onServices() {
        listAspect.onServices();
    }

    @Override
    public void onStart() {
        listAspect.onStart();
    }

    @Override
    public void onStartAndAttachedToServices() {
        listAspect.onStartAndAttachedToServices();
    }

    @Override
    public void onStop() {
        listAspect.onStop();
    }

    @Override
    public void detachServices() {
        listAspect.detachServices();
    }

    @Override
    public void restoreInstanceState(Bundle state) {
        listAspect.restoreInstanceState(state);
    }

    @Override
    public void saveInstanceState(Bundle state) {
        listAspect.saveInstanceState(state);
    }

    @Override
    public void scheduleUpdate(int delayMillis) {
        listAspect.scheduleUpdate(delayMillis);
    }



}
