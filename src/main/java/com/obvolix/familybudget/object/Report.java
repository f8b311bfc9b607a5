/*
 * Groups a list of operations with the account they belong to.
 */
package com.obvolix.familybudget.object;

import java.util.ArrayList;

public class Report {
    private Account account;
    private ArrayList<Operation> operationList = null;

    public Report() {
        operationList = new ArrayList<>();
    }

    /**
     * Appends to the existing list rather than replacing it, so repeated calls accumulate
     * operations.
     */
    public void setOperationList(ArrayList<Operation> operationList) {
        this.operationList.addAll(operationList);
    }

    public ArrayList<Operation> getOperationList() {
        return operationList;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
