/*
 * Extends a list view so it tracks one checked row and slides an action menu in and out of it,
 * with busy set during each slide. setMenuClickListeners wires two buttons on the stored row's
 * menu. Delete removes the operation from the database, slides the row off, then removes it from
 * the adapter, restores the row view and notifies operationListener. Edit reports the operation id
 * to the same listener, hides the menu and unchecks the row. lastCheckedView must be set before
 * the menu methods do anything.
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

public class ReportListView extends ListView {

    /**
     * List position of the checked row; -1 means none.
     */
    int lastChecked = -1;
    View lastCheckedView = null;
    /**
     * True while a menu slide runs; cleared in the animator's end listener.
     */
    boolean busy = false;

    public final static int MODE_MENU = 0;
    public final static int MODE_NOMENU = 1;

    private int mode = MODE_MENU;

    //слушатель изменений списка операций и начала редактирования
    ReportFragment.OnAccountChangeListener operationListener;

    public ReportListView(Context context) {
        super(context);
    }

    public ReportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
    }

    public int getLastChecked() {
        return lastChecked;
    }

    /**
     * Only stores the value; no adapter index is updated here.
     */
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
     * Animates the menu's absolute X rather than its translation. It starts 20 px past the row's
     * right edge and ends with the menu's right edge on the row's right edge.
     */
    public void showItemMenu()
    {
        if(lastCheckedView != null) {
            setBusy(true);
            View menu = lastCheckedView.findViewById(R.id.menu);
            menu.setVisibility(View.VISIBLE);
            int start = lastCheckedView.getRight() + 20;
            // Example: row right edge 1080 and menu width 300 give a slide from 1100 to 780 over
            // 400 ms.
            int stop = lastCheckedView.getRight() - menu.getWidth();
            ObjectAnimator animator = ObjectAnimator.ofFloat(menu, View.X, start, stop);
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBusy(false);
                }
            });
            animator.start();
        }
    }

    /**
     * Slides the menu by translation from wherever it is now to 20 px past the row's right edge in
     * 200 ms. It then hides the menu and clears busy.
     */
    public void hideItemMenu()
    {
        if(lastCheckedView != null) {
            setBusy(true);
            final View menu = lastCheckedView.findViewById(R.id.menu);
            int start = menu.getLeft();
            int stop = lastCheckedView.getRight() + 20;
            ObjectAnimator animator = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, stop);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menu.setVisibility(View.INVISIBLE);
                    setBusy(false);
                }
            });
            animator.start();
        }
    }

    /**
     * Wires only delete and edit. Each call replaces the listeners on the stored row's menu, and
     * it does nothing when no row is stored.
     */
    public void setMenuClickListeners()
    {
        if(lastCheckedView != null) {
            final View menu = lastCheckedView.findViewById(R.id.menu);
            ImageView deleteButton = (ImageView)menu.findViewById(R.id.delete);
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A later setMenuClickListeners makes the button clickable again.
                    v.setClickable(false);
                    MoneyDatabase db = ((FamilyBudget) getContext().getApplicationContext()).getMoneyDb();
                    //если разворачиваются трансферы,здесь может быть ошибка. Нужно обратиться к адаптеру слушателя
                    final ReportFilterItemAdapter adapter = (ReportFilterItemAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
                    final Operation operation = (Operation)adapter.getItem(getCheckedItemPosition());

                    // The database row goes first; the list entry is removed only when the
                    // animation ends.
                    db.getReportTable().delete(operation);

                    //анимируем удаление операции
                    final View item = getLastCheckedView();
                    ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, item.getRight() + 20);
                    animator.setDuration(300);
                    // Transient state stops the ListView from recycling this row while it slides.
                    item.setHasTransientState(true);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //уберем элемент из листа
                            adapter.removeItem(operation);
                            adapter.notifyDataSetChanged();

                            // The row view can be reused for another item once the list refreshes.
                            // Its translation is reset and its menu hidden so the reused row does
                            // not appear shifted with an open menu.
                            item.setTranslationX(0);
                            item.setHasTransientState(false);
                            View menu = item.findViewById(R.id.menu);
                            menu.setVisibility(View.INVISIBLE);
                            operationListener.onOperationListChanged();
                        }
                    });
                    animator.start();
                }
            });

            View editButton = menu.findViewById(R.id.edit);
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The operation is read at the checked position before the menu is hidden and
                    // the row is unchecked.
                    Operation operation = (Operation)((ReportFilterItemAdapter)((HeaderViewListAdapter)getAdapter())
                            .getWrappedAdapter()).getItem(getCheckedItemPosition());
                    operationListener.onOperationEditStart(operation.getId());
                    hideItemMenu();
                    setItemChecked(getCheckedItemPosition(), false);
                }
            });
        }
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Must be set before delete or edit is pressed, since both call it without a null check.
     */
    public void setOnOperationListChangeListener(ReportFragment.OnAccountChangeListener listener)
    {
        operationListener = listener;
    }

    public void setOnMenuClickListener(OnClickListener listener)
    {
    }
}
