/*
 * The game's methods that receive the plug-in's messages: UnityPlayer.UnitySendMessage calls the
 * method of this name on the game object, with the message's JSON.
 */
package com.ixtefen.gmsdkunity;

public enum MsgType {
    OnLoginResult,
    OnShareResult,
    GetBindInfoResult,
    BindSendOtpResult,
    VerifyBindOtpResult,
    CreateBindRequestResult,
    CreateUnbindRequestResult,
    CancelBindRequestResult,
    BindVerifyIdentifyResult,
    BindVerifyIdentifyWithSecondaryPasswordResult,
    CreateRebindRequestResult,
    SwapSendOtpResult,
    SwapVerifyOtpResult,
    OnSwapAccountLogin,
    OnSwapComplete,
    OnStartRequestAnnouncementsList,
    OnAnnouncementRequestFinished,
    OnRequestAnnouncementCancelled,
    OnAnnouncementDialogShown,
    OnAnnouncementDialogClosed
}
