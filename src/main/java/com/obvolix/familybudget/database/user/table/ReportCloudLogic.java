/*
 * Declares the report-side cloud contract, adding to CloudManager.CloudLogic two methods that
 * return Operation lists for a given quantity and category list.
 */
package com.obvolix.familybudget.database.user.table;

import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.CloudManager;
import com.obvolix.familybudget.object.Operation;

import java.util.ArrayList;

public interface ReportCloudLogic extends CloudManager.CloudLogic {
    ArrayList<Operation> getAction(int action, int quantity, ArrayList<Category> categories);

    ArrayList<Operation> getEmptyDocument(int quantity, ArrayList<Category> categories);
}
