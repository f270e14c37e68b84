package com.dorsaza.app.data.view_model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.dorsaza.app.data.model.market.MarketModel

class MyViewModel : ViewModel() {

    private var marketsData: MutableLiveData<List<MarketModel>>? = null

    fun getMarkets(): LiveData<List<MarketModel>> {
        // Created lazily on the first call, so later calls return the same LiveData and loadMarkets
        // runs at most once per ViewModel instance.
        if (marketsData == null) {
            marketsData = MutableLiveData()
            loadMarkets()
        }
        return marketsData!!
    }


    private fun loadMarkets() {
    }
}
