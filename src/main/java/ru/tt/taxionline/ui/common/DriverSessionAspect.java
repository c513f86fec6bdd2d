/*
 * Drives the custom action bar header of driver screens: a session indicator, a side-menu
 * highlight and a clickable area that opens the side menu. clickableAreaMode decides whether that
 * area or the standard home button is active. update() redraws the indicator from three inputs:
 * the taxi service's session flag, the connection visual mode, and the side-menu toggle state that
 * arrives as a broadcast. The receiver is registered between onStart and onStop. The service
 * listeners are kept from attachment until detachServices.
 */
package ru.tt.taxionline.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.ConnectionVisualModeService;
import ru.tt.taxionline.services.TaxiService;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.utils.SafeBroadcastReceiver;

public class DriverSessionAspect extends ActivityAspect
{
	private ImageView sessionIndicatorBack, sessionIndicatorDelimiter;
	private ImageView imageMenu;

	// receives side menu toggle state to update the session indicator
	private SafeBroadcastReceiver toggleSideMenuEventReceiver;
	private FrameLayout stateClickableArea;
	/**
	 * None hides the area and shows a plain home button; Sidemenu shows the area and turns home
	 * off; Back hides the area and shows home with the up arrow.
	 */
	public enum ClickableAreaMode { None, Sidemenu, Back }

	private ClickableAreaMode clickableAreaMode = ClickableAreaMode.None;
	/**
	 * Last value from the side-menu broadcast; it is false until one arrives.
	 */
	private boolean sideMenuState = false;
	
	/**
	 * The mode is only stored here; init() applies it once the header views have been looked up.
	 */
	public DriverSessionAspect(ClickableAreaMode clickableAreaMode)
	{
		this.clickableAreaMode = clickableAreaMode;
	}
	
	@Override
	protected void init()
	{
		ActionBar actionBar = getContext().getSupportActionBar();

		// Home is reset first; updateClickableAreaMode at the end of init re-enables it for the
		// None and Back modes.
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);

		toggleSideMenuEventReceiver = new SafeBroadcastReceiver(getContext().getApplicationContext())
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				// A broadcast without the extra counts as closed and removes the highlight.
				sideMenuState = intent.getBooleanExtra("ru.tt.taxionline.States.SideMenuToggledState", false);
				update();
			};
		};

		// Requires the action bar's custom view to be set already, since every view is looked up
		// inside it.
		sessionIndicatorBack = (ImageView) actionBar.getCustomView().findViewById(R.id.session_indicator_back);
		sessionIndicatorDelimiter = (ImageView) actionBar.getCustomView().findViewById(R.id.session_indicator_delimiter);
		imageMenu = (ImageView) actionBar.getCustomView().findViewById(R.id.session_indicator);
		stateClickableArea = (FrameLayout) actionBar.getCustomView().findViewById(R.id.session_indicator_area);
		stateClickableArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickableAreaClicked();
			}
		});

		updateClickableAreaMode();
	}

	protected void onClickableAreaClicked()
	{
		Navigator.showSideMenu(getContext());
	}

	public ClickableAreaMode getClickableAreaMode()
	{
		return clickableAreaMode;
	}

	protected void setClickableAreaMode(ClickableAreaMode clickableAreaMode)
	{
		// Views are touched only on a real change, and only after init has run, because
		// stateClickableArea is null before then.
		if (this.clickableAreaMode != clickableAreaMode)
		{
			this.clickableAreaMode = clickableAreaMode;
			updateClickableAreaMode();
		}
	}

	protected void updateClickableAreaMode()
	{
		stateClickableArea.setVisibility(clickableAreaMode == ClickableAreaMode.Sidemenu ? View.VISIBLE : View.GONE);

		ActionBar actionBar = getContext().getSupportActionBar();
		actionBar.setHomeButtonEnabled(clickableAreaMode != ClickableAreaMode.Sidemenu);
		actionBar.setDisplayHomeAsUpEnabled(clickableAreaMode == ClickableAreaMode.Back);
		actionBar.setDisplayShowHomeEnabled(clickableAreaMode != ClickableAreaMode.Sidemenu);
		actionBar.setDisplayUseLogoEnabled(clickableAreaMode != ClickableAreaMode.Sidemenu);
	}

	@Override
	public void update()
	{
		// The on-session image needs both flags; either service missing counts as off.
		imageMenu.setImageResource(isOnSession() && isInOnlineVisualMode()   ? R.drawable.state_on_session : R.drawable.state_off_session);

		if (sideMenuState)
		{
			sessionIndicatorBack.setVisibility(View.VISIBLE);
			sessionIndicatorDelimiter.setImageResource(R.drawable.title_bar_delimiter_selected);
		}
		else
		{
			sessionIndicatorBack.setVisibility(View.GONE);
			sessionIndicatorDelimiter.setImageResource(R.drawable.title_bar_delimiter);
		}
	}

	private boolean isInOnlineVisualMode()
	{
		return getServices() != null && getServices().getConnectionService() != null && getServices().getConnectionVisualModeService().isOnline();
	}

	/**
	 * Null checks let update() run from a side-menu broadcast before services are attached.
	 */
	private boolean isOnSession()
	{
		return getServices() != null && getServices().getTaxiService() != null && getServices().getTaxiService().isOnSession();
	}

	/**
	 * Only driver state changes redraw the indicator; the other callbacks are ignored here.
	 */
	private TaxiService.TaxiServiceListener listener = new TaxiService.TaxiServiceListener()
	{
		
		@Override
		public void onNeedPhotoReport()
		{
		}
		
		@Override
		public void onDriverStateChanged()
		{
			update();
		}
		
		@Override
		public void onDriverInfoUpdated()
		{
		}
	};
	
	private ConnectionVisualModeService.Listener connectionVisualModeService = new ConnectionVisualModeService.Listener()
	{

		@Override
		public void onVisualModeChanged(ConnectionVisualModeService.VisualMode visualMode)
		{
			update();
		}

	};
	
	@Override
	public void onStart()
	{
		toggleSideMenuEventReceiver.register(new IntentFilter("ru.tt.taxionline.Events.SideMenuToggled"));
	}

	@Override
	public void onStartAndAttachedToServices()
	{
		super.onStartAndAttachedToServices();
		
		getServices().getTaxiService().addListener(listener);
		getServices().getConnectionVisualModeService().addListener(connectionVisualModeService);
	}

	@Override
	public void onStop()
	{
		toggleSideMenuEventReceiver.unregister();
	}

	@Override
	public void detachServices()
	{
		super.detachServices();

		getServices().getTaxiService().removeListener(listener);
		getServices().getConnectionVisualModeService().removeListener(connectionVisualModeService);
	}
}
