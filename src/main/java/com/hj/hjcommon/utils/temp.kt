/*
 * Declares the class temp, with no body or members.
 */
package com.hj.hjcommon.utils

class temp
