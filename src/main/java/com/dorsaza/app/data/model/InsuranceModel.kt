/*
 * Grid item for an asymmetric grid view. It carries display data, plus the column and row spans
 * that the grid reads through the AsymmetricItem overrides. It is Parcelable, so items can be
 * passed in a Parcel.
 */
package com.dorsaza.app.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.DrawableRes
import com.felipecsl.asymmetricgridview.AsymmetricItem

@SuppressLint("ParcelCreator")
class InsuranceModel : AsymmetricItem {
    var id: Int = 0
    var name: String = ""
    var isActive: Boolean = false
    @DrawableRes
    var icon: Int = 0
    var position: Int = 0
    private var columnSpan: Int = 0
    private var rowSpan: Int = 0

    constructor(id: Int, name: String, isActive: Boolean, icon: Int, columnSpan: Int, rowSpan: Int, position: Int) {
        this.id = id
        this.name = name
        this.isActive = isActive
        this.icon = icon
        this.columnSpan = columnSpan
        this.rowSpan = rowSpan
        this.position = position
    }

    /**
     * Only the spans and position are restored here; id, name, isActive and icon keep their
     * defaults.
     */
    constructor(`in`: Parcel) {
        readFromParcel(`in`)
    }

    override fun getColumnSpan(): Int {
        return columnSpan
    }

    override fun getRowSpan(): Int {
        return rowSpan
    }

    /**
     * The read order must match writeToParcel: column span, then row span, then position.
     */
    private fun readFromParcel(`in`: Parcel) {
        columnSpan = `in`.readInt()
        rowSpan = `in`.readInt()
        position = `in`.readInt()
    }

    /**
     * Writes three ints; for example, spans 2 and 1 with position 5 come back as 2, 1 and 5.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(columnSpan)
        dest.writeInt(rowSpan)
        dest.writeInt(position)
    }

    override fun describeContents(): Int {  return 0 }

    /**
     * CREATOR is a JvmField so that Android finds it as a static field when unparcelling.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InsuranceModel> = object : Parcelable.Creator<InsuranceModel> {
            override fun createFromParcel(`in`: Parcel): InsuranceModel {
                return InsuranceModel(`in`)
            }

            override fun newArray(size: Int): Array<InsuranceModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
