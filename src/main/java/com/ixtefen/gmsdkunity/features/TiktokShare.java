/*
 * Turns TikTok share requests from the game into platform calls. shareContentToTiktok hands
 * control to an activity chosen by intent action and launches it from the game activity that
 * SdkUnity supplies. The image and video methods wrap each file path in a file-backed content
 * object and keep the input order.
 */
package com.ixtefen.gmsdkunity.features;

import android.content.Intent;

import com.ixtefen.gmsdkunity.SdkUnity;
import com.ixtefen.gmsdkunity.ShareDelegate;
import com.ixtefen.sdk.android.share.model.ShareImageContent;
import com.ixtefen.sdk.android.share.model.ShareImageFileContent;
import com.ixtefen.sdk.android.share.model.ShareVideoContent;
import com.ixtefen.sdk.android.share.model.ShareVideoFileContent;

public class TiktokShare extends ShareDelegate {


    /**
     * Share a Tiktok content
     */
    public static void shareContentToTiktok() {
        // The Intent names only an action, so Android resolves the target activity; if nothing
        // matches, startActivity throws ActivityNotFoundException.
        SdkUnity.getGameActivity().startActivity(new Intent("com.ixtefen.sdk.android.action.TiktokShareActivity"));
    }


    /**
     * share images to tiktok
     *
     * @param imgPaths imgs path
     * @param isAuthRequired not used
     */
    public static void shareImagesToTiktok(String[] imgPaths, boolean isAuthRequired) {
        // Element i holds the content for imgPaths[i]; an empty input gives an empty array, and a
        // null one throws at .length.
        ShareImageContent[] shareImageContents = new ShareImageContent[imgPaths.length];
        for (int i = 0; i < imgPaths.length; i++) {
            shareImageContents[i] = new ShareImageFileContent(imgPaths[i]);
        }
    }


    /**
     * share video to tiktok
     *
     * @param videoPaths video's paths
     * @param isAuthRequired not used
     */
    public static void shareVideoToTiktok(String[] videoPaths, boolean isAuthRequired){
        ShareVideoContent[] shareVideoContents = new ShareVideoContent[videoPaths.length];
        for (int i = 0; i < videoPaths.length; i++) {
            shareVideoContents[i] = new ShareVideoFileContent(videoPaths[i]);
        }
    }
}
