/*
 * Drives a TabHost inside a fragment and creates each tab's content fragment only the first time
 * the tab is shown. Callers run init, then addTab for each tab, then activate. On a tab change the
 * helper looks up the tag's TabInfo. On first use it instantiates the fragment into its
 * placeholder through the child fragment manager. On every selection it notifies fragments that
 * implement TabHostInnerFragment.
 */
package ru.tt.taxionline.ui.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ru.tt.taxionline.R;

public class TabHostHelper implements TabHost.OnTabChangeListener {
	
	private Fragment fragment;
	private TabHost tabHost;
	/**
	 * Keyed by tag, so adding the same tag twice replaces its info.
	 */
	private final Map<String, TabInfo> tabs = new HashMap<String, TabInfo>();

	public void init(View root, Fragment fragment){
		this.fragment = fragment;
		
		tabHost = (TabHost)root.findViewById(android.R.id.tabhost);
        tabHost.setup();
        
		// Forgets tabs from an earlier init, so stale TabInfo cannot match a tag.
		tabs.clear();
	}
	
	public void addTab(String tag, String title, int placeholderResId, Class<? extends Fragment> fragmentClass){
		createAndAddTabSpec(tag, title, placeholderResId);
		addTabInfo(tag, placeholderResId, fragmentClass);
	}

	private void createAndAddTabSpec(String tag, String title, int placeholderResId) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		// Inflated with attachToRoot false, because the TabHost attaches it itself as the
		// indicator.
		TextView tabContent = (TextView) LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_host_indicator, tabHost.getTabWidget(), false);
		tabContent.setText(title);
		tabSpec.setIndicator(tabContent);
		tabSpec.setContent(placeholderResId);
		tabHost.addTab(tabSpec);
	}

	private void addTabInfo(String tag, int placeholderResId, Class<? extends Fragment> fragmentClass) {
		TabInfo tabInfo = new TabInfo();
		tabInfo.placeholderId = placeholderResId;
		tabInfo.contentFragmentClass = fragmentClass;
		tabInfo.tag = tag;
		tabs.put(tag, tabInfo);
	}
	
	public void activate() {
		// Tab 0 is usually already current after addTab, and then setCurrentTab raises no change
		// event, so the first tab is initialized explicitly.
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);
		initFirstTab();
	}

	private void initFirstTab() {
		String firstTag = tabHost.getCurrentTabTag();
        onTabChanged(firstTag);
	}

	
	public interface TabHostInnerFragment {
		void init(TabHostHelper tabHostHelper, String tag);
		void onTabSelected();
	}

	@Override
	public void onTabChanged(String tag) {
		TabInfo tabInfo = tabs.get(tag);
		if(tabInfo != null){
			if(tabInfo.isTabInitialized) {
				fireOnTabSelected(tabInfo);
        	} else {
        		instantiateTab(tabInfo);
        		
        		fireOnTabSelected(tabInfo);
        	}
		}
	}

	private void fireOnTabSelected(TabInfo tabInfo) {
		if(tabInfo.innerTab != null) {
			tabInfo.innerTab.onTabSelected();
		}
	}

	private void instantiateTab(TabInfo tabInfo) {
		FragmentManager fm = fragment.getChildFragmentManager();	
		Fragment tabFragment = Fragment.instantiate(fragment.getActivity(), tabInfo.contentFragmentClass.getName(), null);
		// commitAllowingStateLoss lets the transaction go through even after the host's state has
		// been saved.
		fm.beginTransaction().replace(tabInfo.placeholderId, tabFragment).commitAllowingStateLoss();
		// Fragments that don't implement the interface are still shown, but they get no init or
		// selection calls.
		if(tabFragment instanceof TabHostInnerFragment){
			tabInfo.innerTab = (TabHostInnerFragment)tabFragment;
        	tabInfo.innerTab.init(this, tabInfo.tag);
		} else
		{
			tabInfo.innerTab = null;
		}
    	// Set after creation, so later selections only fire onTabSelected.
    	tabInfo.isTabInitialized = true;
	}

	public void selectTab(String tag){
		TabInfo tabInfo = tabs.get(tag);
		if(tabInfo != null){
			String currentTabTag = tabHost.getCurrentTabTag();
			// Selecting the current tab raises no change event, so onTabChanged is called
			// directly. For any other tab, the host's switch fires it through the listener.
			if(tag.equals(currentTabTag)){
				// перезапустим то что у нас сейчас активировано
				// возможно мы уже находимся на нужной закладке, но что-то нужно перезапустить
				onTabChanged(tag);
			} else
			{
				tabHost.setCurrentTabByTag(tag);
			}
		}
	}

	public boolean isTabActive(String tag){
		// False while the host fragment is hidden, even if the tag is the current one.
		final boolean result = fragment.isVisible() && tag.equals(tabHost.getCurrentTabTag());
		
		return result;
	}
	
	public TabHost getTabHost(){
		return tabHost;
	}
	
	
	private class TabInfo {
		public int placeholderId;
		public String tag;
		public TabHostInnerFragment innerTab;
		public Class<? extends Fragment> contentFragmentClass;
		/**
		 * Prevents the content fragment from being created a second time.
		 */
		public boolean isTabInitialized = false;
	}
}
