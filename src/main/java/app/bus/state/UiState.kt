/*
 * The four load states of a page; RecommendFragment maps each one to its status text.
 */
package app.bus.state

sealed class UiState {
    object LoadingUi : UiState()
    object SuccessUi : UiState()
    object EmptyUi : UiState()
    object ErrorUi : UiState()
}
