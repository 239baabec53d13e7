package com.quavolio.ebook.fourth.ui.viewer.epub.toc

/** The spacing between the rows of the contents lists (and the end screen's book rows): TocSpacingDecoration. */
typealias SpacesItemDecoration = app.reader.toc.TocSpacingDecoration
