/*
 * Shows an about screen built from a preference XML resource and turns taps on its rows into
 * outside actions. onCreatePreferences inflates the rows and puts a fixed version string into the
 * app-name row's summary. onPreferenceTreeClick matches the tapped row's key and does one of three
 * things: opens a web page with a view intent, starts an email chooser carrying device details, or
 * opens the subscription screen. Each known key returns true to mark the tap as handled, and other
 * keys go to the superclass.
 */
package com.draroria.devocionmatutina.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.draroria.devocionmatutina.R

class AboutFragment : PreferenceFragmentCompat() {

    companion object {
        const val TAG = "AboutFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setPadding takes pixels, so this leaves 200 pixels of empty space under the last row,
        // letting it scroll up past the bottom edge.
        listView.setPadding(0, 0, 0, 200)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // The safe call skips the summary when the XML has no row with this key; the version fills
        // the format argument of lbl_app_version.
        findPreference<Preference>("pref_app_name")?.summary = getString(
            R.string.lbl_app_version,
            "7.1.2"
        )
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Every branch below starts an activity and returns true, so the default handling runs
        // only for keys not listed here.
        when (preference.key) {
            "pref_facebook" -> {
                val fbIntent = Intent(Intent.ACTION_VIEW)
                fbIntent.data =
                    Uri.parse("https://www.facebook.com/ExampleDevotionalApp/")
                startActivity(fbIntent)
                return true
            }
            "pref_instagram" -> {
                val intentInstagram = Intent(Intent.ACTION_VIEW)
                intentInstagram.data = Uri.parse("https://www.instagram.com/example_devotional_app/")
                startActivity(intentInstagram)
                return true
            }
            "pref_website" -> {
                val intentWeb = Intent(Intent.ACTION_VIEW)
                intentWeb.data = Uri.parse("https://www.devotional-app.example")
                startActivity(intentWeb)
                return true
            }
            "pref_email" -> {
                // ACTION_SENDTO with a mailto Uri limits the possible targets to apps that handle
                // mail addresses, and the address is already filled in.
                val emailIntent = Intent(
                    Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@mail.example", null
                    )
                )
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name) + " | 7.1.2"
                )
                // The blank lines leave room for the user's own text above a separator, followed
                // by device name, model, product, kernel version from os.version and SDK level.
                val deviceData = "Enter your message... \n\n\n\n\n\n\n " +
                        "------------------------------------ \n Device: ${Build.DEVICE} \n Model: ${Build.MODEL} \n Product: ${Build.PRODUCT} \n SO: ${System.getProperty("os.version")} \n API: ${Build.VERSION.SDK_INT}"
                emailIntent.putExtra(Intent.EXTRA_TEXT, deviceData)
                // A failure to start the chooser shows the exception message as a toast instead of
                // ending the app; the tap still counts as handled.
                try {
                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            "Choose Email Client..."
                        )
                    )
                } catch (ex: Exception) {
                    Toast.makeText(context, ex.message, Toast.LENGTH_LONG).show()
                }
                return true
            }
            "pref_subscriptions" -> {
                // Unlike the other rows, this one opens an activity inside the app through an
                // explicit class intent.
                startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
                return true
            }
            "pref_developer_instagram" -> {
                val intentDeveloperInstagram = Intent(Intent.ACTION_VIEW)
                intentDeveloperInstagram.data = Uri.parse("https://www.instagram.com/example_developer")
                startActivity(intentDeveloperInstagram)
                return true
            }
            "pref_privacy" -> {
                val intentPrivacy = Intent(Intent.ACTION_VIEW)
                intentPrivacy.data =
                    Uri.parse("https://privacy-policy.example/devocionmatutina-temrs/")
                startActivity(intentPrivacy)
                return true
            }
            else -> return super.onPreferenceTreeClick(preference)
        }
    }
}
