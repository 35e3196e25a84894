/*
 * Listener that PopupRenderer.animateOut may take, nullable, to report onDismiss.
 */
package app.popup.contract

interface PopupCallback {
    fun onDismiss()
}
