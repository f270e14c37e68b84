/*
 * Validates a ten-character national code by a mod-11 check digit. The first nine digits are
 * weighted and summed. A remainder below 2 must equal the tenth digit; otherwise 11 minus the
 * remainder must.
 */
package com.hj.hjcommon.utils

object NationalCodeUtils {

    fun CheckNationalCode(codeMelli:String):Boolean
    {
        val length=codeMelli.length

        if(length!=10) return false
        var sum=0
        var weight=length
        var term=0
        // weighted sum of the first nine digits (weights 10 down to 2); a non-digit fails the code
        codeMelli.toCharArray().forEach{
            if(weight!=1)
            {
                term=(it.toString().toIntOrNull() ?: return false)*weight--
                sum+=term
            }
        }
        // Example: 0000000019 gives a sum of 1×2 = 2 and a remainder of 2. The expected digit is
        // 11-2 = 9, which matches the last digit, so the result is true.
        val remainder=sum.rem(11)
        val checkDigit = codeMelli.substring(9,10)
        if (remainder < 2)
        {
            if(remainder.toString()==checkDigit) return true
        }
        else
        {
            val expectedDigit=11-remainder
            val lastDigit = codeMelli.substring(9,10)

            if(expectedDigit.toString().equals(lastDigit,true)) return true
        }
        return false
    }
}
