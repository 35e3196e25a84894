package com.yt.hjtd.aext.ui.fensalio.data

/**
 * The unlocked episode numbers of one drama.
 */
data class UnlockData(val sets: List<Int> = emptyList())
