/*
 * Shows the account cancellation popup on a layout-only page. Confirming runs
 * ZhuXiaoFragment.cancelAccount and closes it, and so does any event_401.
 */
package com.yt.hjtd.normalbus.ui.zhuxiao

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.common.lib.bus.event.observe
import app.popup.PopupHelper
import com.yt.hjtd.R
import com.yt.hjtd.normalbus.base.BaseActivity

class ZhuxiaoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.zhuxiao
    }

    override fun initData() {
        // Subscribes to the 401 event once the activity reaches STARTED.
        lifecycleScope.launchWhenStarted {
            receiveTag()
        }
        // The lambda runs on confirm, cancelling the account before the activity finishes.
        PopupHelper.buildCancelAccountPopup(this) {
            ZhuXiaoFragment.cancelAccount()
            finish()
        }
    }

    // Closes this page when a 401 event arrives
    fun receiveTag() {
        observe(arrayOf("event_401")) {
            finish()
        }
    }


    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the page with an explicit intent and no extras.
            context.startActivity(Intent(context, ZhuxiaoActivity::class.java))
        }
    }
}
