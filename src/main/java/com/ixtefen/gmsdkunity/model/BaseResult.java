package com.ixtefen.gmsdkunity.model;

import com.ixtefen.sdk.android.model.MSDKError;

/** The body of a message to the game: code 0 is a success. */
public class BaseResult {
    public int resultCode;
    public String message;

    public void setMSDKError(MSDKError error) {
        resultCode = error.getCode();
        message = error.getMessage();
    }
}
