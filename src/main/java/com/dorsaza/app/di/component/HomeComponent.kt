/*
 * Plain interface declaring one Inject method that takes a HomeActivity.
 */
package com.dorsaza.app.di.component

import com.dorsaza.app.view.activity.HomeActivity

interface HomeComponent {

    fun Inject(activity: HomeActivity)


}
