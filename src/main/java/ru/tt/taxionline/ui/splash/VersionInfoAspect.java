/*
 * Shows the app's versionName in a TextView through a format string resource. init finds the view
 * and reads this package's PackageInfo, and update formats the version name into the template and
 * sets the text.
 */
package ru.tt.taxionline.ui.splash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class VersionInfoAspect extends ActivityAspect{
    
    /**
     * Layout id of the target TextView; -1 until the constructor sets it.
     */
    protected int viewId = -1;
    protected TextView versionText = null;
    protected PackageInfo localInfo = null;

    public VersionInfoAspect(int viewId) {
	this.viewId = viewId;
    }

    @Override
    protected void init() {
	versionText = (TextView) getContext().findViewById(viewId);
	try {
	    localInfo =  getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void update() {
	// splash_version_string is a String.format template that takes the versionName as its
	// argument.
	String versionTemplate = getContext().getString(R.string.splash_version_string);
	versionText.setText(String.format(versionTemplate, localInfo.versionName));
    }
}
