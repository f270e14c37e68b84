/*
 * Groups a sale's details with a list of InstallmentDetailsModel entries; every field may be null.
 */
package com.dorsaza.app.data.model.installment

data class InstallmentModel(
        var event_id: String?,
        var branch_name: String?,
        var account_name: String?,
        var sale_date: String?,
        var sale_amount: String?,
        var installments: List<InstallmentDetailsModel>?
)
