/*
 * Sets up a DraggablePanel inside the view. After BaseFragment inflates the layout, onViewCreated
 * gives the panel the activity's support FragmentManager, the two child fragments and the top
 * height, and calls initializeView last. The child fragments are created along with this fragment
 * and removed through the same manager in onDestroy. Both setup and teardown cast the context to
 * AppCompatActivity, so the host must be one.
 */
package vn.teltevia.go.ui.fragment.play_video

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import cn.jzvd.GetScreenWidthInPixels
import com.github.pedrovgs.DraggableListener
import com.github.pedrovgs.DraggablePanel
import vn.teltevia.go.R
import vn.teltevia.go.ui.fragment.base.BaseFragment
import vn.teltevia.go.utils.ActivityUtils
import vn.teltevia.go.utils.requireView

/**
 * Hosts a draggable panel, with the video fragment on top and the chat fragment below. Its
 * "video_id" argument is the top fragment's.
 */
class PlayVideoFragment: BaseFragment() {
    override val TAG: String = PlayVideoFragment::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.fragment_play_video

    /**
     * Created once per instance and used by both setup and teardown, so onDestroy removes the same
     * objects the panel was given.
     */
    var topPlayVideoFragment = TopPlayVideoFragment()
    var bottomPlayVideoFragment = BottomPlayVideoFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeDraggablePanel()
    }

    /**
     * The top fragment gets this fragment's arguments before the panel receives it. The manager is
     * set before the fragments, and initializeView runs only after every setting and the listener
     * are in place.
     */
    private fun initializeDraggablePanel() {

        // Create a draggable panel with basic functionality
        topPlayVideoFragment.arguments = arguments
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).setFragmentManager((context as AppCompatActivity).supportFragmentManager);
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).setTopFragment(topPlayVideoFragment);
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).setBottomFragment(bottomPlayVideoFragment);
        // Takes the GetScreenWidthInPixels result times 9, divided by 16 with integer division;
        // for example 1080 gives 9720 / 16 = 607.
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).setTopViewHeight(GetScreenWidthInPixels(requireContext())*9/16);
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).setClickToMaximizeEnabled(true);

        var topVideoListener: DraggableListener = TopVideoListener()
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).setDraggableListener(topVideoListener)
        requireView().findViewById<DraggablePanel>(R.id.draggablePanel).initializeView();

    }

    /**
     * The panel was given the activity's FragmentManager rather than this fragment's child
     * manager, so the children are removed through that same manager.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Remove fragment bottom, top
        ActivityUtils.removeFragmentToActivity((context as AppCompatActivity).supportFragmentManager, topPlayVideoFragment)
        ActivityUtils.removeFragmentToActivity((context as AppCompatActivity).supportFragmentManager, bottomPlayVideoFragment)
    }

    /**
     * Every callback is empty, so maximize, minimize and close events cause no action here.
     */
    inner class TopVideoListener : DraggableListener {
        override fun onMaximized() {
        }

        override fun onMinimized() {
        }

        override fun onClosedToLeft() {
        }

        override fun onClosedToRight() {
        }

    }
}
