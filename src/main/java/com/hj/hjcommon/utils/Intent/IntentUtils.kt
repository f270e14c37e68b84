package com.hj.hjcommon.utils.Intent

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object IntentUtils {

    /**
     * Opens the camera to take one photo and write it to file; the camera then returns no data
     * Intent.
     */
    fun createImageCameraIntent(file: File): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        return intent
    }

    /**
     * Opens the gallery to pick one image; its content Uri comes back as the result's data.
     */
    fun createImageGalleryIntent(): Intent {
        return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    }
}
