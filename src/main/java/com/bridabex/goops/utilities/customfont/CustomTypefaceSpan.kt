package com.bridabex.goops.utilities.customfont

// The span that draws and measures a run of label text in its own typeface.
typealias CustomTypefaceSpan = BoldItalicTypeFaceSpan
