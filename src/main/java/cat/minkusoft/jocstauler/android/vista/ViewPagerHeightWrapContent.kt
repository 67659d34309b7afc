/*
 * A ViewPager whose height follows its content: on each measure pass it measures every child at
 * the pager's width with no height limit. It then fixes its own height to the tallest child. If
 * every child measures zero, the parent's height spec passes through unchanged.
 */
package cat.minkusoft.jocstauler.android.vista

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class ViewPagerHeightWrapContent @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Tallest child height found by this instance in its latest measure pass.
     */
    private var cachedHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        // Reset on every pass, so the height follows the current children, e.g. after pages are
        // added or removed.
        cachedHeight = 0
        if (cachedHeight <= 0) {
            var height = 0
            val childWidthSpec: Int = widthMeasureSpec
            for (i in 0 until getChildCount()) {
                val child: View = getChildAt(i)
                // UNSPECIFIED lets each child report its natural height.
                child.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val h: Int = child.getMeasuredHeight()
                if (h > height) height = h
            }
            // A zero maximum leaves the cache at zero, so the incoming spec is kept.
            if (height != 0) {
                cachedHeight = height
            }
        }
        if (cachedHeight != 0) {
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(cachedHeight, View.MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
