/*
 * Lets the driver record how many times each tariff option is used on the current trip. The
 * activity shows a list with a Back button that only finishes it. Its list aspect adds one row per
 * option from the trip's usage object once services are attached. Each row has an add button
 * labelled with the price of the next use and up to three remove icons that reflect the current
 * count. Add and remove change the trip's usage object directly and then call update, which
 * repaints the rows with new counts and prices.
 */
package ru.tt.taxionline.ui.trip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.pricing.TariffOptionsUsage;
import ru.tt.taxionline.model.pricing.tariff.TariffOption;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.StylizedListAspect;
import ru.tt.taxionline.utils.Measures;

public class OptionsUsageActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.simple_list_with_button);
        setTitle(getString(R.string.tariff_options));
        Button button = (Button) findViewById(R.id.simple_list_button);
        button.setText(getString(R.string.back));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(new OptionsUsageActivity_List());
    }

    protected class OptionsUsageActivity_List extends StylizedListAspect<TariffOption> {

        @Override
        protected int getListViewId() {
            return R.id.simple_list_content;
        }

        @Override
        public int getListItemViewLayout(TariffOption item) {
            return R.layout.option_usage;
        }

        /**
         * Read afresh from the current trip on every call, so a current trip must exist, and
         * changes land directly on that trip's usage object.
         */
        protected TariffOptionsUsage getUsage() {
            return getServices().getTripService().getCurrentTrip().getOptionsUsage();
        }

        @Override
        public void initListItemView(final TariffOption item, View root) {
            super.initListItemView(item, root);

            Button addButton = (Button) root.findViewById(R.id.options_usage_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records one more use of this row's option, then repaints so the count, icons
                    // and next price follow.
                    getUsage().use(item);
                    update();
                }
            });
            // One listener is shared by all three remove icons, so tapping any of them removes one
            // use of the option, not a particular one.
            View.OnClickListener removeUsageListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUsage().unuse(item);
                    update();
                }
            };
            ((ImageButton) root.findViewById(R.id.options_usage_remove_1)).setOnClickListener(removeUsageListener);
            ((ImageButton) root.findViewById(R.id.options_usage_remove_2)).setOnClickListener(removeUsageListener);
            ((ImageButton) root.findViewById(R.id.options_usage_remove_3)).setOnClickListener(removeUsageListener);
        }

        @Override
        protected void updateListItemView(TariffOption item, View view) {
            super.updateListItemView(item, view);

            // The count drives the display: a count of 2 shows the plain title and the first two
            // remove icons, while 5 appends " (5)" to the title and shows all three icons. The
            // suffix appears only above three, where the icons can no longer show the count.
            int usageCount = getUsage().getUsageCount(item);
            String title = item.getLocalizedTitle();
            if (usageCount > 3) {
                title += String.format(" (%d)", usageCount);
            }
            ((TextView) view.findViewById(R.id.options_usage_title)).setText(title);
            ((Button) view.findViewById(R.id.options_usage_add)).setText(String.format("+%d", Measures.toRuble(getUsage().getNextUsagePrice(item))));

            ((ImageButton) view.findViewById(R.id.options_usage_remove_1)).setVisibility((usageCount >= 1) ? View.VISIBLE : View.GONE);
            ((ImageButton) view.findViewById(R.id.options_usage_remove_2)).setVisibility((usageCount >= 2) ? View.VISIBLE : View.GONE);
            ((ImageButton) view.findViewById(R.id.options_usage_remove_3)).setVisibility((usageCount >= 3) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onStartAndAttachedToServices() {
            // Rows come from getAllOption, so every option in the trip's usage object gets a row,
            // used or not.
            super.onStartAndAttachedToServices();
            TariffOptionsUsage optionsUsage = getUsage();
            List<TariffOption> options = optionsUsage.getAllOption();
            for (TariffOption option : options) {
                addItem(option);
            }
        }
    }

}
