package com.zoho.displayfields.viewPresenter.helper

enum class Switcher {
    MODE_SWITCHER,
    VIEW_SWITCHER
}
