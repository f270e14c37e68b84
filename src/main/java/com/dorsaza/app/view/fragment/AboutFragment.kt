/*
 * Shows the about screen from the fragment_about layout. Once the view exists, it injects
 * dependencies and fills the about text with the app's name. It sets each contact line (phone,
 * email, address, website) only when its string resource has text. It ends with a version line.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsaza.app.R
import com.dorsaza.app.app.App

class AboutFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs here rather than in onCreate, so it happens after the view has been
        // inflated.
        App.daggerApplicationComponent.inject(this)

        // The about text carries an "AppName" placeholder for the localized app name
        val aboutValueTextView = this.view.findViewById<TextView>(R.id.tvAbout)!!
        aboutValueTextView.text = getString(R.string.about).replace("AppName", getString(R.string.app_persian_name))

        // An empty resource skips its row, so that TextView keeps whatever the layout gives it.
        // Ignoring case has no effect when comparing with an empty string.
        if (!getString(R.string.phone).equals("", true)) {
            val phoneValueTextView = this.view.findViewById<TextView>(R.id.tvPhone)!!
            // Each filled row is a fixed label prefix followed by the resource value, and the
            // email, address and website rows below follow the same pattern.
            phoneValueTextView.text = "تلفن :" + getString(R.string.phone)
        }

        if (!getString(R.string.email).equals("", true)) {
            val emailValueTextView = this.view.findViewById<TextView>(R.id.tvEmail)!!
            emailValueTextView.text = "ایمیل :" + getString(R.string.email)
        }

        if (!getString(R.string.address).equals("", true)) {
            val addressValueTextView = this.view.findViewById<TextView>(R.id.tvAddress)!!
            addressValueTextView.text = "آدرس :" + getString(R.string.address)
        }

        if (!getString(R.string.website).equals("", true)) {
            val websiteValueTextView = this.view.findViewById<TextView>(R.id.tvWebsite)!!
            websiteValueTextView.text = "وب سایت :" + getString(R.string.website)
        }


        // The version text is a fixed literal in code, not read from a resource or the package.
        val versionNameValueTextView = this.view.findViewById<TextView>(R.id.tvVersion)!!
        versionNameValueTextView.text = "نسخه برنامه : 2.0.0"
    }
}
