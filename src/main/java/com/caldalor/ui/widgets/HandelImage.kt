/*
 * Pulses the image with a looping scale animation that starts when the view is attached and runs
 * until stop clears it.
 */
package com.caldalor.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView

/**
 * The pointing hand of step 1: it pulses from the moment it is attached until stop().
 */
class HandelImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Shrinks to 80% on both axes, around the view's own centre.
        val pulse = ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        pulse.duration = 500
        pulse.repeatCount = Animation.INFINITE
        // REVERSE with INFINITE repeats grows the image back on every other 500ms leg, so the
        // pulse never ends on its own.
        pulse.repeatMode = Animation.REVERSE
        startAnimation(pulse)
    }

    fun stop() {
        clearAnimation()
    }
}
