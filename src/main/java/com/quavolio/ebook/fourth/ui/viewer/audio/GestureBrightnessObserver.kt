/*
 * Saves each change of the observed Boolean under the KEY_USE_GESTURE_BRIGHTNESS preference; a
 * null value throws.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import androidx.lifecycle.Observer
import app.preference.PreferenceManager2

internal class GestureBrightnessObserver : Observer<Boolean?> {

    override fun onChanged(t: Boolean?) {
        PreferenceManager2.setBoolean("KEY_USE_GESTURE_BRIGHTNESS", t!!)
    }
}
