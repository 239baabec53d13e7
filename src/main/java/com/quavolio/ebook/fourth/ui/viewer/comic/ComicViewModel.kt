package com.quavolio.ebook.fourth.ui.viewer.comic

import app.audio.content.CpubViewerViewModel

/** The comic viewer's view model, CpubViewerViewModel, under the name the comic screens give it. */
typealias ComicViewModel = CpubViewerViewModel
