/*
 * Attaches a paged list, either a RecyclerView or a ListView chosen by listModel, to a host
 * ViewGroup and asks OnLoadList for more pages as the user scrolls near the end. The constructor
 * inflates the chosen list into internetView, lets the subclass configure it, installs a scroll
 * listener and then sets the adapter. The host must also contain the progress, no-internet and
 * empty-list panels looked up by id. Each scroll-triggered request sets isLoading, and the caller
 * ends it through showLoading(false) or one of the show* methods, which also swap the visible
 * panel. A second flag, reTryTimingAlowed, limits scroll-triggered requests to one per
 * allowLoadingMoreDelay.
 */
package com.hj.hjinternetviewer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.provider.Settings
import android.support.annotation.DrawableRes
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.google.android.flexbox.FlexboxLayoutManager
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjinternetviewer.adapter.ListViewAdapter
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList

/**
 * Subclasses supply the list setup through setRecyclerViewSettings or setListViewSettings, which
 * the constructor calls before the scroll listener is attached. objectAdapter must match LVorRV,
 * or no list is created.
 */
abstract class InternetListLoader(context: Context, internetView: ViewGroup, LVorRV: ListModel, objectAdapter: Any, itemCountInPage: Int, onLoadList: OnLoadList) {

    internal var context: Context
    internal var internetView: ViewGroup
    internal var onLoadList: OnLoadList
    /**
     * Holds the last page requested. It starts at 1, is recomputed from the loaded item count on
     * each scroll trigger, and the retry buttons resend it unchanged.
     */
    var page: Int = 0
    /**
     * Stays true from the moment a page is requested until 50 ms after showLoading(false). While
     * it is set, the scroll listeners request nothing.
     */
    private var isLoading: Boolean = false
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Cleared for allowLoadingMoreDelay ms after each scroll-triggered request, so fast scrolling
     * cannot fire several requests even after isLoading is released.
     */
    private var reTryTimingAlowed = true
    internal var handler: Handler
    internal var layoutInflater: LayoutInflater
    var allowLoadingMoreDelay = 1000//ms
    /**
     * The page size is used both as the request size and as the look-ahead distance in the
     * RecyclerView trigger. The constructor replaces this default with its argument.
     */
    var itemCountInPage = 5
    @DrawableRes
    internal var backgroundResource: Int = 0
    var listModel: ListModel
        internal set
    /**
     * Only the one of these two lateinit lists that matches listModel is set; touching the other
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var listView: ListView
    internal var llProgress: LinearLayout
    internal lateinit var snackbar: Snackbar

    /**
     * Returns the adapter of whichever list listModel selects, or null when neither model matches.
     */
    val adapter: Any?
        get() = if (listModel == ListModel.RecyclerView) {
            recyclerView.adapter
        } else if (listModel == ListModel.ListView) {
            listView.adapter
        } else {
            null
        }

    /**
     * Valid only when listModel is RecyclerView.
     */
    val recyclerViewAdapter: RecyclerView.Adapter<*>
        get() = recyclerView.adapter

    val listViewAdapter: BaseAdapter
        get() = listView.adapter as BaseAdapter

