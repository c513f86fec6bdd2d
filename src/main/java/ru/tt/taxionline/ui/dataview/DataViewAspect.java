/*
 * Stores a data value for an activity aspect and calls update() from setData only once init() has
 * built the views and onServices() has run, in either order; before that the value is just stored.
 */
package ru.tt.taxionline.ui.dataview;

import ru.tt.taxionline.ui.aspects.ActivityAspect;

public abstract class DataViewAspect<TData> extends ActivityAspect
{
	private boolean isViewsInitialized = false;
	private boolean isServicesInitialized = false;
	
	protected TData data;
	
	public void setData(TData value)
	{
		this.data = value;
		if (isInitialized())
			update();
	}

	@Override
	protected void init()
	{
		initViews();
		isViewsInitialized = true;
	}

	protected abstract void initViews();

	@Override
	public void onServices()
	{
		super.onServices();
		isServicesInitialized = true;
	}

	protected boolean isInitialized()
	{
		return isViewsInitialized && isServicesInitialized;
	}
}
