package app.widget.popup.style

/**
 * The looks of a DialogPopup's frame: an icon above the card (none when 0) and whether a cancelable card shows
 * its close button.
 */
class PopupStyle {
    var iconRes: Int = 0
    var isCloseVisible: Boolean = true
}
