/*
 * Lists the two gender values, male and female, as a fixed set.
 */
package com.norvivia.hj.fitbash.temp

enum class Gender {
    MALE, FEMALE
}
