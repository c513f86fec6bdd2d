/*
 * A tab that hosts the parking grid aspect and listens to the taxi service while started. When the
 * tab is selected it refreshes the grid. It then hides the grid behind an active-order label while
 * the current order is in progress.
 */
package ru.tt.taxionline.ui.parkings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.Order;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.tabs.BaseTabFragment;

public class ParkingsFragment extends BaseTabFragment implements TaxiService.TaxiServiceListener
{		
	private AlertDialog sessionConfirmDialog = null;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.parkings;
	}
	
	private LinearLayout content = null;
	private TextView activeOrderLabel = null;
	
	private final ParkingsFragment_Items items = new ParkingsFragment_Items();
	
	@Override
	protected void registerAspects(FragmentAspects aspects)
	{
		super.registerAspects(aspects);
		// Registering the items aspect is what lets it receive this fragment's lifecycle and
		// update calls.
		aspects.register(items);
	}
	
	@Override
	protected void onStartAndServices()
	{
		super.onStartAndServices();
		
		// Views are looked up only here. Before this, onTabSelected sees them as null, which is
		// why it checks them before changing visibility.
		content = (LinearLayout) getView().findViewById(R.id.content);
		activeOrderLabel = (TextView) getView().findViewById(R.id.active_order_label);
		
		// Paired with the removal on stop, so taxi-service events reach the fragment only while it
		// is started.
		getServices().getTaxiService().addListener(this);
	}
	
	@Override
	protected void onStopAndDetachServices()
	{
		super.onStopAndDetachServices();
		
		getServices().getTaxiService().removeListener(this);
	}
		
	@Override
	public void onDriverStateChanged()
	{
		// The dialog is dismissed only once the driver is on a session, otherwise it stays open.
		if (sessionConfirmDialog != null && getServices().getTaxiService().isOnSession())
			sessionConfirmDialog.dismiss();
	}
	
	public void onAlarmStateChanged()
	{
	}

	@Override
	public void onNeedPhotoReport() {
		// Shows the photo-report prompt over this fragment's activity.
		getTaxiApplication().getPhotoReportUiController().showPhotoReportInitMessage(getActivity());
	}

	@Override
	public void onDriverInfoUpdated() {
	}
	
	@Override
	protected void onTabSelected(boolean selectedBySwipe)
	{
		super.onTabSelected(selectedBySwipe);
		
		items.update();
		
		// The grid hides only when a current order exists and its state is InProgress. With no
		// current order, the grid is shown.
		if (getServices().getCurrentOrders().getCurrentOrder() != null && getServices().getCurrentOrders().getCurrentOrder().getState().equals(Order.States.InProgress)) {
			if (content != null) 
				content.setVisibility(View.GONE);
			if (activeOrderLabel != null)
				activeOrderLabel.setVisibility(View.VISIBLE);
		} else {
			if (content != null) 
				content.setVisibility(View.VISIBLE);
			if (activeOrderLabel != null)
				activeOrderLabel.setVisibility(View.GONE);
		}		
	}
}
