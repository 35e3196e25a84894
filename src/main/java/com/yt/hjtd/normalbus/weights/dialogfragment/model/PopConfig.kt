package com.yt.hjtd.normalbus.weights.dialogfragment.model

/**
 * How DialogPopup frames its layout: a card with [title] over the content, the content's [margin] and the card's
 * [padding] (left, top, right, bottom in dp), and whether back, an outside touch or the close button may cancel it.
 */
class PopConfig private constructor(
    val title: String?,
    val margin: IntArray?,
    val padding: IntArray?,
    val cancelable: Boolean
) {
    class Builder {
        private var title: String? = null
        private var margin: IntArray? = null
        private var padding: IntArray? = null
        private var cancelable = true

        fun setTitle(title: String) = apply { this.title = title }

        fun setMargin(margin: IntArray) = apply { this.margin = margin }

        fun setPadding(padding: IntArray) = apply { this.padding = padding }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build() = PopConfig(title, margin, padding, cancelable)
    }
}
