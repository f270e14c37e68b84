package com.dorsaza.app.data.view_model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.dorsaza.app.data.model.market.MarketModel

class MyViewModel : ViewModel() {

    private var usersData: MutableLiveData<List<MarketModel>>? = null

    fun getUsers(): LiveData<List<MarketModel>> {
        // Created lazily on the first call, so later calls return the same LiveData and loadUsers
        // runs at most once per ViewModel instance.
        if (usersData == null) {
            usersData = MutableLiveData()
            loadUsers()
        }
        return usersData!!
    }


    private fun loadUsers() {
    }
}
