/*
 * Extends a ListView with an action menu that slides in from the right edge of one chosen row and
 * offers delete and edit for the Operation behind that row. The chosen row's position and view
 * live in lastChecked and lastCheckedView and must be set through their setters first, because
 * showItemMenu, hideItemMenu, setMenuClickListeners and unsetMenuClickListeners each do nothing
 * while lastCheckedView is null. Both slide methods raise the busy flag when they start and clear
 * it when their animation ends. Delete removes the operation from the database, slides the row
 * away, drops it from the adapter and then reports through the listener given to
 * setOnOperationListChangeListener.
 */
package com.obvolix.familybudget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.ReportFilterItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.fragment.ReportFragment;
import com.obvolix.familybudget.object.Operation;

public class CategoryEditListView extends ListView {

    /**
     * Checked row position, or -1 for none; reset to -1 when the menu is hidden with unuseChecked
     * or after a delete finishes.
     */
    int lastChecked = -1;
    /**
     * Row whose menu is shown and animated; it is set back to null only at the end of a delete.
     */
    View lastCheckedView = null;

    /**
     * True while a menu slide runs: raised at the start of showItemMenu and hideItemMenu and
     * cleared in their end callbacks.
     */
    boolean busy = false;
    public static final int MODE_MENU = 0;
    public static final int MODE_NOMENU = 1;
    private int mode = MODE_MENU;

    /**
     * Receives edit requests and list-changed notices from the menu buttons; it must be non-null
     * before either button is tapped, or the click throws NullPointerException.
     */
    ReportFragment.OnAccountChangeListener operationListener;

    public CategoryEditListView(Context context) {
        super(context);
    }

    public CategoryEditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryEditListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CategoryEditListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    public void showItemMenu() {

        if (lastCheckedView != null) {

            // Transient state tells the ListView to keep this exact view for its position instead
            // of recycling it while the menu animates.
            lastCheckedView.setHasTransientState(true);

            setBusy(true);

            final View menu = lastCheckedView.findViewById(R.id.menu);
            menu.setVisibility(View.VISIBLE);

            // The menu starts just past the row's right edge and ends flush with it: a row whose
            // right edge is 1080 with a 300 px menu animates X from 1080 to 780 over 450 ms.
            int start = lastCheckedView.getRight();
            int stop = lastCheckedView.getRight() - menu.getWidth();

            ObjectAnimator anim = ObjectAnimator.ofFloat(menu, View.X, start, stop);
            anim.setDuration(450);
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

    public void hideItemMenu(final boolean unuseChecked) {

        if (lastCheckedView != null) {

            setBusy(true);

            final View menu = lastCheckedView.findViewById(R.id.menu);
            // Starting from the menu's current X lets a hide that begins mid-slide continue from
            // where the menu is, without a jump.
            float start = menu.getX();
            int stop = lastCheckedView.getRight();

            ObjectAnimator anim = ObjectAnimator.ofFloat(menu, View.X, start, stop);
            anim.setDuration(200);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    menu.setVisibility(View.INVISIBLE);
                    setBusy(false);

                    // With unuseChecked the selection is also dropped, but only after the menu has
                    // slid out.
                    if (unuseChecked) {
                        setLastChecked(-1);
                        setItemChecked(getCheckedItemPosition(), false);
                    }

                }
            });
            anim.start();

            lastCheckedView.setHasTransientState(false);

        }

    }

    public void setMenuClickListeners() {

        if (lastCheckedView != null) {

            final View menu = lastCheckedView.findViewById(R.id.menu);
            // Delete writes to the database first and then animates; the row leaves the adapter
            // only when the slide ends.
            ImageView delete = menu.findViewById(R.id.delete);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A later setMenuClickListeners makes the button clickable again.
                    v.setClickable(false);

                    FamilyBudget app = (FamilyBudget) getContext().getApplicationContext();
                    MoneyDatabase db = app.getMoneyDb();

                    // The adapter must be a HeaderViewListAdapter wrapping a
                    // ReportFilterItemAdapter; any other adapter makes these casts throw
                    // ClassCastException.
                    HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) getAdapter();
                    ReportFilterItemAdapter adapter = (ReportFilterItemAdapter) hAdapter.getWrappedAdapter();

                    // List positions count header rows but the wrapped adapter does not: with 1
                    // header, checked position 3 maps to adapter index 2.
                    int checkedItemPosition = getCheckedItemPosition();
                    int headersCount = hAdapter.getHeadersCount();
                    if (headersCount > 0)
                        checkedItemPosition -= headersCount;

                    final Operation op = (Operation) adapter.getItem(checkedItemPosition);
                    db.getReportTable().delete(op);

                    // With a single target value, the animator moves the row from its current
                    // translation to a translation equal to its right coordinate plus 20 px.
                    View viewView = getLastCheckedView();

                    // Slide the deleted row out to the right
                    ObjectAnimator anim = ObjectAnimator.ofFloat(viewView, View.TRANSLATION_X,
                            viewView.getRight() + 20);
                    anim.setDuration(300);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removal and reset wait for the slide to end so the animated view
                            // keeps showing the deleted item until then; afterwards transient
                            // state and all selection state are cleared and the listener is told
                            // the list changed.
                            adapter.removeItem(op);
                            adapter.notifyDataSetChanged();

                            lastCheckedView.setHasTransientState(false);
                            setItemChecked(getCheckedItemPosition(), false);
                            setLastChecked(-1);
                            setLastCheckedView(null);

                            operationListener.onOperationListChanged();

                        }
                    });

                    anim.start();


                }
            });

            View edit = menu.findViewById(R.id.edit);
            edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) getAdapter();
                    ReportFilterItemAdapter adapter = (ReportFilterItemAdapter) hAdapter.getWrappedAdapter();

                    // Same header offset mapping as in delete.
                    int checkedItemPosition = getCheckedItemPosition();
                    int headersCount = hAdapter.getHeadersCount();
                    if (headersCount > 0)
                        checkedItemPosition -= headersCount;

                    Operation op = (Operation) adapter.getItem(checkedItemPosition);
                    // The edit request goes out first, then hideItemMenu(true) slides the menu
                    // away and clears the selection.
                    operationListener.onOperationEditStart(op.getId());

                    hideItemMenu(true);

                }
            });

        }

    }

    /**
     * Only turns off clicking; the listeners stay attached, and setMenuClickListeners re-enables
     * the buttons by setting them again.
     */
    public void unsetMenuClickListeners() {

        if (lastCheckedView != null) {

            View menu = lastCheckedView.findViewById(R.id.menu);
            ImageView delete = menu.findViewById(R.id.delete);
            delete.setClickable(false);
            View edit = menu.findViewById(R.id.edit);
            edit.setClickable(false);

        }

    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnOperationListChangeListener(ReportFragment.OnAccountChangeListener listener) {
        operationListener = listener;
    }

}