    init {
        this.context = context
        this.internetView = internetView
        this.onLoadList = onLoadList
        this.page = 1
        // Handler() binds to the looper of the thread that runs the constructor, so the throttle
        // callbacks run on that thread.
        this.handler = Handler()
        this.layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.itemCountInPage = itemCountInPage
        this.listModel = LVorRV
        if (LVorRV == ListModel.RecyclerView) {
            if (objectAdapter is RecyclerViewAdapter<*>) {
                val rv = layoutInflater.inflate(R.layout.recyclerview, this.internetView, false) as ViewGroup
                this.internetView.addView(rv)
                this.recyclerView = rv.findViewById(R.id.rv)
                // setRecyclerViewSettings must assign a layout manager, because the next line
                // dereferences it with !! and chooses the scroll logic by its type.
                this.setRecyclerViewSettings(recyclerView)
                this.setRecyclerViewScroll(recyclerView.layoutManager!!)
                // On a wrong adapter type nothing is inflated and the lateinit list stays unset,
                // so later methods that touch it throw.
                recyclerView.adapter = objectAdapter
            } else {
                Log.e("text", "please provide adapter that extends RecyclerViewAdapter")
                Toast.makeText(this.context, "please provide adapter that extends RecyclerViewAdapter", Toast.LENGTH_LONG).show()
            }
        } else if (LVorRV == ListModel.ListView) {
            if (objectAdapter is ListViewAdapter<*>) {
                val lv = layoutInflater.inflate(R.layout.listview, this.internetView, false) as ViewGroup
                this.internetView.addView(lv)
                this.listView = lv.findViewById(R.id.lv)
                this.setListViewSettings(listView)
                this.setListViewScroll()
                listView.adapter = objectAdapter
            } else {
                Log.e("text", "please provide adapter that extends ListViewAdapter")
                Toast.makeText(this.context, "please provide adapter that extends ListViewAdapter", Toast.LENGTH_LONG).show()
            }
        }
        // internetView must contain llProgress, because showLoading uses it without any guard.
        llProgress = this.internetView.findViewById(R.id.llProgress)
    }

