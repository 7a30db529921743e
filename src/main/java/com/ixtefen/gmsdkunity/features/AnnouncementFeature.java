/*
 * Bridges the Unity game to the SDK's announcement list. getAnnouncementList turns the game's
 * integer type and "lang_COUNTRY" string into SDK values, lazily creates one AnnouncementManager
 * and fetches through it. The anonymous callback forwards each lifecycle step to the game as a
 * MsgType message via SdkUnity.sendToGame. The final result is flattened into
 * GetAnnouncementListResult, with CompatibleAnnouncementEntity and CompatiblePayload copies of the
 * SDK models. URL loads inside the announcement view are offered to the optional UnityUrlCallback,
 * and cancelRequest and closeDialog act on the same manager but do nothing until a fetch has
 * created it.
 */
package com.ixtefen.gmsdkunity.features;

import android.text.TextUtils;

import com.ixtefen.gmsdkunity.MsgType;
import com.ixtefen.gmsdkunity.SdkUnity;
import com.ixtefen.gmsdkunity.model.BaseResult;
import com.ixtefen.gmsdkunity.utils.UnityUrlCallback;
import com.ixtefen.sdk.android.Result;
import com.ixtefen.sdk.android.announcement.AnnouncementListCallback;
import com.ixtefen.sdk.android.announcement.AnnouncementManager;
import com.ixtefen.sdk.android.announcement.model.AnnouncementEntity;
import com.ixtefen.sdk.android.announcement.model.AnnouncementList;
import com.ixtefen.sdk.android.announcement.model.AnnouncementNavigationBar;
import com.ixtefen.sdk.android.announcement.model.AnnouncementPayload;
import com.ixtefen.sdk.android.announcement.model.AnnouncementType;
import com.ixtefen.sdk.android.model.MSDKError;
import com.ixtefen.sdk.android.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnnouncementFeature {
    /**
     * Optional hook consulted when the announcement view loads a URL; while it is null every URL
     * check answers false.
     */
    private UnityUrlCallback unityUrlCallback;
    /**
     * Created on the first fetch and then reused by later fetches, cancels and closes.
     */
    private AnnouncementManager announcementManager;

    public void setUnityUrlCallback(UnityUrlCallback unityUrlCallback) {
        this.unityUrlCallback = unityUrlCallback;
    }

    /**
     * Fetches asynchronously; every outcome reaches the game as a message rather than as a return
     * value.
     */
    public void getAnnouncementList(int type, int serverId, String region, String localeStr) {
        SdkUnity.log("getAnnouncementList() called with: type = [" + type + "], serverId = [" + serverId + "], region = [" + region + "], locale = [" + localeStr + "]");
        // Maps the game's type code: 1 gives INDEPENDENT, 2 gives SPLASH, and 0 or any other value
        // falls back to NAVIGABLE.
        AnnouncementType announcementType = AnnouncementType.NAVIGABLE;
        if (type == 1) {
            announcementType = AnnouncementType.INDEPENDENT;
        } else if (type == 2) {
            announcementType = AnnouncementType.SPLASH;
        }

        // A null or empty region becomes an empty string, so the manager never receives null here.
        region = TextUtils.isEmpty(region) ? "" : region;

        // Starts from the SDK's current locale; the game's string only overrides it when it splits
        // into exactly two parts, so "en_US" gives Locale("en","US") while "en" or "zh_Hant_TW"
        // (one or three parts) keep the default.
        Locale locale = LocaleUtils.INSTANCE.getLocale();
        if (!TextUtils.isEmpty(localeStr)) {
            String[] localStrArray = localeStr.split("_");

            if (localStrArray.length == 2) {
                locale = new Locale(localStrArray[0], localStrArray[1]);
            }
        }

        // Lazy creation binds the manager to whatever game activity is current at the first call.
        if (announcementManager == null) {
            announcementManager = new AnnouncementManager(SdkUnity.getGameActivity());
        }

        announcementManager.fetchAnnouncementList(announcementType, serverId, region, locale, new AnnouncementListCallback() {

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // The registered callback's boolean is passed straight back to the SDK as the
                // override decision.
                if (AnnouncementFeature.this.unityUrlCallback != null) {
                    return AnnouncementFeature.this.unityUrlCallback.onResult(url);
                }
                return false;
            }

            @Override
            public void onRequestCancelled() {
                SdkUnity.sendToGame(MsgType.OnRequestAnnouncementCancelled, new BaseResult());
            }

            @Override
            public void onStartRequestAnnouncementList() {
                SdkUnity.sendToGame(MsgType.OnStartRequestAnnouncementsList, new BaseResult());
            }

            @Override
            public void onDialogShown() {
                SdkUnity.sendToGame(MsgType.OnAnnouncementDialogShown, new BaseResult());
            }

            @Override
            public void onDialogClosed() {
                SdkUnity.sendToGame(MsgType.OnAnnouncementDialogClosed, new BaseResult());
            }

            // On success copies the web-view flag, the navigation bars and each entity into
            // serializable wrappers; on failure only the error is set. Either way this sends one
            // OnAnnouncementRequestFinished message per result.
            @Override
            public void onResult(Result<? extends AnnouncementList> result) {
                GetAnnouncementListResult getAnnouncementListResult = new GetAnnouncementListResult();
                if (result.isSuccess()) {
                    AnnouncementList announcementList = result.unwrap();
                    getAnnouncementListResult.usingWebView = announcementList.getUsingWebView();
                    getAnnouncementListResult.navigationBars = announcementList.getNavigationBars();

                    List<CompatibleAnnouncementEntity> announcementEntities = new ArrayList<>();
                    // Each SDK entity is rewrapped so the game receives plain public fields
                    // instead of getter-based SDK objects.
                    for (AnnouncementEntity entity : announcementList.getAnnouncements()) {
                        announcementEntities.add(new CompatibleAnnouncementEntity(entity));
                    }
                    getAnnouncementListResult.announcements = announcementEntities;
                } else {
                    MSDKError error = result.getErrorInfo();
                    getAnnouncementListResult.setMSDKError(error);
                }

                SdkUnity.sendToGame(MsgType.OnAnnouncementRequestFinished, getAnnouncementListResult);
            }
        });
    }

    /**
     * Does nothing before the first fetch, because the manager only exists after one.
     */
    public void cancelRequest() {
        if (announcementManager != null) {
            announcementManager.cancelRequest();
        }
    }

    public void closeDialog() {
        if (announcementManager != null) {
            announcementManager.closeDialog();
        }
    }

    /**
     * Message body for OnAnnouncementRequestFinished; the list fields stay null when the request
     * failed.
     */
    public static class GetAnnouncementListResult extends BaseResult {
        public boolean usingWebView;
        public List<AnnouncementNavigationBar> navigationBars;
        public List<CompatibleAnnouncementEntity> announcements;
    }

    /**
     * Field-by-field copy of an SDK announcement; the display window comes from the SDK's
     * seconds-based getters.
     */
    public static class CompatibleAnnouncementEntity {
        public long id;
        public long navigationBarId;
        public int priority;
        public long displayTimeStart;
        public long displayTimeEnd;
        public CompatiblePayload payload;

        public CompatibleAnnouncementEntity(AnnouncementEntity announcementEntity) {
            id = announcementEntity.getId();
            navigationBarId = announcementEntity.getNavigationBarId();
            priority = announcementEntity.getPriority();
            displayTimeStart = announcementEntity.getDisplayStartTimeInSeconds();
            displayTimeEnd = announcementEntity.getDisplayEndTimeInSeconds();
            payload = new CompatiblePayload(announcementEntity.getPayload());
        }
    }

    /**
     * Copies only title, catalog title, image URL and content from the SDK payload.
     */
    public static class CompatiblePayload {
        public String title;
        public String catalogTitle;
        public String imageUrl;
        public String content;

        public CompatiblePayload(AnnouncementPayload payload) {
            title = payload.getTitle();
            catalogTitle = payload.getCatalogTitle();
            imageUrl = payload.getImageUrl();
            content = payload.getContent();
        }
    }
}
