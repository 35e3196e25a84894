package com.yt.hjtd.aext.net.model

/**
 * The game resource list; the app reads nothing from it.
 */
class GameResource
