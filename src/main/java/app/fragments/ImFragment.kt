package app.fragments

import androidx.fragment.app.Fragment

/** An IM screen that ImManager.getFragmentIndex counts as screen 3. */
open class ImFragment : Fragment()
