package com.yt.hjtd.normalbus.network.model

/**
 * The signed-in user as the splash page hands it to the push set-up; nothing is read from it.
 */
class VmMj
