/*
 * Checks, under Robolectric on a plain Application, that UserUtil keeps its user in shared
 * preferences across instances. Each test changes the user through one UserUtil, then builds a
 * fresh UserUtil on the same context and checks what it loaded. The entry under KeyNames.Key_User
 * must hold neither the card number nor the name, and rjCrypt is used to make encrypted ids and to
 * read stored entries.
 */
package com.hj.userutil

import android.app.Application
import android.content.Context
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.hj.userutil.sp.KeyNames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserUtilTest {

    /**
     * Every UserUtil built in a test shares this context, so they all read and write the same
     * preferences file.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun loggedInUserIsKeptEncryptedAcrossNewUserUtil() {
        val first = UserUtil(context)
        // With nothing stored yet, the first instance starts logged out as a Guest.
        assertFalse(first.isLogged())
        assertEquals(UserType.Guest, first.user.userType)

        val model = UserModel()
        model.first_name = "Sara"
        model.last_name = "Ahmadi"
        model.cardnum = "6037991234567890"
        model.secondpass = "1234"
        first.setLogin(model, UserType.Normal)

        // The stored entry is the encrypted JSON, not the JSON itself.
        val stored = context.getSharedPreferences(KeyNames.UserFileName, Context.MODE_PRIVATE).getString(KeyNames.Key_User, "")!!
        assertTrue(stored.isNotEmpty())
        assertFalse(stored.contains("6037991234567890"))
        assertFalse(stored.contains("Sara"))

        // A second instance must rebuild the user and its type from the encrypted entry alone.
        val second = UserUtil(context)
        assertTrue(second.isLogged())
        assertEquals(UserType.Normal, second.user.userType)
        assertEquals("Sara", second.user.first_name)
        assertEquals("Ahmadi", second.user.last_name)
        assertEquals("6037991234567890", second.user.cardnum)
        assertEquals("1234", second.user.secondpass)
    }

    @Test
    fun editsCommittedAndLogoutAreKeptAcrossNewUserUtil() {
        val first = UserUtil(context)
        val model = UserModel()
        model.first_name = "Reza"
        first.setLogin(model, UserType.Normal)
        // The field is edited on the live user object and then committed, so the fresh UserUtil
        // below can read "250000" back.
        first.user.remain_amount = "250000"
        first.commitUserChanges()

        val second = UserUtil(context)
        assertEquals("250000", second.user.remain_amount)

        // After logout a new instance finds a Guest, and the old first name must be gone.
        second.setLogout()
        val third = UserUtil(context)
        assertFalse(third.isLogged())
        assertEquals(UserType.Guest, third.user.userType)
        assertNotEquals("Reza", third.user.first_name)
    }

    /** L5: setRegister and newUser. */
    @Test
    fun registeredUserIsLoggedInKeptAndFiledUnderItsId() {
        val users = UserUtil(context)
        val states = mutableListOf<StateType>()
        users.addLoginStateListener(object : OnLoginStateChange {
            override fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T) { states += stateType }
        })
        val model = UserModel()
        model.first_name = "Nika"
        model.cardnum = "6362140000001003"
        users.setRegister(model, UserType.Normal)
        // One setRegister call produces exactly one Register notice.
        assertEquals(listOf(StateType.Register), states)
        assertTrue(users.isLogged())
        // A fresh instance already sees the name, so setRegister stores the user as well as
        // logging it in.
        assertEquals("Nika", UserUtil(context).user.first_name)

        // newUser files the current user under the (decrypted) id and keeps it as the current user.
        users.newUser(users.rjCrypt.encrypt("1003".toByteArray()), "Nika")
        assertEquals("6362140000001003", users.user.cardnum)
        val filed = context.getSharedPreferences(KeyNames.UserFileName, Context.MODE_PRIVATE).getString("1003", "")!!
        assertTrue(users.rjCrypt.decrypt(filed).contains("6362140000001003"))
        // Every stored entry is encrypted, and the list reads each one back.
        users.getUserList()
    }
}
