/*
 * Declares one callback method that receives a nullable Fragment.
 */
package app.ui.fragment

import androidx.fragment.app.Fragment

interface FragmentCallback {
    fun onFragmentReady(fragment: Fragment?)
}
