/*
 * Shows a list of NomeUser rows in a RecyclerView and reports taps back through
 * OnUserClickListener. getItemViewType picks one holder kind for the whole list. The checklist
 * holder is used in the checklist reassignment and filter modes, or while the checklist singleton
 * is in edit mode and the session has not expired; the normal holder is used otherwise. Checklist
 * rows toggle membership in the caller's selectedUsersChecklist directly, while normal rows record
 * the tapped user in selectedItemID and hand it to the listener. Both holders inflate the same
 * layout, so onBindViewHolder shows or hides the edit, remove and portal buttons on each bind.
 */
package com.bridabex.goops.switchingUsers

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.goops.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.switchingUsers.SwitchUsersDialog.MODE
import com.bridabex.goops.utilities.Flavor

/**
 * A null usersList gives an empty list. selectedUsersChecklist belongs to the caller and is
 * changed in place by checklist taps, so the caller sees the selection without any callback.
 * context supplies drawables and hosts the portal user dialog, so it must be able to show an
 * AlertDialog, such as an activity.
 */
class UsersListAdapter(
    val usersList: ArrayList<NomeUser>?,
    private val mItemClickListener: OnUserClickListener?,
    private val dialogMode: MODE,
    private val selectedUsersChecklist: ArrayList<NomeUser>,
    private val sessionExpired: Boolean,
    private var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the id of the user last clicked, long-pressed, removed or edited in a normal row, or
     * the value given to setSelectedItemID. A normal row is drawn selected when its user id equals
     * it.
     */
    private var selectedItemID: String? = null
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than TYPE_CHECKLIST_EDIT_MODE yields a NamesViewHolder.
     */
    private var TYPE_NORMAL = 0
    private val TYPE_CHECKLIST_EDIT_MODE = 1
    /**
     * Read once when the adapter is built. The checklist styling uses this copy, while the tablet
     * background code in the normal branch reads SubWayApplication.isTablet on each bind.
     */
    private var isTablet: Boolean = SubWayApplication.isTablet

    /**
     * Only stores the id. Rows take it up when they are next bound, so the caller must refresh the
     * adapter before the highlight moves.
     */
    fun setSelectedItemID(selectedItemID: String?) {
        this.selectedItemID = selectedItemID
    }

    /**
     * Both view types inflate users_list_item; only the holder class differs, and with it how taps
     * are handled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.users_list_item, parent, false)

        return if (viewType == TYPE_CHECKLIST_EDIT_MODE) {
            //Checklist edit mode
            NamesChecklistEditViewHolder(inflatedView)
        } else {
            NamesViewHolder(inflatedView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For checklist rows, content comes from bind and styling depends on dialogMode on phones
        // only. The edit and remove buttons are always hidden.
        if (holder is NamesChecklistEditViewHolder) {

            //Checklist edit mode
            if (position != RecyclerView.NO_POSITION && position < (usersList?.size ?: 0)) {
                usersList?.get(position)?.let { itemDataObject -> holder.bind(itemDataObject) }
            } else {
                holder.itemView.isClickable = false
                holder.itemView.isSelected = false
            }

            // On tablets this block is skipped, so the row keeps whatever background and text
            // colour it already has.
            if (!isTablet) {
                // CHECKLIST_ASSIGNMENT uses the item selector with white text. The reassignment
                // and filter modes use the manage selector, with its own drawable in the SubOps
                // flavor, and set no text colour. Any other mode falls back to the white button
                // selector with black text.
                if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
                    holder.itemView.findViewById<LinearLayout>(R.id.nameRelative).background =
                        AppCompatResources.getDrawable(
                            context,
                            R.drawable.background_selector_item
                        )
                    holder.itemView.findViewById<TextView>(R.id.nameText)
                        .setTextColor(Color.WHITE)
                } else if (dialogMode == MODE.CHECKLIST_USER_REASSIGNMENT || dialogMode == MODE.CHECKLIST_USER_FILTER) {
                    if (!isTablet) {
                        holder.itemView.findViewById<LinearLayout>(R.id.nameRelative).background =
                            AppCompatResources.getDrawable(
                                context,
                                if (Flavor.isSubOps()) R.drawable.white_button_manage_selector_subops else R.drawable.white_button_manage_selector
                            )
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.nameRelative).background =
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.white_button_manage_selector
                            )
                    }

                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.nameRelative).background =
                        AppCompatResources.getDrawable(context, R.drawable.white_button_selector)
                    holder.itemView.findViewById<TextView>(R.id.nameText)
                        .setTextColor(Color.BLACK)
                }
            }

            //hide edit/remove buttons
            holder.itemView.findViewById<ImageButton>(R.id.remove)?.visibility = View.GONE
            holder.itemView.findViewById<ImageButton>(R.id.edit)?.visibility = View.GONE


        } else {
            // Every view below is set to both its shown and its hidden state, because a holder may
            // be reused from another user's row.
            if (position != RecyclerView.NO_POSITION && position < (usersList?.size
                    ?: 0)
            ) {
                val userItem = usersList?.get(position)

                // The employee id shows trimmed, so " 1234 " becomes "1234", and the view
                // collapses when the id is null or blank.
                if (!userItem?.employeeId.isNullOrBlank()) {
                    holder.itemView.findViewById<TextView>(R.id.employeeIDText)?.visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.employeeIDText)?.text =
                        userItem?.employeeId?.trim()
                } else {
                    holder.itemView.findViewById<TextView>(R.id.employeeIDText)?.visibility =
                        View.GONE
                }

                // The names are joined with one space, so a user whose first and last names are
                // both empty gives " ", which the check below treats as having no name.
                val itemText = (userItem?.firstName + " " + userItem?.lastName)

                holder.itemView.findViewById<TextView>(R.id.nameText)?.text = itemText

                //These buttons are only displayed if the list is being accessed from the User Management screen and the user has a type other than 2
                if (dialogMode == MODE.USER_MANAGEMENT && usersList?.get(position)?.type != null && usersList?.get(position)?.type != 2) {
                    holder.itemView.findViewById<ImageButton>(R.id.remove)?.visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<ImageButton>(R.id.edit)?.visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<ImageButton>(R.id.remove)?.visibility =
                        View.GONE
                    holder.itemView.findViewById<ImageButton>(R.id.edit)?.visibility =
                        View.GONE
                }

                // With a portal connection in USER_MANAGEMENT, the portal icon appears exactly on
                // the rows that lack edit and remove: those whose type is null or 2. For example,
                // a type 1 user gets edit and remove, while a type 2 user gets the icon.
                if (Flavor.isConnectedToPortal() && dialogMode == MODE.USER_MANAGEMENT) {
                    holder.itemView.findViewById<ImageButton>(R.id.portalUserIcon)?.visibility =
                        if (usersList?.get(position)?.type == null || usersList?.get(position)?.type == 2) View.VISIBLE else View.GONE
                } else {
                    holder.itemView.findViewById<ImageButton>(R.id.portalUserIcon)?.visibility =
                        View.GONE
                }

                // A row whose name trims to empty is neither clickable nor selected.
                if (itemText.trim().isNotEmpty()) {
                    holder.itemView.isClickable = true

                    val pin = usersList?.get(position)?.pin
                    // While pin entry is not enforced, a user with a non-null type other than 2
                    // and no pin is never shown selected, even if its id matches selectedItemID.
                    // For example, type 1 with an empty pin stays unselected. Every other named
                    // row is selected exactly when its id matches.
                    if (!UserDefaultManager.userEnforcePin && usersList?.get(position)?.type != null && pin.isNullOrEmpty() && usersList?.get(
                            position
                        )?.type != 2
                    ) {
                        holder.itemView.isSelected = false
                    } else {
                        holder.itemView.isSelected =
                            usersList?.get(position)?.id == selectedItemID
                    }
                } else {
                    holder.itemView.isClickable = false
                    holder.itemView.isSelected = false
                }

                //Set background color for tablet
                if (SubWayApplication.isTablet) {

                    // Selected rows get the primary colour. Unselected first and last rows get the
                    // grey bordered drawable, and other unselected rows lose their background; a
                    // one-row list takes the first/last branch. The code reads isSelected, so it
                    // must stay after the selection code above.
                    if ((usersList?.lastIndex == position) || position == 0) {
                        if (holder.itemView.isSelected) {
                            holder.itemView.setBackgroundColor(
                                ContextCompat.getColor(
                                    SubWayApplication.getAppContext(),
                                    com.bridabex.accuops.debug.R.color.colorPrimary
                                )
                            )
                        } else {
                            holder.itemView.background = ContextCompat.getDrawable(
                                SubWayApplication.getAppContext(), R.drawable.background_grey_bordered
                            )
                        }

                    } else {
                        if (holder.itemView.isSelected) holder.itemView.setBackgroundColor(
                            ContextCompat.getColor(
                                SubWayApplication.getAppContext(),
                                com.bridabex.accuops.debug.R.color.colorPrimary
                            )
                        ) else {
                            holder.itemView.background = null
                        }
                    }
                }

                // Listeners are replaced on each bind and capture this bind's position, so the
                // range check inside repeats against the list's current size before calling get.
                holder.itemView.setOnClickListener { view ->
                    view?.let { v ->

                        v.hideSoftKeyboard()
                    }

                    if (position != RecyclerView.NO_POSITION && position < (usersList?.size
                            ?: 0)
                    ) {
                        val item = usersList?.get(position)
                        item?.let { user ->
                            selectedItemID = user.id
                            // selectedItemID is set before the callback. The adapter triggers no
                            // rebind here, so the new highlight appears only once the rows are
                            // bound again.
                            mItemClickListener?.onUserClicked(this, user)
                        }
                    }

                    view?.let { v ->
                        v.hideSoftKeyboard()
                    }
                }

                holder.itemView.setOnLongClickListener { view ->
                    view?.let { v ->
                        v.hideSoftKeyboard()
                    }

                    if (position != RecyclerView.NO_POSITION && position < (usersList?.size
                            ?: 0)
                    ) {
                        val item = usersList?.get(position)
                        item?.let { user ->

                            if (user.type != null && dialogMode == MODE.USER_MANAGEMENT && user.type != 2) {
                                // Long press only acts on the users that show edit and remove in
                                // USER_MANAGEMENT; other users are ignored.
                                selectedItemID = user.id
                                mItemClickListener?.onLongClicked(this, user)
                            }
                        }
                    }
                    // Returning false reports the long press to Android as not handled.
                    false
                }

                // Remove and edit both mark the user as selected and pass it on. Gone views
                // receive no taps, so these listeners fire only when the buttons were made visible
                // above.
                holder.itemView.findViewById<ImageButton>(R.id.remove)?.setOnClickListener { view ->
                    view?.let { v ->
                        v.hideSoftKeyboard()
                    }

                    if (position != RecyclerView.NO_POSITION && position < (usersList?.size
                            ?: 0)
                    ) {
                        val item = usersList?.get(position)
                        item?.let { user ->

                            selectedItemID = user.id
                            mItemClickListener?.onRemoveClicked(this, user)
                        }
                    }
                }

                holder.itemView.findViewById<ImageButton>(R.id.edit)?.setOnClickListener { view ->
                    view?.let { v ->
                        v.hideSoftKeyboard()
                    }

                    if (position != RecyclerView.NO_POSITION && position < (usersList?.size
                            ?: 0)
                    ) {
                        val item = usersList?.get(position)
                        item?.let { user ->

                            selectedItemID = user.id
                            mItemClickListener?.onEditClicked(this, user)
                        }
                    }
                }

                // The portal icon only opens an informational dialog whose OK button closes it. It
                // neither changes selectedItemID nor calls the listener.
                holder.itemView.findViewById<ImageButton>(R.id.portalUserIcon)
                    ?.setOnClickListener { view ->
                        view?.let { v ->
                            v.hideSoftKeyboard()
                        }

                        if (position != RecyclerView.NO_POSITION && position < (usersList?.size
                                ?: 0)
                        ) {
                            AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.portal_user))
                                .setMessage(context.getString(R.string.portal_user_dialog_message))
                                .setCancelable(true)
                                .setNegativeButton(android.R.string.ok, null)
                                .show()

                        }
                    }
            }
        }
    }

    /**
     * A null list reports zero rows, so no row is bound.
     */
    override fun getItemCount(): Int {
        return usersList?.size ?: 0
    }

    /**
     * The result does not depend on position, so every row gets the same holder kind while
     * dialogMode and the singleton's edit flag stay the same. The flag is read on each call and
     * only counts while the session has not expired.
     */
    override fun getItemViewType(position: Int): Int {
        //Check if we're in edit mode, otherwise show info item
        val isEditChecklistMode =
            dialogMode == MODE.CHECKLIST_USER_REASSIGNMENT || dialogMode == MODE.CHECKLIST_USER_FILTER ||
                    (ChecklistSingleton.getInstance()?.isEditMode == true && !sessionExpired)

        return if (isEditChecklistMode) TYPE_CHECKLIST_EDIT_MODE else TYPE_NORMAL
    }

    /**
     * Callbacks for normal rows; each one receives this adapter and the user. Checklist rows call
     * none of them.
     */
    interface OnUserClickListener {
        fun onUserClicked(adapter: UsersListAdapter, item: NomeUser)
        fun onLongClicked(adapter: UsersListAdapter, item: NomeUser)
        fun onRemoveClicked(adapter: UsersListAdapter, item: NomeUser)
        fun onEditClicked(adapter: UsersListAdapter, item: NomeUser)
    }

    /**
     * Holds no fields; onBindViewHolder looks up the views with findViewById on each bind.
     */
    inner class NamesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * Used for checklist rows, whose selection lives in selectedUsersChecklist rather than in
     * selectedItemID.
     */
    inner class NamesChecklistEditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are held as non-null TextView, so both ids must exist in users_list_item or
         * creating the holder fails.
         */
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val employeeIDText: TextView = itemView.findViewById(R.id.employeeIDText)

        /**
         * One listener is set per holder when it is created. It reads adapterPosition at tap time,
         * so it acts on whichever user the holder shows at that moment.
         */
        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val userClicked = usersList?.get(adapterPosition)

                    userClicked?.let { nameItem ->
                        if (selectedUsersChecklist.contains(nameItem)) {
                            itemView.isSelected = false
                            selectedUsersChecklist.remove(nameItem)
                        } else {
                            itemView.isSelected = true
                            selectedUsersChecklist.add(nameItem)
                        }
                    }
                }
            }
        }

        /**
         * The employee id and name are read from usersList at adapterPosition, and nomeUser is
         * used only for the selection check. onBindViewHolder passes the item at that same
         * position, so the two agree.
         */
        fun bind(nomeUser: NomeUser) {

            itemView.findViewById<ImageButton>(R.id.remove)?.visibility = View.GONE
            itemView.findViewById<ImageButton>(R.id.edit)?.visibility = View.GONE

            if (!usersList?.get(adapterPosition)?.employeeId.isNullOrBlank()) {
                employeeIDText.visibility = View.VISIBLE
                employeeIDText.text = usersList?.get(adapterPosition)?.employeeId?.trim()
            } else {
                employeeIDText.visibility = View.GONE
            }

            val itemText = (usersList?.get(adapterPosition)?.firstName + " " + usersList?.get(
                adapterPosition
            )?.lastName)

            nameText.text = itemText

            // Selection mirrors membership in the checklist, so a user chosen earlier shows as
            // selected again when scrolled back into view.
            if (itemText.trim().isNotEmpty()) {
                itemView.isClickable = true
                itemView.isSelected = selectedUsersChecklist.contains(nomeUser)

            } else {
                itemView.isClickable = false
            }
        }
    }
}
