package com.yt.hjtd.normalbus.network.model

/**
 * The splash ad unit ids pushed by the server.
 */
class VmAdId(private val ids: List<String> = emptyList()) {

    /** True when no id is set. */
    fun p(): Boolean = ids.isEmpty()
}
