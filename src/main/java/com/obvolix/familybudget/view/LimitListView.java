/*
 * Extends ListView with an action menu inside the checked row of a list of currency items. Callers
 * record the row through setLastChecked and setLastCheckedView. showItemMenu and hideItemMenu
 * slide its menu in and out while busy is true, and setMenuClickListeners wires that row's delete
 * and rate buttons. Delete marks the checked currency unused in the database, with no account
 * check, then animates the row off to the right before removing it from the adapter. Rate reads
 * the main currency id from the database preference table and opens the rate dialog.
 */
package com.obvolix.familybudget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.CurrencyItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.CurrencyRateDF;
import com.obvolix.familybudget.object.Currency;

public class LimitListView extends ListView{

    /**
     * Position of the last checked row, -1 when none; the delete animation resets it to -1.
     */
    int lastChecked = -1;
    View lastCheckedView = null;
    /**
     * True while a show or hide animation runs; the delete animation does not set it.
     */
    boolean busy = false;
    /**
     * Stored here but not read by this class; the rate button takes its id from the preference
     * table instead.
     */
    private int mainCurrencyId = 0;

    public LimitListView(Context context) {
        super(context);
    }

    public LimitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LimitListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
    }

    public int getLastChecked() {
        return lastChecked;
    }

    public void setLastChecked(int lastChecked) {
        this.lastChecked = lastChecked;
    }

    public View getLastCheckedView() {
        return lastCheckedView;
    }

    public void setLastCheckedView(View lastCheckedView) {
        this.lastCheckedView = lastCheckedView;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Animates the menu's absolute X from 20 px past the row's right edge to where the menu's
     * right edge meets the row's: a row right of 1080 and a menu width of 300 give 1100 to 780.
     * The menu is made visible first.
     */
    public void showItemMenu() {
        if (lastCheckedView != null) {
            setBusy(true);
            final View menu = lastCheckedView.findViewById(R.id.menu);
            menu.setVisibility(View.VISIBLE);
            int s = lastCheckedView.getRight() + 20;
            int e = lastCheckedView.getRight() - menu.getWidth();
            ObjectAnimator anim = ObjectAnimator.ofFloat(menu, View.X, s, e);
            anim.setDuration(400);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setBusy(false);
                }
            });

            anim.start();
        }
    }

    /**
     * Animates translationX with only an end value, so the slide starts from the menu's current
     * offset; the end listener hides the menu and clears busy.
     */
    public void hideItemMenu() {
        if (lastCheckedView != null) {
            setBusy(true);
            final View menu = lastCheckedView.findViewById(R.id.menu);
            int s = menu.getLeft();
            int e = lastCheckedView.getRight() + 20;
            ObjectAnimator anim = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, e);
            anim.setDuration(200);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menu.setVisibility(View.INVISIBLE);

                    setBusy(false);
                }
            });

            anim.start();
        }
    }

    /**
     * The row must contain a menu with delete and rate children, and the adapter must be a
     * HeaderViewListAdapter wrapping a CurrencyItemAdapter. Both handlers read the checked item
     * when clicked, so this must be called again for each new row.
     */
    public void setMenuClickListeners(AppCompatActivity activity) {
        if (lastCheckedView != null) {
            View menu = lastCheckedView.findViewById(R.id.menu);
            ImageView delete = menu.findViewById(R.id.delete);
            delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FamilyBudget app = (FamilyBudget) getContext().getApplicationContext();
                    MoneyDatabase db = app.getMoneyDb();

                    final CurrencyItemAdapter adapter = (CurrencyItemAdapter)
                            ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();

                    final Currency currency = (Currency) adapter.getItem(LimitListView.this.getCheckedItemPosition());
                    //сделать Using = false и обновить
                    currency.setUsing(false);
                    // The database is updated before the animation, so the change persists even if
                    // the row animation never completes.
                    db.getCurrencyTable().updateCurrency(currency);

                    final View item = LimitListView.this.getLastCheckedView();

                    ObjectAnimator anim = ObjectAnimator.ofFloat(
                            item,
                            View.TRANSLATION_X,
                            item.getRight() + 20);
                    anim.setDuration(300);
                    // Transient state keeps the list from recycling this row view during its
                    // translation.
                    item.setHasTransientState(true);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //смахнуть итем
                            adapter.removeItem(currency);
                            adapter.notifyDataSetChanged();

                            // The view will be reused for other items, so its offset, menu
                            // visibility and checked state are reset after the item leaves the
                            // adapter.
                            item.setTranslationX(0);
                            item.setHasTransientState(false);
                            item.findViewById(R.id.menu).setVisibility(INVISIBLE);
                            LimitListView.this.setItemChecked(LimitListView.this.getCheckedItemPosition(), false);
                            LimitListView.this.setLastChecked(-1);
                        }
                    });
                    anim.start();
                }
            });

            View rate = menu.findViewById(R.id.rate);
            rate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FamilyBudget app = (FamilyBudget) getContext().getApplicationContext();
                    MoneyDatabase db = app.getMoneyDb();
                    CurrencyItemAdapter adapter = (CurrencyItemAdapter)
                            ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();

                    final Currency currencyTo = (Currency) adapter.getItem(LimitListView.this.getCheckedItemPosition());

                    PreferenceManager.getDefaultSharedPreferences(getContext());
                    // Reads the id under "main.currency.id" from the database preference table,
                    // passing 5 as the second argument.
                    int mainCurrencyId = db.getPreferenceTable().getInt("main.currency.id", 5);
                    final Currency mainCurrency = db.getCurrencyTable().getCurrency(mainCurrencyId);

                    CurrencyRateDF rateDF = CurrencyRateDF.newInstance(mainCurrency, currencyTo);
                    rateDF.show(activity.getSupportFragmentManager(), "CurrencyRateDF");
                }
            });

        }

    }

}
