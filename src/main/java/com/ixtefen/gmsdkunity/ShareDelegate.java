/*
 * Hands a share to the SDK for the platform and sends its result to the game as OnShareResult.
 */
package com.ixtefen.gmsdkunity;

import com.ixtefen.gmsdkunity.model.BaseResult;
import com.ixtefen.sdk.android.share.ShareManager;
import com.ixtefen.sdk.android.share.model.ShareContent;

public class ShareDelegate {
    public static void doShare(int platform, ShareContent content) {
        ShareManager.share(SdkUnity.getGameActivity(), platform, content, result -> {
            BaseResult shareResult = new BaseResult();
            if (result.isSuccess()) {
                shareResult.message = result.unwrap();
            } else {
                SdkUnity.logError(result.getErrorInfo());
                shareResult.setMSDKError(result.getErrorInfo());
            }
            SdkUnity.sendToGame(MsgType.OnShareResult, shareResult);
        });
    }
}
