/*
 * Lists the signed-in user's accounts from data UserUtil already holds, with no network request.
 * onViewCreated injects dependencies, wires the back button, fills an AccountsAdapter from
 * userUtil.user.accounts, and attaches it with a vertical LinearLayoutManager to the layout's
 * RecyclerView.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.userutil.UserUtil
import com.hj.userutil.model.AccountsModel
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.AccountsAdapter

import javax.inject.Inject

class MyAccountsListFragment : BaseFragment() {

    @Inject
    lateinit var userUtil: UserUtil
    @Inject
    lateinit var ksoapUtil: KsoapUtil
    lateinit var internetListLoader: InternetListLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_accounts_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the adapter is filled below, since that reads the injected userUtil.
        App.daggerApplicationComponent.inject(this)

        // Back pops this fragment; the cast throws ClassCastException if the host activity is not
        // a BaseActivity.
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as BaseActivity).popFragment()
            }
        })

        val accountsAdapter = AccountsAdapter<AccountsModel>(context)
        // accounts!! throws NullPointerException when the user has no accounts list; an empty list
        // just shows an empty RecyclerView. Items are set before the adapter is attached, so the
        // first layout already has them.
        accountsAdapter.items = userUtil.user.accounts!!

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The layout manager is set before the adapter, so the RecyclerView can lay out items as
        // soon as it gets them.
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = accountsAdapter
    }
}
