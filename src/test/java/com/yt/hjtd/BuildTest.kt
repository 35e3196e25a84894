package com.yt.hjtd

import org.junit.Assert.assertEquals
import org.junit.Test

class BuildTest {
    @Test
    fun r() { assertEquals(0x7f, R.string.app_name ushr 24) }
}
