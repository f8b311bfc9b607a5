/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvolix.familybudget.billingUtil;

public class PurchaseManager {
}
