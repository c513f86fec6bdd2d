/*
 * Shows the common preferences as one list, grouped under separator rows. Each row is described by
 * a CustomPreferenceViewDescription, which pairs a Settings preference with a title and an edit
 * type. The descriptions are built only in onAttachServices, because they hold the preference
 * objects from the services' Settings. The anonymous CustomSettingsListAspect supplies the choices
 * its rows need: a fixed list of values for the two integer preferences, and labelled variants for
 * the map-provider radio group.
 */
package ru.tt.taxionline.ui.settings;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Settings;
import ru.tt.taxionline.services.settings.Preference;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.controls.SingleValueSelectDialog;
import ru.tt.taxionline.utils.StrIntTuple;

public class SettingsCommonActivity extends BaseActivity
{
    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.simple_list);
        setTitle(R.string.settings_common_title);
    }

    @Override
    protected void registerAspects(ActivityAspects aspects)
    {
        super.registerAspects(aspects);
        // list is created when the activity is constructed, so it already exists when aspects are
        // registered, before any services attach.
        aspects.register(list);
    }

    @Override
    protected void onAttachServices()
    {
        // The rows are added only here, since createItems reads the Settings object from the
        // services.
        list.addItems(createItems());
    }

    private CustomPreferenceViewDescription[] createItems()
    {
        Settings settings = getServices().getSettings();
        // The array order is the display order. Separator entries have a null preference and only
        // supply a section title; each other entry's edit type decides how its row is edited.
        return new CustomPreferenceViewDescription[]
                {
                        new CustomPreferenceViewDescription(null, R.string.settings_common_title, PreferenceEditTypes.Separator),
                        new CustomPreferenceViewDescription(settings.parkingItemsOnGridCount, R.string.settings_parkings_items_on_grid, PreferenceEditTypes.SelectInteger),
                        new CustomPreferenceViewDescription(settings.contrastingNotes, R.string.settings_contrasting_notes, PreferenceEditTypes.Checkbox),
                        new CustomPreferenceViewDescription(null, R.string.settings_map_title, PreferenceEditTypes.Separator),
                        new CustomPreferenceViewDescription(settings.mapProvider, R.string.settings_map_provider, PreferenceEditTypes.RadioGroup),
                        new CustomPreferenceViewDescription(null, R.string.settings_group_notifications_title, PreferenceEditTypes.Separator),
                        new CustomPreferenceViewDescription(settings.enableVibroAtEvents, R.string.settings_vibro_for_events_title, PreferenceEditTypes.Checkbox),
                        new CustomPreferenceViewDescription(settings.enableSoundsAtEvents, R.string.settings_sounds_for_events_title, PreferenceEditTypes.Checkbox),
                        new CustomPreferenceViewDescription(settings.enableNewOrderSound, R.string.settings_event_new_order_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableNewOfferSound, R.string.settings_event_new_offer_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableAcceptOfferFailSound, R.string.settings_event_accept_offer_fail_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableOrderSound, R.string.settings_event_order_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableOrderCancelledSound, R.string.settings_event_order_cancelled_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableOrderCountdownSound, R.string.settings_event_countdown_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableOutOfTimeSound, R.string.settings_event_out_of_time_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableNewMessageSound, R.string.settings_event_new_message_title, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(settings.enableAlarmSound, R.string.alarm, PreferenceEditTypes.SelectSound),
                        new CustomPreferenceViewDescription(null, R.string.settings_group_lbs_usage_title, PreferenceEditTypes.Separator),
                        new CustomPreferenceViewDescription(settings.disableLbsCoords, R.string.settings_allow_lbs_usage, PreferenceEditTypes.Checkbox),
                        new CustomPreferenceViewDescription(settings.minimumLbsAccuracy, R.string.settings_minimal_lbs_accuracy, PreferenceEditTypes.SelectInteger),
                        new CustomPreferenceViewDescription(null, R.string.settings_group_dev, PreferenceEditTypes.Separator),
                        new CustomPreferenceViewDescription(settings.disableSystemKeepAlive, R.string.setting_disable_keep_alive, PreferenceEditTypes.Checkbox),
                        new CustomPreferenceViewDescription(settings.enableExtendedLogging, R.string.setting_enable_extended_logging, PreferenceEditTypes.Checkbox),
                };
    }

    /**
     * Supplies the edit choices for rows whose edit type needs a set of values.
     */
    private final CustomSettingsListAspect list = new CustomSettingsListAspect()
    {
        @Override
        protected SingleValueSelectDialog<Integer> createSelectDialog(CustomPreferenceViewDescription description, Preference<Integer> preference, TextView valueView)
        {
            SingleValueSelectDialog<Integer> result;
            // The test is by reference (==), so only these exact Settings preference objects get a
            // dialog. The label array and value array are parallel: "2".."8" pair with 2..8, so
            // both must keep the same length and order.
            if (preference == getServices().getSettings().parkingItemsOnGridCount)
                result = createSelectIntegerDialog(preference, valueView, getString(description.resId), "", "parkingsItemsOnGrid", new String[]{"2", "3", "4", "5", "6", "7", "8"}, new Integer[]{2, 3, 4, 5, 6, 7, 8});
            else if (preference == getServices().getSettings().minimumLbsAccuracy)
                result = createSelectIntegerDialog(preference, valueView, getString(description.resId), "", "minimalLbsAccuracy", new String[]{"50", "100", "150", "200"}, new Integer[]{50, 100, 150, 200});
            else
                result = null;
            // Any other integer preference gets null here, which means no select dialog is built
            // for it.
            return result;
        }

        @Override
        protected List<StrIntTuple> getValueVariantsForPreference(CustomPreferenceViewDescription description, Preference<Integer> preference)
        {
            ArrayList<StrIntTuple> list;
            // Only the map-provider preference is matched, again by reference.
            if (preference == getServices().getSettings().mapProvider)
            {
                list = new ArrayList<StrIntTuple>(3);
                // The ids 2, 3 and 1 don't follow the list order, so the id, not the position, is
                // the value stored for the chosen provider.
                list.add(new StrIntTuple("Yandex Maps", 2));
                list.add(new StrIntTuple("OpenStreet Maps", 3));
                list.add(new StrIntTuple("Google Maps", 1));
            }
            else
                list = null;
            // Null for every other preference, which means no radio variants.
            return list;
        }
    };
}
