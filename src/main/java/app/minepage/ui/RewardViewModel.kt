package app.minepage.ui

import app.bus.viewmodel.ApiRepository
import app.bus.viewmodel.BaseViewModel
import app.main.flow.MainPageRepository
import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder
import app.network.reward.RewardNetwork
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import com.yt.hjtd.aext.net.model.LookVideoModel

/**
 * The user's coins, for the mine and task pages: the balance, the rewards that change it and the reward videos
 * that pay coins.
 */
class RewardViewModel : BaseViewModel() {

    private val repository = ApiRepository()
    private val videoRepository = MainPageRepository()

    /** The coins of the last reward paid; each reward set, even one equal to the last, reads the balance again. */
    val rewardValue = RewardValue()

    class RewardValue {
        val rewards = MutableSharedFlow<Long>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST).apply { tryEmit(0L) }

        var value = 0L
            set(value) {
                field = value
                rewards.tryEmit(value)
            }
    }

    /** The coin balance: read from the server when collected and after each reward set in [rewardValue]. */
    fun rewardFlow(): Flow<Long?> = rewardValue.rewards.flatMapLatest {
        repository.apiFlow(false) {
            RewardNetwork.service.getCashList(CommonParamsBuilder.build(), ParamsBuilder.create().build())
        }
    }.map { it.cashConfig().price() }

    /**
     * Reports a reward video watched to the end at [ecpm] (desc names what it was watched for). onSuccess gets the
     * eCPM and what the video paid; onError runs when the request fails or the server refuses the view.
     */
    fun lookVideo(
        ecpm: Int,
        desc: String,
        addRedBag: Boolean,
        onError: () -> Unit,
        onSuccess: (Int, LookVideoModel) -> Unit
    ) {
        launchUIWithError({ onError() }) {
            val model = videoRepository.lookVideo(ecpm, desc, addRedBag)
            if (model.info.bonus < 0) onError() else onSuccess(ecpm, model)
        }
    }

    override fun onCleared() {
        videoRepository.release()
    }
}
