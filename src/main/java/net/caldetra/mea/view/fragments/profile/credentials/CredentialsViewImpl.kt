/*
 * Builds the profile screen for changing username, email and password, and for the delete-account
 * and two-factor links. initializeView must run after username, email and SAMLUser are set,
 * because it reads them once. For SAML users it hides every editable section and reuses the
 * password hint for an info text. Otherwise a single text watcher on the four inputs calls
 * isSavePossible after each edit, which switches the save button on or off. The save and delete
 * listeners receive this view, and passwordErrorHandling turns the two password fields into one
 * localized error message, or "" when there is none.
 */
package net.caldetra.mea.view.fragments.profile.credentials

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import com.joshdholtz.sentry.Sentry

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.AccessibilityHelper
import net.caldetra.mea.util.LinkToWebView
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.MeaButton
import net.caldetra.mea.view.customViews.MeaDivider
import net.caldetra.mea.view.customViews.MeaIconImageView
import net.caldetra.mea.view.customViews.editText.MeaRegularEditText
import net.caldetra.mea.view.customViews.text.MeaRegularTextView

class CredentialsViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), ICredentialsView {

    /**
     * Two-factor clicks go through a safe call, so they do nothing while this is null.
     */
    override var viewListener: ICredentialsView.ICredentialsViewListener? = null

    internal val colors: MeaColor = MeaColor.getInstance()
    private val globalPreferences: GlobalPreferences = GlobalPreferences.getInstance()

    /**
     * username and email are copied into the inputs only inside initializeView, so changing them
     * afterwards does not update the screen.
     */
    override var username: String? = null
    override var email: String? = null
    /**
     * Picks the branch in initializeView and which delete hint is shown.
     */
    override var SAMLUser: Boolean = false

    /**
     * Sets colors and localized texts on the child views and wires their listeners, so the layout
     * holding those ids must already be in place. Calling it a second time would add the shared
     * text watcher to the inputs again.
     */
    override fun initializeView(manager: FragmentManager) {
        setBackgroundColor(colors.lighterBackgroundColor)

        saveButtonBackground.setBackgroundColor(colors.lighterBackgroundColor)

        if (!SAMLUser) {
            // The change-phone-number link appears only when two-factor auth is both enabled and
            // changeable. Otherwise the link and its hint are hidden.
            if (globalPreferences.isTwoFactorAuthEnabled && globalPreferences.isTwoFactorAuthChangeable) {
                twoFactorAuthLabel.setTextColor(colors.corporateLinkColor)
                twoFactorAuthLabel.setText(L.get(LKey.TF_LBL_CHANGE_PHONE_NUMBER))
                twoFactorAuthLabel.disableColorChange()
                twoFactorAuthLabel.setOnClickListener {viewListener?.onTwoFactorClicked()}
                twoFactorAuthHint.setTextColor(colors.lighterFontColor)
                twoFactorAuthHint.setText(L.get(LKey.TF_LBL_CHANGE_PHONE_NUMBER_HINT))
            } else {
                twoFactorAuthLabel.visibility = View.GONE
                twoFactorAuthHint.visibility = View.GONE
            }

            userLabel.setText(L.get(LKey.USER_LBL_USERNAME))
            userLabel.setTextColor(colors.lighterFontColor)
            userInput.setBackgroundColor(colors.lighterBackgroundColor)
            userInput.setText(username)
            userInput.setHint(L.get(LKey.USER_LBL_USERNAME_PLACEHOLDER))
            userInput.setTextColor(colors.fontColor)

            mailLabel.setText(L.get(LKey.REGISTER_LBL_MAIL))
            mailLabel.setTextColor(colors.lighterFontColor)
            mailInput.setBackgroundColor(colors.lighterBackgroundColor)
            mailInput.setText(email)
            mailInput.setHint(L.get(LKey.REGISTER_LBL_PLACEHOLDER_MAIL))
            mailInput.setTextColor(colors.fontColor)

            passwordLabel.setText(L.get(LKey.USER_LBL_PASSWORD))
            passwordLabel.setTextColor(colors.lighterFontColor)
            passwordInput.setHint(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER))
            passwordInput.setBackgroundColor(colors.lighterBackgroundColor)
            passwordInput.setTextColor(colors.fontColor)
            // Both password fields start masked. The eye toggle below switches both fields
            // together.
            passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Accessibility services read the placeholder and the password rules together, because
            // the rules are in a separate hint view.
            passwordInput.contentDescription = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + " - " + L.get(LKey.USER_LBL_PASSWORD_INFO)

        /* repeat password */
            passwordRepeatLabel.setText(L.get(LKey.USER_LBL_PASSWORD_REPEAT))
            passwordRepeatLabel.setTextColor(colors.lighterFontColor)
            passwordRepeatInput.setHint(L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER))
            passwordRepeatInput.setBackgroundColor(colors.lighterBackgroundColor)
            passwordRepeatInput.setTextColor(colors.fontColor)
            passwordRepeatInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordRepeatInput.contentDescription = L.get(LKey.USER_LBL_PASSWORD_PLACEHOLDER) + " - " + L.get(LKey.USER_LBL_PASSWORD_INFO)

