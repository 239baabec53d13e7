/*
 * Saves the "apply common style" checkbox state to preferences as soon as it changes.
 */
package app.style.view

import android.widget.CompoundButton
import app.preference.PreferenceManager2

object CommonStyleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        PreferenceManager2.setBoolean("KEY_EPUB_COMMON_STYLE", isChecked)
    }
}
