/*
 * Delivers server push messages to listeners registered per method name. Each registration becomes
 * a PushHandler that accepts a message only if its header has an empty guid or "0", the same
 * method ignoring case, and an OK result. It then parses the body with the registered schema.
 * Incoming messages are posted to an Android Handler and run through every PushHandler, and the
 * listener call itself is posted once more through PushListenerWrapper. reset drops everything
 * still posted.
 */
package ru.tt.taxionline.server;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.dyuproject.protostuff.Schema;
import com.solroNia.ApiHeaderRsProto;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ServerApiPushes {
	

	protected final List<PushHandler<?>> pushHandlers = new LinkedList<PushHandler<?>>();
	/**
	 * new Handler() binds to the Looper of the thread that creates this object, so all dispatch
	 * runs on that thread.
	 */
	protected Handler handler = new Handler();
	
	public void proceedPushes(final String message) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Copying the list lets a listener register or unregister during dispatch without
				// breaking the loop.
				List<PushHandler<?>> currentPushes = new ArrayList<PushHandler<?>>(pushHandlers);
				for (PushHandler<?> push : currentPushes)
				{
					push.onServerMessage(message);
				}
			}
		});
	}
	
	public void proceedPushes(final byte[] message) {
		final ByteArrayInputStream data = new ByteArrayInputStream(message);
		
		// The header is parsed once, on the calling thread, and shared by every handler.
		final ApiHeaderRsProto headerProto = ServerMessageHandler.parseHeader(data, ProtoSerializationUtils.Serializator.PROTOSTUFF_NATIVE);
		
		Log.d("Server api", String.format("header parsed: %s %s", headerProto.getMethod(), headerProto.getRes()));
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				List<PushHandler<?>> currentPushes = new ArrayList<PushHandler<?>>(pushHandlers);
				for (PushHandler<?> push : currentPushes)
				{					
					// mark and reset rewind the shared stream to where it stood before this
					// handler read, so each handler gets the same bytes; ByteArrayInputStream
					// ignores the read limit.
					data.mark(0);
					push.onServerMessage(headerProto, data);
					data.reset();			
				}
			}
		});
		
	}	
	
	private void runOnUiThread(Runnable runnable)
	{
		assert runnable != null;
		handler.post(runnable);

	}	
	
	public <TMessage> void registerPushListener(String method,
			Class<?> messageClass,
			Schema<TMessage> messageSchema, PushListener<TMessage> listener)
	{

		PushHandler<TMessage> handler = new PushHandler<TMessage>(method,messageClass,messageSchema,
				new PushListenerWrapper<TMessage>(listener, this.handler));
		pushHandlers.add(handler);

	}

	public void unregisterPushListener(PushListener<?> listener) {
		List<PushHandler<?>> handlerToRemove = new ArrayList<PushHandler<?>>();
		for (PushHandler<?> handler : pushHandlers) {
			// Matches a handler whose listener is the given one or wraps it, and removes all such
			// handlers whatever their method.
			if (handler.listener == listener || (handler.listener instanceof PushListenerWrapper
					&& ((PushListenerWrapper<?>) handler.listener).innerListener == listener)) {
				handlerToRemove.add(handler); 
			}
		}
		pushHandlers.removeAll(handlerToRemove);		
	}	

	public void reset() {
		// Wrappers post on this same handler, so this also drops listener calls that have not run
		// yet.
		handler.removeCallbacksAndMessages(null);
	}
		
	protected static class PushHandler<TMessage> extends ServerMessageHandler<TMessage>
	{
		public String method = null;
		public PushListener<TMessage> listener = null;
		
		PushHandler(String method, Class<?> messageClass, Schema<TMessage> messageSchema, PushListener<TMessage> listener )
		{
			super();
			this.method = method;
			this.responseClass = messageClass;
			this.responseSchema = messageSchema;
			this.listener = listener;

		    // Binary pushes are read as length-delimited protobuf.
		    this.serializator = ProtoSerializationUtils.Serializator.PROTOSTUFF_NATIVE;

		}
		public void onServerMessage(String message)
		{
			Pair<String, String> parts = splitServerMessage(message);
			String header = parts.first;
			String body = parts.second;
			
			ApiHeaderRsProto headerProto = parseHeader(header);
			if(canProceedThisPush(headerProto) && headerProto.getRes()==ApiHeaderRsProto.ErrorCode.OK)
			{
                TMessage bodyProto = parseBody(ServerMessageHandler.inputStreamFromString(body));
				listener.onServerPush(bodyProto);
			}
		}
		
		public boolean canProceedThisPush(ApiHeaderRsProto headerProto)
		{
			// For example, a header with guid "0" and method "Foo" passes for a handler registered
			// as "foo", while guid "7" is rejected.
			return (headerProto.getGuid() == null || headerProto.getGuid().length() == 0
					|| headerProto.getGuid().equalsIgnoreCase("0")) 
				&& headerProto.getMethod().equalsIgnoreCase(method);	
		}
		
		public void onServerMessage(ApiHeaderRsProto header, ByteArrayInputStream message )
		{
			if(canProceedThisPush(header) && header.getRes()==ApiHeaderRsProto.ErrorCode.OK)
			{
				Log.d("Server api", "push accepted");
				TMessage bodyProto;
				
				// Times body parsing only for the debug log.
				long mark = SystemClock.elapsedRealtime();
                bodyProto = parseBody(message);
				Log.d("Server api", String.format("message parsed parsing_time: %d ms ", SystemClock.elapsedRealtime() - mark));
				
				listener.onServerPush(bodyProto);
			}
		}
		
	}	
	
	public interface PushListener<T> {
		void onServerPush(T message);
	}
		
	static class PushListenerWrapper<T> implements
			PushListener<T> {
		
		final PushListener<T> innerListener;
		private Handler handler;

		public PushListenerWrapper(PushListener<T> listener, Handler handler) {
			this.innerListener = listener;
			this.handler = handler;
		}
		
		@Override
		public void onServerPush(final T message)
		{
			// Deferring to the handler lets the dispatch loop finish before the listener runs.
			handler.post(new Runnable() {
				
				@Override
				public void run()
				{
					innerListener.onServerPush(message);
				}
			});
			
		}
	
	}
	
}
