/*
 * Callback a privacy dialog's host implements to learn the user's choice.
 */
package com.obdenix.mobi.client.user

interface OnPrivacyPolicyDialogListener {

    fun agreeClick()

    fun disagreeClick()

}
