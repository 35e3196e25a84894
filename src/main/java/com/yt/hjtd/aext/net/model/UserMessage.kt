package com.yt.hjtd.aext.net.model

/**
 * The user's messages; the app reads nothing from them.
 */
class UserMessage
