/*
 * Shows a full-screen dialog that creates or edits a user for the current store, then saves the
 * user and their role row to the local database. newInstance puts the user and any typed name in
 * the arguments and keeps the callback on the instance. onCreate reads the arguments back, and
 * onViewCreated opens the DAOs, fills the role spinner and the fields, and wires the buttons. On
 * save, the checks run in order (first name, last name, duplicate name, PIN); the user is then
 * written through update or insert, the role row is replaced, and the callback gets (true, user)
 * before the dialog closes. Cancel sends (false, null).
 */
package com.bridabex.goops.switchingUsers

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.DialogFragment

import com.google.android.material.snackbar.Snackbar
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.dao.userDaos.RolesDao
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.Roles
import com.bridabex.goops.nome.models.UsersRoles
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.capitalizeFirstLetter
import com.bridabex.goops.utilities.removeExcessStringsAndCapitalize
import com.bridabex.goops.utilities.removeExcessStringsAndLowerAll
import com.bridabex.goops.utilities.md5
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Locale
import java.util.StringTokenizer

import kotlinx.android.synthetic.main.custom_dialog_add_edit_users.view.*

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * Handles the Save and Cancel clicks itself through View.OnClickListener. The DAO fields stay null
 * until onViewCreated sets them, so every database call goes through a safe call.
 */