            loginShowPWText.text = L.get(LKey.USER_LBL_PASSWORD) + " "+L.get(LKey.USER_LBL_SHOW_PASSWORD)
            loginShowPWText.setTextColor(colors.corporateLinkColor)
            showPasswordIcon.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

            // The toggle state lives in this anonymous listener and starts at false, which matches
            // the masked input types set above.
            showPWLayout.setOnClickListener(object : View.OnClickListener {
                var mEyeButtonWasPressed: Boolean = false

                override fun onClick(v: View) {
                    // xor true flips the flag: the first click makes it true and shows the
                    // passwords, the second hides them again.
                    mEyeButtonWasPressed = mEyeButtonWasPressed xor true

                    if (mEyeButtonWasPressed) {
                        showPasswordIcon.setImageResource(R.drawable.pw_invisible)
                        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        // Moves the cursor back to the end of the text after the input type has
                        // changed.
                        passwordInput.setSelection(passwordInput.length())
                        passwordRepeatInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        passwordRepeatInput.setSelection(passwordRepeatInput.length())
                        loginShowPWText.text = L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_HIDE_PASSWORD)
                    } else {
                        showPasswordIcon.setImageResource(R.drawable.pw_visible)
                        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        // Only the masking branch sets the typeface back to Typeface.DEFAULT
                        // explicitly. The showing branch leaves the typeface unchanged.
                        passwordInput.typeface = Typeface.DEFAULT
                        passwordInput.setSelection(passwordInput.length())
                        passwordRepeatInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        passwordRepeatInput.typeface = Typeface.DEFAULT
                        passwordRepeatInput.setSelection(passwordRepeatInput.length())
                        loginShowPWText.text = L.get(LKey.USER_LBL_PASSWORD) + " " + L.get(LKey.USER_LBL_SHOW_PASSWORD)
                    }
                }
            })

            passwordHint.setTextColor(colors.lighterFontColor)
            passwordHint.setText(Utils.prepareContent(L.get(LKey.USER_LBL_PASSWORD_INFO)))
            // Links in the prepared password-info text are handled by LinkToWebView, which uses
            // the current activity's fragment manager.
            passwordHint.movementMethod = LinkToWebView(Controller.getInstance().currentActivity.supportFragmentManager)

            // One watcher serves all four inputs, so any edit in any of them re-checks whether
            // saving is possible.
            val afterTextChangedListener = object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // ignore
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // ignore
                }

                override fun afterTextChanged(s: Editable) {
                    isSavePossible()
                }
            }
            userInput.addTextChangedListener(afterTextChangedListener)
            mailInput.addTextChangedListener(afterTextChangedListener)
            passwordInput.addTextChangedListener(afterTextChangedListener)
            passwordRepeatInput.addTextChangedListener(afterTextChangedListener)

            saveButton.text = L.get(LKey.GENERAL_BTN_SAVE)
            saveButton.setOnClickListener(SaveButtonClickListener(this))
            // Save starts disabled and at 0.25 alpha, which is the same state isSavePossible uses,
            // until an edit fills a valid pair of fields.
            saveButton.isEnabled = false
            saveButton.alpha = 0.25f
        } else {
            userLayout.visibility = View.GONE
            userDivider.visibility = View.GONE
            mailLayout.visibility = View.GONE
            mailDivider.visibility = View.GONE

            passwordLayout.visibility = View.GONE
            passwordDivider.visibility = View.GONE
            passwordRepeatLayout.visibility = View.GONE
            passwordRepeatDivider.visibility = View.GONE
            showPWLayout.visibility = View.GONE
            saveButtonBackground.visibility = View.GONE
            twoFactorAuthLabel.visibility = View.GONE
            twoFactorAuthHint.visibility = View.GONE

            passwordHint.text = L.get(LKey.USER_LBL_SAML_INFO)
            passwordHint.setTextColor(colors.lighterFontColor)
        }

        // The delete-account link is wired in both branches. Only its hint text depends on
        // SAMLUser.
        deleteAccount.text = L.get(LKey.USER_LBL_DELETE_OWN_ACCOUNT)
        deleteAccount.disableColorChange()
        deleteAccount.setOnClickListener(DeleteAccountClickListener(this))

        if (!SAMLUser) {
            deleteHint.text = L.get(LKey.USER_LBL_DELETE_ACCOUNT_INFO)
        } else {
            deleteHint.text = L.get(LKey.USER_LBL_SAML_DELETE)
        }
        deleteHint.setTextColor(colors.lighterFontColor)
    }

    /**
     * Shows the message in bold and moves accessibility focus to it. hideError clears the text and
     * hides it but does not reset the bold typeface.
     */
    override fun showError(error: String) {
        errorText.text = error
        errorText.setTypeface(TypeFaces.bold)
        errorText.visibility = View.VISIBLE
        AccessibilityHelper.requestFocus(errorText)
    }

    /**
     * These getters read the live input text on each call, not the values passed in through
     * username and email.
     */
    override val newPassword: String
        get() = passwordInput.text.toString()

    override val newEmail: String
        get() = mailInput.text.toString()

    override val newUsername: String
        get() = userInput.text.toString()

    /**
     * Marks both the username input and its label with failColor, then puts the suggested name
     * into the input, replacing what the user typed.
     */
    override fun insertUsernameSuggestion(name: String?) {
        userInput.setTextColor(context.resources.getColor(R.color.failColor))
        userLabel.setTextColor(context.resources.getColor(R.color.failColor))
        if (userInput != null) {
            userInput.setText(name)
        }
    }

    /**
     * Returns "" when there is no error, otherwise one localized message. The checks run in order:
     * unchanged, missing, pattern, mismatch. Example: "", "" with isSetup false gives "". "abc",
     * "" gives the missing message. The same two empty fields with isSetup true also give the
     * missing message.
     */
    internal fun passwordErrorHandling(newPassword: String, repeatNewPassword: String, isSetup: Boolean?): String {
        // isSetup is only evaluated when both fields are empty, because && stops at the first
        // false operand.
        if (newPassword.isEmpty() && repeatNewPassword.isEmpty() && !isSetup!!) {
            // no errors if user did not change password
            return ""
        }
        if (newPassword.isEmpty() || repeatNewPassword.isEmpty()) {
            // password must not be empty
            return L.get(LKey.USER_ALERT_MSG_PWD_MISSING)
        } else {
            var matchesPattern = false
            try {
                // Pattern.matches needs the whole password to match the regex. Both entries are
                // checked, so if only the repeat fails, the result is the weak-password message,
                // not the mismatch message.
                val pattern = GlobalPreferences.getInstance().passwordRegex
                matchesPattern = Pattern.matches(pattern, newPassword) && Pattern.matches(pattern, repeatNewPassword)
            } catch (e: PatternSyntaxException) {
                val sentryEventBuilder = Sentry.SentryEventBuilder()
                        .setMessage("Invalid password regex")
                        .setLevel(Sentry.SentryEventLevel.WARNING)
                Sentry.captureEvent(sentryEventBuilder)
                return L.get(LKey.ALERT_MSG_SERVER_ERROR)
            }

            // Equality is checked only after both entries pass the pattern. Example: two different
            // passwords that both match give the mismatch message.
            if (matchesPattern) {
                if (newPassword != repeatNewPassword) {
                    return L.get(LKey.USER_ALERT_MSG_PWD_MISMATCH)
                }
            } else {
                return L.get(LKey.USER_ALERT_MSG_WEAK_PWD)
            }

            return ""
        }
    }

    internal fun hideError() {
        errorText.text = ""
        errorText.visibility = View.GONE
    }

    /**
     * && binds tighter than ||, so saving is possible when email and username both have content,
     * or when both password fields do. Example: email and username are filled and the passwords
     * are empty, so save is enabled. With an empty email and only the first password filled, save
     * stays disabled.
     */
    private fun isSavePossible() {
        if (Utils.hasContent(mailInput.text.toString()) && Utils.hasContent(userInput.text.toString()) ||
                Utils.hasContent(passwordInput.text.toString()) && Utils.hasContent(passwordRepeatInput.text.toString())) {
            saveButton.isEnabled = true
            saveButton.alpha = 1f
        } else {
            saveButton.isEnabled = false
            saveButton.alpha = 0.25f
        }
    }

    // child views, looked up on each access
    private val saveButtonBackground: LinearLayout get() = findViewById(R.id.saveButtonBackground)
    private val twoFactorAuthLabel: MeaRegularTextView get() = findViewById(R.id.twoFactorAuthLabel)
    private val twoFactorAuthHint: MeaRegularTextView get() = findViewById(R.id.twoFactorAuthHint)
    private val userLayout: LinearLayout get() = findViewById(R.id.userLayout)
    private val userDivider: MeaDivider get() = findViewById(R.id.userDivider)
    private val userLabel: MeaRegularTextView get() = findViewById(R.id.userLabel)
    private val userInput: MeaRegularEditText get() = findViewById(R.id.userInput)
    private val mailLayout: LinearLayout get() = findViewById(R.id.mailLayout)
    private val mailDivider: MeaDivider get() = findViewById(R.id.mailDivider)
    private val mailLabel: MeaRegularTextView get() = findViewById(R.id.mailLabel)
    private val mailInput: MeaRegularEditText get() = findViewById(R.id.mailInput)
    private val passwordLayout: LinearLayout get() = findViewById(R.id.passwordLayout)
    private val passwordDivider: MeaDivider get() = findViewById(R.id.passwordDivider)
    private val passwordLabel: MeaRegularTextView get() = findViewById(R.id.passwordLabel)
    private val passwordInput: MeaRegularEditText get() = findViewById(R.id.passwordInput)
    private val passwordRepeatLayout: LinearLayout get() = findViewById(R.id.passwordRepeatLayout)
    private val passwordRepeatDivider: MeaDivider get() = findViewById(R.id.passwordRepeatDivider)
    private val passwordRepeatLabel: MeaRegularTextView get() = findViewById(R.id.passwordRepeatLabel)
    private val passwordRepeatInput: MeaRegularEditText get() = findViewById(R.id.passwordRepeatInput)
    private val loginShowPWText: MeaRegularTextView get() = findViewById(R.id.loginShowPWText)
    private val showPasswordIcon: MeaIconImageView get() = findViewById(R.id.showPasswordIcon)
    private val showPWLayout: LinearLayout get() = findViewById(R.id.showPWLayout)
    private val passwordHint: MeaRegularTextView get() = findViewById(R.id.passwordHint)
    private val saveButton: MeaButton get() = findViewById(R.id.saveButton)
    private val deleteAccount: MeaRegularTextView get() = findViewById(R.id.deleteAccount)
    private val deleteHint: MeaRegularTextView get() = findViewById(R.id.deleteHint)
    private val errorText: MeaRegularTextView get() = findViewById(R.id.errorText)

    companion object
}
