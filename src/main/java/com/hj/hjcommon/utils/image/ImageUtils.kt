/*
 * Helpers that move images between file paths, Bitmap objects and Base64 text, and shrink bitmaps
 * according to their width. Decoding goes through BitmapFactory, and encoding uses Bitmap.compress
 * at quality 100: JPEG when writing a file and PNG when producing Base64. The class holds no
 * state, so its methods can be called in any order. A decoded bitmap can go through resizeBitmap
 * before it is saved or encoded.
 */
package com.hj.hjcommon.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.ImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class ImageUtils {

    fun getBitmapFromFile(imageAddress: String): Bitmap {
        return BitmapFactory.decodeFile(imageAddress)

    }

    fun saveBitmapToFile(ctx: Context, bitmap: Bitmap, imageAddress: String) {

        try {
            // Any file already at the path is deleted before a new stream writes the JPEG. If the
            // folder does not exist, FileNotFoundException is thrown, printed and swallowed, so
            // the caller gets no sign of failure.
            val dir = File(imageAddress)
            if (dir.exists()) {
                dir.delete()
            }
            val out = FileOutputStream(imageAddress)

            // Quality 100 asks for the least JPEG loss; the stream is closed right after compress
            // writes into it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }

    // Scales the bitmap down by a factor that depends on its width
    fun resizeBitmap(myBitmap: Bitmap): Bitmap {
        var newWidth = myBitmap.width
        var newHeight = myBitmap.height
        // Bands are tested from the widest down. For example, an 800x600 bitmap falls in the 700
        // to 999 band and becomes 240x180. Widths under 300 keep their size, and height takes the
        // same factor so the aspect ratio holds apart from toInt truncation.
        if (myBitmap.width >= 1000) {
            newWidth = (newWidth * 0.25).toInt()
            newHeight = (newHeight * 0.25).toInt()
        } else if (myBitmap.width >= 700 && myBitmap.width < 1000) {
            newWidth = (newWidth * 0.3).toInt()
            newHeight = (newHeight * 0.3).toInt()
        } else if (myBitmap.width >= 500 && myBitmap.width < 700) {
            newWidth = (newWidth * 0.4).toInt()
            newHeight = (newHeight * 0.4).toInt()
        } else if (myBitmap.width >= 300 && myBitmap.width < 500) {
            newWidth = (newWidth * 0.7).toInt()
            newHeight = (newHeight * 0.7).toInt()
        }

        // The false flag turns off bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, false)
    }

    private fun setImageFromFile(ctx: Context, iv: ImageView, imageAddress: String) {
        val uri = Uri.parse(imageAddress)
        iv.setImageURI(uri)
    }


    fun StringToBitMap(encodedString: String): Bitmap? {
        try {
            val encodeByte: ByteArray
            // DEFAULT matches the flags BitMapToBase64String encodes with, so its output decodes
            // here. Invalid Base64 throws and is caught, and bytes that are not an image make
            // decodeByteArray return null.
            encodeByte = Base64.decode(encodedString, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * A missing file, or one that is not an image, gives null, as StringToBitMap does for bad text.
     */
    fun ImageFileToBase64String(imageAddress: String): String? {

        val bm = BitmapFactory.decodeFile(imageAddress) ?: return null
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos) //bm is the bitmap object
        val byteArrayImage = baos.toByteArray()

        // The returned text is a PNG encoding of the decoded bitmap.
        return BitMapToBase64String(bm)
    }

    fun BitMapToBase64String(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val byteArrayImage = baos.toByteArray()

        // DEFAULT flags add padding and a line break every 76 characters.
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
    }


}
