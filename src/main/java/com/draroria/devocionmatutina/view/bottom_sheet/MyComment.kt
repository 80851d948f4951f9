/*
 * Offers edit and delete actions for one comment in a bottom sheet, passing the comment's position
 * and key to a MyCommentCallBack and then closing. Position and key live in the fragment arguments
 * rather than in fields, while the listener falls back to the host activity.
 */
package com.draroria.devocionmatutina.view.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import com.draroria.devocionmatutina.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MyComment() : BottomSheetDialogFragment() {

    private var givenListener: MyCommentCallBack? = null

    constructor(listener: MyCommentCallBack, position: Int, key: String) : this() {
        givenListener = listener
        // Keeping these in arguments lets a recreated sheet, built with the empty constructor,
        // read them back through the getters below.
        arguments = bundleOf("position" to position, "key" to key)
    }

    /** A sheet that the system rebuilds reports to its host activity, with the same arguments. */
    private val listener get() = givenListener ?: requireActivity() as MyCommentCallBack
    private val position get() = requireArguments().getInt("position")
    /**
     * The getters are read only on a click, so a sheet shown without these arguments throws from
     * requireArguments() or the !! at that point.
     */
    private val key get() = requireArguments().getString("key")!!
    companion object {
        const val TAG = "MyComment"
    }

    interface MyCommentCallBack {
        fun onEditComment(position: Int, key: String)
        fun onDeleteComment(position: Int, key: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_my_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            listener.onDeleteComment(position, key)
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_edit).setOnClickListener {
            listener.onEditComment(position, key)
            dismiss()
        }
    }
}
