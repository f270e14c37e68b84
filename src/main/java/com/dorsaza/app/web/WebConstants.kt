package com.dorsaza.app.web

object WebConstants {

    var ClubBaseAddress = "http://203.0.113.10:2037/club_v1.asmx"

    var WebimehBaseAddress="https://webimeh.com/apiv1/"
    var WebimehMarketingCode="YOUR_MARKETING_CODE"


    var NAMESPACE="http://namespace.example/"


}
