/*
 * The game's answer to a URL that a web page is about to load: true keeps the page from loading
 * it.
 */
package com.ixtefen.gmsdkunity.utils;

public interface UnityUrlCallback {
    boolean onResult(String url);
}
