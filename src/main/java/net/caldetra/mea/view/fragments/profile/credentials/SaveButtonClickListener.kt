/*
 * Handles the save button: clears the old error, checks the password against its repeat, and calls
 * the listener only when the check returns an empty string.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import android.view.View

import net.caldetra.mea.R
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText

/**
 * Checks the new passwords; shows what is wrong, or hands the save to the view's listener.
 */
class SaveButtonClickListener(private val view: CredentialsViewImpl) : View.OnClickListener {
    override fun onClick(v: View) {
        view.hideError()
        val repeatPassword = view.findViewById<MeaRegularEditText>(R.id.passwordRepeatInput).text.toString()
        // With false, two empty fields give no error, so the account can be saved without a new
        // password.
        val error = view.passwordErrorHandling(view.newPassword, repeatPassword, false)
        if (error.isNotEmpty()) {
            view.showError(error)
        } else {
            view.viewListener?.onSaveClicked()
        }
    }
}
