package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinner that LoadingOverlay shows over a screen while it loads. */
class LoadingView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }
}
