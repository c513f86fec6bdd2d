/*
 * Wraps three server API calls for addresses and hands their results to caller callbacks.
 * requestStreets searches addresses by text and returns a Request that later runs its success or
 * error callback. getHomeAddress and setHomeAddress fetch and set the current address, calling
 * plain callbacks that may be null. In all three, a long-running request is reported as a failure.
 */
package ru.tt.taxionline.services;

import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.driver.GetCurrentAddressRsProto;
import com.tt.taxi.proto.operator.FindAddressRsProto;
import com.tt.taxi.proto.operator.desc.AddressProto;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.services.common.Request;
import ru.tt.taxionline.services.common.Service;
import ru.tt.taxionline.utils.Action;

public class AddressService extends Service {

	public AddressService(Services services) {
		super(services);
	}

	/**
	 * Same as the four-argument form, with no error callback.
	 */
	public Request<List<AddressProto>> requestStreets(String data, int count,
			Action<List<AddressProto>> callback) {
		return requestStreets(data, count, callback, null);
	}

	public Request<List<AddressProto>> requestStreets(String data, int count,
			Action<List<AddressProto>> callback, final Runnable onError) {

		// Returned to the caller at once; the listener below completes it when the server answers.
		final Request<List<AddressProto>> request = new Request<List<AddressProto>>(callback, onError);

		getServerApi().requestAddresses(data, count, new ServerApiRequestes.ListenerBase<FindAddressRsProto>() {

			@Override
			public void onComplete(FindAddressRsProto response) {
				// A null data list becomes an empty list, so the callback gets an empty list
				// rather than null.
				List<AddressProto> streets = getAddressesFromResponse(response.getDataList());
				request.runCallback(streets);
			}

			@Override
			public void onError(ServerApiRequestes.Error errorMessage) {
				request.runErrorCallback(errorMessage);
			}
			
			@Override
			public void onLongRequest(ServerApiRequestes.LongRequestTime duration) {
				super.onLongRequest(duration);
				// After the base handling, a slow request goes to the error callback with a null
				// error instead of a ServerApiRequestes.Error.
				request.runErrorCallback(null);
			}

		});

		return request;
	}

	protected List<AddressProto> getAddressesFromResponse(
			List<AddressProto> addresses) {
		return addresses == null ? new ArrayList<AddressProto>() : addresses;
	}

	/**
	 * Both callbacks may be null. The error callback takes no argument, so an error and a long
	 * request look the same to the caller.
	 */
	public void getHomeAddress(final Action<GetCurrentAddressRsProto> callback, final Runnable onErrorCallback) {
		getServerApi().getCurrentAddress(new ServerApiRequestes.Listener<GetCurrentAddressRsProto>() {
			@Override
			public void onComplete(GetCurrentAddressRsProto response) {
				if (callback != null)
					callback.action(response);
			}

			@Override
			public void onError(ServerApiRequestes.Error errorMessage) {
				if (onErrorCallback != null)
					onErrorCallback.run();
			}

			@Override
			public void onLongRequest(ServerApiRequestes.LongRequestTime duration) {
				if (onErrorCallback != null)
					onErrorCallback.run();
			}
		});
	}

	public void setHomeAddress(String addressId, final Runnable callback, final Runnable onErrorCallback) {
		// Works like getHomeAddress: callback runs on success without a result, and both a long
		// request and an error run onErrorCallback.
		getServerApi().setCurrentAddress(addressId, true, new ServerApiRequestes.Listener<VoidResult>() {
			@Override
			public void onComplete(VoidResult response) {
				if (callback != null)
					callback.run();
			}

			@Override
			public void onLongRequest(ServerApiRequestes.LongRequestTime duration) {
				if (onErrorCallback != null)
					onErrorCallback.run();
			}

			@Override
			public void onError(ServerApiRequestes.Error errorMessage) {
				if (onErrorCallback != null)
					onErrorCallback.run();
			}
		});
	}
}
