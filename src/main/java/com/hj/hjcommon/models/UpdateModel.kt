/*
 * Carries update details: app link, file name, version name and code, and must-install and
 * clear-data flags. Getters are public but setters are internal, so only code in this module can
 * fill it. Until set, the strings are null, the version code is 0 and both flags are false.
 */
package com.hj.hjcommon.models

class UpdateModel{
    private var app_link:String? = null
     fun getApp_link():String? = app_link
    internal fun setApp_link(app_link:String?){this.app_link = app_link}

    private var file_name:String? = null
    fun getFile_name():String? = file_name
    internal fun setFile_name(file_name:String?){this.file_name = file_name}

    private var version_name:String? = null
    fun getVersion_name():String? = version_name
    internal fun setVersion_name(version_name:String?){this.version_name = version_name}

    private var version_code:Int = 0
    fun getVersion_code():Int = version_code
    internal fun setVersion_code(version_code:Int){this.version_code = version_code}

    private var isMust_install:Boolean = false
    fun isMust_install():Boolean = isMust_install
    internal fun setMust_install(must_install:Boolean){this.isMust_install = must_install}

    private var isNeed_clear_data:Boolean = false
    fun isNeed_clear_data():Boolean = isNeed_clear_data
    internal fun setNeed_clear_data(need_clear_data:Boolean){this.isNeed_clear_data = need_clear_data}
}
