/*
 * Top-level settings screen. It shows a menu that leads to common settings, private driver data,
 * the tariff editor, connection profiles and an about dialog, plus a button that toggles night
 * mode. The private entry is added only when isInOfflineMode reports a working connection at the
 * moment registerAspects runs. toggleNightMode flips the stored setting and then calls update,
 * which sets the button's label from the current mode.
 */
package ru.tt.taxionline.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.Settings;
import ru.tt.taxionline.ui.Navigator;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.AboutAppDialogFragment;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.ui.lists.StringListAspect;
import ru.tt.taxionline.ui.settings.profiles.ServiceProfilesActivity;

public class SettingsActivity extends BaseActivity
{
    public static final String ABOUT_APP_DIALOG = "ru.tt.taxionline.AboutAppDialog";

    @Override
    protected void initContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.settings);

        setTitle(R.string.main_menu_settings);

        //noinspection ConstantConditions
        buttonNightMode = (Button) findViewById(R.id.settings_night_mode);
        // The listener is set up here because the button exists only after setContentView.
        buttonNightMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleNightMode();
            }
        });
    }

    @Override
    protected boolean needToListenNewOffers()
    {
        return true;
    }

    @Override
    protected void registerAspects(ActivityAspects aspects)
    {
        super.registerAspects(aspects);
        StringListAspect menu = new StringListAspect(R.id.settings_menu);
        menu.addItem("common", "", getString(R.string.settings_common), Navigator.executorForActivity(this, SettingsCommonActivity.class));
        // The private-data entry is left out when services are missing, offline mode is on, or
        // there is no connection.
        if (!isInOfflineMode())
            menu.addItem("private", "", getString(R.string.settings_private), Navigator.executorForActivity(this, DriverInfoActivity.class));

        menu.addItem("tariffs", "", getString(R.string.settings_tariffs), new Runnable()
        {
            @Override
            public void run()
            {
                // Opens the tariff list in edit mode with request code 0.
                TariffListActivity.createAndShow(SettingsActivity.this, 0, TariffListActivity.Mode.Edit, false);
            }
        });
        menu.addItem("connections", "", getString(R.string.settings_connections), Navigator.executorForActivity(this, ServiceProfilesActivity.class));
        menu.addItem("about_dialog", "", getString(R.string.about), new Runnable()
        {
            @Override
            public void run()
            {
                showAboutDialog();
            }
        });
        aspects.register(menu);
    }

    protected void showAboutDialog()
    {
        AboutAppDialogFragment adf = AboutAppDialogFragment.newInstance();
        // The tag identifies this dialog fragment in the fragment manager.
        adf.show(getSupportFragmentManager(), ABOUT_APP_DIALOG);
    }

    private boolean isInOfflineMode()
    {
        // The null checks come first, so the later calls can't hit a null; a missing service or
        // connection service counts as offline.
        return getServices() == null || getServices().getConnectionService() == null || getServices().getConnectionService().isOfflineMode() || !getServices().getConnectionService().isConnected();
    }

    protected void toggleNightMode()
    {
        Settings settings = getServices().getSettings();
        // Stores the opposite of the current mode, then update refreshes the button label.
        settings.nightMode.setValue(!settings.isNightMode());
        update();
    }

    protected Button buttonNightMode;

    @Override
    public void update()
    {
        super.update();
        Settings settings = null;
        // Services may not be attached yet; in that case the label is left as it is.
        if (getServices() != null)
            settings = getServices().getSettings();

        if (null != settings)
            if (settings.isNightMode())
                buttonNightMode.setText(R.string.daylight_mode);
            else
                buttonNightMode.setText(R.string.night_mode);

    }
}
