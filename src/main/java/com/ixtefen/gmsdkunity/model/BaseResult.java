/*
 * The body of a message to the game: result code 0 is a success, and setMSDKError copies an SDK
 * error's code and message in.
 */
package com.ixtefen.gmsdkunity.model;

import com.ixtefen.sdk.android.model.MSDKError;

public class BaseResult {
    public int resultCode;
    public String message;

    public void setMSDKError(MSDKError error) {
        resultCode = error.getCode();
        message = error.getMessage();
    }
}
