package com.bridabex.checklist.service

/**
 * The hosts the checklist module talks to, as the app's environment hands them over
 * (goops.server.Environment.toChecklistEnvironment): the app API, its web admin (media uploads),
 * the equipment service and the portal (Nome) API.
 */
data class ChecklistEnvironment(
    val zyBaseUrl: String,
    val zyWebAdminBaseUrl: String,
    val equipmentBaseUrl: String,
    val nomeBaseUrl: String,
    val useHttp1_1: Boolean,
    val isDevelopment: Boolean
)
