/*
 * Debug screen for the package update check: it asks the update service for the latest package
 * version and URL, shows them, and lets the user edit a version code and URL and send them to the
 * server. Every start triggers a check, and a successful send triggers another, so the screen
 * shows what the service reports after the change. Results arrive through checkListener, which
 * fills both the labels and the edit fields.
 */
package ru.tt.taxionline.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tt.taxi.proto.common.desc.VoidResult;
import com.tt.taxi.proto.manager.SetClientAppVersionRqProto;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.PackageUpdateInfo;
import ru.tt.taxionline.server.ServerApiRequestes;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.utils.PackageUpdateUtil;

public class UpdateTestActivity extends BaseActivity {
    private TextView version;
    private TextView url;
    private EditText appVer;
    private EditText lastUrl;

    /**
     * Only cancellation and new info change the UI; the start and completion callbacks do nothing.
     */
    private PackageUpdateUtil.Listener checkListener = new PackageUpdateUtil.Listener() {

        @Override
        public void onUpdateStarted() {
        }

        @Override
        public void onUpdateCompleted() {
        }

        // On cancel the edit fields keep their previous values, and only the two labels show the
        // failure text.
        @Override
        public void onUpdateCancelled() {
            version.setText("Couldn't check version");
            url.setText("Url: Couldn't check URL");
        }

        // New info refreshes labels and edit fields together through updateInfo.
        @Override
        public void onPackageInfoUpdated(PackageUpdateInfo info) {
            updateInfo(info);
        }
    };

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.test_update_apk);
        version = (TextView) findViewById(R.id.test_update_version);
        url = (TextView) findViewById(R.id.test_update_url);
        appVer = (EditText) findViewById(R.id.test_update_app_ver);
        lastUrl = (EditText) findViewById(R.id.test_update_url_edit);
        ((Button) findViewById(R.id.test_update_start)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
        ((Button) findViewById(R.id.test_update_set)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setData();
            }
        });
        ((Button) findViewById(R.id.test_update_set_default)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDefault();
            }
        });
    }

    /**
     * Checks on every onStart, so returning to the screen refreshes the shown version.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sendRequest();
    }

    private void setData() {
        String newAppVer = appVer.getText().toString();
        Integer newIntAppVer;
        // A non-numeric code such as '4a', or an empty field, returns before any request is built;
        // the URL field is not checked.
        try {
            newIntAppVer = Integer.parseInt(newAppVer);
        } catch (NumberFormatException e) {
            // nothing to send without a valid version code
            return;
        }
        String newLastUrl = lastUrl.getText().toString();
        
        SetClientAppVersionRqProto clientAppInfo = new SetClientAppVersionRqProto();
        clientAppInfo.setLastClientAppVersionCode(newIntAppVer);
        clientAppInfo.setLastClientAppUrl(newLastUrl);
        
        // The long-request and error callbacks do nothing, so a failed send leaves the screen as
        // it was.
        getServices().getServerApi().sendLastVersionAndUrl(clientAppInfo, new ServerApiRequestes.Listener<VoidResult>() {

            @Override
            public void onLongRequest(ServerApiRequestes.LongRequestTime kind) {
            }

            @Override
            public void onError(ServerApiRequestes.Error error) {
            }

            @Override
            public void onComplete(VoidResult result) {
                // Re-checking after the server accepts the values shows whether the update service
                // now returns them.
                sendRequest();
            }
        });
    }

    /**
     * Copies the info into the edit fields too, so pressing the set button without edits sends
     * back the values just received; a code of 42 shows as 'CodeVer 42'.
     */
    protected void updateInfo(PackageUpdateInfo info) {
        int MyVer = info.getVersionCode();
        String newUrl = info.getPackageUrl();
        version.setText(String.format("CodeVer %d", MyVer));
        url.setText("Url: " + newUrl);
        appVer.setText(String.format("%d", MyVer));
        lastUrl.setText(newUrl);
    }

    /**
     * Only fills the edit fields; nothing is sent until the set button calls setData.
     */
    protected void setDefault() {
        appVer.setText("40");
        lastUrl.setText("https://dl.dropbox.com/u/00000000/taxionline.apk");
    }

    /**
     * Shared by onStart, the start button and setData's completion; results arrive asynchronously
     * through checkListener rather than as a return value.
     */
    public void sendRequest() {
        getServices().getPackageUpdateService().checkOnlyLastPackageVersion(this, checkListener);
    }
}
