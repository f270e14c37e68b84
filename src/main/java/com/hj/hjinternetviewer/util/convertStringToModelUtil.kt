/*
 * Declares an empty class with no members or behavior.
 */
package com.hj.hjinternetviewer.util

class convertStringToModelUtil {
}
