/*
 * Callback that receives the ScheduleData of a clicked schedule row.
 */
package vn.teltevia.go.ui.adapter

import cn.jzvd.api.ScheduleData

interface OnScheduleClick {

    fun onClick(scheduleData: ScheduleData)

}
