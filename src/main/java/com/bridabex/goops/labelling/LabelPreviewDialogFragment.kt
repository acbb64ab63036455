package com.bridabex.goops.labelling

import androidx.fragment.app.DialogFragment

/**
 * Preview of a label before printing; the mode tells which screen asked for it.
 */
class LabelPreviewDialogFragment : DialogFragment() {
    enum class Mode {
        PRINT_DIALOG,
        BATCH_PRINTING
    }
}
