/*
 * Static entry points that package a link with text, an image file or a video file into SDK share
 * content and hand it to the inherited doShare, always with the code 6.
 */
package com.ixtefen.gmsdkunity.features;

import com.ixtefen.gmsdkunity.ShareDelegate;
import com.ixtefen.sdk.android.share.model.ShareImageFileContent;
import com.ixtefen.sdk.android.share.model.ShareTextContent;
import com.ixtefen.sdk.android.share.model.ShareVideoFileContent;

public class LineShare extends ShareDelegate {

    public static void shareLinkToLine(String link, String text) {
        doShare(6,
            new ShareTextContent.Builder().link(link).content(text).build()
        );
    }

    public static void shareImageToLine(String imageContent) {
        doShare(6, new ShareImageFileContent(imageContent));
    }

    public static void shareVideoToLine(String videoPath) {
        doShare(6, new ShareVideoFileContent(videoPath));
    }
}
