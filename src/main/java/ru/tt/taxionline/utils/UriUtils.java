/*
 * Builds android.resource URIs from resource ids and fills in a default scheme and port on server
 * addresses typed without them. appendSchemeAndPortByDefault adds the ws scheme first, then port
 * 8889 when the authority has none. It returns an empty string for null or empty input.
 */
package ru.tt.taxionline.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {
    private static final String SchemeDelimiter = "://";
    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse("android.resource://" + context.getResources().getResourcePackageName(resID) + '/'
                + context.getResources().getResourceTypeName(resID) + '/'
                + context.getResources().getResourceEntryName(resID));
    }

    public static String appendSchemeAndPortByDefault(String uri) {
    	
    	return TextUtils.isEmpty(uri) ? "" : appendPortIfNotSpecified(appendSchemeIfNotSpecified(uri, "ws"), "8889");
    }

    public static String appendSchemeIfNotSpecified(String uri, String defaultScheme) {

        int delimiterPos = uri.indexOf(SchemeDelimiter);
        if (delimiterPos > 0) {
            //scheme specified
            return uri;
        }

        boolean hasDelimiter = delimiterPos > -1;

        String newUri = uri;
        if (!hasDelimiter && uri.contains(":/")) {
            newUri = newUri.replace(":/", SchemeDelimiter);
            delimiterPos = newUri.indexOf(SchemeDelimiter);
            if (delimiterPos > 0) {
                //:/ -> :// fix case
                return newUri;
            }
        }

        if (delimiterPos == 0) {
            return String.format("%s%s", defaultScheme, newUri);
        } else {
            return String.format("%s%s%s", defaultScheme, SchemeDelimiter, uri);
        }
    }

    public static String appendPortIfNotSpecified(String uriString, String defaultPort) {

        Uri uri = Uri.parse(uriString);
        if (uri.getPort() <= -1) {
            String authority = uri.getEncodedAuthority();
            if (authority != null) {
                if (!authority.contains(":")) {
                    authority = String.format("%s:%s", authority, defaultPort);
                    Uri.Builder uriBuilder = uri.buildUpon()
                        .encodedAuthority(authority);
                    uri = uriBuilder.build();
                }
                return uri.toString();
            }
        }
        // Reached when a port is set or there is no authority, e.g. a bare "host", which parses as
        // a path.
        return uriString;
    }
}
