package com.obvolix.familybudget;

/**
 * Click listener.
 */
public interface ItemMenuClickListener {
    /**
     * Receives the position of the item whose menu button was clicked.
     */
    void onMenuButtonClick(int position);
}
