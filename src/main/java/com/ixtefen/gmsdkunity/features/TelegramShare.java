/*
 * Static entry points that share a link, an image or a video to Telegram through the inherited
 * doShare, always with code -4. Image and video shares bundle the media file with a
 * ShareTextContent built from the same hashTag and text; the link share sends that text content
 * alone.
 */
package com.ixtefen.gmsdkunity.features;

import com.ixtefen.gmsdkunity.ShareDelegate;
import com.ixtefen.sdk.android.share.model.ShareImageFileContent;
import com.ixtefen.sdk.android.share.model.ShareTextContent;
import com.ixtefen.sdk.android.share.model.ShareVideoFileContent;
import com.ixtefen.sdk.android.share.telegram.model.TelegramShareImageContent;
import com.ixtefen.sdk.android.share.telegram.model.TelegramShareVideoContent;

public class TelegramShare extends ShareDelegate {

    /**
     * hashTag is passed as the link of the text content, not as a separate tag field; the image
     * and video shares below do the same.
     */
    public static void shareLinkToTelegram(String hashTag, String text) {
        doShare(-4, new ShareTextContent.Builder()
            .link(hashTag)
            .content(text)
            .build());
    }

    public static void shareImageToTelegram(String imagePath, String hashTag, String text) {
        doShare(-4, new TelegramShareImageContent.Builder()
            .image(new ShareImageFileContent(imagePath))
            .text(new ShareTextContent.Builder()
                .link(hashTag)
                .content(text)
                .build()
            )
            .build());
    }

    public static void shareVideoToTelegram(String videoPath, String hashTag, String text) {
        doShare(-4, new TelegramShareVideoContent.Builder()
            .video(new ShareVideoFileContent(videoPath))
            .text(new ShareTextContent.Builder()
                .link(hashTag)
                .content(text)
                .build()
            )
            .build());
    }
}
