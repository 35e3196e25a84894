/*
 * Subclasses give a layout and a set-up step; onCreate sets the layout as content, then runs
 * initData.
 */
package com.yt.hjtd.normalbus.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/** An activity showing one layout, set up in [initData]. */
abstract class BaseActivity : AppCompatActivity() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be in place before initData, which may look up its views.
        setContentView(getLayoutId())
        initData()
    }
}
