/*
 * Fills one row from an InsuranceModel, showing its icon, its name, a lock mark when inactive and
 * a background colour picked by row position. Position also picks what a click does, so the order
 * of items in the list sets both colour and destination. A click on an active row may push a
 * fragment onto the hosting activity, and a click on an inactive row shows a toast.
 */
package com.dorsaza.app.view.holder.insurance

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.hj.hjcommon.view.toast.ToastUtil
import com.dorsaza.app.R
import com.dorsaza.app.data.model.InsuranceModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelFragment
import com.dorsaza.app.view.holder.BaseViewHolder

class InsuranceViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {
    /**
     * The row position indexes this list directly, so there can be at most 17 rows. For example,
     * position 2 gets "#9C27B0".
     */
    var colorList: List<String> = mutableListOf("#F44336", "#E91E63", "#9C27B0", "#FFC107", "#673AB7", "#3F51B5", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B")
    override fun initWidgets(view: View?) {
    }
    @BindView(R.id.tv)
    lateinit var tv: TextView
    @BindView(R.id.iv)
    lateinit var iv: ImageView
    @BindView(R.id.llBase)
    lateinit var llBase: LinearLayout
    @BindView(R.id.icLock)
    lateinit var icLock: ImageView
    var rootView: ViewGroup = itemView as ViewGroup
    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * Only this overload does any work; the one-argument bind below is empty, so the adapter must
     * call this one.
     */
    override fun bind(`object`: Any, position: Int) {
        `object` as InsuranceModel
        iv.setBackgroundResource(`object`.icon);
        tv.text = `object`.name;
        llBase.setBackgroundColor(Color.parseColor(colorList[position]))
        // Both branches set visibility, so a recycled holder does not keep the lock state of an
        // earlier item.
        if (!`object`.isActive){
            icLock.visibility=View.VISIBLE
        } else {
            icLock.visibility=View.GONE
        }
        rootView.setOnClickListener {
            if (`object`.isActive) {
                // Only positions 7 and 8 open a screen; other positions, including any past 13, do
                // nothing on click.
                when(position){
                    0->{
                    }
                    1->{
                    }
                    2->{
                    }
                    3->{
                    }
                    4->{
                    }
                    5->{
                    }
                    6->{
                    }
                    // The cast needs the holder to have been built with a BaseActivity as its
                    // context.
                    7->{
                        (context as BaseActivity).pushFragment(InsuranceCarThirdPartyFragment())
                    }
                    8->{
                    (context as BaseActivity).pushFragment(InsuranceTravelFragment())

                    }
                    9->{

                    }
                    10->{

                    }
                    11->{

                    }
                    12->{

                    }
                    13->{

                    }
                }

            }
            else{
                ToastUtil.showToast(context, "این بخش در نسخه های بعد فعال خواهد شد")
            }
        }
    }

    override fun bind(`object`: Any) {
    }


    override fun setListeners(view: View?) {
    }

}
