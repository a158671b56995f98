package vn.teltevia.go.ui.activity

const val REQUEST_CODE_LOCATION = 123
