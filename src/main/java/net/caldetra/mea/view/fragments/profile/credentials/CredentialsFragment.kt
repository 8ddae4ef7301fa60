/*
 * Shows the signed-in account in the credentials view and acts on the view's three requests. The
 * fragment fills the view from UserManager, registers itself as listener and then initializes the
 * view with the current activity's fragment manager. Save writes the new input through
 * UserManager. Account deletion and the phone number each go through a dialog first.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey

/**
 * The signed-in account's credentials; changes are stored through UserManager.
 */
class CredentialsFragment : Fragment(), ICredentialsView.ICredentialsViewListener {
    private lateinit var credentialsView: CredentialsViewImpl

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        credentialsView = inflater.inflate(R.layout.view_credentials, container, false) as CredentialsViewImpl
        credentialsView.username = UserManager.username
        credentialsView.email = UserManager.email
        credentialsView.SAMLUser = UserManager.isSamlUser
        credentialsView.viewListener = this
        credentialsView.initializeView(Controller.getInstance().currentActivity.supportFragmentManager)
        return credentialsView
    }

    /**
     * Reached only after SaveButtonClickListener found no password error, so the values are stored
     * as the view holds them.
     */
    override fun onSaveClicked() {
        UserManager.save(credentialsView.newUsername, credentialsView.newEmail, credentialsView.newPassword)
    }

    override fun onDeleteAccountClicked() {
        // Nothing happens until the positive button is pressed. Then the user is signed out and
        // the previous screen comes back.
        AlertDialog.Builder(activity)
            .setMessage(L.get(LKey.USER_LBL_DELETE_ACCOUNT_INFO))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(L.get(LKey.USER_LBL_DELETE_OWN_ACCOUNT)) { _, _ ->
                UserManager.signOut()
                fragmentManager.popBackStack()
            }
            .show()
    }

    override fun onTwoFactorClicked() {
        val phoneInput = EditText(activity).apply { inputType = InputType.TYPE_CLASS_PHONE }
        // The typed text is stored as it stands, with no check, so an empty field stores an empty
        // number.
        AlertDialog.Builder(activity)
            .setTitle(L.get(LKey.TF_LBL_CHANGE_PHONE_NUMBER))
            .setView(phoneInput)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(L.get(LKey.GENERAL_BTN_SAVE)) { _, _ -> UserManager.phoneNumber = phoneInput.text.toString() }
            .show()
    }
}
