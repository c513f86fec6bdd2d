/*
 * Keeps the city boundary polygon received from the server and answers whether a location lies
 * inside it. Until updateCityInfo has completed with a usable result, checkInCity accepts every
 * location.
 */
package ru.tt.taxionline.services.tariff;

import com.tt.taxi.proto.common.GetCityBoundsRsProto;
import com.tt.taxi.proto.common.desc.GeoPolygonProto;

import ru.tt.taxionline.converters.Converters;
import ru.tt.taxionline.model.geo.Polygon;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.Services;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.services.location.LocationData;

public class CityService extends Service {
	private Polygon cityPolygon;

	public CityService(final Services services) {
		super(services);
	}

	/**
	 * With no polygon yet or no location, the check passes rather than rejecting; the polygon test
	 * takes longitude before latitude.
	 */
	public boolean checkInCity(final LocationData data) {
		if (cityPolygon == null || data == null)
			return true;
		return cityPolygon.checkIsPointInsidePolygon(data.getLongitude(), data.getLatitude());
	}

	public void updateCityInfo() {
		getServerApi().updateCityBounds(null, new ServerApiRequestes.ListenerBase<GetCityBoundsRsProto>() {
			@Override
			public void onComplete(final GetCityBoundsRsProto result) {
				updateCityInfo(result.getBounds());
			}

			// An error leaves the previously stored polygon as it was.
			@Override
			public void onError(final ServerApiRequestes.Error error) {
			}
		});
	}

	private void updateCityInfo(final GeoPolygonProto bounds) {
		cityPolygon = Converters.getInstance().convert(bounds, Polygon.class);
	}

}
