package com.yt.hjtd.aext.ui.fensalio.data

/**
 * The server's answer to a circle red bag claim; the app only checks that one came.
 */
class ReportCircleRb
