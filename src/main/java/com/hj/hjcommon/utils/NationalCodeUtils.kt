package com.hj.hjcommon.utils

object NationalCodeUtils {

    fun CheckNationalCode(codeMelli:String):Boolean
    {
        val L=codeMelli.length

        if(L!=10) return false
        var s=0
        var c=L
        var x=0
        // weighted sum of the first nine digits (weights 10 down to 2); a non-digit fails the code
        codeMelli.toCharArray().forEach{
            if(c!=1)
            {
                x=(it.toString().toIntOrNull() ?: return false)*c--
                s+=x
            }
        }
        val a=s.rem(11)
        val bb = codeMelli.substring(9,10)
        if (a < 2)
        {
            if(a.toString()==bb) return true
        }
        else
        {
            val c=11-a
            val baghi = codeMelli.substring(9,10)

            if(c.toString().equals(baghi,true)) return true
        }
        return false
    }
}
