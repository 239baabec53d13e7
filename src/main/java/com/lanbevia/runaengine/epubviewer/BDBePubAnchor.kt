package com.lanbevia.runaengine.epubviewer

import app.epub.annotation.AnchorItem

/** The viewer's name for an anchor (a link inside the book) that the engine reports: AnchorItem. */
typealias BDBePubAnchor = AnchorItem
