/*
 * A video player view that adds a subtitle picker and a settings sheet to the standard GSY player.
 * Its state is a location and a caption list. setCaptions stores the list, loads the selected
 * caption and writes both values to PreferencesSave, and onConfigurationChanged reads them back.
 * checkButton runs on every measure pass and after a configuration change, and hides each button
 * while its backing value is null. Choosing a caption in the dialog marks only that item as
 * selected and reloads the subtitle source.
 */
package vn.teltevia.go.caption

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import cn.jzvd.adapter.CaptionAdapter
import cn.jzvd.api.Location
import cn.jzvd.model.CaptionData
import cn.jzvd.requestGetAmThucData
import cn.jzvd.requestGetThoiTietData
import com.kennyc.bottomsheet.BottomSheet
import com.kennyc.bottomsheet.BottomSheetListener
import com.orhanobut.dialogplus.DialogPlus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.caption_video.view.*
import kotlinx.android.synthetic.main.menu_layout.*
import galnodex.vn.bacgiangtv.utils.PreferencesSave
import vn.teltevia.go.R

class MCaptionVideo : StandardGSYVideoPlayer {


    var location: Location? = null
    var captionDatas: List<CaptionData>? = null

    private var mSubViewTextSize: Int = 0


    /**
     * The !! throws a NullPointerException if fullFlag is null, so callers must pass a real
     * Boolean.
     */
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag!!)


    constructor(context: Context) : super(context)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)

        // The dimension is read in pixels, so it is applied with COMPLEX_UNIT_PX to keep it from
        // being scaled a second time.
        mSubViewTextSize = resources.getDimensionPixelSize(R.dimen.bvp_subtitle_size)
        subView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubViewTextSize.toFloat())
        subView.setTextColor(Color.WHITE)
        // The subtitle view gets the manager's player object as it is at the time init runs.
        subView.player = gsyVideoManager.player
        subtitleBtn.setOnClickListener {
            showDialogChangeSubtitleUrl()
        }
        settingBtn.setOnClickListener {
            showMenuDialog()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Button visibility is set before the layout is measured, so a GONE button takes no space
        // in this same pass.
        checkButton()

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * Both values are passed on as they are, nulls included. Changing location directly does not
     * call this, so a new location is saved only by the next saveData call.
     */
    fun saveData() {

        PreferencesSave.setLocation(location)
        PreferencesSave.setCaption(captionDatas)
    }


    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Saved values replace the in-memory ones, so anything that was never saved is lost here.
        location = PreferencesSave.getLocation()
        captionDatas = PreferencesSave.getCaption()


        checkButton()
        showCaption()

    }

    /**
     * Only null is checked here. An empty caption list leaves subtitleBtn visible until
     * showCaption or the picker hides it.
     */
    fun checkButton() {
        if (location == null) {
            settingBtn.visibility = View.GONE
        } else {
            settingBtn.visibility = View.VISIBLE

        }

        if (captionDatas == null) {
            subtitleBtn.visibility = View.GONE
        } else {
            subtitleBtn.visibility = View.VISIBLE
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.caption_video
    }


    private fun showMenuDialog() {

        BottomSheet.Builder(mContext)
            .setView(R.layout.menu_layout)
            .setListener(object : BottomSheetListener {
                override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem) {

                }

                override fun onSheetShown(bottomSheet: BottomSheet) {
                    // Food, travel and hotel all use the same request, with a different category
                    // string for each.
                    bottomSheet.amThucButton.setOnClickListener {
                        requestGetAmThucData(context, "cuisine")
                        bottomSheet.dismiss()
                    }
                    bottomSheet.diChuyenButton.setOnClickListener {
                        showDialogOpenMaps()
                        bottomSheet.dismiss()
                    }
                    bottomSheet.duLichButton.setOnClickListener {
                        requestGetAmThucData(context, "travel")
                        bottomSheet.dismiss()
                    }
                    bottomSheet.khachSanButton.setOnClickListener {
                        requestGetAmThucData(context, "hotel")
                        bottomSheet.dismiss()

                    }
                    bottomSheet.thoiTietButton.setOnClickListener {
                        // Weather is requested only when both the location and its group_code are
                        // non-null. The sheet is dismissed in either case.
                        location?.let {
                            it.group_code?.let { it1 ->
                                requestGetThoiTietData(
                                    context,
                                    it1
                                )
                            }
                        }
                        bottomSheet.dismiss()

                    }

                }

                override fun onSheetDismissed(bottomSheet: BottomSheet, @BottomSheetListener.DismissEvent i: Int) {

                }


            }).show()
    }


    /**
     * Both dialog buttons share one listener, and only the positive button acts. With a null
     * location, confirming does nothing.
     */
    fun showDialogOpenMaps() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    location?.let {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "http://maps.google.com/maps?" + "daddr=" + it.lat + "," + it.long  + "(Hà Nội)"
                            )
                        )
                        context.startActivity(intent)
                    }

                }
            }

        val builder = AlertDialog.Builder(context)
        builder.setMessage("Hiển thị địa điểm lên bản đồ?").setPositiveButton(
            "Đồng ý",
            dialogClickListener
        ).setNegativeButton("Trở về", dialogClickListener).show()
    }


    /**
     * A null or empty list hides the button. Otherwise the first item marked selected is loaded as
     * SubRip and its name is shown. If no item is selected, the previous source and label stay as
     * they were.
     */
    private fun showCaption() {
        captionDatas?.let {
            if (it.size > 0) {
                subtitleBtn.visibility = View.VISIBLE
            } else {
                subtitleBtn.visibility = View.GONE
                return
            }
            for (i in it) {
                if (i.isSelected) {
                    subView.setCaptionsSource(Uri.parse(i.source), MCaptionsView.CMime.SUBRIP)
                    subtitleTv.text = i.name
                    return
                }
            }
        } ?: run {
            subtitleBtn.visibility = View.GONE
            return
        }
    }


    private fun showDialogChangeSubtitleUrl() {
        captionDatas?.let {
            if (it.size != 0) {
                DialogPlus.newDialog(context)
                    .setAdapter(CaptionAdapter(context, false, it))
                    .setOnItemClickListener { dialog, _, _, position ->
                        for (i in captionDatas!!.indices) {
                            if (i == position) {
                                captionDatas!![i].isSelected = true
                            } else {
                                captionDatas!![i].isSelected = false
                            }
                        }
                        // The chosen name is shown right away, and showCaption then loads that
                        // item's source.
                        subView.setText(captionDatas!![position].name)
                        showCaption()
                        dialog.dismiss()
                    }
                    .setExpanded(false)
                    .create().show()

            } else {
                subtitleBtn.visibility = View.GONE
                return
            }
        } ?: run {
            subtitleBtn.visibility = View.GONE
            return
        }
    }

    /**
     * The list is stored before showCaption reads it, and it is persisted last.
     */
    fun setCaptions(captionDatas: List<CaptionData>) {
        this.captionDatas = captionDatas
        showCaption()
        saveData()
    }

    /**
     * Carries the location through a Parcel as a Serializable. The Parcel constructor must read
     * the fields in the same order that writeToParcel writes them, after the superclass state.
     */
    class SavedState : View.BaseSavedState {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }

        var location: Location? = null

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel) : super(source) {
            location = source.readSerializable() as Location?

        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
        out.writeSerializable(location)
        }
    }

}
