/*
 * Error callback that takes an ApiException and performs no action.
 */
package app.main.flow

import base.net.error.ApiException

object IgnoreEvent : (ApiException) -> Unit {
    override operator fun invoke(exception: ApiException) {
    }
}
