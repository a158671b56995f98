/*
 * Wraps one-step fragment transactions on a given manager: add or replace into a container id, or
 * remove.
 */
package vn.teltevia.go.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

object ActivityUtils {

    fun addFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit()
    }

    fun replaceFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        fragmentManager.beginTransaction().replace(frameId, fragment).commit()
    }

    fun removeFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment) {
        // Unlike commit, commitAllowingStateLoss does not throw when the activity's state has
        // already been saved.
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
