/*
 * Five constants naming the tab bar positions, in declaration order.
 */
package vn.teltevia.go.utils

enum class GalnoDexTabbarIndex {
    TABBAR_NOI_BAT,
    TABBAR_KHO_VIDEO,
    TABBAR_TIN_TUC,
    TABBAR_TRUC_TUYEN,
    TABBAR_RADIO
}
