/*
 * Builds and drives a sectioned tariff list. fillItems rebuilds it in a fixed order: service
 * tariffs, then order tariffs, each under a header only when non-empty, then, unless
 * onlyServerTariffs is set, the user's own tariffs. Those follow a delimiter, added only when
 * server sections precede them, and a header. Each item type gets its own layout. In Edit mode a
 * tap opens the user tariff editor, a long press offers deletion, and a radio button marks the
 * default tariff; results from the editor are saved in onActivityResult. In Select mode a tap on
 * any tariff goes to the listener. Server tariffs are requested when the service list is empty.
 */
package ru.tt.taxionline.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.lists.ListAspect;
import ru.tt.taxionline.ui.settings.usertariffs.UserTariffActivity;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel_ServerTariff;
import ru.tt.taxionline.ui.viewmodel.TariffViewModel_UserTariff;
import ru.tt.taxionline.utils.CloneUtil;

public class TariffListActivity_List extends ListAspect<TariffListItem> {
	/**
	 * These two codes separate this list's editor results from other results in onActivityResult,
	 * where both are handled the same way.
	 */
	protected static int Request_EditTariff = 2000;
	protected static int Request_AddTariff = 2001;

	protected TariffListActivity.Mode mode;
	protected Listener listener;
	protected boolean onlyServerTariffs;

	public static interface Listener {
		void onTariffSelected(Tariff data);
	}

