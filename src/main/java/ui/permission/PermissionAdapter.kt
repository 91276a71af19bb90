/*
 * Shows a fixed list of permissions in a RecyclerView, one row per PermissionData, with an icon, a
 * name and a description. Each holder is given the whole list and looks up its entry by the
 * position that onBindViewHolder passes in.
 */
package ui.permission

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.permission.PermissionData
import permission.R

class PermissionAdapter(private val permissions: List<PermissionData>) :
    RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>() {
    /**
     * Gets the adapter's list so that bind needs only a position, and that position must be
     * smaller than the list size.
     */
    class PermissionViewHolder(itemView: View, private val items: List<PermissionData>) :
        RecyclerView.ViewHolder(itemView) {
        private val iconView: AppCompatImageView = itemView.findViewById(R.id.permission_icon)
        private val nameView: AppCompatTextView = itemView.findViewById(R.id.permission_name)
        private val descriptionView: AppCompatTextView =
            itemView.findViewById(R.id.permission_description)

        /**
         * Sets the icon, name and description from resource ids taken from the entry at this
         * position.
         */
        fun bind(position: Int) {
            items[position]
                .apply {
                    iconView.setImageResource(iconRes)
                    nameView.setText(permissionRes)
                    descriptionView.setText(descriptionRes)
                }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = PermissionViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_permission, parent, false),
        permissions
    )

    override fun onBindViewHolder(
        holder: PermissionViewHolder,
        position: Int
    ) {
        holder.bind(position)
    }

    /**
     * The list is fixed at construction, so the count never changes for this adapter.
     */
    override fun getItemCount() = permissions.size
}
