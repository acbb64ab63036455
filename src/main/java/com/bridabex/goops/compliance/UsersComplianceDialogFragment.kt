package com.bridabex.goops.compliance

/**
 * Keys under which the dialog's values are stored and read back; keep them unique.
 */
private const val DATE_STRING = "DATE_STRING"
private const val USERS_COMPLETED_SURVEY_LIST = "USERS_COMPLETED_SURVEY_LIST"
private const val USERS_LIST = "USERS_LIST"
private const val SELECTED_USERS_LIST = "SELECTED_USERS_LIST"
private const val CHECKLIST_KEY = "CHECKLIST_KEY"
private const val SELECTED_NOME_USER_KEY = "SELECTED_NOME_USER_KEY"
