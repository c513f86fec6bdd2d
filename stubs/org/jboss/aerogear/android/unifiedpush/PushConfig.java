// Stand-in for AeroGear UnifiedPush's org.jboss.aerogear.android.unifiedpush.PushConfig (not served):
// where and as whom the device registers for pushes.
package org.jboss.aerogear.android.unifiedpush;

import java.net.URI;

public class PushConfig {
    final URI pushServerURI;
    final String senderId;
    String variantID;
    String secret;
    String alias;
    String deviceToken;

    public PushConfig(URI pushServerURI, String senderId) {
        this.pushServerURI = pushServerURI;
        this.senderId = senderId;
    }

    public void setVariantID(String variantID) {
        this.variantID = variantID;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
