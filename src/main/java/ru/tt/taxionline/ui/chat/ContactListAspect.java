/*
 * Draws chat contact rows in a styled list and keeps a map from contact id to the row view that is
 * currently showing it, so that updateContact can redraw one contact in place. Subclasses give the
 * id, name, name color and online flag. This class fills in the name and the online icon, and by
 * default hides the date and message text. Each bind moves the view to its new id in the map, and
 * clearItems and removeItem prune the map along with the items. initListView loads the online
 * icon, so it has to run before any row is bound.
 */
package ru.tt.taxionline.ui.chat;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.Format;
import ru.tt.taxionline.ui.lists.ListAdapter;
import ru.tt.taxionline.ui.lists.StylizedFragmentListAspect;
import ru.tt.taxionline.ui.lists.StylizedListAdapter;
import ru.tt.taxionline.ui.utils.ViewChangeBackgroundHelper;
import ru.tt.taxionline.utils.DateUtils;

public abstract class ContactListAspect<TItem> extends StylizedFragmentListAspect<TItem> {
	/**
	 * Loaded once in initListView and shared by every online row. Until that call it is null, and
	 * an online row then shows no icon.
	 */
	protected Drawable stateIconCache;
	/**
	 * Each view is stored under at most one id, because registerForContactUpdates removes the
	 * view's old entry before adding the new one.
	 */
	private final Map<String, View> chatViewsMap = new HashMap<String, View>();

	@Override
	public int getListItemViewLayout(TItem item) {
		return R.layout.chat_list_item;
	}

	@Override
	protected void initListView() {
		super.initListView();
		stateIconCache = getContext()
				.getResources()
				.getDrawable(R.drawable.icon_online);
	}

	@Override
	public void updateListItemView(TItem item, View view) {
		TextView chatName = (TextView) view.findViewById(R.id.chat_name);
		TextView chatDate = (TextView) view.findViewById(R.id.chat_last_message_date);
		TextView message = (TextView) view.findViewById(R.id.chat_last_message_text);

		updateName(chatName, item);
		updateState(chatName, item);

		// Some layouts may leave out the date or message views, so each one is filled only when it
		// is found.
		if (chatDate != null)
			updateChatDate(chatDate, item);

		if (message != null)
			updateMessageText(message, item);

		// The row is registered after it has been filled, so that updateContact can find this view
		// by the item's id later.
		registerForContactUpdates(getId(item), view);
	}

	protected void updateName(TextView chatName, TItem item) {
		setTextColor(chatName, item);
		chatName.setText(formatName(item));
	}

	protected abstract void setTextColor(TextView chatName, TItem item);

	protected void updateState(TextView chatName, TItem item) {
		if (checkIsOnline(item))
			chatName.setCompoundDrawablesWithIntrinsicBounds(null, null, stateIconCache, null);
		else
			chatName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	protected abstract boolean checkIsOnline(TItem item);

	protected void updateChatDate(TextView chatDate, TItem item ) {
		chatDate.setVisibility(View.GONE);
	}

	protected void updateMessageText(TextView msg, TItem item) {
		msg.setVisibility(View.GONE);
	}

	protected abstract String getId(TItem item);

	protected abstract CharSequence formatName(TItem item);

	private void registerForContactUpdates(String id, View view) {
		// Recycled views come back for other items. Without this line the old id would still point
		// at the view, and an update for that contact would overwrite the row that now shows
		// someone else.
		chatViewsMap.values().remove(view);
		chatViewsMap.put(id, view);
	}

	private View getViewForId(String id) {
		return chatViewsMap.get(id);
	}

	/**
	 * Only rows that are currently bound get redrawn. An id with no view is skipped without any
	 * effect.
	 */
	public void updateContact(TItem item) {
		View view = getViewForId(getId(item));
		if (view != null)
			updateListItemView(item, view);
	}

	protected CharSequence formatChatTitle(String contactTitle, boolean bold) {
		// With bold set, the title is wrapped in a bold tag and parsed into styled text. Otherwise
		// the plain string is returned.
		return bold ? Html.fromHtml(String.format("<b>%s</b>", contactTitle)) : contactTitle;
	}

	/**
	 * A date from today shows the time, a date from yesterday shows the localized word, and any
	 * older date shows the day and short month.
	 */
	protected CharSequence formatDate(Date date) {
		if (DateUtils.isToday(date))
			return Format.formatTime(date);
		if (DateUtils.isYesterday(date))
			return getString(R.string.yesterday);
		return Format.formatDayAndShortMonth(date);
	}


	@Override
	public void clearItems() {
		chatViewsMap.clear();
		super.clearItems();
	}

	@Override
	public void removeItem(TItem targetListItem) {
		chatViewsMap.remove(getId(targetListItem));
		super.removeItem(targetListItem);
	}

	@Override
	protected ListAdapter<TItem> createAdapter() {
		// Each row background is picked by the row's place in the list: first, middle, last or
		// alone. Any other place gives resource 0.
		return new StylizedListAdapter<TItem>(this) {
			@Override
			protected void onRootBackgroundChanged(View rootView) {
				super.onRootBackgroundChanged(rootView);
				// Runs after the base class has set the background, so the tile mode is applied to
				// the new drawable.
				ViewChangeBackgroundHelper.setRepeatTileModeToView(rootView);
			}

			@Override
			protected int getBackgroundByItemPosition(ListItemPosition position) {
				switch (position) {
					case First:
						return R.drawable.custom_list_back_first;
					case Middle:
						return R.drawable.custom_list_back_repeat;
					case Last:
						return R.drawable.custom_list_back_last;
					case Single:
						return R.drawable.custom_list_back_single;
					default:
						return 0;
				}
			}
		};
	}
}