	public void setMode(TariffListActivity.Mode mode, boolean onlyServerTariffs) {
		this.mode = mode;
		this.onlyServerTariffs = onlyServerTariffs;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void init() {
		super.init();
		// Needed because getListItemViewLayout returns up to four different layouts depending on
		// the item type.
		adapter.setHasManyViewTypes(true);
	}

	@Override
	protected int getListViewId() {
		return R.id.simple_list_content;
	}

	protected int getItemTitleId() {
		return R.id.list_item_title;
	}

	protected int getItemValueId() {
		return R.id.list_item_value;
	}

	protected int getItemDividerId() {
		return R.id.item_divider;
	}

	@Override
	public int getListItemViewLayout(TariffListItem item) {
		// UserTariff items, and any type not listed below, use the editable item layout.
		int layoutId = R.layout.user_tariff_list_editable_item;
		switch (item.getType()) {
			case Header:
				layoutId = R.layout.tariffs_list_group_header;
				break;
			case ServerTraiff:
				layoutId = R.layout.server_tariff_list_item;
				break;
			case SectionDelimiter:
				layoutId = R.layout.activtiy_title;
				break;
			default:
				break;
		}
		return layoutId;
	}

	@Override
	public void updateListItemView(TariffListItem item, View view, int index) {
		super.updateListItemView(item, view, index);

		if (item.getType() == TariffListItem.Type.Header) {
			TextView headerTitle = (TextView) view.findViewById(R.id.tariffs_list_group_header_name);
			// Only the header at position 0 loses its top padding; the headers of later sections
			// keep theirs.
			if (index == 0)
				headerTitle.setPadding(headerTitle.getPaddingLeft(), 0, headerTitle.getPaddingRight(), headerTitle.getPaddingBottom());

		}
	}

	@Override
	public void initListItemView(TariffListItem item, View view) {
		super.initListItemView(item, view);

		// Server tariff titles and descriptions are set once here. User tariff titles and
		// descriptions are set in the two-argument updateListItemView, together with their default
		// state, which can change.
		if (item.getType() == TariffListItem.Type.UserTariff) {
			final UserTariff data = (UserTariff) item.data;
			RadioButton rbDefaultSetter = (RadioButton) view.findViewById(R.id.user_tariff_list_item_set_default);

			if (mode == TariffListActivity.Mode.Edit) {
				rbDefaultSetter.setVisibility(View.VISIBLE);
				rbDefaultSetter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View sender) {
						// Unchecking never clears the default. update() then lets
						// updateListItemView reset every user tariff's radio from isDefaultTariff,
						// so only one stays checked.
						if (((RadioButton) sender).isChecked())
							getServices().getUserTariffs().setDefaultTariff(data);
						update();
					}
				});
			} else
				rbDefaultSetter.setVisibility(View.INVISIBLE);
		} else if (item.getType() == TariffListItem.Type.ServerTraiff) {
			ServerTariff data = (ServerTariff) item.data;
			TextView title = (TextView) view.findViewById(R.id.server_tariff_list_item_title);
			title.setText(data.getLocalizedTitle());
			fillTariffItemDescription(item, item.getType(), view);

		} else if (item.getType() == TariffListItem.Type.Header) {
			String data = (String) item.getData();
			TextView headerTitle = (TextView) view.findViewById(R.id.tariffs_list_group_header_name);
			headerTitle.setText(data);
		}
	}

	/**
	 * Only called for ServerTraiff or UserTariff items, because other types would leave
	 * description null. In Edit mode only the default user tariff is highlighted. In Select mode
	 * any tariff equal to the current trip's tariff is highlighted, and with no current trip none
	 * is.
	 */
	private void fillTariffItemDescription(TariffListItem item, TariffListItem.Type type, View view) {
		TariffViewModel description = null;
		boolean isHighlighted = false;
		if (type == TariffListItem.Type.ServerTraiff)
			description = new TariffViewModel_ServerTariff((ServerTariff) item.data);
		else if (type == TariffListItem.Type.UserTariff) {
			description = new TariffViewModel_UserTariff((UserTariff) item.data);
			if (mode == TariffListActivity.Mode.Edit)
				isHighlighted = getServices().getUserTariffs().isDefaultTariff((UserTariff) item.data);
		}

		if (mode == TariffListActivity.Mode.Select){
			Trip currentTrip = getServices().getTripService().getCurrentTrip();
			if (currentTrip != null && currentTrip.getTariff().equals((Tariff)item.data))
				isHighlighted = true;
			else
				isHighlighted = false;
		}

		LinearLayout descriptionRoot = (LinearLayout) view.findViewById(R.id.tariff_list_item_description);
		// Cleared first, so repeated calls for the same view replace the rows instead of appending
		// duplicates.
		descriptionRoot.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		View descriptionItemView = null;
		for (TariffViewModel.Item descriptionItem: description.items) {
			descriptionItemView = inflater.inflate(R.layout.trip_tariff_description_item_with_delimiter, null);
			TextView itemTitle = (TextView) descriptionItemView.findViewById(getItemTitleId());
			TextView itemValue = (TextView) descriptionItemView.findViewById(getItemValueId());
			// Edits the view-model item's title and value strings in place, before they are read
			// below.
			updateItemHtmlColors(descriptionItem, isHighlighted, item, type);

			itemTitle.setText(Html.fromHtml(descriptionItem.title));
			itemValue.setText(Html.fromHtml(descriptionItem.value));
			descriptionRoot.addView(descriptionItemView);
		}
		// The last row's divider is hidden. With no description items the argument is null and
		// nothing changes.
		hideLastItemDelimiter(descriptionItemView);
	}

	/**
	 * When highlighted, every "&defColor&" placeholder in the title and value becomes the accent
	 * colour. A server tariff's title is also wrapped in a font tag of that colour. When not
	 * highlighted, the strings are left unchanged.
	 */
	private void updateItemHtmlColors(TariffViewModel.Item descriptionItem, boolean isDefault, TariffListItem item, TariffListItem.Type type) {
		if (isDefault){
			String colorHex = getColorHtml();
			descriptionItem.title = descriptionItem.title.replaceAll("&defColor&", colorHex);
			descriptionItem.value = descriptionItem.value.replaceAll("&defColor&", colorHex);
			if (type == TariffListItem.Type.ServerTraiff)
				descriptionItem.title = String.format("<font color=%s>%s</font>", colorHex, descriptionItem.title);
		}
	}

	private String getColorHtml() {
		// The mask drops the alpha byte before formatting. For example, 0xFF3366CC becomes
		// 0x3366CC, and the method returns "#3366cc".
		int colorRgb = getContext().getResources().getColor(R.color.TextColorAccent) & 0x00ffffff;
		return  "#"+Integer.toHexString(colorRgb);
	}

	private void hideLastItemDelimiter(View item) {
		if (item != null) {
			View delimiter = item.findViewById(getItemDividerId());
			if (delimiter != null)
				delimiter.setVisibility(View.GONE);
		}
	}

	@Override
	protected void updateListItemView(TariffListItem item, View view) {
		super.updateListItemView(item, view);

		if (item.getType() == TariffListItem.Type.UserTariff) {
			boolean isDefaultTariff = getServices().getUserTariffs().isDefaultTariff((UserTariff) item.data);
			((RadioButton) view.findViewById(R.id.user_tariff_list_item_set_default)).setChecked(isDefaultTariff);
			UserTariff data = (UserTariff) item.getData();
			TextView title = (TextView) view.findViewById(R.id.user_tariff_list_item_title);
			title.setText(data.getLocalizedTitle());
			fillTariffItemDescription(item, item.getType(), view);

		}

	}

	@Override
	protected void executeItem(TariffListItem item) {
		// In Edit mode only user tariffs react. The editor receives CloneUtil.clone of the listed
		// tariff, and whatever it returns is saved in onActivityResult.
		if (mode == TariffListActivity.Mode.Edit) {
			if (item.getType() == TariffListItem.Type.UserTariff)
				Navigator.showEditor(getContext(), Request_EditTariff, UserTariffActivity.class, CloneUtil.clone((UserTariff) item.data), false);
		} else if (mode == TariffListActivity.Mode.Select) {
			// In Select mode headers and delimiters are ignored, and nothing happens while no
			// listener is set.
			if ((item.getType() == TariffListItem.Type.UserTariff || item.getType() == TariffListItem.Type.ServerTraiff) && listener != null)
				listener.onTariffSelected((Tariff) item.data);
		}
	}

	@Override
	protected boolean executeItemLongClick(TariffListItem item) {
		// Returns true, marking the long click as handled, only for user tariffs in Edit mode.
		if (mode == TariffListActivity.Mode.Edit) {
			if (item.getType() == TariffListItem.Type.UserTariff) {
				askUserAndRemoveTariff((UserTariff) item.getData());
				return true;
			}
		}
		return false;
	}

	public void askUserAndRemoveTariff(final UserTariff tariff) {
		new AlertDialog.Builder(getContext())
				.setTitle(tariff.getLocalizedTitle())
				.setMessage(R.string.remove_tariff)
				.setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the tariff by id, then rebuilds the items so that the sections
						// and the delimiter are recomputed before the refresh.
						getServices().getUserTariffs().removeTariff(tariff.id);
						fillItems();
						update();
					}
				})
				.setCancelable(true)
				.create()
				.show();
	}

	public void createTariff() {
		Tariff tariff = new UserTariff();
		// A fresh UserTariff is opened under Request_AddTariff with the flag true, while edits
		// pass false.
		Navigator.showEditor(getContext(), Request_AddTariff, UserTariffActivity.class, tariff, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edited or newly created tariff comes back under the editor's Param_Object key.
		// saveTariff takes both kinds, and the list is rebuilt afterwards.
		if (resultCode == android.app.Activity.RESULT_OK && (requestCode == Request_EditTariff || requestCode == Request_AddTariff)) {
			UserTariff tariff = (UserTariff) data.getSerializableExtra("ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_Object");
			getServices().getUserTariffs().saveTariff(tariff);
			fillItems();
			update();
		}
	}

	@Override
	public void onServices() {
		super.onServices();
		// Fetches only when the service tariff list is null or empty. On success the items are
		// rebuilt, and on failure an error toast is shown.
		List<ServerTariff> tariffs = getServices().getServerTariffs().getServiceTariffs();
		if (tariffs == null || tariffs.size() == 0)
			getServices().getServerTariffs().requestTariffs(new Runnable() {
				@Override
				public void run() {
					fillItems();
				}

			}, new Runnable() {
				@Override
				public void run() {
					Navigator.errorToast(getContext(), R.string.failed_to_retrieve_tariffs);
				}
			});
	}

	protected void fillItems() {
		// The order matters, because addUserTariffs adds a delimiter only when the server sections
		// have already added items.
		clearItems();
		addServiceTariffs();
		addOrderTariffs();
		addUserTariffs();
	}

	private void addUserTariffs() {
		if (!onlyServerTariffs) {
			// Example: with no server tariffs, items is empty and the list starts directly with
			// the "my tariffs" header.
			if (items.size() > 0)
				addSectionDelimiter();
			addHeader(R.string.my_tariffs);
			for (int i = 0; i < getServices().getUserTariffs().getTariffCount(); i++) {
				TariffListItem item = new TariffListItem(TariffListItem.Type.UserTariff, getServices().getUserTariffs().getTariff(i));
				addItem(item);
			}
		}
	}

	private void addHeader(int titleResId) {
		addItem(new TariffListItem(TariffListItem.Type.Header, getString(titleResId)));
	}

	private void addOrderTariffs() {
		List<ServerTariff> orderTariffs = getServices().getServerTariffs().getOrderTariffs();
		addServerTariffs(orderTariffs, R.string.order_tariffs);
	}

	private void addServiceTariffs() {
		List<ServerTariff> serviceTariffs = getServices().getServerTariffs().getServiceTariffs();
		addServerTariffs(serviceTariffs, R.string.server_tariffs);
	}

	private void addServerTariffs(List<ServerTariff> tariffs, int titleResId) {
		// An empty list adds neither a header nor any items, so that section simply does not
		// appear.
		if (tariffs.size() > 0) {
			addHeader(titleResId);
			for (int i = 0; i < tariffs.size(); i++) {
				TariffListItem item = new TariffListItem(TariffListItem.Type.ServerTraiff, tariffs.get(i));
				addItem(item);
			}
		}
	}

	private void addSectionDelimiter() {
		addItem(new TariffListItem(TariffListItem.Type.SectionDelimiter, null));
	}

	@Override
	public void onStartAndAttachedToServices() {
		super.onStartAndAttachedToServices();
		// The items are rebuilt each time the screen starts with services attached, which picks up
		// changes made elsewhere.
		fillItems();
	}
}
