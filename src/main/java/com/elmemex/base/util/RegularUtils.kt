/*
 * Both checks match the whole string, so any extra character fails; for example, a 12-digit number
 * is not a phone number.
 */
package com.elmemex.base.util

object RegularUtils {
    /** A mainland mobile number: 11 digits starting 13 to 19. */
    @JvmStatic
    fun validatePhoneNumber(phone: String) = Regex("1[3-9]\\d{9}").matches(phone)

    /** 6 to 16 letters, digits or symbols, no spaces. */
    @JvmStatic
    fun isPassword(password: String) = Regex("\\S{6,16}").matches(password)
}
