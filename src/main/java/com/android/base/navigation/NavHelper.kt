package com.android.base.navigation

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavHelper {
    /**
     * The fragment's NavController while [destId] (the fragment's own destination) is the current one;
     * null when there is no controller or another destination is on top, so callers skip navigating.
     */
    fun findNavController(fragment: Fragment, @IdRes destId: Int): NavController? {
        val controller = try {
            NavHostFragment.findNavController(fragment)
        } catch (e: IllegalStateException) {
            return null
        }
        return controller.takeIf { it.currentDestination?.id == destId }
    }
}
