/*
 * Keeps the account fields in a private shared-preferences file named UserManager, reading them
 * again on each access.
 */
package net.caldetra.mea.user

import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest

import net.caldetra.mea.controll.Controller

/**
 * The signed-in account, kept on the device. A sign-in stores it with signIn; there is no sign-in
 * server in this project. The password is kept only as a salted SHA-256 hash.
 */
object UserManager {
    /**
     * A getter rather than a stored value, so every access asks the application held by
     * Controller, and it throws until that application is set.
     */
    private val preferences: SharedPreferences
        get() = Controller.getInstance().currentApplication.getSharedPreferences("UserManager", Context.MODE_PRIVATE)

    /**
     * Only the presence of the username key decides the signed-in state. Both save and signIn
     * therefore make this true, and signOut's clear makes it false.
     */
    fun isLoggedIn(): Boolean = preferences.contains("username")

    val username: String? get() = preferences.getString("username", null)
    val email: String? get() = preferences.getString("email", null)
    val isSamlUser: Boolean get() = preferences.getBoolean("samlUser", false)

    var phoneNumber: String?
        get() = preferences.getString("phoneNumber", null)
        set(value) = preferences.edit().putString("phoneNumber", value).apply()

    fun signIn(username: String, email: String, samlUser: Boolean) {
        preferences.edit().putString("username", username).putString("email", email).putBoolean("samlUser", samlUser).apply()
    }

    /** Stores a changed account; an empty password leaves the stored one as it is. */
    fun save(username: String, email: String, password: String) {
        val editor = preferences.edit().putString("username", username).putString("email", email)
        if (password.isNotEmpty()) {
            editor.putString("passwordHash", hash(username, password))
        }
        editor.apply()
    }

    /**
     * Digests the UTF-8 bytes of the username, a colon and the password. Each of the 32 digest
     * bytes becomes two lowercase hex digits, giving 64 characters, and the same pair always gives
     * the same text.
     */
    private fun hash(username: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest("$username:$password".toByteArray()).joinToString("") { "%02x".format(it) }

    /** Signs out and forgets the account. */
    fun signOut() {
        // clear removes every key in this file, including passwordHash and phoneNumber, not just
        // the sign-in fields.
        preferences.edit().clear().apply()
    }
}
