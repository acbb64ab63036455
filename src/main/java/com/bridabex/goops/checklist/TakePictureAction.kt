/*
 * Function object that forwards each invocation to the fragment's takePicture.
 */
package com.bridabex.goops.checklist

class TakePictureAction(private val fragment: TaskDetailsFragment) : () -> Unit {

    override fun invoke() {
        this.fragment.takePicture()
    }
}
