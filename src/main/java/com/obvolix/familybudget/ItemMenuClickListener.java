package com.obvolix.familybudget;

/**
 * Click listener.
 */
public interface ItemMenuClickListener {
    /**
     * Receives the view id of the clicked menu button.
     */
    void onMenuButtonClick(int buttonId);
}
