/*
 * Drives the credentials screen through its views as a user would. Each test signs in a fixed
 * visitor, stores the settings it needs and opens the screen from the menu. It then types or
 * clicks and checks the views, the dialogs and what UserManager keeps.
 */
package net.caldetra.mea

import android.content.DialogInterface
import android.os.SystemClock
import android.text.InputType
import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

import net.caldetra.mea.user.UserManager
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.fragments.profile.credentials.CredentialsViewImpl

@RunWith(RobolectricTestRunner::class)
class CredentialsTest {
    /**
     * The input type of a hidden password field: the text class with the password variation.
     */
    private val hiddenPassword = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

    private fun credentials(samlUser: Boolean = false, settings: Map<String, String> = emptyMap()): CredentialsViewImpl {
        UserManager.signIn("visitor", "visitor@example.com", samlUser)
        storeSettings(settings)
        return openScreen("credentials") as CredentialsViewImpl
    }

    private fun View.field(id: Int) = findViewById<TextView>(id)

    private fun CredentialsViewImpl.enter(id: Int, text: String) = (field(id) as EditText).setText(text)

    private fun CredentialsViewImpl.save() {
        field(R.id.saveButton).performClick()
        // Runs whatever the click queued on the main looper before the test checks the result.
        idle()
    }

    private fun clickDialogButton() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun showsTheAccountAndEnablesSaveAfterAnEditWithContent() {
        val view = credentials(settings = mapOf("isTwoFactorAuthEnabled" to "true"))
        // With the enabled setting but no changeable setting, the two factor label stays hidden.
        assertEquals(View.GONE, view.field(R.id.twoFactorAuthLabel).visibility)
        assertEquals(listOf("visitor", "visitor@example.com", "", ""),
            listOf(R.id.userInput, R.id.mailInput, R.id.passwordInput, R.id.passwordRepeatInput).map { view.field(it).text.toString() })
        assertEquals(hiddenPassword, view.field(R.id.passwordInput).inputType)
        val save = view.field(R.id.saveButton)
        // With no edit, save is disabled and drawn at a quarter alpha. Clearing the name keeps it
        // disabled. A password typed twice then enables it at full alpha.
        assertEquals(false to 0.25f, save.isEnabled to save.alpha)
        view.enter(R.id.userInput, "")
        assertFalse(save.isEnabled)
        view.enter(R.id.passwordInput, "secret")
        view.enter(R.id.passwordRepeatInput, "secret")
        assertEquals(true to 1f, save.isEnabled to save.alpha)
    }

    @Test
    fun eyeTogglesBothPasswordFields() {
        val view = credentials()
        val fields = listOf(R.id.passwordInput, R.id.passwordRepeatInput).map { view.field(it) }
        // One click on the eye layout shows both password fields and switches the label and the
        // icon. A second click hides both fields again.
        view.findViewById<View>(R.id.showPWLayout).performClick()
        val shown = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        assertEquals(listOf(shown, shown), fields.map { it.inputType })
        assertEquals("Password hide", view.field(R.id.loginShowPWText).text)
        assertEquals(R.drawable.pw_invisible, shadowOf(view.findViewById<ImageView>(R.id.showPasswordIcon).drawable).createdFromResId)
        view.findViewById<View>(R.id.showPWLayout).performClick()
        assertEquals(listOf(hiddenPassword, hiddenPassword), fields.map { it.inputType })
        assertEquals("Password show", view.field(R.id.loginShowPWText).text)
    }

    @Test
    fun saveShowsThePasswordErrorOrStoresTheAccount() {
        val view = credentials()
        // A password without its repeat gives the missing password error, and the error text takes
        // focus.
        view.enter(R.id.passwordInput, "longenough1")
        view.save()
        val error = view.field(R.id.errorText)
        assertEquals(L.get(LKey.USER_ALERT_MSG_PWD_MISSING), error.text)
        assertTrue(error.isFocused)
        view.enter(R.id.passwordRepeatInput, "longenough1")
        view.enter(R.id.userInput, "visitor2")
        view.save()
        // After matching passwords and a new name, the error is hidden and the name is stored. The
        // preferences hold a passwordHash and never the typed password.
        assertEquals(View.GONE, error.visibility)
        assertEquals("visitor2", UserManager.username)
        val account = app().getSharedPreferences("UserManager", 0).all
        assertTrue(account.containsKey("passwordHash") && !account.values.contains("longenough1"))
    }

