/*
 * Persists each change of a toggle's checked state under the KEY_EPUB_COMMON_STYLE boolean
 * preference.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.widget.CompoundButton
import app.preference.PreferenceManager2

object CommonStyleCheckListener : CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        PreferenceManager2.setBoolean("KEY_EPUB_COMMON_STYLE", isChecked)
    }
}
