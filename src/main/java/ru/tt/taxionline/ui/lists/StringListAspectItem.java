/*
 * Holds row data for the string list: the id, hint and action are fixed at construction, while the
 * title can change, and an empty title makes the row show the hint.
 */
package ru.tt.taxionline.ui.lists;

public class StringListAspectItem {
    public final String id;
    public final String hint;
    protected String title;
    public final Runnable executor;
    public StringListAspectItem(String id, String hint, String title, Runnable executor)
    {
        this.id = id;
        this.hint = hint;
        this.title = title;
        this.executor = executor;
    }
    public void setTitle(String value)
    {
        title = value;
    }
    public String getTitle()
    {
        return title;
    }
}
