/*
 * Declares static text and image share entry points for Garena on top of ShareDelegate.
 */
package com.ixtefen.gmsdkunity.features;

import com.ixtefen.gmsdkunity.ShareDelegate;

public class GarenaShare extends ShareDelegate {

    public static void shareTextToGarena(String description, String hashTag, String socialJumper, String url) {
    }

    public static void shareImageToGarena(String imageUrl, String socialJumper) {
    }
}
