/*
 * Shows the licence screen with its action bar hidden; tapping the agree button records
 * acceptance, opens CameraInfoListActivity and closes this screen.
 */
package com.welvirel.actioncam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import com.bribenia.gnc_fitness.dal.PreferencesDal
import com.bribenia.gnc_fitness.dal.SharedPreferencesDal

class LicenceAgreementActivity : Activity() {
    lateinit var preferencesDal: PreferencesDal


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        actionBar.hide()
        setContentView(R.layout.activity_licence_agreement)
        preferencesDal = SharedPreferencesDal(this)
        bindViews()
    }

    fun bindViews() {
        val next = CameraInfoListActivity::class.java

        findViewById<Button>(R.id.agree_and_continue).setOnClickListener {
            preferencesDal.accept()
            startActivity(Intent(this, next))
            // Finishing removes this screen from the back stack, so Back does not return to it.
            finish()
        }
    }
}
