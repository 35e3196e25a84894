package com.yt.hjtd

import app.main.flow.MainViewModel

/** The game message (with the circle red bag) the wheel shows, as the wheel's collector names it. */
fun MainViewModel.lunMessageFlow() = gameMessageState
