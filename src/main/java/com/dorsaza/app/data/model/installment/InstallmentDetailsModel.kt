/*
 * Holds one installment's nullable due date and amount, plus its payment flag.
 */
package com.dorsaza.app.data.model.installment

data class InstallmentDetailsModel(
        var due_date: String?,
        var due_amount: String?,
        var payment_status: Boolean
)
