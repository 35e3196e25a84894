package com.yt.hjtd.aext.net.model

/**
 * The server's answer to a receive-payment choice; the app only checks that one came.
 */
class SelectResult
