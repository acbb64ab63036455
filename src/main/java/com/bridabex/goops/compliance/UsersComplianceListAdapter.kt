/*
 * Shows a list of NomeUser rows in a RecyclerView and lets the user tick rows on or off by editing
 * the caller's selectedUsers list in place. Users whose key appears in usersKeysCompletedSurvey
 * are drawn as selected, cannot be clicked, and show the completed-survey label. The view holder's
 * click handler and bind() both read the same shared selectedUsers list, so a toggle is reflected
 * when the row is bound again. A user counts as selected if the list holds its id or its idDash;
 * when idDash is null, the md5ToGuid form of the id is checked instead.
 */
package com.bridabex.goops.compliance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.checklist.utilities.md5ToGuid
import com.bridabex.goops.R

class UsersComplianceListAdapter(val usersList : ArrayList<NomeUser>?,
                                 private val mItemClickListener : OnUserClickListener?,
                                 private var onLongClickListener : OnLongClickListener?,
                                 private val selectedUsers : ArrayList<String>,
                                 private val usersKeysCompletedSurvey: List<String>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Set only by the tap and long-press listeners in onBindViewHolder's second branch; the view
     * holder's own click handler leaves it unchanged.
     */
    var selectedItemID : String?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //Inflate the appropriate layout
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.users_compliance_list_item, parent, false)
        // Every holder created here is a UserComplianceViewHolder, so binding goes through bind()
        // and its init click handler.
        return UserComplianceViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is UserComplianceViewHolder) {
            // Binds only when the position is inside the list; with three users, position 3 is not
            // bound, and the row is made unclickable and unselected.
            if (position != -1 && position < (usersList?.size?:0))
                usersList?.get(position)?.let { holder.bind(it) }
            else {
                holder.itemView.isClickable = false
                holder.itemView.isSelected = false
            }
        } else if (position != -1 && position < (usersList?.size?:0)){

            val userItem : NomeUser? = usersList?.get(position)

            val employeeIDText = holder.itemView.findViewById<TextView?>(R.id.employeeIDText)
            employeeIDText?.visibility = View.GONE

            // A null first or last name is inserted as the text "null", so the name is never blank
            // once one of them is missing.
            val name = "${userItem?.firstName} ${userItem?.lastName}"
            holder.itemView.findViewById<TextView?>(R.id.nameText)?.text = name
            if (name.trim().isNotEmpty()){
                holder.itemView.isClickable = true
                holder.itemView.isSelected = false
            }else{
                holder.itemView.isClickable = false
                holder.itemView.isSelected = false
            }

            holder.itemView.setOnClickListener {
                if (position != -1 && position < (usersList?.size?:0)) {
                    usersList?.get(position)?.let {
                        selectedItemID = it.id
                        mItemClickListener?.onUserClicked(this, it)
                    }
                }
            }

            holder.itemView.setOnLongClickListener {
                if (position != -1 && position < (usersList?.size?:0)) {
                    usersList?.get(position)?.let {
                        selectedItemID = it.id
                        onLongClickListener?.onLongClicked(this, it)
                    }
                }
                // Returning false leaves the long press unconsumed, so the row's tap handling can
                // still run when the touch ends.
                false
            }
        }

    }

    override fun getItemCount(): Int {
        // A null user list gives zero rows.
        return usersList?.size?:0
    }

    private var TYPE_NORMAL = 0
    /**
     * There is one view type, so every row uses the same layout and holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    // Inner Class "ViewHolder"
    inner class UserComplianceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val employeeIDText: TextView = itemView.findViewById(R.id.employeeIDText)
        /**
         * The listener is attached once per holder and reads adapterPosition when tapped, so a
         * recycled holder acts on the row it currently shows.
         */
        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    usersList?.get(adapterPosition)?.let {
                        // Users who have completed the survey are ignored here, so their selection
                        // cannot be toggled.
                        if(!usersKeysCompletedSurvey.contains(it.id)){
                            if (selectedUsers.contains(it.id) || selectedUsers.contains(it.idDash ?: md5ToGuid(it.id))) {
                                itemView.isSelected = false
                                // Removes the plain id and also the alternate form, so whichever
                                // form was stored, no match remains.
                                selectedUsers.remove(it.id)
                                if(it.idDash == null) {
                                    selectedUsers.remove(
                                        it.id?.let { it1 -> md5ToGuid(it1) }
                                    )
                                } else
                                    selectedUsers.remove(it.idDash)
                            } else {
                                itemView.isSelected = true
                                // A newly selected user is stored by plain id only.
                                it.id?.let { it1 -> selectedUsers.add(it1) }
                            }
                        }


                    }
                }
            }
        }

        /**
         * Takes the name from usersList at this holder's position but the ids from nomeUser, then
         * sets the selected state, clickability and completed label from the two key lists.
         */
        fun bind(nomeUser : NomeUser) {
            val userItem: NomeUser? = usersList?.get(position)
            employeeIDText.visibility = View.GONE
            val name = "${userItem?.firstName} ${userItem?.lastName}"
            nameText.text = name
            if (name.trim().isNotEmpty()){
                itemView.isClickable = true
                if(!usersKeysCompletedSurvey.contains(nomeUser.id) && !usersKeysCompletedSurvey.contains(nomeUser.idDash)){
                    itemView.isSelected = selectedUsers.contains(nomeUser.id) || selectedUsers.contains(nomeUser.idDash)
                    itemView.findViewById<TextView>(R.id.textCompletedSurvey).visibility = View.INVISIBLE
                }else{
                    itemView.isSelected = true
                    itemView.isClickable = false
                    itemView.findViewById<TextView>(R.id.textCompletedSurvey).visibility = View.VISIBLE
                }
            }else{
                itemView.isClickable = false
            }
        }
    }

    /**
     * Callbacks receive this adapter together with the user whose row was touched.
     */
    interface OnUserClickListener {
        fun onUserClicked(usersComplianceListAdapter: UsersComplianceListAdapter, nomeUser: NomeUser)
    }

    interface OnLongClickListener {
        fun onLongClicked(usersComplianceListAdapter: UsersComplianceListAdapter, nomeUser: NomeUser)
    }
}
