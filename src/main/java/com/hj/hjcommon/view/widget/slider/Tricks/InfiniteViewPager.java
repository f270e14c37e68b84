/*
 * Subclass of ViewPagerEx with the two standard view constructors; setAdapter only delegates to
 * the superclass, so it behaves exactly like ViewPagerEx.
 */
package com.hj.hjcommon.view.widget.slider.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPagerEx
{
    public InfiniteViewPager(Context context)
    {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        super.setAdapter(adapter);
    }
}
