package com.quavolio.ebook.fourth.ui.viewer.pdf

/** The PDF screens name the view model PDFViewModel, the bindings PdfViewModel: one class. */
typealias PDFViewModel = app.pdf.settings.PdfViewModel