class AddEditUserDialog : DialogFragment(), View.OnClickListener {
    /**
     * The user being edited. When it is null, the dialog creates a new user instead.
     */
    private var userSelected: NomeUser? = null
    private var nomeUserDao: UsersDao? = null
    private var userRolesDao: UserRolesDao? = null
    private var rolesDao: RolesDao? = null
    /**
     * Free text that is split into first and last name when the fields are filled. Fields from
     * userSelected are set after it, so on edit they replace it.
     */
    private var inputString: String? = ""
    private var rolesSpinnerAdapter: ArrayAdapter<String?>? = null
    /**
     * Only the roles shown in the spinner, in the same order. A spinner position is used as an
     * index into this list.
     */
    private var userRolesList: MutableList<Roles>? = ArrayList()
    /**
     * Set only by the spinner listener. While it is null, save stores no role name, stores
     * roleType 1 and writes no role row.
     */
    private var selectUserRole: Roles? = null
    /**
     * Kept only on the instance, not in the arguments. A dialog that the system recreates has no
     * callback, and every invoke is a safe call.
     */
    private var dialogCallback: ((Boolean, NomeUser?) -> Unit)? = null
    private var rolesPermissionDao: RolesPermissionDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes. A missing or wrongly typed "user"
        // gives null, which means create mode.
        userSelected = arguments?.getSerializable("user") as? NomeUser
        inputString = arguments?.getString("inputString")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.apply {
            // On tablets the title bar is removed and the window sits at the bottom centre. Both
            // cases get a transparent background.
            if (SubWayApplication.isTablet) {
                window?.requestFeature(Window.FEATURE_NO_TITLE)
                window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }else window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to fill the screen in both width and height, after the dialog has been
        // created.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reports that nothing was saved, with the same result Cancel sends.
        dialogCallback?.invoke(false, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        isCancelable = false
        // isCancelable is false, so back and outside touches do not close the dialog. Only Save
        // and Cancel close it.
        return inflater.inflate(R.layout.custom_dialog_add_edit_users, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            // The user DAO is set whenever a context exists. The role DAOs are set only when the
            // store number and tenant key are both known.
            val appDatabase = AppDatabase.getAppDatabase(it)
            nomeUserDao = appDatabase.nomeUsersDao()
            val mStoreNumber = StoreManagerGoOps.currentStoreNumber(it)
            val mTenantId = TenantManagerGoOps.currentTenant(it)?.key
            if (mStoreNumber != null && mTenantId != null) {
                userRolesDao = appDatabase.userRolesDao()
                rolesPermissionDao = appDatabase.rolePermissionDao()
                rolesDao = appDatabase.rolesDao()
                // Without the advanced permission, only the user's current role (or else the store's
                // default role) is offered and the spinner is locked. With it, all roles for the store and tenant are listed.
                val hasAdvancedPermission = PermissionsManager.doesCurrentUserHavePermission(it, PermissionsManager.fetchAdvancedPermissions(), "2")
                if (hasAdvancedPermission) {
                    userRolesList = rolesDao?.getAllRoles(mStoreNumber, mTenantId)?.toMutableList()
                    requireView().userRoleSpinner?.isEnabled = true
                } else {
                    // On edit, the user's current role is kept when it can be found; otherwise the
                    // default role is offered.
                    val currentRoleKey = userSelected?.id?.let { mUserId -> userRolesDao?.getCurrentUserRoles(mStoreNumber, mUserId)?.firstOrNull()?.roleKey }
                    // A role matches when the stored role key contains its roleId as a substring,
                    // and the first match in the list wins. For example, a key "r12-s9" matches
                    // roleId "r12". When nothing matches, or this is a new user, the store's
                    // default role is used.
                    val currentRole = currentRoleKey?.let { key -> rolesDao?.getAllRoles(mStoreNumber, mTenantId)?.firstOrNull { role -> role.roleId?.let { key.contains(it) } == true } }
                    (currentRole ?: rolesDao?.getDefaultRole(mStoreNumber, mTenantId))?.let { userRolesList?.add(it) }
                    requireView().userRoleSpinner?.isEnabled = false
                }
                // With an empty list the spinner gets no adapter and no listener, so
                // selectUserRole stays null.
                if (!userRolesList.isNullOrEmpty()) {
                    populateRoles(hasAdvancedPermission)
                }
            }
        }


        // Runs even without a store or tenant, so the name fields are always filled.
        hookButtonsFlowControl()

        // When PINs are enforced, the field is always visible. The hint says a PIN is required
        // when the user has no PIN yet (including every new user), and otherwise shows the
        // placeholder text.
        if (UserDefaultManager.userEnforcePin) {
          requireView().pinLayout.visibility = View.VISIBLE
            if (userSelected?.pin.isNullOrEmpty()) {
                requireView().pin?.hint = getString(R.string.user_info_pin_code_required)
            }else
                requireView().pin?.hint = getString(R.string.user_info_pin_placeholder)
        } else {
            // Without enforcement the PIN field is hidden, unless the app is connected to the
            // portal. In that case it stays visible with the optional hint.
            if (!Flavor.isConnectedToPortal()) {
                requireView().pinLayout.visibility = View.GONE
            }
            requireView().pin?.hint = getString(R.string.user_info_pin_code_optional)
        }


        // Hide btnClear when user management is Required
        val isUserManagementRequired = context?.let { (AppSharedPreferences.getInstance(it).userManagement === UserManagement.Required) }
        if (isUserManagementRequired == true) {
            requireView().btnClear?.visibility = View.GONE
        }


        // Clears the text and the PIN on the held user object. Nothing is written until Save. An
        // empty field then makes the saved PIN null instead of the old one.
        requireView().btnClear?.setOnClickListener { v: View? ->
            requireView().pin?.setText("")
            userSelected?.pin = null
        }
        // Returns true, so the touch is consumed. Any tap on the background hides the keyboard and
        // takes focus off the three text fields.
        requireView().parentLayout?.setOnTouchListener { v: View?, event: MotionEvent? ->
            hideSoftKeyboard()
            requireView().firstName?.clearFocus()
            requireView().lastName?.clearFocus()
            requireView().employeeId?.clearFocus()
            true
        }
    }


    /**
     * Fills the spinner from userRolesList by role name, locks it unless enableDropdown is true,
     * preselects the edited user's current role and records each later selection.
     */
    private fun populateRoles(enableDropdown: Boolean) {
        context?.let { mContext ->
            userRolesList?.let { mRolesList ->
                val rolesList: List<String?> = mRolesList.map { it.name }

                rolesSpinnerAdapter = ArrayAdapter(mContext, R.layout.role_spinner_item, rolesList)
                rolesSpinnerAdapter?.setDropDownViewResource(R.layout.role_spinner_dropdown_item)

                requireView().userRoleSpinner.adapter = rolesSpinnerAdapter
                requireView().userRoleSpinner.isEnabled = enableDropdown

                // Preselection needs a store, a tenant key and an existing user id, so a new user
                // starts on whatever position the spinner defaults to.
                StoreManagerGoOps.currentStoreNumber(context)?.let { mStoreNumber ->
                    TenantManagerGoOps.currentTenant(context)?.let { mTenant ->
                        if (mTenant.key != null) {
                            //Get Current User Roles
                            userSelected?.id?.let { mUserId ->
                                val userRoles = userRolesDao?.getCurrentUserRoles(mStoreNumber, mUserId)
                                // Every role whose id is contained in the first current role key
                                // is selected in turn, so the last such index ends up selected.
                                mRolesList.forEachIndexed { index, usersRoles ->
                                    if (usersRoles.roleId?.let { userRoles?.firstOrNull()?.roleKey?.contains(it) } == true) {
                                        requireView().userRoleSpinner.setSelection(index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            requireView().userRoleSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // The position comes from the adapter built on this same list, so
                    // get(position) lines up with the name shown.
                    selectUserRole = userRolesList?.get(position)
                }
            }
        }
    }

    private fun hideSoftKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Flag 0 hides the keyboard whatever way it was opened. A null view or missing service
        // does nothing.
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun hookButtonsFlowControl() {
        // try to parse the input string and populate first and last names respectively
        if (!inputString.isNullOrEmpty()) {
            try {
                // Splits on spaces only. For example, "ann marie lee" puts "ann" into the first
                // name and "marie lee" into the last name, with each token passed through
                // capitalizeFirstLetter. Repeated spaces make no empty tokens.
                val st = StringTokenizer(inputString, " ")


                //first name will be the first token
                if (st.hasMoreTokens()) {
                    requireView().firstName?.setText(capitalizeFirstLetter(st.nextToken().trim()))
                }

                //last name will be constructed using the remaining
                //tokens and separated by white space
                val lastName = StringBuilder("")
                while (st.hasMoreTokens()) {
                    lastName.append(capitalizeFirstLetter(st.nextToken().trim()) + " ")
                }
                // The last name is set only when tokens remain, so a single word fills only the
                // first name.
                if (lastName.toString().trim().isNotEmpty()) {
                    requireView().lastName?.setText(capitalizeFirstLetter(lastName.toString().trim()))
                }
            } catch (e: Exception) {
                // On any failure both name fields are cleared instead of being left half filled.
                e.printStackTrace()
                requireView().firstName?.setText("")
                requireView().lastName?.setText("")
            }
        }

        requireView().btnSave?.setOnClickListener(this)
        requireView().btnCancel?.setOnClickListener(this)

        //if edit a user, populate the various input fields
        if (userSelected != null) {
            requireView().firstName?.setText(userSelected?.firstName ?: "")
            requireView().lastName?.setText(userSelected?.lastName ?: "")
            requireView().employeeId?.setText(userSelected?.employeeId ?: "")
        }
    }

    private fun saveUserData() {
        // All inputs are trimmed first, so a field holding only spaces counts as empty for the
        // checks below.
        val firstName = requireView().firstName?.text?.toString()?.trim() ?: ""
        val lastName = requireView().lastName?.text?.toString()?.trim() ?: ""
        val employeeId = requireView().employeeId?.text?.toString()?.trim() ?: ""
        var pinInput = requireView().pin?.text?.toString()?.trim() ?: ""
        // Upper-cased with a fixed locale, so "b1234" is accepted as "B1234".
        pinInput = pinInput.uppercase(Locale.US)

        if (!isFirstNameValid(firstName)) {
            showErrorText(getString(R.string.first_name_required))
            return
        }

        if (!isLastNameValid(lastName)) {
            showErrorText(getString(R.string.last_name_required))
            return
        }

        //check if a user with the same otherwise unique properties
        if (userWithTheSameNameAlreadyExists(firstName, lastName)) {
            showErrorText(getString(R.string.user_same_name_exists))
            return
        }

        // only validate pin if we are enforcing pin
        if (UserDefaultManager.userEnforcePin) {
            // A new user must always give a valid PIN. On edit, an empty field is allowed and
            // keeps the old PIN, while a non-empty one must still be valid.
            if (userSelected == null) {
                if (!isPinCodeValid(pinInput)) {
                    showErrorText(getString(R.string.user_info_invalid_pin_code))
                    return
                }
            } else {
                if (pinInput.isNotEmpty()) {
                    if (!isPinCodeValid(pinInput)) {
                        showErrorText(getString(R.string.user_info_invalid_pin_code))
                        return
                    }
                }
            }
        }


        //if user leaves pin empty, just set it to the previous value
        val pinCode = if (pinInput.isEmpty()) userSelected?.pin else pinInput


        //if this is an edit, update user
        val nomeUser: NomeUser?
        if (userSelected != null) {
            // Changes the held object in place and saves it with update. The id, store and key
            // fields stay as they are.
            userSelected?.let { nomeUser ->
                nomeUser.firstName = removeExcessStringsAndCapitalize(firstName)
                nomeUser.lastName = removeExcessStringsAndCapitalize(lastName)
                nomeUser.employeeId = employeeId
                nomeUser.role = selectUserRole?.name
                // roleType is 2 only for a role named "Manager" in any case. Every other role, and
                // no role, gives 1.
                nomeUser.roleType = if (selectUserRole?.name?.equals("Manager", ignoreCase = true) == true) 2 else 1
                nomeUser.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                nomeUser.syncState = Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
                nomeUser.nomeSyncState = Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
                nomeUser.pin = pinCode
                nomeUserDao?.update(nomeUser)
            }
            nomeUser = userSelected

        } else {
            val mStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
            // Without a current store number no user is built or inserted, and the callback below
            // gets (true, null).
            nomeUser = mStoreNumber?.let{store ->
                val key = NomeUtils.getKeyForNomeUser(firstName, lastName, store)
                // The id comes from the names and the store, and keyDash is derived from that id.
                // The duplicate-name check above guards this insert against a repeated name.
                NomeUser(id = key,
                        firstName = removeExcessStringsAndCapitalize(firstName),
                        lastName = removeExcessStringsAndCapitalize(lastName),
                        role = selectUserRole?.name,
                        roleType = if (selectUserRole?.name?.equals("Manager", ignoreCase = true) == true) 2 else 1,
                        employeeId = employeeId,
                        pin = pinCode,
                        serialNumber = context?.let { cntxt -> NomeUtils.getDeviceSerialNumber(cntxt) },
                        isCreatedByApp = true,
                        storeNumber = store,
                        type = 1,
                        syncState = Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0),
                        keyDash = Utilities.md5ToGuid(key))
            }
            if (nomeUser != null) {
                nomeUserDao?.insert(nomeUser)
            }
        }
        // The store and tenant are read again here. With no store the role row is left as it was.
        val mStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
        if (mStoreNumber != null) {
            val mTenantId = TenantManagerGoOps.currentTenant(context)?.key
            context?.let {
                insertUserRole(it,mStoreNumber, mTenantId, nomeUser)
            }
        }

        // On edit, userSelected is the same object that was just updated. The callback runs before
        // dismiss, so the caller sees the result first.
        dialogCallback?.invoke(true, userSelected ?: nomeUser)
        dismiss()
    }

    /**
     * Compares the normalized input with every user in the current store, after lower-casing and
     * trimming the stored names. Only the first matching user is looked at. The result is true
     * when that user exists and either this is a new user or the match has a different id.
     */
    private fun userWithTheSameNameAlreadyExists(firstName: String, lastName: String): Boolean {
        //check if a user with the same first & last names
        val newFirstName = removeExcessStringsAndLowerAll(firstName)
        val newLastName = removeExcessStringsAndLowerAll(lastName)
        val newAndFull = "$newFirstName $newLastName"
        val userExist = nomeUserDao?.getAllUsers(StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()))?.firstOrNull { user ->
                val existName = user.firstName?.lowercase(Locale.getDefault())?.trim()
                val existLastName = user.lastName?.lowercase(Locale.getDefault())?.trim()
                val existAndFull = "$existName $existLastName"
                (existName == newFirstName && existLastName == newLastName) || (existAndFull.equals(newAndFull, ignoreCase = true))
            }
        //if this user exist and is not this user record, return true, else return false
        return userExist?.let { user ->
            userSelected == null || user.id!= userSelected?.id
        } ?: false
    }

    /**
     * Calls setIsRemoved for the user's role rows in this store first, and then inserts one new
     * row only if a role with an id is selected. When nothing is selected, no new row follows that
     * call.
     */
    private fun insertUserRole(context: Context, mStoreNumber: String, mTenantId: String?, nomeUser: NomeUser?){
        val userRoles = UsersRoles()
        val db: AppDatabase? = context.let { AppDatabase.getAppDatabase(it) }

        val userPublicId = context.let { SessionManager(it).getSessionUserPublicID() }
        // Looks up the signed-in user by their session public id, to name the creator of the role
        // row.
        val mUser = db?.nomeUsersDao()?.getUserById(userPublicId)
        nomeUser?.id?.let {
            userRolesDao?.setIsRemoved(mStoreNumber, it)

            selectUserRole?.roleId?.let { roleId ->
                userRoles.key = "${nomeUser.id}${selectUserRole?.roleId}$mStoreNumber$mTenantId".md5()
                userRoles.userKey = it
                userRoles.roleKey = roleId
                // Both times use the same UTC format used for sync. They are read separately, so
                // they can differ slightly.
                userRoles.createdAt = (LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC))).toString()
                userRoles.lastUpdatedAt = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC)).toString()
                userRoles.createdBy = getUserWhoCreatedUser(context, mUser)
                userRoles.lastUpdateBy = userRoles.createdBy
                userRoles.storeNumber = mStoreNumber
                userRoles.tenantId = mTenantId
                userRoles.syncStatus = Utilities.getSyncStatus(context, 0)
                userRoles.isRemoved = false
                userRolesDao?.insert(userRoles)
            }
        }
    }


    /**
     * Picks the creator label in this order: "MAC" for the master access code off the portal, then
     * the signed-in user's full name, then "Access Code" off the portal, then "No Login" on the
     * portal when user management is not Required. If none of these apply, it returns an empty
     * string.
     */
    private fun getUserWhoCreatedUser(context: Context, mUser: NomeUser?): String {
        var createdBy = ""
        if (PermissionsManager.isMasterAccessCode() && !Flavor.isConnectedToPortal()) {
            createdBy = "MAC"
        } else if (mUser != null) {
            createdBy = "${mUser.firstName} ${mUser.lastName}"
        } else if (PermissionsManager.isAccessCode() && !Flavor.isConnectedToPortal()) {
            createdBy = "Access Code"
        } else if (Flavor.isConnectedToPortal() && AppSharedPreferences.getInstance(context).userManagement !== UserManagement.Required) {
            createdBy = "No Login"
        }
         return createdBy
    }


    private fun isFirstNameValid(firstName: String): Boolean {
        return firstName.isNotEmpty()
    }

    private fun isLastNameValid(lastName: String): Boolean {
        return lastName.isNotEmpty()
    }

    /**
     * matches a format which
     * starts with an upper alpha (A - D) &
     * ends with a 4 digit number (0000) &
     * requires exactly 5 characters
     */
    private fun isPinCodeValid(pin: String): Boolean {
        // When PINs are not enforced, an empty PIN is valid and a non-empty one must match. When
        // they are enforced, the pattern always applies. For example, "A0123" passes, while
        // "E1234" and "A123" fail.
        return if (!UserDefaultManager.userEnforcePin && pin.isNotEmpty()) {
            pin.matches("^[A-D][0-9]{4}$".toRegex())
        } else if (!UserDefaultManager.userEnforcePin && pin.isEmpty()) {
            true
        } else {
            pin.matches("^[A-D][0-9]{4}$".toRegex())
        }
    }


    private fun showErrorText(message: String) {
        // Shows the message as a long snackbar with an OK action. It does nothing once the view is
        // gone.
        view?.let { Utilities.showSnackBar(it, message, context?.getString(R.string.ok), Snackbar.LENGTH_LONG, null) }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Save closes the dialog only when every check passes. A failed check leaves it open
            // with a snackbar.
            R.id.btnSave ->{
                saveUserData()
            }
            // Reports (false, null) and closes the dialog without writing anything.
            R.id.btnCancel -> {
                dialogCallback?.invoke(false, null)
                dismiss()
            }
        }

    }

    companion object {
        /**
         * Creates a new instance of AddEditUserDialog
         * @param user The user to edit or load user data from (optional)
         * @param inputString The raw input string to parse if no user is provided (optional)
         * @param callback Callback function to return the operation result
         * @return A new instance of AddEditUserDialog
         */
        fun newInstance(user: NomeUser?, inputString: String?, callback: ((Boolean, NomeUser?) -> Unit)?): AddEditUserDialog {
            // The user and the input are kept in the arguments, so the dialog made again after a
            // rotation or a process restore (read back in onCreate) still edits the same user. The
            // callback can't go there: a dialog made again has none.
            return AddEditUserDialog().apply {
                // "user" is stored as Serializable, so NomeUser must be Serializable for the
                // dialog to be restored.
                arguments = Bundle().apply {
                    putSerializable("user", user)
                    putString("inputString", inputString)
                }
                dialogCallback = callback
            }
        }
    }
}
