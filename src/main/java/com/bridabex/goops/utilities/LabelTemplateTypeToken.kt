/*
 * Gson type token carrying the LabelTemplateModel type for JSON deserialisation.
 */
package com.bridabex.goops.utilities

import com.google.gson.reflect.TypeToken
import com.bridabex.goops.entity.customlabel.LabelTemplateModel

class LabelTemplateTypeToken: TypeToken<LabelTemplateModel>()
