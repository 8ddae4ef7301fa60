/*
 * The contract between the credentials view and the fragment that owns it. The fragment sets the
 * account shown and the listener. The view hands back the new input and reports button presses
 * through ICredentialsViewListener.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import androidx.fragment.app.FragmentManager

/**
 * The credentials view: the account it shows and the input it returns to its listener.
 */
interface ICredentialsView {
    var viewListener: ICredentialsViewListener?
    var username: String?
    var email: String?
    var SAMLUser: Boolean

    val newPassword: String
    val newEmail: String
    val newUsername: String

    fun initializeView(manager: FragmentManager)

    fun showError(error: String)

    fun insertUsernameSuggestion(name: String?)

    interface ICredentialsViewListener {
        fun onTwoFactorClicked()

        /** The input passed the checks and is to be stored. */
        fun onSaveClicked()

        fun onDeleteAccountClicked()
    }
}
