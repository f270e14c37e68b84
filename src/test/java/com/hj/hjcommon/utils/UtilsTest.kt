/*
 * Checks two shared helpers under Robolectric: a national code passes with digits only and is
 * refused once a letter replaces one of them, and Base64 encoding of an image file that does not
 * exist yields null.
 */
package com.hj.hjcommon.utils

import android.app.Application
import com.hj.hjcommon.utils.image.ImageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    @Test
    fun nationalCodeWithALetterIsRefused() {
        // The two codes differ only where 4 becomes A.
        assertEquals(listOf(true, false), listOf("0012345679", "00123A5679").map { NationalCodeUtils.CheckNationalCode(it) })
    }

    @Test
    fun missingImageFileGivesNoBase64() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device, a missing file decodes to null
        assertNull(ImageUtils().ImageFileToBase64String(File(RuntimeEnvironment.getApplication().filesDir, "none.jpg").path))
    }
}
