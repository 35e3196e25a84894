package com.yt.hjtd.aext.net.model

/**
 * The server's answer to an episode unlock; the app only checks that one came.
 */
class UnlockResult
