package com.yt.hjtd

import app.main.flow.MainViewModel

// The name MainActivity's wheel collector calls the game message by.

/** The game message (with the circle red bag) the wheel shows. */
fun MainViewModel.lunMessageFlow() = gameMessageState
