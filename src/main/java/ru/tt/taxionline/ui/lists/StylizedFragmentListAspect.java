/*
 * A fragment list aspect whose rows get position-based backgrounds and dividers from the stylized
 * adapter.
 */
package ru.tt.taxionline.ui.lists;

public abstract class StylizedFragmentListAspect<TItem> extends FragmentListAspect<TItem> {
    @Override
    protected ListAdapter<TItem> createAdapter() {
        return new StylizedListAdapter<TItem>(this);
    }
}
