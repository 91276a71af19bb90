/*
 * Wraps fragment transactions so callers only supply the body: the transaction is created,
 * optionally given the SimpleIdGroupOne animations, filled by the action, then committed.
 * forEachFragment passes each fragment the manager currently holds to the action.
 */
package com.fenvaro.photos.gallery.simple.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenvaro.photos.gallery.simple.SimpleIdGroupOne

inline fun FragmentManager.runTransaction(animated: Boolean = true,
                                          allowStateLoss: Boolean = false,
                                          action: FragmentTransaction.() -> Unit) {
    val transaction = this.beginTransaction()
    transaction.setCustomAnimations(0, 0, 0, 0)
    if (animated) {
        transaction.setCustomAnimations(
            SimpleIdGroupOne.thirdId,
            SimpleIdGroupOne.secondId,
            SimpleIdGroupOne.firstId,
            SimpleIdGroupOne.fourthId
        )
    }
    // Operations added here pick up the animations set above, because custom animations apply to
    // operations added after that call.
    transaction.action()
    // A plain commit throws if the host state is already saved; allowStateLoss trades that
    // exception for a commit that may be lost.
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}

inline fun FragmentManager.forEachFragment(action: (Fragment) -> Unit) =
    this.fragments.forEach(action)
