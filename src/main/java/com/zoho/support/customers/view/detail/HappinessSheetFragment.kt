/*
 * Shows a customer's rating statistics in a bottom sheet that opens fully expanded. newInstance
 * puts the statistics into the fragment arguments under one key, and onCreate reads them back into
 * the lateinit field. onViewCreated then fills the progress bar and text views from that field, so
 * the field must be set before the view is bound. onStart finds the behaviour on the view's parent
 * and expands the sheet, skipping the collapsed state.
 */
package com.zoho.support.customers.view.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import ui.bottomsheet.EdgeToEdgeBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.support.R
import app.customer.CustomerRatingsStatistics

class HappinessSheetFragment : EdgeToEdgeBottomSheetFragment() {

	/**
	 * Set only in onCreate from the arguments; if the fragment was built without arguments, the
	 * first bind throws because the field is still uninitialised.
	 */
	private lateinit var ratings: CustomerRatingsStatistics

	private fun bindHappinessViews(view: View) {
		val happinessProgressBar: ProgressBar = view.findViewById(R.id.happinessProgressBar)
		// One value drives both the bar and the label: 80 sets the progress to 80 and the text to
		// "80%".
		happinessProgressBar.progress = ratings.overAllPercentage
		val ratingPercentage: TextView = view.findViewById(R.id.happinessRatingPercentage)
		ratingPercentage.text = "${ratings.overAllPercentage}%"
	}

	private fun bindGoodRatingPercentage(view: View) {
		// Shows the raw number with no percent sign, unlike the overall label.
		view.findViewById<TextView>(R.id.goodRatingPercentage).text = ratings.goodRatings.toString()
	}

	private fun bindOkRatingPercentage(view: View) {
		view.findViewById<TextView>(R.id.okRatingPercentage).text = ratings.okRatings.toString()
	}

	private fun bindBadRatingPercentage(view: View) {
		view.findViewById<TextView>(R.id.badRatingPercentage).text = ratings.badRatings.toString()
	}

	private fun bindRatingViews(view: View) {
		bindHappinessViews(view)
		bindGoodRatingPercentage(view)
		bindOkRatingPercentage(view)
		bindBadRatingPercentage(view)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			// The !! throws if arguments exist but hold nothing under this key.
			ratings = it.getParcelable("happinessStatistics")!!
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.customer_happiness_sheet, container, false)
		return view
	}

	override fun onStart() {
		super.onStart()
		// BottomSheetBehavior.from needs the view whose layout params carry the behaviour, which
		// here is the parent of the inflated layout.
		val view = requireView().parent as View
		BottomSheetBehavior.from(view)?.apply {
			skipCollapsed = true
			state = BottomSheetBehavior.STATE_EXPANDED
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindRatingViews(view)
	}

	override fun getTheme(): Int = R.style.BottomSheetDialogTheme

	companion object {

		fun newInstance(ratingsStatistics: CustomerRatingsStatistics): HappinessSheetFragment {
			// This key must match the one onCreate reads.
			val args = bundleOf("happinessStatistics" to ratingsStatistics)
			val fragment = HappinessSheetFragment().apply { arguments = args }
			return fragment
		}
	}
}
