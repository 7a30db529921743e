/* Stand-in for Twitter Kit (not served by a registry): query strings. */
package com.twitter.sdk.android.core.internal.network;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Splits a query string on '&' and the first '=' into a key-sorted map, and can URL-decode each
 * key and value as UTF-8.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** The query's parameters; with decode, the raw query is read and each part URL-decoded. */
    public static Map<String, String> getQueryParams(URI uri, boolean decode) {
        return getQueryParams(decode ? uri.getRawQuery() : uri.getQuery(), decode);
    }

    public static Map<String, String> getQueryParams(String query, boolean decode) {
        Map<String, String> params = new TreeMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode ? urlDecode(key) : key, decode ? urlDecode(value) : value);
        }
        return params;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
