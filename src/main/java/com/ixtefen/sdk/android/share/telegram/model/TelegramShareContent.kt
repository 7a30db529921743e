/*
 * Telegram's image and video shares: the media with an optional text, each made by its Builder.
 */
package com.ixtefen.sdk.android.share.telegram.model

import com.ixtefen.sdk.android.share.model.ShareImageContent
import com.ixtefen.sdk.android.share.model.ShareMediaContent
import com.ixtefen.sdk.android.share.model.ShareTextContent
import com.ixtefen.sdk.android.share.model.ShareVideoContent

/**
 * The image and text go to ShareMediaContent as given; when the Builder has no image it passes an
 * image file content with a null path, whose isInvalid is then true.
 */
class TelegramShareImageContent(image: ShareImageContent, text: ShareTextContent?) :
    ShareMediaContent<ShareImageContent>(image, text) {
    /**
     * Typed name for media, so callers read the image without the generic parameter.
     */
    val image get() = media

    /**
     * The constructor reference is the make function that build calls with the media and the text.
     */
    class Builder : ImageBuilder<TelegramShareImageContent>(::TelegramShareImageContent)
}

class TelegramShareVideoContent(video: ShareVideoContent, text: ShareTextContent?) :
    ShareMediaContent<ShareVideoContent>(video, text) {
    val video get() = media

    class Builder : VideoBuilder<TelegramShareVideoContent>(::TelegramShareVideoContent)
}