    @Test
    fun passwordErrorHandlingBranches() {
        // The pattern needs at least one digit and at least eight characters.
        val view = credentials(settings = mapOf("passwordRegex" to "(?=.*[0-9]).{8,}"))
        // Traced: two empty fields without the flag pass. With the flag, or with only the repeat
        // filled, the password is missing. longenough has no digit, so it is weak. longenough1
        // against longenough2 is a mismatch. Two equal valid passwords pass.
        assertEquals("", view.passwordErrorHandling("", "", false))
        assertEquals(L.get(LKey.USER_ALERT_MSG_PWD_MISSING), view.passwordErrorHandling("", "", true))
        assertEquals(L.get(LKey.USER_ALERT_MSG_PWD_MISSING), view.passwordErrorHandling("", "longenough1", false))
        assertEquals(L.get(LKey.USER_ALERT_MSG_WEAK_PWD), view.passwordErrorHandling("longenough", "longenough", false))
        assertEquals(L.get(LKey.USER_ALERT_MSG_PWD_MISMATCH), view.passwordErrorHandling("longenough1", "longenough2", false))
        assertEquals("", view.passwordErrorHandling("longenough1", "longenough1", false))
        // A pattern that doesn't compile gives the server error message and logs a warning under
        // the Sentry tag.
        storeSettings(mapOf("passwordRegex" to "(["))
        assertEquals(L.get(LKey.ALERT_MSG_SERVER_ERROR), view.passwordErrorHandling("longenough1", "longenough1", false))
        assertTrue(ShadowLog.getLogsForTag("Sentry").any { it.msg.contains("WARNING") })
    }

    @Test
    fun twoFactorLinkWhenEnabledAndChangeableStoresTheNewNumber() {
        val view = credentials(settings = mapOf("isTwoFactorAuthEnabled" to "true", "isTwoFactorAuthChangeable" to "true"))
        // The label opens a dialog whose view is the phone field, and the positive button stores
        // that field's text.
        view.field(R.id.twoFactorAuthLabel).performClick()
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("+49 30 1234")
        clickDialogButton()
        assertEquals("+49 30 1234", UserManager.phoneNumber)
    }

    @Test
    fun deleteAccountAfterConfirmationSignsOut() {
        credentials().field(R.id.deleteAccount).performClick()
        // Sign-out waits for the dialog's confirmation, and it also clears the username.
        assertTrue(UserManager.isLoggedIn())
        clickDialogButton()
        assertFalse(UserManager.isLoggedIn())
        assertEquals(null, UserManager.username)
    }

    @Test
    fun samlAccountSeesOnlyTheSamlTexts() {
        val view = credentials(samlUser = true)
        // For a SAML account only these three texts are visible, so every other text view, the
        // inputs among them, is hidden.
        assertEquals(listOf(L.get(LKey.USER_LBL_SAML_INFO), L.get(LKey.USER_LBL_DELETE_OWN_ACCOUNT), L.get(LKey.USER_LBL_SAML_DELETE)), texts(view))
    }

    @Test
    fun linkInThePasswordHintOpensInTheWebView() {
        val hint = credentials().field(R.id.passwordHint)
        val offset = hint.text.indexOf("Password rules")
        // The point lies one pixel right of and below the start of the link text, after the
        // padding offsets, so the touch lands on the link span.
        val x = hint.layout.getPrimaryHorizontal(offset) + hint.totalPaddingLeft + 1
        val y = hint.layout.getLineTop(hint.layout.getLineForOffset(offset)) + hint.totalPaddingTop + 1f
        val up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)
        // The movement method treats an ACTION_UP over the span as a click and returns true when
        // it handled the event.
        assertTrue(hint.movementMethod.onTouchEvent(hint, hint.text as Spannable, up))
        idle()
        assertEquals("https://example.com/password-rules", shadowOf(activity().screen() as WebView).lastLoadedUrl)
    }

    @Test
    fun usernameSuggestionFillsTheFieldInFailColour() {
        val view = credentials()
        // A suggestion replaces the name field's text and colours both the field and its label
        // with failColor.
        view.insertUsernameSuggestion("visitor_7")
        assertEquals("visitor_7", view.field(R.id.userInput).text.toString())
        val failColor = app().getColor(R.color.failColor)
        assertEquals(listOf(failColor, failColor), listOf(R.id.userInput, R.id.userLabel).map { view.field(it).currentTextColor })
    }
}