    /**
     * Hides the list and shows the no-internet panel with the exception's message; the retry
     * button requests the current page again. Any exception from the view lookups, such as a view
     * no longer in the layout, is only logged.
     */
    fun showTryAgainView(t: Throwable) {
        try {
            showLoading(false)
            if (listModel == ListModel.RecyclerView) {
                recyclerView.visibility = View.GONE
            } else if (listModel == ListModel.ListView) {
                listView.visibility = View.GONE
            }

            val message = ExceptionUtil.getExceptionMessage(t)
            val llNoInternet: LinearLayout = internetView.findViewById(R.id.llNoInternet)
            val llNetworkError: LinearLayout = internetView.findViewById(R.id.llNetworkError)
            val tvErrorMessage: TextView = internetView.findViewById(R.id.tvErrorMessage)
            val bRetry: Button = internetView.findViewById(R.id.bRetry)
            val ivWifi: ImageView = internetView.findViewById(R.id.ivWifi)
            val ivWireless: ImageView = internetView.findViewById(R.id.ivWireless)
            tvErrorMessage.text = message
            bRetry.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onLoadList.onLoad(page, itemCountInPage)
                }
            })
            // The Wi-Fi and mobile data shortcut icons appear only for connection failures; other
            // errors show just the message and the retry button.
            if (ExceptionUtil.getExceptionType(t) == ExceptionUtil.Type.ConnectToNetwork) {
                llNetworkError.visibility = View.VISIBLE
                ivWifi.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                })
                ivWireless.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        context.startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
                    }
                })
            } else {
                llNetworkError.visibility = View.GONE
            }
            llNoInternet.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.d(context.packageName, "error : view changed")
        }

    }

    /**
     * Performs the same panel swap as showTryAgainView, but for a load that succeeded with no
     * items.
     */
    fun showListEmpty(message: String) {
        try {
            showLoading(false)
            if (listModel == ListModel.RecyclerView) {
                recyclerView.visibility = View.GONE
            } else if (listModel == ListModel.ListView) {
                listView.visibility = View.GONE
            }
            val llListEmpty: LinearLayout = internetView.findViewById(R.id.llListEmpty)
            val tvListEmptyMessage: TextView = internetView.findViewById(R.id.tvListEmptyMessage)
            tvListEmptyMessage.text = message
            llListEmpty.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.d(context.packageName, "error : view changed")
        }
    }

    /**
     * Leaves the list visible and only reports the error with no retry action, so a new load comes
     * from scrolling once the throttle and isLoading are released.
     */
    fun showTryAgainToast(t: Throwable) {
        showLoading(false)
        val message = ExceptionUtil.getExceptionMessage(t)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows an indefinite snackbar over internetView whose action requests the current page again.
     * The snackbar field is replaced on each call, so the action always dismisses the latest one.
     */
    fun showTryAgainSnack(t: Throwable) {
        showLoading(false)

        val message = ExceptionUtil.getExceptionMessage(t)
        snackbar = Snackbar.make(internetView, message, Snackbar.LENGTH_INDEFINITE)

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snackBackground))
        val textView = snackbar.getView().findViewById<TextView>(android.support.design.R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        snackbar.setAction("تلاش دوباره", object : View.OnClickListener {
            override fun onClick(view: View) {
                snackbar.dismiss()
                onLoadList.onLoad(page, itemCountInPage)
            }
        })
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.snackButtonTextColor))
        snackbar.show()
    }

    /**
     * Requests the current page without setting isLoading, so a scroll during this load can
     * request another page. Calling showLoading(true) first prevents that.
     */
    fun startLoadItems() {
        onLoadList.onLoad(page, itemCountInPage)
    }

    /**
     * Puts page back to 1 and empties the adapter through its clearItems. It sends no request, so
     * call startLoadItems afterwards.
     */
    fun resetAdapterItems() {
        page = 1
        if (listModel == ListModel.RecyclerView) {
            (recyclerView.adapter as RecyclerViewAdapter<*>).clearItems()
        } else if (listModel == ListModel.ListView) {
            (listView.adapter as ListViewAdapter<*>).clearItems()
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE and applies it to the
     * whole host.
     */
    fun hideInternetView(viewState: Int) {
        try {
            internetView.visibility = viewState
        } catch (e: Exception) {
            Log.d(context.packageName, "error : view changed")
        }
    }

    /**
     * Always hides the error and empty panels first. Passing true also makes the list and the
     * progress visible, while false hides only the progress. Unlike the show* methods this has no
     * try/catch, so both panels must exist.
     */
    fun showLoading(loading: Boolean) {
        val llNoInternet: LinearLayout = internetView.findViewById(R.id.llNoInternet)
        val llListEmpty: LinearLayout = internetView.findViewById(R.id.llListEmpty)
        llNoInternet.visibility = View.GONE
        llListEmpty.visibility = View.GONE
        if (loading) {
            if (listModel == ListModel.RecyclerView) {
                recyclerView.visibility = View.VISIBLE
            } else if (listModel == ListModel.ListView) {
                listView.visibility = View.VISIBLE
            }
            llProgress.visibility = View.VISIBLE
        } else {
            llProgress.visibility = View.GONE
        }
        // Loading stops paging at once (a list reset and reloaded would otherwise be loaded twice).
        if (loading) isLoading = true
        // Each call posts its own delayed write, so the last call wins: showLoading(true) followed
        // by showLoading(false) within 50 ms ends with isLoading false.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The end of loading frees paging only 50 ms after the call, on a fresh Handler,
                // so the layout of the rows just added asks for no page by itself.
                isLoading = loading
            }
        }, 50)
    }

    abstract fun setRecyclerViewSettings(recyclerView: RecyclerView)

    abstract fun setListViewSettings(listview: ListView)

    /**
     * Picks a scroll listener by layout manager type, and each listener computes the same trigger.
     * An unsupported type gets no paging, only a toast.
     */
    fun setRecyclerViewScroll(layoutManager: RecyclerView.LayoutManager) {
        if (layoutManager is LinearLayoutManager) {
            recyclerView.layoutManager = layoutManager

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = layoutManager.getItemCount()
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (!isLoading && reTryTimingAlowed) {
                        // Fires when the last visible position is within one page of the end. With
                        // 10 items, a page size of 5 and position 5 visible, 10 <= 10 fires. An
                        // empty list reports position -1 and also fires, since 0 <= 4.
                        if (totalItemCount <= lastVisibleItem + itemCountInPage) {
                            // Worked page numbers: 10 loaded items at 5 per page give 10/5+1+0 =
                            // 3, 12 items give 12/5+1+1 = 4, and no items give 1.
                            isLoading = true
                            // next page to request, derived from the number of items already loaded
                            page = (totalItemCount / itemCountInPage + 1 + if (totalItemCount % itemCountInPage == 0) 0 else 1)
                            onLoadList.onLoad(page, itemCountInPage)
                            reTryTimingAlowed = false
                            // Reopens the throttle after allowLoadingMoreDelay ms on the shared
                            // handler, independently of isLoading.
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    reTryTimingAlowed = true
                                }
                            }, allowLoadingMoreDelay.toLong())
                        }
                    }
                }
            })
        } else if (layoutManager is GridLayoutManager) {
            // Uses the same trigger, page formula and throttle as the linear branch.
            recyclerView.layoutManager = layoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    totalItemCount = layoutManager.getItemCount()
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (!isLoading && reTryTimingAlowed) {
                        if (totalItemCount <= lastVisibleItem + itemCountInPage) {
                            isLoading = true
                            page = (totalItemCount / itemCountInPage + 1 + if (totalItemCount % itemCountInPage == 0) 0 else 1)
                            onLoadList.onLoad(page, itemCountInPage)
                            reTryTimingAlowed = false
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    reTryTimingAlowed = true
                                }
                            }, allowLoadingMoreDelay.toLong())
                        }
                    }
                }
            })
        } else if (layoutManager is FlexboxLayoutManager) {
            // FlexboxLayoutManager does not extend LinearLayoutManager, so it needs its own
            // branch; the logic inside is the same.
            recyclerView.layoutManager = layoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = layoutManager.getItemCount()
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (!isLoading && reTryTimingAlowed) {
                        if (totalItemCount <= lastVisibleItem + itemCountInPage) {
                            isLoading = true
                            page = (totalItemCount / itemCountInPage + 1 + if (totalItemCount % itemCountInPage == 0) 0 else 1)
                            onLoadList.onLoad(page, itemCountInPage)
                            reTryTimingAlowed = false
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    reTryTimingAlowed = true
                                }
                            }, allowLoadingMoreDelay.toLong())
                        }
                    }
                }
            })
        } else {
            Toast.makeText(context, "LayoutManager not support to check scrolling", Toast.LENGTH_LONG).show()
        }
    }

    private fun setListViewScroll() {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                val total = firstVisibleItem + visibleItemCount
                // Fires only when the last row is on screen and the list is not empty. For
                // example, first 15 + visible 5 = 20 of 20 items requests page 20/5+1 = 5. An
                // empty ListView never fires, so its first page must come from startLoadItems.
                if (total == totalItemCount && totalItemCount != 0) {
                    if (!isLoading && reTryTimingAlowed) {
                        isLoading = true
                        page = (totalItemCount / itemCountInPage + 1 + if (totalItemCount % itemCountInPage == 0) 0 else 1)
                        onLoadList.onLoad(page, itemCountInPage)
                        reTryTimingAlowed = false
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                reTryTimingAlowed = true
                            }
                        }, allowLoadingMoreDelay.toLong())
                    }
                }
            }
        })
    }

    /**
     * Each RecyclerView call adds one more scroll listener, so pair it with deactiveLoadigMore; a
     * ListView keeps only its latest listener.
     */
    fun activeLoadigMore() {
        if (listModel == ListModel.RecyclerView) {
            setRecyclerViewScroll(recyclerView.layoutManager!!)
        } else if (listModel == ListModel.ListView) {
            setListViewScroll()
        }
    }

    /**
     * clearOnScrollListeners removes every RecyclerView scroll listener, including any a subclass
     * added. The ListView gets a no-op listener instead, because it holds only one.
     */
    fun deactiveLoadigMore() {
        if (listModel == ListModel.RecyclerView) {
            recyclerView.clearOnScrollListeners()
        } else if (listModel == ListModel.ListView) {
            listView.setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                }

                override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {

                }
            })
        }
    }

    /**
     * Stores the drawable id and returns this so calls can be chained.
     */
    fun setBackgroundResource(@DrawableRes backgroundResource: Int): InternetListLoader {
        this.backgroundResource = backgroundResource
        return this
    }
}
