/*
 * Keeps the current user in memory and stores it as encrypted JSON in a private SharedPreferences
 * file, telling registered listeners about each change. On construction the stored entry is
 * decrypted and parsed with Gson, or a Guest user is used when nothing is stored. The login,
 * register and update methods set the user, encrypt its JSON and write it with apply(), then call
 * every listener with a StateType for that action. Logout removes the stored entry instead of
 * writing a Guest.
 */
package com.hj.userutil

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.hj.userutil.sp.KeyNames
import com.hj.userutil.util.RijndaelCryptUtil

class UserUtil(var context: Context) {
    /**
     * Assigned in the init block before the stored user is read.
     */
    var spUser: SharedPreferences
    /**
     * Each state-changing method walks this list in insertion order, so a listener only hears
     * about changes made after it was added.
     */
    var onLoginStateChangeList: MutableList<OnLoginStateChange> =
        mutableListOf<OnLoginStateChange>()

    /**
     * Never left unset after init: either the decrypted stored user or a new Guest.
     */
    var user: UserModel
    // Device-bound key used to encrypt the stored user
    var SetcurityKey =
        Build.BRAND + "KEY_SALT_PLACEHOLDER" + Build.MODEL

    /**
     * Declared above the init block, so it already exists when init decrypts the stored user.
     */
    var rjCrypt = RijndaelCryptUtil(SetcurityKey)


    companion object{
        val LOGIN_REQUEST_CODE=1
    }

    /**
     * Not assigned in this class, so reading it before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var token:String
    init {
        spUser = context.getSharedPreferences(KeyNames.UserFileName, Context.MODE_PRIVATE)
        val userModelType = object : TypeToken<UserModel>() {}.type
        // The empty-string default means a missing key takes the Guest branch.
        if (spUser.getString(KeyNames.Key_User, "") != "") {
            val gson = Gson()
            user = gson.fromJson(rjCrypt.decrypt(spUser.getString(KeyNames.Key_User, "")), userModelType)
        } else
            user = UserModel(UserType.Guest)
    }

    /**
     * TemporaryLoggedOut counts as not logged in, the same as Guest.
     */
    fun isLogged(): Boolean {
        return user.userType != UserType.Guest && user.userType != UserType.TemporaryLoggedOut
    }

    /**
     * Overwrites userType on the caller's own model object, then keeps that same object as the
     * current user.
     */
    fun setLogin(userModel: UserModel, userType: UserType) {
        userModel.userType = userType
        user = userModel
        spUser.edit().putString(KeyNames.Key_User, rjCrypt.encrypt(Gson().toJson(user).toByteArray())).apply()

        for (index in onLoginStateChangeList.indices) {
            onLoginStateChangeList[index].onLoginStateChange(StateType.LoggedIn, user)
        }
    }
    fun setRegister(userModel: UserModel, userType: UserType) {
        userModel.userType = userType
        user = userModel
        spUser.edit().putString(KeyNames.Key_User, rjCrypt.encrypt(Gson().toJson(user).toByteArray())).apply()
        for (index in onLoginStateChangeList.indices) {
            onLoginStateChangeList[index].onLoginStateChange(StateType.Register, user)
        }
    }
    /**
     * Saves edits made directly to the current user object, and reports them as UpdateInfo.
     */
    fun commitUserChanges(){
        spUser.edit().putString(KeyNames.Key_User, rjCrypt.encrypt(Gson().toJson(user).toByteArray())).apply()

        for (index in onLoginStateChangeList.indices) {
            onLoginStateChangeList[index].onLoginStateChange(StateType.UpdateInfo, user)
        }
    }

    fun updateUserInfo(userModel: UserModel, userType: UserType) {


        userModel.userType = userType
        user = userModel
        spUser.edit().putString(KeyNames.Key_User, rjCrypt.encrypt(Gson().toJson(user).toByteArray())).apply()

        for (index in onLoginStateChangeList.indices) {
            onLoginStateChangeList[index].onLoginStateChange(StateType.UpdateInfo, user)
        }
    }

    /**
     * Removing the key, not saving a Guest, makes the next construction fall back to Guest through
     * the empty-string check.
     */
    fun setLogout() {
        user = UserModel(UserType.Guest)
        spUser.edit().remove(KeyNames.Key_User).apply()

        for (index in onLoginStateChangeList.indices) {
            onLoginStateChangeList[index].onLoginStateChange(StateType.LoggedOut, user)
        }
    }
    fun addLoginStateListener(onLoginStateChange: OnLoginStateChange) {

        this.onLoginStateChangeList.add(onLoginStateChange)
    }
    /**
     * The preference key is the decrypted id; the current user is stored under it, then read back,
     * decrypted and parsed to replace the current user.
     */
    fun newUser(id: String, name: String) {
        val userModelType = object : TypeToken<UserModel>() {}.type
        spUser.edit()
            .putString(
                rjCrypt.decrypt(id),
                rjCrypt.encrypt(Gson().toJson(user).toByteArray())
            )
            .apply()
        val gson = Gson()
        user = gson.fromJson(rjCrypt.decrypt(spUser.getString(rjCrypt.decrypt(id), "")), userModelType)

    }
    fun getUserList(){
        var users=ArrayList<UserModel>()
        // Every entry in the file, Key_User included, is decrypted and parsed as a UserModel.
        for (item in spUser.all){
            users.add(Gson().fromJson(rjCrypt.decrypt(item.value.toString()),UserModel::class.java))
        }
    }
}
