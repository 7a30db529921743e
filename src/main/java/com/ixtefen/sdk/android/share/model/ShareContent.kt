/*
 * What a share sends: text (content, link and hashtags), an image or a video file, or a media
 * file with a text part (ShareMediaContent, which the platforms' own content kinds extend).
 */
package com.ixtefen.sdk.android.share.model

import java.io.File

abstract class ShareContent

class ShareTextContent private constructor(
    val content: String,
    val link: String,
    val hashtags: List<String>
) : ShareContent() {
    class Builder {
        private var content = ""
        private var link = ""
        private var hashtags = emptyList<String>()

        fun content(content: String?) = apply { this.content = content.orEmpty() }
        fun link(link: String?) = apply { this.link = link.orEmpty() }
        fun hashtags(vararg hashtags: String?) = apply { this.hashtags = hashtags.filterNotNull().filter { it.isNotEmpty() } }
        fun build() = ShareTextContent(content, link, hashtags)
    }
}

/** The text that is sent: content, link and hashtags, the empty ones left out, one a line. */
fun ShareTextContent.fullContent(): String =
    listOf(content, link, hashtags.joinToString(" ") { if (it.startsWith("#")) it else "#$it" })
        .filter { it.isNotEmpty() }
        .joinToString("\n")

abstract class ShareImageContent : ShareContent() {
    abstract fun isInvalid(): Boolean
}

abstract class ShareVideoContent : ShareContent() {
    abstract fun isInvalid(): Boolean
}

private fun isMissingFile(path: String?) = path.isNullOrBlank() || !File(path).isFile

class ShareImageFileContent(val path: String?) : ShareImageContent() {
    override fun isInvalid() = isMissingFile(path)
}

class ShareVideoFileContent(val path: String?) : ShareVideoContent() {
    override fun isInvalid() = isMissingFile(path)
}

/** A media file with an optional text part. */
abstract class ShareMediaContent<M : ShareContent>(val media: M, val text: ShareTextContent?) : ShareContent() {
    abstract class Builder<M : ShareContent, C>(private val make: (M, ShareTextContent?) -> C) {
        protected var media: M? = null
        private var text: ShareTextContent? = null

        fun text(text: ShareTextContent?) = apply { this.text = text }
        protected abstract fun missing(): M
        fun build(): C = make(media ?: missing(), text)
    }

    abstract class ImageBuilder<C>(make: (ShareImageContent, ShareTextContent?) -> C) :
        Builder<ShareImageContent, C>(make) {
        fun image(image: ShareImageContent?) = apply { media = image }
        override fun missing(): ShareImageContent = ShareImageFileContent(null)
    }

    abstract class VideoBuilder<C>(make: (ShareVideoContent, ShareTextContent?) -> C) :
        Builder<ShareVideoContent, C>(make) {
        fun video(video: ShareVideoContent?) = apply { media = video }
        override fun missing(): ShareVideoContent = ShareVideoFileContent(null)
    }
}
