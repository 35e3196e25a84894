/*
 * Suspending action that, when a SelectResult is present, runs the success callback and then
 * republishes the view model's game message carrying the chosen type.
 */
package app.main.flow

import com.yt.hjtd.aext.net.model.SelectResult
import kotlinx.coroutines.CoroutineScope

class PushSelectCashAction(
    private val result: SelectResult?,
    private val success: () -> Unit,
    private val mainViewModel: MainViewModel,
    private val type: Int
) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A null result skips both steps, and a null current message stays null even after success
        // has run.
        result?.let {
            success()

            // Publishes a copy of the current message that carries the selected type
            mainViewModel.gameMessageState.value =
                mainViewModel.gameMessageState.value?.copy()?.apply {
                    updateSelectType(this@PushSelectCashAction.type)
                }
        }
    }

}
