/*
 * Text styling option that passes its constructor arguments straight to LabelStylingModel.
 */
package com.bridabex.goops.entity.customlabel

class TextStylingModel(id: Int, name: String?, image: String?, enabled: Boolean?) : LabelStylingModel(id, name, image, enabled)
