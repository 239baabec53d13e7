/*
 * Saves the checked state of any CompoundButton it is attached to as the KEY_EPUB_COMMON_STYLE
 * boolean preference.
 */
package app.epub.style

import android.widget.CompoundButton

import app.preference.PreferenceManager2

object CommonStyleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PreferenceManager2.setBoolean("KEY_EPUB_COMMON_STYLE", isChecked)
    }

}
