/*
 * A confirmation dialog that lists permissions before asking the user to authorize them. The
 * companion functions construct it with the PermissionConfirmDialog theme, with or without a
 * cancel callback. Once shown, onCreate inflates the layout and builds the title from a format
 * string and the titleId resource. It then lists dataList in a one-column grid. Tapping cancel
 * calls the optional cancel callback, and tapping go calls onAuthorize; both then dismiss.
 */
package app.permission3

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission.PermissionData
import permissions.R
import ui.permission.PermissionAdapter

class DialogHelper2(
    context: Context,
    private val titleId: Int,
    private val dataList: List<PermissionData>,
    themeResId: Int,
    private val authorizationCallback: AuthorizationCallback,
    private val cancelCallback: CancelCallback?
) : Dialog(context, themeResId), View.OnClickListener {

    /**
     * These views are assigned in onCreate, so reading them before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPermissionDialogTitle: AppCompatTextView
    private lateinit var mPermissionRecycleView: RecyclerView
    private lateinit var mPermissionCancel: AppCompatTextView
    private lateinit var mPermissionGo2Authorization: AppCompatTextView

    companion object {

        @JvmStatic
        fun show(
            context: Context,
            titleId: Int,
            dataList: List<PermissionData>,
            authorizationCallback: AuthorizationCallback
        ): DialogHelper2 {
            // With a null cancel callback, the cancel button only dismisses.
            return DialogHelper2(context, titleId, dataList, R.style.PermissionConfirmDialog, authorizationCallback, null)
        }

        @JvmStatic
        fun showWithCancel(
            context: Context,
            titleId: Int,
            dataList: List<PermissionData>,
            authorizationCallback: AuthorizationCallback,
            cancelCallback: CancelCallback
        ): DialogHelper2 {
            return DialogHelper2(context, titleId, dataList, R.style.PermissionConfirmDialog, authorizationCallback, cancelCallback)
        }
    }

    interface AuthorizationCallback {
        fun onAuthorize()
    }

    interface CancelCallback {
        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_confirm)
        // Clears the default window background so only the inflated layout is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Outside taps no longer dismiss, but the back key can still cancel, and that path calls
        // neither callback.
        setCanceledOnTouchOutside(false)

        mPermissionDialogTitle = findViewById(R.id.permission_dialog_title)
        // The tip string is a format pattern whose argument is the text of titleId; an invalid
        // titleId makes getString throw Resources.NotFoundException.
        val value = String.format(
            context.resources.getString(R.string.gm_permission_confirm_dialog_tip),
            context.resources.getString(titleId)
        )
        mPermissionDialogTitle.text = value

        mPermissionRecycleView = findViewById(R.id.permission_recycle_view)
        // A span count of 1 lays the permission items out in a single column.
        val layoutManager = GridLayoutManager(context, 1)
        mPermissionRecycleView.layoutManager = layoutManager
        val permissionGroupAdapter = PermissionAdapter(dataList)
        mPermissionRecycleView.adapter = permissionGroupAdapter

        mPermissionCancel = findViewById(R.id.permission_cancel)
        mPermissionGo2Authorization =  findViewById(R.id.permission_goto)
        mPermissionCancel.setOnClickListener(this)
        mPermissionGo2Authorization.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Each callback runs before dismiss; a null view or any other id is ignored.
        when (view?.id) {
            R.id.permission_cancel -> {
                cancelCallback?.cancel()
                dismiss()
            }
            R.id.permission_goto -> {
                authorizationCallback.onAuthorize()
                dismiss()
            }
        }
    }
}
