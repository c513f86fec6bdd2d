/*
 * Shows a menu-like list of string rows through the stylized adapter, where each row carries an
 * id, a title, a hint and an optional action. Tapping a row runs its action, and titles can be
 * read and changed by id.
 */
package ru.tt.taxionline.ui.lists;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import ru.tt.taxionline.R;

public class StringListAspect extends StylizedListAspect<StringListAspectItem> {

    private final int viewId;

    public StringListAspect(int viewId) {
        this.viewId = viewId;
    }

    @Override
    protected int getListViewId() {
        return viewId;
    }

    @Override
    public int getListItemViewLayout(StringListAspectItem item) {
        return R.layout.stringlist_item;
    }

    @Override
    public void updateListItemView(StringListAspectItem item, View view) {
        // A non-empty title is shown in the theme's primary text color. A null or empty title
        // shows the hint in the disabled-only primary color instead. Each TypedArray is recycled
        // after its color is read, as the API requires.
        TextView text = (TextView) view.findViewById(R.id.string_list_item_title);
        if(item.getTitle() != null && item.getTitle().length() != 0)
        {
            int[] attrs = {android.R.attr.textColorPrimary};
            TypedArray t = getContext().obtainStyledAttributes(attrs);
            text.setTextColor(t.getColor(0, android.R.color.primary_text_light));
            t.recycle();
            text.setText(item.getTitle());
        }
        else
        {
            int[] attrs = {android.R.attr.textColorPrimaryDisableOnly};
            TypedArray t = getContext().obtainStyledAttributes(attrs);
            text.setTextColor(t.getColor(0, android.R.color.primary_text_light));
            t.recycle();
            text.setText(item.hint);
        }
    }

    @Override
    protected void executeItem(StringListAspectItem item) {
        // Rows without an executor do nothing when tapped.
        if(item.executor != null)
            item.executor.run();
    }

    protected StringListAspectItem getItemById(String id)
    {
        // Scans the full items list in order; the first item whose id equals the argument wins,
        // and null means no match.
        for(StringListAspectItem item : items)
            if(item.id.equals(id))
                return item;
        return null;
    }

    public void addItem(String id, String hint, String title, Runnable executor)
    {
        addItem(new StringListAspectItem(id, hint, title, executor));
    }

    public String getItemTitle(String id)
    {
        StringListAspectItem item = getItemById(id);
        return item == null ? null : item.getTitle();
    }

    /**
     * Only the stored title changes; the row shows it the next time the list is refreshed, for
     * example by update. Unknown ids are ignored.
     */
    public void setItemTitle(String id, String title)
    {
        StringListAspectItem item = getItemById(id);
        if(item != null)
            item.setTitle(title);
    }
}
