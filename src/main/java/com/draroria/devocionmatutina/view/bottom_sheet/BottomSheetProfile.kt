/*
 * Shows a bottom sheet of profile actions and forwards each button press to a
 * BottomSheetProfileCallBack, either the one passed to the secondary constructor or, when none was
 * given, the host activity. Three of the four buttons close the sheet right after calling back.
 */
package com.draroria.devocionmatutina.view.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.draroria.devocionmatutina.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The no-argument constructor is what the fragment system uses when it recreates the sheet, and in
 * that case givenListener stays null.
 */
class BottomSheetProfile() : BottomSheetDialogFragment() {

    private var givenListener: BottomSheetProfileCallBack? = null

    constructor(listener: BottomSheetProfileCallBack) : this() {
        givenListener = listener
    }

    /** A sheet that the system rebuilds reports to its host activity. */
    private val listener get() = givenListener ?: requireActivity() as BottomSheetProfileCallBack

    interface BottomSheetProfileCallBack {

        fun onUpdateName()

        fun onUpdateAvatar()

        fun onLogout()

        fun onActivateAccount()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each handler calls the listener before dismiss(), so the callback runs while the sheet
        // is still attached and the requireActivity() fallback can resolve.
        view.findViewById<Button>(R.id.btn_update_name).setOnClickListener {
            listener.onUpdateName()
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_update_avatar).setOnClickListener {
            listener.onUpdateAvatar()
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_logout).setOnClickListener {
            listener.onLogout()
            dismiss()
        }

        // The sheet stays open after asking to activate the account
        view.findViewById<Button>(R.id.btn_activate_account).setOnClickListener {
            listener.onActivateAccount()
        }
    }
}
