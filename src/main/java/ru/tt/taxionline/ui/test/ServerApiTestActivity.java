/*
 * Manual test console for ServerApi, with buttons for connect, disconnect, login, logout, session
 * break, version and parking requests, dump and purge. Connection-state callbacks and pushes
 * append to an in-memory event log, and request callbacks store their last result or error in
 * fields. A handler loop started in onResume and stopped in onPause redraws status, result, error,
 * dump text and log once a second. api is set only in onServicesBound, so the action methods
 * expect services to be bound first.
 */
package ru.tt.taxionline.ui.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.GetParkingPointsRsProto;
import com.tt.taxi.proto.driver.GetVersionRqProto;
import com.tt.taxi.proto.driver.GetVersionRsProto;
import com.tt.taxi.proto.driver.LoginRsProto;
import com.tt.taxi.proto.driver.LogoutRsProto;
import com.tt.taxi.proto.driver.desc.ParkingPointProto;

import ru.tt.taxionline.R;
import ru.tt.taxionline.server.ServerApi;
import ru.tt.taxionline.server.ServerApiPushes;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.server.ServerApiStateProvider;
import ru.tt.taxionline.ui.common.BaseActivity;

public class ServerApiTestActivity extends BaseActivity {
	protected ServerApi api = null;
	/**
	 * Newline-joined history of state and push events; appendEvent only ever adds to it, so it
	 * grows for the activity's lifetime.
	 */
	protected String eventLog;
	protected long serviceId = 1;
	/**
	 * Written by request callbacks and only displayed by update, so a new outcome appears at the
	 * next tick, within about a second; a later success does not clear an earlier error.
	 */
	protected String lastError;
	protected String lastResult;

