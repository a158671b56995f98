/*
 * Four constants naming the states a program view can show.
 */
package vn.teltevia.go.utils

enum class ProgramViewStatus {
    PROGRAM_VIEW_STATUS_NORMAL,
    PROGRAM_VIEW_STATUS_LIVE,
    PROGRAM_VIEW_STATUS_DANG_PHAT,
    PROGRAM_VIEW_STATUS_XEM_LAI
}
