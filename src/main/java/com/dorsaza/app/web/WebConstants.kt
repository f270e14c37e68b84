package com.dorsaza.app.web

object WebConstants {

    // The system property dorsaza.club points the app at another club server (the stand-in of stubs/server).
    var ClubBaseAddress = System.getProperty("dorsaza.club", "http://203.0.113.10:2037/club_v1.asmx")

    // The system property dorsaza.insurance points the app at another insurance server.
    var WebimehBaseAddress=System.getProperty("dorsaza.insurance", "https://webimeh.com/apiv1/")
    var WebimehMarketingCode="YOUR_MARKETING_CODE"


    var NAMESPACE="http://namespace.example/"


}
