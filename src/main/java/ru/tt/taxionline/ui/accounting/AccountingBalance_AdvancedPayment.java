/*
 * Shows a button for requesting an advance payment and tells listeners when the server accepts
 * one. update shows and enables the button only when the current Balance allows an advance and the
 * balance is zero. A click disables the button and sends the request, and a successful reply fires
 * onAdvancedPaymentAccepted, which the balance fragment answers by reloading the balance.
 */
package ru.tt.taxionline.ui.accounting;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tt.taxi.proto.driver.AdvancePaymentRsProto;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.ui.dataview.DataViewFragmentAspect;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Listeners;

public class AccountingBalance_AdvancedPayment extends DataViewFragmentAspect<Balance>{
	private Button button;
	
	//события
	private final Listeners<Listener> listeners = new Listeners<Listener>();
	public static interface Listener {
		public void onAdvancedPaymentAccepted();
	}
	
	
	@Override
	protected void initViews() {
		button = (Button) getViewById(R.id.advanced_payment);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAdvancedPayment();
			}
		});
	}

	@Override
	public void update() {
		button.setVisibility(isAdvancePaymentAvailable() ? View.VISIBLE : View.GONE);
		button.setEnabled(isAdvancePaymentAvailable());
	}
	
	private boolean isAdvancePaymentAvailable() {
		//получим признак доступности аванса для данного водителя
		//нужно показывать кнопку только, если общий баланс нулевой
		return data != null && data.isAdvancedPaymentAvailable() && data.isZeroBalance();
	}
	
	private void performAdvancedPayment() {
		// Disabled before sending so a second tap cannot start another request while this one is
		// pending.
		button.setEnabled(false);
		getContext().runRequest(getServices().getTaxiService().requestAdvancedPayment(new Action<AdvancePaymentRsProto>() {
			@Override
			public void action(AdvancePaymentRsProto result) {
				onAdvancedPaymentResult(result.getSuccess(), result.getMessageText());
			}
		}, new Runnable() {
			@Override
			public void run() {
				// After the toast, update re-enables the button if the loaded balance still allows
				// an advance.
				Toast.makeText(getContext().getActivity(), R.string.advance_payment_error, Toast.LENGTH_LONG).show();
				update();
			}
		}));
	}

	protected void onAdvancedPaymentResult(Boolean success, String messageText) {
		// Listeners are notified only when the reply reports success; otherwise nothing here
		// changes.
		if (success) {
			fireOnAdvancedPaymentAccept();
		}		
	}

	private void fireOnAdvancedPaymentAccept() {
		listeners.fire(new Listeners.ListenerLauncher<Listener>() {
			@Override
			public void fireListener(Listener listener) {
				listener.onAdvancedPaymentAccepted();
			}
		});
	}
	
	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}

}
