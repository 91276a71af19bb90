package com.fenvaro.pinview.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.prefs.AppPreferences
import app.camera.R
import gallery.ui.FragmentProvider

/**
 * Guards the private album with a four-digit PIN. With no PIN stored, the PIN is entered twice and
 * saved when both entries match; with one stored (and verifyExisting), it must be entered again.
 * On success the fragment hands over: to the switcher's fragment in its own container when a
 * switcher is set, else it removes itself and tells the callback through onDetach().
 */
class SetPinFragment : Fragment() {

    var callback: FragmentProvider? = null
    private var switcher: FragmentProvider? = null
    private var firstEntry: String? = null
    private lateinit var tips: TextView
    private lateinit var input: EditText

    fun setSwitcher(switcher: FragmentProvider) {
        this.switcher = switcher
    }

    private val storedPin: String?
        get() = if (requireArguments().getBoolean(KEY_VERIFY_EXISTING)) {
            AppPreferences.getOrCreate2(requireContext().applicationContext).getPrivatePassword()
        } else null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_set_pin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pin screen covers what is behind it and takes its touches.
        view.isClickable = true
        tips = view.findViewById(R.id.set_secret_pin_tips)
        input = view.findViewById(R.id.set_pin_lockView)
        tips.setText(if (storedPin == null) R.string.pin_set_tips else R.string.pin_enter_tips)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.length == PIN_LENGTH) onPinEntered(s.toString())
            }
        })
    }

    private fun onPinEntered(pin: String) {
        input.text.clear()
        val stored = storedPin
        when {
            stored != null -> if (pin == stored) finish() else tips.setText(R.string.pin_wrong)
            firstEntry == null -> {
                firstEntry = pin
                tips.setText(R.string.pin_confirm_tips)
            }
            firstEntry == pin -> {
                AppPreferences.getOrCreate2(requireContext().applicationContext).setPrivatePassword(pin)
                finish()
            }
            else -> {
                // A mismatched confirmation starts the setting over.
                firstEntry = null
                tips.setText(R.string.pin_mismatch)
            }
        }
    }

    private fun finish() {
        val next = switcher?.getFragment()
        if (next != null) {
            parentFragmentManager.beginTransaction().remove(this).add(id, next).commitAllowingStateLoss()
        } else {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            callback?.onDetach()
        }
    }

    companion object {
        private const val KEY_VERIFY_EXISTING = "key-verify-existing"
        private const val PIN_LENGTH = 4

        fun newInstance(verifyExisting: Boolean): SetPinFragment = SetPinFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_VERIFY_EXISTING, verifyExisting) }
        }

        fun create(verifyExisting: Boolean): SetPinFragment = newInstance(verifyExisting)
    }
}
