/*
 * Extends Operation with a collapsed flag and a copy constructor that builds this subclass from an
 * existing Operation, one property at a time.
 */
package com.obvolix.familybudget.`object`

class OperationSplit() : Operation() {

    /**
     * Starts false on every instance, copies included, because the copy constructor does not set
     * it.
     */
    var isCollapsed: Boolean = false

    /**
     * Runs the no-arg constructor first, then assigns each listed property from the source, so any
     * property not listed keeps the default Operation gives it.
     */
    constructor(from : Operation) : this() {
        id = from.id
        isExpense = from.isExpense
        sum = from.sum
        date = from.date
        account = from.account
        category = from.category
        comment = from.comment
        viewType = from.viewType
        time = from.time
        convertSum = from.convertSum
        operationView = from.operationView
        expenseSum = from.expenseSum
        incomeSum = from.incomeSum
        categoryId = from.categoryId
        categoryDb = from.categoryDb
        document = from.document
        action = from.action
    }

}
