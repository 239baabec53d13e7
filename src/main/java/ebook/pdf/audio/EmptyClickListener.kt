/*
 * Click listener that does nothing, used to swallow taps on a view.
 */
package ebook.pdf.audio

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
