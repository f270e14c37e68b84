package com.hj.userutil

import android.app.Application
import android.content.Context
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.hj.userutil.sp.KeyNames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** L5: UserUtil.setRegister and newUser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserUtilRegisterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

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
        assertEquals(listOf(StateType.Register), states)
        assertTrue(users.isLogged())
        assertEquals("Nika", UserUtil(context).user.first_name)

        // newUser files the current user under the (decrypted) id and keeps it as the current user.
        users.newUser(users.rjCrypt.encrypt("1003".toByteArray()), "Nika")
        assertEquals("6362140000001003", users.user.cardnum)
        val filed = context.getSharedPreferences(KeyNames.UserFileName, Context.MODE_PRIVATE).getString("1003", "")!!
        assertTrue(users.rjCrypt.decrypt(filed).contains("6362140000001003"))
    }
}
