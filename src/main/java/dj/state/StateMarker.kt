/*
 * Marker type whose three singleton objects name idle, refresh and load-more states.
 */
package dj.state

interface StateMarker {
    object IdleState : StateMarker
    object RefreshState : StateMarker
    object LoadMoreState : StateMarker
}
