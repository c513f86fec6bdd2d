/*
 * Debug screen with three buttons: one opens the offers screen through the application's offer UI
 * controller, one asks the order manager for a fresh order list, and one fetches server tariffs
 * and converts the first one into the model type.
 */
package ru.tt.taxionline.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tt.taxi.proto.driver.GetClientTariffsRsProto;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.ui.common.BaseActivity;

public class TestNewOfferActivity extends BaseActivity {
	private Button button;
	private Button getTariffs;
	private Button updateOrders;
	

	protected void createNewOffer() {
		getTaxiApplication().getOfferUiController().showOffers(this);
	}

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.test_new_offer);
		button = (Button) findViewById(R.id.test_new_offer_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewOffer();
			}
		});

		getTariffs = (Button) findViewById(R.id.test_new_offer_tariff);
		getTariffs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTariff();
			}
		});

		updateOrders = (Button) findViewById(R.id.test_update_orders);
		updateOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateOrders();
			}
		});

	}

	/**
	 * Needs bound services, since getServices is dereferenced directly here and in getTariff.
	 */
	protected void updateOrders() {
		getServices().getOrderManager().requestOrderList();
	}

	protected void getTariff() {
		ServerApi api = getServices().getServerApi();
		// Errors are ignored, so a failed request leaves no trace on this screen.
		api.getServerTariffs(new ServerApiRequestes.ListenerBase<GetClientTariffsRsProto>() {

			@Override
			public void onError(ServerApiRequestes.Error error) {
			}

			@Override
			public void onComplete(GetClientTariffsRsProto response) {
				// Only the tariff at index 0 is converted, through the shared Converters instance;
				// the resulting ServerTariff is held in a local variable and is not displayed.
				ServerTariff tariff = Converters.getInstance().convert(response.getTariffs(0), ServerTariff.class);
			}
		});
	}

}
