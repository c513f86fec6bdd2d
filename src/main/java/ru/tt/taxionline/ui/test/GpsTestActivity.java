/*
 * Debug screen that prints the location provider's state, satellite count and current location
 * into one text view. A listener added in onStart and removed in onStop re-renders the text on
 * every status or location change, and rendering is skipped while services are unavailable.
 */
package ru.tt.taxionline.ui.test;

import android.os.Bundle;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.location.LocationData;
import ru.tt.taxionline.services.location.LocationListener;
import ru.tt.taxionline.services.location.LocationProvider;
import ru.tt.taxionline.services.location.LocationProviderStatus;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public class GpsTestActivity extends BaseActivity {
	protected TextView textView;

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.simple_text);
		textView = (TextView) findViewById(R.id.simple_text_content);
	}

	/**
	 * Both callbacks ignore their argument and let update re-read status and location from the
	 * provider, so the text shows the provider's latest values.
	 */
	protected LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(LocationProviderStatus status) {
			update();
		}

		@Override
		public void onLocationChanged(LocationData location) {
			update();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is deferred to a runnable handed to scheduleOnBind, because getServices can
		// be null before binding, as the checks in onStop and update show.
		getServiceProvider().scheduleOnBind(new Runnable() {
			@Override
			public void run() {
				LocationProvider locationProvider = getServices()
						.getLocationProvider();
				locationProvider.addListener(locationListener);
			}
		});
	}

	@Override
	protected void onStop() {
		// If the activity stops before services were bound there is nothing to detach, so removal
		// is guarded.
		if (getServices() != null) {
			LocationProvider locationProvider = getServices()
					.getLocationProvider();
			locationProvider.removeListener(locationListener);
		}
		super.onStop();
	}

	@Override
	public void update() {
		super.update();
		if (getServices() != null) {
			LocationProviderStatus status = getServices().getLocationProvider()
					.getStatus();
			LocationData location = getServices().getLocationProvider()
					.getLocation();
			StringBuilder sb = new StringBuilder();
			// The text has one item per line: the state, then for example 'satelite count: 5',
			// then either 'no location' or 'Location: ' followed by the location's toString.
			sb.append(String.format("state: %s\n", status.getState().toString()));
			sb.append(String.format("satelite count: %d\n",
					status.getSateliteCount()));
			if (location == null) {
				sb.append("no location");
			} else {
				sb.append(String.format("Location: %s", location.toString()));
			}
			textView.setText(sb.toString());
		}
	}
	
	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
	}
}
