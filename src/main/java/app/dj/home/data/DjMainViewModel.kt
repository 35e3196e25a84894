/*
 * Connects the home screen to two data sources. requestUserReward runs the repository's suspend
 * reward fetch inside launchUIWithError and passes either the UserReward or the ApiException to
 * the caller's lambdas. loadDrama turns a text id into a numeric drama id, asks the drama SDK
 * service for it, and wraps a matching result in DPDrama. The view model keeps no state besides
 * its repository, and results reach the caller only through the lambdas it passes in.
 */
package app.dj.home.data

import app.bus.viewmodel.BaseViewModel
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.yt.hjtd.aext.net.model.UserReward
import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import base.net.error.ApiException
import com.yt.hjtd.common.drama.DramaIdHelper
import app.log.Logger

class DjMainViewModel : BaseViewModel() {

    val repository = HomeRepository()

    /**
     * 获取用户领取奖励
     */
    fun requestUserReward(
        error: (ApiException) -> Unit,
        call: (UserReward) -> Unit
    ) {
        // An ApiException thrown inside the block goes to the error lambda instead of reaching
        // call.
        launchUIWithError({
            error(it)
        }) {
            val fetchUserReward = repository.fetchUserReward()
            call(fetchUserReward)
        }
    }

    /**
     * 加载短剧
     */
    fun loadDrama(
        id: String, //短剧ID
        error: () -> Unit, //失败
        callBack: (DPDrama) -> Unit //加载成功
    ) {
        val ids = ArrayList<Long>()
        //ID 解析
        var realId = 0L
        if (DramaIdHelper.isDramaId(id)) {
            realId = DramaIdHelper.toDramaId(id)
        } else if (id.startsWith("csj")) {
            // replace removes every csj in the string, not only a leading one, so csj123 becomes
            // 123 before the check.
            id.replace("csj", "").let {
                if (DramaIdHelper.isDramaId(it)) {
                    realId = DramaIdHelper.toDramaId(it)
                }
            }
        }
        ids.add(realId)
        DJXSdk.service().requestDrama(ids, object : IDJXService.IDJXDramaCallback {
            override fun onError(code: Int, msg: String?) {
                error.invoke()
            }

            override fun onSuccess(dataList: MutableList<DJXDrama>?, info: MutableMap<String, Any>?) {
                Logger.log(tag, "搜索的结果")
                dataList?.let {
                    // Success needs a list of exactly one drama whose id equals realId; any other
                    // non-null list goes to error.
                    if (it.size == 1 && it[0].id == realId) {
                        callBack(DPDrama(it[0]))
                        return@let
                    }
                    error.invoke()
                }

            }

        })
    }
}
