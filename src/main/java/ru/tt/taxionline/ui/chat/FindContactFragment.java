/*
 * Contact search screen with a paged list. mList wraps the contacts aspect in a paging decorator
 * that loads more pages through requestContactsPage. The decorator drops incoming contacts whose
 * id is already in the list. The filter aspect stores the typed text and schedules a reload of the
 * first page, and onStartAndServices loads that page too. Tapping a row passes the contact to the
 * chat UI controller.
 */
package ru.tt.taxionline.ui.chat;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.chat.Contact;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.FragmentAspects;
import ru.tt.taxionline.ui.common.BaseFragment;
import ru.tt.taxionline.ui.lists.VirtualListAspectDecorator;
import ru.tt.taxionline.utils.Action;
import ru.tt.taxionline.utils.Func;

public class FindContactFragment extends BaseFragment {
	/**
	 * Rows here use the search layout, and a tap selects the contact instead of opening a chat.
	 */
	private VirtualListAspectDecorator<Contact> mList = new VirtualListAspectDecorator<Contact>(new ContactsListAspect() {
		@Override
		protected void executeItem(Contact item) {
			selectContact(item);
		}

		@Override
		public int getListItemViewLayout(Contact item) {
			return R.layout.find_contact_list_item;
		}
	}) {
		@Override
		protected void requestPageItems(int pageSize, int pageIndex, Action<Contact[]> callback) {
			requestContactsPage(pageSize, pageIndex, callback);
		}

		@Override
		protected Func<Contact, Boolean> getNewItemsFilter() {
			return new Func<Contact, Boolean>() {
				@Override
				public Boolean run(final Contact newItem) {
					// Each new contact is checked against every loaded item one by one, and a
					// match on id rejects it. This prevents rows from repeating when pages
					// overlap.
					for (Contact cont : mList.getItems()) {
						if (newItem.getId().equals(cont.getId()))
							return false;
					}
					return true;
				}
			};
		}
	};

	/**
	 * Null means no filter. Every page request reads this value, including the decorator's
	 * requests for later pages.
	 */
	private String filterText = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.find_contact;
	}

	@Override
	protected void registerAspects(FragmentAspects aspects) {
		super.registerAspects(aspects);
		aspects.register(mList);
		aspects.register(new FindContactFragment_Filter() {
					@Override
					protected void onFilterUpdated() {
						FindContactFragment.this.filterText = getFilterText();
						// The reload is handed to scheduleOnBind instead of being run straight
						// from the text watcher.
						FindContactFragment.this.scheduleOnBind(new Runnable() {
							@Override
							public void run() {
								FindContactFragment.this.requestDefaultPage();
							}
						});
					}
				});
	}

	@Override
	protected void onStartAndServices() {
		super.onStartAndServices();
		requestDefaultPage();
	}

	private void requestDefaultPage() {
		// The list is cleared first, so page 0 (30 items) replaces the old results instead of
		// being added after them.
		mList.clearItems();
		requestContactsPage(30, 0, new Action<Contact[]>() {
			@Override
			public void action(Contact[] parameter) {
				FindContactFragment.this.mList.addItems(parameter);
			}
		});
	}

	protected void requestContactsPage(int pageSize, int pageIndex, Action<Contact[]> callback) {
		Runnable error = new Runnable() {
			@Override
			public void run() {
				Navigator.errorToast(getActivity(), R.string.contact_list_getting_failed);
			}
		};
		// If the request fails, a toast is shown. On success the results go to the given callback.
		runRequest(getServices().getChatService().requestContactsPage(pageSize, pageIndex, filterText, callback, error));
	}

	protected void selectContact(Contact contact) {
		getTaxiApplication().getChatUiController().selectContact(getActivity(), contact);
	}
}
