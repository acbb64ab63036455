package com.bridabex.goops.checklist.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.businesslogic.model.FileAttachment

import kotlinx.android.synthetic.main.fragment_image_preview_layout.view.*

class ImagePreviewFragment : Fragment() {
	// These defaults stay in place unless newInstance sets the fields; fileUrl is kept in the
	// arguments, so a page recreated after a rotation loads the same image.
	var filesList: List<FileAttachment> = arrayListOf()
	var fileUrl: String
		get() = arguments?.getString("fileUrl").orEmpty()
		set(value) { arguments = (arguments ?: Bundle()).apply { putString("fileUrl", value) } }
	var diskThreshold: Float = 0f

	companion object {
		/**
		 * Values are set directly on the fields; fileUrl stores itself in the arguments.
		 */
		fun newInstance(fileUrl: String, filesList: List<FileAttachment>, diskThreshold: Float): Fragment {
			val frag = ImagePreviewFragment()
			frag.fileUrl = fileUrl
			frag.filesList = filesList
			frag.diskThreshold = diskThreshold
			return frag
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_image_preview_layout, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		Picasso.get()
			.load(fileUrl)
			.into(this.view!!.detailsFragmentImage)
		// The tag records which URL this image view was loaded from.
		this.view!!.detailsFragmentImage.tag = fileUrl
	}
}
