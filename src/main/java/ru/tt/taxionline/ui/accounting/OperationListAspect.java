/*
 * Base list for accounting operations. Each row shows the operation's time, date, title and signed
 * ruble sum, coloured by sign, and rows are not selectable. Subclasses supply the list view and
 * may override updateTitle.
 */
package ru.tt.taxionline.ui.accounting;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.accounting.Operation;
import ru.tt.taxionline.ui.lists.FilteredListAspect;
import ru.tt.taxionline.ui.lists.ListAdapter;
import ru.tt.taxionline.ui.lists.StylizedListAdapter;
import ru.tt.taxionline.utils.Measures;

public abstract class OperationListAspect extends FilteredListAspect<Operation> {
	/**
	 * The formatters are static, so all instances share them.
	 */
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static final DateFormat dateFormat = new SimpleDateFormat("dd.MM");
	private static final DecimalFormat sumFormat = new DecimalFormat("###,###");

	@Override
	public int getListItemViewLayout(Operation item) {
		return R.layout.accounting_list_item;
	}

	@Override
	protected ListAdapter<Operation> createAdapter() {
		return new StylizedListAdapter<Operation>(this) {
				@Override
				public boolean isEnabled(int position) {
					return false;
				}					
			};
	}
	
	@Override
	public void updateListItemView(Operation item, View view) {
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sum = (TextView) view.findViewById(R.id.sum);
		time.setText(timeFormat.format(item.getOperationDate()));
		date.setText(dateFormat.format(item.getOperationDate()));
		updateTitle(item, title);
		// Example with a comma grouping separator: 2300 shows as + 2,300, -1500 as - 1,500, and 0
		// as 0 with no sign; zero and positive sums take the positive colour.
		int ruble = Measures.toRuble(item.getSum());
		String sumText = sumFormat.format(ruble);
		if (ruble > 0) {
			sumText = "+ " + sumText;
		} else {
			// DecimalFormat puts the minus sign first; a space is inserted after it to match the
			// plus form.
			sumText = sumText.replace("-", "- ");
		}
		sum.setText(sumText);
		sum.setTextColor(getContext().getActivity().getResources().getColor(ruble >= 0 ? R.color.AccountingSumPositive : R.color.AccountingSumNegative));
	}

	protected void updateTitle(Operation item, TextView title) {
		title.setText(item.getTitle());
	}

}
