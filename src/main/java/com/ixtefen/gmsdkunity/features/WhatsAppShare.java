/*
 * Sends text, image or video shares to WhatsApp through ShareDelegate.doShare, always passing -3
 * as the first argument. Each payload is built with a builder. The image and video payloads also
 * carry a text part built the same way as the plain text share, so tag always becomes the link and
 * callbackId the content.
 */
package com.ixtefen.gmsdkunity.features;

import com.ixtefen.gmsdkunity.ShareDelegate;
import com.ixtefen.sdk.android.share.model.ShareImageFileContent;
import com.ixtefen.sdk.android.share.model.ShareTextContent;
import com.ixtefen.sdk.android.share.model.ShareVideoFileContent;
import com.ixtefen.sdk.android.share.whatsapp.model.WhatsAppShareImageContent;
import com.ixtefen.sdk.android.share.whatsapp.model.WhatsAppShareVideoContent;

public class WhatsAppShare extends ShareDelegate {


    /**
     * share text to whatssapp
     *
     * @param tag        标签
     * @param callbackId callbackId
     */
    public static void shareLinkToWhatsApp(String tag, String callbackId) {
        ShareTextContent shareContent = new ShareTextContent.Builder().link(tag).content(callbackId).build();
        doShare(-3, shareContent);
    }

    /**
     * share image to whatssapp
     *
     * @param img        图片路径
     * @param tag        tag
     * @param callbackId callbackId
     */
    public static void shareImageToWhatsApp(String img, String tag, String callbackId) {
        // The image is referenced by file path through ShareImageFileContent, and the text part
        // goes in the same WhatsApp-specific payload rather than as a separate share.
        WhatsAppShareImageContent shareImageContent = new WhatsAppShareImageContent.Builder()
                .image(new ShareImageFileContent(img))
                .text(new ShareTextContent.Builder().link(tag).content(callbackId).build())
                .build();
        doShare(-3, shareImageContent);
    }

    /**
     * share video to whatssapp
     *
     * @param video      视频路径
     * @param tag        tag
     * @param callbackId callbackId
     */
    public static void shareVideoToWhatsApp(String video, String tag, String callbackId) {
        // Same as the image case: the file path goes into ShareVideoFileContent, and the text part
        // travels in the same payload.
        WhatsAppShareVideoContent shareVideoContent = new WhatsAppShareVideoContent.Builder()
                .video(new ShareVideoFileContent(video))
                .text(new ShareTextContent.Builder().link(tag).content(callbackId).build())
                .build();
        doShare(-3, shareVideoContent);
    }
}
