package com.yt.hjtd.aext.ui.withdraw

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.yt.hjtd.R

/**
 * A plain host for the withdraw pages: the app's navigation graph (res/navigation/nav_main.xml) in a NavHostFragment,
 * with a blank page standing for the main page at its start.
 */
class PageHost : AppCompatActivity() {

    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val container = FragmentContainerView(this).apply { id = View.generateViewId() }
        setContentView(container)
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction().replace(container.id, host).setPrimaryNavigationFragment(host).commitNow()
        navController = host.navController
        val graph = navController.navInflater.inflate(R.navigation.nav_main)
        (graph.findNode(R.id.mainFragment) as FragmentNavigator.Destination).className = BlankPage::class.java.name
        navController.graph = graph
    }

    class BlankPage : Fragment()
}
