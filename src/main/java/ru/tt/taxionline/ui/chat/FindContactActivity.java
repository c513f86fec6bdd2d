/*
 * Screen for picking a contact for a new message. A FindContactFragment is added to the
 * placeholder only on a fresh start, because after recreation the fragment manager brings back the
 * existing one, and adding another would give a duplicate.
 */
package ru.tt.taxionline.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;

public class FindContactActivity extends BaseActivity {
	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.find_contact_activity);

		setTitle(getText(R.string.new_message));

		if (saveInstanceState == null) {
			Fragment fragment = new FindContactFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.placeholder, fragment)
					.commit();
		}
	}

	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}
}
