/*
 * Edit-mode click event with no fields; separate instances compare only by identity.
 */
package com.bridabex.checklist.persistence.database.entity

class ChecklistEditModeClicked
