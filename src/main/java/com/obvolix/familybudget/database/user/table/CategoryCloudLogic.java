/*
 * Extends the cloud logic contract with category queries: categories for an action code, and
 * empty-document creations, optionally top level, and changes.
 */
package com.obvolix.familybudget.database.user.table;

import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.CloudManager;

import java.util.ArrayList;

public interface CategoryCloudLogic extends CloudManager.CloudLogic {
    ArrayList<Category> getAction (int actionCode);

    ArrayList<Category> getEmptyDocumentCreations (boolean topLevel);

    ArrayList<Category> getEmptyDocumentChanges ();
}
