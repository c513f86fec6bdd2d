/*
 * On each attachment, if the profile service reports new profiles, opens the service profiles
 * screen in create mode with one new profile, but only when hosted by the main menu activity.
 */
package ru.tt.taxionline.ui.common;

import android.content.Intent;

import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.mainmenu.MainMenuActivity;
import ru.tt.taxionline.ui.settings.profiles.ServiceProfilesActivity;

public class NewProfileAspect extends ActivityAspect
{

    @Override
    protected void init()
    {

    }

    @Override
    public void onStartAndAttachedToServices()
    {
        super.onStartAndAttachedToServices();

        if (getServices().getServiceProfiles().hasNewProfiles())
            proceedNewProfile();
    }

    private void proceedNewProfile()
    {
        // Under any other host nothing is popped, so the profile stays pending for a later
        // attachment.
        if (getContext() instanceof MainMenuActivity)
            showProfilesListWithNewProfile();
    }

    private void showProfilesListWithNewProfile()
    {
        Intent intent = new Intent(getContext(), ServiceProfilesActivity.class);
        intent.putExtra("ru.tt.taxionline.ui.settings.profiles.ServiceProfilesActivity.Param_CreateNewProfile", true);
        // popNewProfile takes the profile out of the service, so each one is handed over once; any
        // others are left for later attachments.
        intent.putExtra("ru.tt.taxionline.ui.settings.profiles.ServiceProfilesActivity.Param_NewProfileObject", getServices().getServiceProfiles().popNewProfile());
        getContext().startActivity(intent);
    }

}
