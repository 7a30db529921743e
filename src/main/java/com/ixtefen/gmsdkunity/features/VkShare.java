/*
 * Builds a text share object for VK from a title, a link string and hashtags, using
 * ShareTextContent's builder.
 */
package com.ixtefen.gmsdkunity.features;

import com.ixtefen.gmsdkunity.ShareDelegate;
import com.ixtefen.sdk.android.share.model.ShareTextContent;

public class VkShare extends ShareDelegate {

    /**
     * share text to vk
     *
     * @param title      标题
     * @param content    内容
     */
    public static void shareLinkToVK(String title, String content, boolean isAuthRequired, String... hashtags) {
        // The title goes into content() and content goes into link(). The hashtags varargs arrive
        // as an array, which is empty when none are given.
        ShareTextContent standardShareContent = new ShareTextContent.Builder() .content(title).link(content).hashtags(hashtags).build();
    }

    public static void shareImageToVK(String tag, String callbackId, String imgPath, boolean isAuthRequired, String... hashtags) {
    }

    public static void shareVideoToVK(String tag, String callbackId, String videoPath, boolean isAuthRequired, String... hashtags) {
    }
}