	protected final Handler handler = new Handler();
	/**
	 * Redraws, then reposts itself with a 1000 ms delay, forming a loop until onPause removes it;
	 * removeCallbacks also catches the pending repost because it is this same Runnable instance.
	 */
	protected final Runnable callbackUpdate = new Runnable() {
		@Override
		public void run() {
			update();
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Each state callback records only its own name; onConnectFailed drops the Throwable, so the
	 * failure cause is not shown.
	 */
	protected ServerApiStateProvider.StateListener stateListener = new ServerApiStateProvider.StateListener() {
		@Override
		public void onStateChanged() {
			appendEvent("onStateChanged");
		}

		@Override
		public void onResetSession() {
			appendEvent("onResetSession");
		}

		@Override
		public void onCreateSession() {
			appendEvent("onCreateSession");
		}

		@Override
		public void onConnected() {
			appendEvent("onConnected");
		}

		@Override
		public void onCloseSession() {
			appendEvent("onCloseSession");
		}

		@Override
		public void onStartConnect() {
			appendEvent("onStartConnect");
		}

		@Override
		public void onConnectFailed(Throwable e) {
			appendEvent("onConnectFailed");
		}

		@Override
		public void onDisconnect() {
			appendEvent("onDisconnect");
		}

		@Override
		public void onLongRequest() {
			appendEvent("onLongRequest");
		}
	};

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.test_serverapi);
		((Button) findViewById(R.id.test_serverapi_connect))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						connect();
					}
				});
		((Button) findViewById(R.id.test_serverapi_disconnect))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						disconnect();
					}
				});
		((Button) findViewById(R.id.test_serverapi_login))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						login();
					}
				});
		((Button) findViewById(R.id.test_serverapi_logout))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						logout();
					}
				});
		((Button) findViewById(R.id.test_serverapi_break_session))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						breakSession();
					}
				});
		((Button) findViewById(R.id.test_serverapi_get_version))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestVersion();
					}
				});
		((Button) findViewById(R.id.test_serverapi_bigtest))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bigTest();
					}
				});
		((Button) findViewById(R.id.test_serverapi_dump))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dump();
					}
				});
		((Button) findViewById(R.id.test_serverapi_dump)).setVisibility(View.GONE);
				
		((Button) findViewById(R.id.test_serverapi_get_parkings))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestParkings();
					}
				});
		((Button) findViewById(R.id.test_serverapi_restart))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						restartServer();
					}
				});
	}

	/**
	 * Logs 'push!' for each new-info push without reading the payload.
	 */
	protected ServerApiPushes.PushListener<GetInfoRsProto> newOrderPushListener = new ServerApiPushes.PushListener<GetInfoRsProto>() {
		
		@Override
		public void onServerPush(GetInfoRsProto serverPush) {
			appendEvent("push!");
		}
	};

	/**
	 * api first becomes available here; the listeners are attached as the same instances that
	 * onStop later detaches.
	 */
	@Override
	protected void onServicesBound() {
		super.onServicesBound();
		api = getServices().getServerApi();
		api.addStateListener(stateListener);
		api.registerNewInfoPush(newOrderPushListener);
	}

	/**
	 * Like the other action methods, this dereferences api directly, so it needs onServicesBound
	 * to have run.
	 */
	protected void connect() {
		api.start("ws://taxidev.example:8889");
	}

	protected void disconnect() {
		api.stop();
	}

	protected void requestParkings() {
		api.requestParkings(new ServerApiRequestes.ListenerBase<GetParkingPointsRsProto>() {
			@Override
			public void onError(ServerApiRequestes.Error error) {
				lastError = error.toString();
			}

			@Override
			public void onComplete(GetParkingPointsRsProto result) {
				StringBuilder sb = new StringBuilder();
				// Each point adds a line such as 'point: id=5, name=North;', and an empty list
				// leaves lastResult as an empty string.
				for (ParkingPointProto point : result.getPointsList()) {
					sb.append(String.format("point: id=%s, name=%s;\n", Long.toString(point.getId()), point.getName()));
				}
				lastResult = sb.toString();
			}
		});
	}
	
	protected void login() {
		api.login("driver1@example.com", "123", new ServerApiRequestes.ListenerBase<LoginRsProto>() {
			@Override
			public void onError(ServerApiRequestes.Error error) {
				lastError = error.toString();
			}
			@Override
			public void onComplete(LoginRsProto loginRs) {
				// A sid of abc yields 'res: ; data: Sid: abc', because the res slot is filled with
				// an empty string.
				String data = String.format("Sid: %s", loginRs.getSid());
				lastResult = String.format("res: %s; data: %s", "", data);
			}
		});
	}
	
	protected void logout() {
		api.logout(new ServerApiRequestes.ListenerBase<LogoutRsProto>() {
			@Override
			public void onComplete(LogoutRsProto logoutRs) {
				lastResult = String.format("res: %s;", logoutRs.toString());
			}
			
			@Override
			public void onError(ServerApiRequestes.Error error) {
				lastError = error.toString();
			}
		});
	}

	protected void breakSession() {
		api.debug_breakSession();
	}

	protected void requestVersion() {
		// Sends a version request built from two empty strings and reports the server's protocol
		// version from the reply.
		api.requestVersion(new GetVersionRqProto("", ""), new ServerApiRequestes.ListenerBase<GetVersionRsProto>() {
			@Override
			public void onError(ServerApiRequestes.Error error) {
				lastError = error.toString();
			}
			
			@Override
			public void onComplete(GetVersionRsProto result) {
				lastResult = String.format("Version: %s",
						result.getServerProtoVersion());
			}
		});
	}

	protected void bigTest() {
	}

	protected void dump() {
		api.dump();
	}

	protected void restartServer() {
		api.purge();
	}

	/**
	 * Returns the literal 'null' until api is bound; otherwise one line with state, session id,
	 * device id and the last-request-failed flag.
	 */
	protected String formatStatus() {
		return api == null ? "null" : String.format(
				"State: %s; session: %s; device: %s; last request is failed: %s",
				api.getState().toString(), api.getSessionId(),
				api.getDeviceId(), Boolean.toString(api.isLastRequestFailed()));
	}

	/**
	 * The first event becomes the whole log and later ones are joined with a newline, so 'a' then
	 * 'b' gives 'a\nb'.
	 */
	protected void appendEvent(String e) {
		if (eventLog == null)
			eventLog = e;
		else
			eventLog = eventLog + "\n" + e;
	}

	/**
	 * Looks up every view on each tick; the dump text is guarded against a null api just as
	 * formatStatus is.
	 */
	@Override
	public void update() {
		super.update();

		((TextView) findViewById(R.id.test_serverapi_status))
				.setText(formatStatus());
		((TextView) findViewById(R.id.test_serverapi_result))
				.setText(lastResult);
		((TextView) findViewById(R.id.test_serverapi_error))
				.setText(lastError);
		((TextView) findViewById(R.id.test_serverapi_dump2)).setText(api == null ? "" : api.dumpToString());
		((TextView) findViewById(R.id.test_serverapi_events)).setText(eventLog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the redraw loop at once; each run schedules the next.
		handler.post(callbackUpdate);
	}

	@Override
	protected void onPause() {
		// The loop is stopped before super.onPause so no redraws are queued while the activity is
		// paused.
		handler.removeCallbacks(callbackUpdate);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// api is still null if the activity stops before binding; otherwise both listeners are
		// detached so no callbacks reach the stopped activity.
		if (api != null) {
			api.removeStateListener(stateListener);
			api.unregisterPushListener(newOrderPushListener);
		}
		super.onStop();
	}
}
