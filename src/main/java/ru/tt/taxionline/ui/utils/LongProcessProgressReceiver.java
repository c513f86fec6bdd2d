/*
 * Reports progress of a long process as broadcasts. The static factories build started, update and
 * finished intents. A subclass registered on an activity receives those intents and turns each
 * action into one of its three callbacks. register must run before unregister, because unregister
 * uses the activity that register stored.
 */
package ru.tt.taxionline.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.tt.taxionline.ui.common.BaseActivity;

public abstract class LongProcessProgressReceiver extends BroadcastReceiver {
	
	/**
	 * Extra key under which an update intent carries its text.
	 */
	public static final String UpdateText = "ru.tt.taxionline.services.LongProcessProgressReceiver_Update";
	
	/**
	 * Activity kept from register so that unregister removes the receiver from the same context.
	 */
	protected BaseActivity mContext;

	public class UpdateAction {
		public static final String ACTION_UPDATE = "ru.tt.taxionline.services.PackageUpdateService_Update";
		public static final String ACTION_STARTED = "ru.tt.taxionline.services.PackageUpdateService_Started";
		public static final String ACTION_FINISHED = "ru.tt.taxionline.services.PackageUpdateService_Finished";
	}
	
	protected abstract void onActionUpdate(String updateText);
	protected abstract void onActionStarted(String updateText);
	protected abstract void onActionFinished();
	
	/**
	 * One filter matches all three actions, so a single registration covers the whole process.
	 */
	public void register(BaseActivity context){
		mContext = context;
		IntentFilter intentFilter = new IntentFilter(UpdateAction.ACTION_UPDATE);
		intentFilter.addAction(UpdateAction.ACTION_STARTED);
		intentFilter.addAction(UpdateAction.ACTION_FINISHED);
		
		mContext.registerReceiver(this, intentFilter);
	}

	public void unregister(){
		mContext.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
		String action = intent.getAction();
		// Only update intents read the extra. Started always reports null text, and finished
		// carries no text.
		if(action.equals(UpdateAction.ACTION_UPDATE)){
			String text = intent.getExtras().getString(LongProcessProgressReceiver.UpdateText);
			onActionUpdate(text);
		} else
		if(action.equals(UpdateAction.ACTION_FINISHED)) {
			onActionFinished();
		} else
		if(action.equals(UpdateAction.ACTION_STARTED)) {
			onActionStarted(null);
		}
	}
	
	public static Intent createActionUpdateIntent(String updateText){
		Intent intent = new Intent(UpdateAction.ACTION_UPDATE);
		// Stores the text under UpdateText, the key that onReceive reads back.
		intent.putExtra(LongProcessProgressReceiver.UpdateText, updateText);
		
		return intent;
	}
	
	public static Intent createActionFinishedIntent(){
		Intent intent = new Intent(UpdateAction.ACTION_FINISHED);
		
		return intent;
	}
	
	public static Intent createActionStartedIntent(){
		Intent intent = new Intent(UpdateAction.ACTION_STARTED);
		
		return intent;
	}
}
