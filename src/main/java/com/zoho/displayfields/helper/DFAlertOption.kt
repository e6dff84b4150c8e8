/*
 * The two alert choices: USE_DEFAULT or USE_MY_ALERT.
 */
package com.zoho.displayfields.helper

enum class DFAlertOption {
    USE_DEFAULT, USE_MY_ALERT
}
