/*
 * Extends CloudManager.CloudLogic with two limited account queries: one for rows with an empty
 * document and one for rows with a given action code.
 */
package com.obvolix.familybudget.database.user.table;

import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.CloudManager;

import java.util.ArrayList;

interface AccountCloudLogic extends CloudManager.CloudLogic {
    ArrayList<Account> getEmptyDocument(int limit);
    ArrayList<Account> getAction(int action, int limit);
}
