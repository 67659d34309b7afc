/*
 * Draws a round player avatar: an image loaded from a URL, laid over a placeholder icon that sits
 * on a solid oval in the player's colour, plus a ring in the same colour that appears when the
 * avatar is selected. updateAvatar is the single call that redraws everything. Set yourTurn before
 * calling it, because the ring starts or stops blinking only inside updateAvatar.
 */
package cat.minkusoft.jocstauler.android.vista

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.core.widget.ImageViewCompat

import app.binding.OnlineAvatarBinding

class OnlineAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding =
        OnlineAvatarBinding.inflate(LayoutInflater.from(context), this);
    /**
     * Ring width of 2dp in pixels, truncated by toInt; e.g. density 3.0 gives 6 px.
     */
    private val strokeWidth = (context.resources.displayMetrics.density * 2.0f).toInt()

    var color = 0
        private set
    /**
     * Read only inside updateAvatar, so changing it has no visible effect until the next
     * updateAvatar call.
     */
    var yourTurn = false
    var avatarUrl: String? = null
        private set

    fun setAvatarImageResource(res: Int?){
        // A null resource falls back to the default player icon.
        binding.imgPlaceHolder.setImageResource(res?: cat.minkusoft.parxis.R.drawable.ic_config_board_player)
    }

    fun updateAvatar(url: String?, color: Int, selected: Boolean) {
        this.color = color
        this.avatarUrl = url
        binding.imgAvatar.visibility = View.VISIBLE
        binding.imgPlaceHolder.visibility = View.VISIBLE
        binding.imgAvatar.setImageURI(url)
        // For near-white colours (every channel above 250), the icon is tinted light grey so it
        // stays visible on the white oval.
        if (Color.red(color) > 250 && Color.green(color) > 250 && Color.blue(color) > 250) {
            ImageViewCompat.setImageTintList(binding.imgPlaceHolder, ColorStateList.valueOf(Color.LTGRAY))
        }
        // Two equal colour stops give a solid fill rather than a gradient.
        val gd: Drawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColors(intArrayOf(color, color))
        }
        binding.imgPlaceHolder.background = gd
        if (selected) {
            binding.selectedAvatar.visibility = View.VISIBLE
            val border: Drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(strokeWidth, color)
            }
            binding.selectedAvatar.background = border

            if (yourTurn) {
                // reset restarts the animation from its first frame, so each update while it is
                // your turn begins a fresh blink.
                blinkAnimation.reset()
                binding.selectedAvatar.startAnimation(blinkAnimation)
            }
            else{
                binding.selectedAvatar.clearAnimation()
            }
        } else {
            binding.selectedAvatar.clearAnimation()
            binding.selectedAvatar.visibility = View.INVISIBLE
        }
    }

    /**
     * Created lazily on first use. Alpha goes from 0.2 to 1 over 500 ms, then reverses, and this
     * repeats forever, so one full pulse takes one second after a 20 ms start delay.
     */
    private val blinkAnimation: Animation by lazy {
        AlphaAnimation(0.2f, 1.0f).apply {
            duration = 500 // duration - half a second
            startOffset = 20
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = Animation.REVERSE // reverses each repeat
            repeatCount = Animation.INFINITE // repeats indefinitely
        }
    }
}
