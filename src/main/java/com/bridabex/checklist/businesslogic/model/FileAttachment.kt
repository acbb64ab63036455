package com.bridabex.checklist.businesslogic.model

/**
 * One file attached to a task, as listed under the task details: its name, its address and its
 * kind ("pdf", "image", "video" or "unknown").
 */
data class FileAttachment(val name: String?, val url: String?, val type: String) : java.io.Serializable
