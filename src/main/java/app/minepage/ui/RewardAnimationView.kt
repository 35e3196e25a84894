package app.minepage.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The mine page's coin that flies from where it rests to the coin balance when a reward comes in.
 */
class RewardAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    /** Flies to the centre of [target], then hides again and runs [onEnd]. */
    fun playRewardAnimation(target: View, onEnd: () -> Unit) {
        val from = IntArray(2).also { getLocationInWindow(it) }
        val to = IntArray(2).also { target.getLocationInWindow(it) }
        translationX = 0f
        translationY = 0f
        visibility = View.VISIBLE
        animate()
            .translationX((to[0] + target.width / 2 - from[0] - width / 2).toFloat())
            .translationY((to[1] + target.height / 2 - from[1] - height / 2).toFloat())
            .setDuration(600)
            .withEndAction {
                visibility = View.INVISIBLE
                translationX = 0f
                translationY = 0f
                onEnd()
            }
            .start()
    }
}
