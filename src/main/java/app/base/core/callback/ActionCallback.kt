/*
 * A no-argument callback; as a fun interface, a lambda can implement it.
 */
package app.base.core.callback

fun interface ActionCallback {
    fun onAction()
}
