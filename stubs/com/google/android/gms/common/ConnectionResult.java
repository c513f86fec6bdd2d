// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served):
// the result code of a Play services check; this stand-in only ever answers SUCCESS.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
