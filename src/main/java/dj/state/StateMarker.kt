package dj.state

/**
 * Each state is a singleton object, so states compare by identity.
 */
interface StateMarker {
    object AlphaState : StateMarker
    object GammaState : StateMarker
    object BetaState : StateMarker
}
