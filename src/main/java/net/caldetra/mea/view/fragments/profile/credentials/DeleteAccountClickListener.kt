/*
 * Passes a click on the delete control to the view's listener, and does nothing when there is no
 * listener.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import android.view.View

class DeleteAccountClickListener(private val view: CredentialsViewImpl) : View.OnClickListener {
    override fun onClick(v: View) {
        view.viewListener?.onDeleteAccountClicked()
    }
}
