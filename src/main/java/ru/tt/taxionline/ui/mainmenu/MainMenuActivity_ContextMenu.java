/*
 * Builds the app's slide-out main menu as a styled list of MenuItem rows inside the left slider.
 * Action rows show a title, an icon and a value string from each item, and delimiter rows only
 * split the list into groups. While the screen is attached to services it listens to the action
 * bar notification service and re-renders on every change, so values such as counts stay current.
 * Its custom adapter gives each row a First, Middle, Last or None position so each group between
 * delimiters is styled as its own block.
 */
package ru.tt.taxionline.ui.mainmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.ActionBarNotificationService;
import ru.tt.taxionline.ui.lists.ListAdapter;
import ru.tt.taxionline.ui.lists.StylizedListAdapter;
import ru.tt.taxionline.ui.lists.StylizedListAspect;

public class MainMenuActivity_ContextMenu extends StylizedListAspect<MenuItem> {

	private ViewGroup container;
	private ActionBarNotificationService.Listener notificationListener = new ActionBarNotificationService.Listener() {
		@Override
		public void onNotificationsChanged() {
			update();
		}
	};

	@Override
	protected void init() {
		// The menu layout is inflated into the left slider before super.init runs, and the adapter
		// flag is set only after the base setup has run.
		container = (ViewGroup) getViewById(R.id.slider_content_left);
		getContext().getLayoutInflater().inflate(R.layout.slide_menu_list, container);
		super.init();
		adapter.setHasManyViewTypes(true);
	}

	@Override
	protected int getListViewId() {
		return R.id.slide_menu_list;
	}

	@Override
	public int getListItemViewLayout(MenuItem item) {
		// A MenuItem built with the no-argument constructor has a null type, matches neither
		// branch and gets layout 0.
		return item.type == MenuItem.Types.Action ? R.layout.slide_menu_item
				: item.type == MenuItem.Types.Delimiter ? R.layout.slide_menu_delimiter : 0;
	}

	@Override
	public void updateListItemView(MenuItem item, View view) {
		super.updateListItemView(item, view);
		// Delimiter rows have no text or icon views, so they skip all binding below.
		if (item.type != MenuItem.Types.Delimiter) {
			TextView textView = (TextView) view.findViewById(R.id.text1);
			textView.setText(item.titleResId);

			ImageView icon = (ImageView) view.findViewById(R.id.slide_menu_item_icon);
			icon.setImageResource(item.iconResId);

			TextView textView2 = (TextView) view.findViewById(R.id.text2);
			textView2.setText(item.getItemValue(getContext(), getServices()));
		}
	}
	
	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		// This is paired with the removal in detachServices, so the listener is only registered
		// while services are attached.
		getServices().getActionBarNotificationService().addListener(notificationListener);
	}
	
	@Override
	public void detachServices() {
		super.detachServices();
		getServices().getActionBarNotificationService().removeListener(notificationListener);
	}

	@Override
	protected ListAdapter<MenuItem> createAdapter() {
		return new StylizedListAdapter<MenuItem>(this) {
			@Override
			public ListItemPosition getListItemPositionByIndex(int index) {
				MenuItem item = items.get(index);
				// Delimiters get no position styling.
				if (item.type == MenuItem.Types.Delimiter) return ListItemPosition.None;

				int itemCount = items.size() - 1;
				// First is tested before Last, so an item alone between two delimiters counts as
				// First. For [A, B, delimiter, C], A is First, B is Last because the next row is a
				// delimiter, and C is First. The index < itemCount check keeps index + 1 in range.
				return index == 0 || (index - 1 >= 0 && items.get(index - 1).type == MenuItem.Types.Delimiter) ? ListItemPosition.First
						: index == items.size() - 1
								|| (index < itemCount && items.get(index + 1).type == MenuItem.Types.Delimiter) ? ListItemPosition.Last
								: ListItemPosition.Middle;
			}
		};
	}

}
