package com.ixtefen.gmsdkunity;

/** The game's methods that receive the plug-in's messages. */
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
