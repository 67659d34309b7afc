/*
 * Shows a countdown to limitTime on the server clock. Each refresh asks ServerTimeSource for the
 * current server time through a callback, renders three two-part fields, then uses the view's
 * handler to schedule the next refresh. More than 48 hours left shows days/hours/minutes and
 * refreshes every minute; otherwise hours/minutes/seconds refresh every second. Setting limitTime
 * or attaching to a window starts a refresh.
 */
package cat.minkusoft.jocstauler.android.vista

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import cat.minkusoft.parxis.R

import app.binding.TimerBinding

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import i3.ServerTimeSource

import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {
    private val binding: TimerBinding = TimerBinding.inflate(LayoutInflater.from(context), this, true)

    private val serverTimeProvider: ServerTimeSource by inject()
    /**
     * A deadline in milliseconds, compared with server time; null blanks the display.
     */
    var limitTime: Long? = null
        set(value) {
            field = value
            refreshCountdown()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshCountdown()
    }

    /**
     * The same three label views are reused; in day mode each one moves up by one unit.
     */
    private fun setUnitLabels(showDays: Boolean) {
        if (showDays) {
            binding.lbHora.setText(R.string.stats_days)
            binding.lbMinut.setText(R.string.stats_hours)
            binding.lbSeg.setText(R.string.stats_minutes)
        } else {
            binding.lbHora.setText(R.string.stats_hours)
            binding.lbMinut.setText(R.string.stats_minutes)
            binding.lbSeg.setText(R.string.stats_seconds)
        }
    }

    private fun refreshCountdown() {
        // The callback can run later, so updateCountdown reads limitTime at that moment and not at
        // request time.
        serverTimeProvider.getServerTime { updateCountdown(it) }
    }

    private fun updateCountdown(now: Long) {
        val limit = limitTime

        if (limit != null) {
            // E.g. a limit 90 000 ms ahead of now gives 1 min 30 s, shown as "00", "01", "30".
            val diff = (limit - now).toDuration(DurationUnit.MILLISECONDS)
            // Once the deadline has passed, the display shows zeros and nothing is rescheduled, so
            // refreshing stops.
            if (diff.isNegative()) {
                setUnitLabels(false)
                binding.txtHora.text = "00"
                binding.txtMinut.text = "00"
                binding.txtSegon.text = "00"
                return
            }
            // More than 48 whole hours is needed; exactly 48 h uses the seconds layout. E.g. 50 h
            // 5 min shows 2, "02", "05".
            if (diff.inWholeHours > 48) { // Show days, hours and minutes only
                diff.toComponents { days, hours, minutes, _, _ ->
                    setUnitLabels(true)
                    // Days are not zero-padded.
                    binding.txtHora.text = "$days"
                    binding.txtMinut.text = "$hours".padStart(2, '0')
                    binding.txtSegon.text = "$minutes".padStart(2, '0')

                    val item = { refreshCountdown() }
                    // Without a handler nothing is scheduled and the countdown is cleared below
                    if (handler?.postDelayed(item, 60000L) != null) return
                }
            } else { // Show hours, minutes and seconds only
                // In this overload hours are not capped at 23, so 30 hours shows as "30".
                diff.toComponents { hours, minutes, seconds, _ ->
                    setUnitLabels(false)
                    binding.txtHora.text = "$hours".padStart(2, '0')
                    binding.txtMinut.text = "$minutes".padStart(2, '0')
                    binding.txtSegon.text = "$seconds".padStart(2, '0')
                    val item = { refreshCountdown() }
                    if (handler?.postDelayed(item, 1000L) != null) return
                }
            }
        }
        // Reached when limitTime is null or the view has no handler.
        setUnitLabels(false)
        binding.txtHora.text = ""
        binding.txtMinut.text = ""
        binding.txtSegon.text = ""
    }

}
