package com.velrotor.reader.ui

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.R

/**
 * Stand-in for the sign-in and purchase screen: a plain form that stores the user name and credentials.
 * No account is checked and nothing is bought, so no access to protected content comes with it.
 */
class LoginBuyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_buy)
        setTitle(R.string.login)
        val username = findViewById<EditText>(R.id.et_login_username)
        val password = findViewById<EditText>(R.id.et_login_password)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            if (username.text.isNotBlank() && password.text.isNotBlank()) {
                getSharedPreferences(UserPreferences.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(UserPreferences.USERNAME, username.text.toString().trim())
                    .putString(UserPreferences.PASSWORD, password.text.toString())
                    .apply()
                finish()
            }
        }
    }
}
