/*
 * A ListView of operations in a report, with the same selection model as the category edit list:
 * callers store the selected row, then call showItemMenu, setMenuClickListeners and hideItemMenu.
 * Here the menu appears by fading the row's subcategoryIcon view in and out, while the click
 * listeners go on the delete and edit buttons under R.id.menu. Delete removes the operation from
 * the report table and from the ReportFilterItemAdapter wrapped in a HeaderViewListAdapter, then
 * notifies the listener. Edit passes the operation's id to the listener and closes the menu. busy
 * marks a running open or close animation.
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

/**
 * Список операций с меню у выбранной записи, позволяет редактировать и удалять операцию.
 */
public class SubCategoryListView extends ListView {
    public static final int MODE_MENU = 0;      //режим меню - когда открывается меню при выборе элемента списка
    public static final int MODE_NOMENU = 1;    //режим без меню, обычный
    int lastChecked = INVALID_POSITION;         //какой последний был выбран
    View lastCheckedView = null;                //последний выбранный объект
    boolean busy = false;                       //занято, или нет? (идет анимация меню)

    private int mode = MODE_MENU;           //текущий режим работы
    /**
     * Must be set with setOnOperationListChangeListener before a menu button is tapped, because
     * the handlers call it without a null check.
     */
    ReportFragment.OnAccountChangeListener operationListener;  //слушатель для информирования об изменении списка операций

    public SubCategoryListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public SubCategoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCategoryListView(Context context) {
        super(context);
    }

    /**
     * Only delegates to ListView.
     */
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
     * Показывает меню у последнего выбранного элемента списка
     */
    public void showItemMenu() {
        if(lastCheckedView != null) {
            // Keeps the ListView from recycling this row view while its menu is shown.
            lastCheckedView.setHasTransientState(true);
            setBusy(true);
            // The view faded here is subcategoryIcon, which is a separate lookup from the
            // R.id.menu container used by the click listener methods.
            final View menu = lastCheckedView.findViewById(R.id.subcategoryIcon);
            menu.setVisibility(View.VISIBLE);
            int left = lastCheckedView.getRight();
            int right = lastCheckedView.getRight() - menu.getWidth();
            // A fade in from alpha 0 to 1 over 450 ms; the view's position is not animated.
            ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(menu, View.ALPHA, 0, 1);
            menuAnimator.setDuration(450);
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBusy(false);
                }
            });
            menuAnimator.start();
        }
    }

    /**
     * Убирает с последнего элемента списка меню.
     * @param doClear надо ли сбросить выбранность на элементе списка, или нет
     */
    public void hideItemMenu(final boolean doClear) {
        if(lastCheckedView != null) {
            setBusy(true);
            final View menu = lastCheckedView.findViewById(R.id.subcategoryIcon);
            int left = menu.getLeft();
            int right = lastCheckedView.getRight();
            // Fades out over 200 ms; the view stays VISIBLE with alpha 0, unlike the category
            // list, which hides its menu.
            ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(menu, View.ALPHA, 1, 0);
            menuAnimator.setDuration(200);
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBusy(false);
                    // With doClear the stored index and the list's checked state are reset;
                    // lastCheckedView is kept.
                    if(doClear) {
                        setLastChecked(INVALID_POSITION);
                        setItemChecked(getCheckedItemPosition(), false);
                    }
                }
            });
            menuAnimator.start();
            // Transient state is released when the fade starts, not when it ends.
            lastCheckedView.setHasTransientState(false);
        }
    }

    /**
     * Устанавливает слушатели на кнопки меню
     */
    public void setMenuClickListeners() {
        if(lastCheckedView != null) {
            final View menu = lastCheckedView.findViewById(R.id.menu);
            ImageView deleteView = (ImageView) menu.findViewById(R.id.delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled until setMenuClickListeners sets the listener again.
                    v.setClickable(false);
                    final MoneyDatabase db = ((FamilyBudget)getContext().getApplicationContext()).getMoneyDb();
                    HeaderViewListAdapter hlvAdapter = (HeaderViewListAdapter) getAdapter();
                    // Items are read from the wrapped adapter, whose positions do not count header
                    // rows.
                    final ReportFilterItemAdapter adapter = (ReportFilterItemAdapter) hlvAdapter.getWrappedAdapter();
                    int checkedItemPosition = getCheckedItemPosition();
                    // Converts the list position to an adapter index, e.g. one header and checked
                    // position 3 give index 2.
                    if(hlvAdapter.getHeadersCount() > 0) {
                        checkedItemPosition -= hlvAdapter.getHeadersCount();
                    }
                    final Operation operation = (Operation) adapter.getItem(checkedItemPosition);
                    // The row is deleted from the report table at once; the on-screen removal
                    // waits for the animation.
                    db.getReportTable().delete(operation);
                    //удаляем строку из листа
                    View lastCheckedView = getLastCheckedView();
                    // Slides the row right by its right edge plus 20 px so it leaves the view
                    // before its data is removed.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(lastCheckedView, View.TRANSLATION_X, (lastCheckedView.getRight() + 20));
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //убираем из списка
                            adapter.removeItem(operation);
                            // Removing the item only after the animation keeps the row view in
                            // place while it slides; notifyDataSetChanged then redraws the list
                            // without it.
                            adapter.notifyDataSetChanged();
                            SubCategoryListView.this.lastCheckedView.setHasTransientState(false);
                            // Unchecking uses the position still held by the list, then the stored
                            // index and row view are cleared so the menu methods do nothing until
                            // a new row is stored.
                            setItemChecked(getCheckedItemPosition(), false);
                            setLastChecked(INVALID_POSITION);
                            setLastCheckedView(null);
                            // Called last, after the adapter already reflects the deletion.
                            operationListener.onOperationListChanged();
                        }
                    });
                    animator.start();

                }
            });
            View updateView = menu.findViewById(R.id.edit);
            updateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeaderViewListAdapter hlvAdapter = (HeaderViewListAdapter) getAdapter();
                    ReportFilterItemAdapter adapter = (ReportFilterItemAdapter) hlvAdapter.getWrappedAdapter();
                    // The same header offset as in delete, so the index matches the wrapped
                    // adapter.
                    int checkedItemPosition = getCheckedItemPosition();
                    if(hlvAdapter.getHeadersCount() > 0) {
                        checkedItemPosition -= hlvAdapter.getHeadersCount();
                    }
                    Operation operation = (Operation) adapter.getItem(checkedItemPosition);
                    // Only the operation's id is passed; hideItemMenu(true) then clears the
                    // selection after its 200 ms fade.
                    operationListener.onOperationEditStart(operation.getId());
                    hideItemMenu(true);
                }
            });
        }
    }

    /**
     * Убирает слушатели на элементы меню.
     */
    public void unsetMenuClickListeners() {
        // Makes both buttons unclickable but leaves their listeners attached;
        // setMenuClickListeners re-enables them.
        if(lastCheckedView != null) {
            final View menu = lastCheckedView.findViewById(R.id.menu);
            ImageView deleteView = (ImageView) menu.findViewById(R.id.delete);
            deleteView.setClickable(false);
            View updateView = menu.findViewById(R.id.edit);
            updateView.setClickable(false);
        }
    }

    /**
     * Stored for callers; nothing in this class reads mode.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The listener's type comes from ReportFragment; this class calls it for a deletion and for
     * the start of an edit.
     */
    public void setOnOperationListChangeListener(ReportFragment.OnAccountChangeListener operationListener) {
        this.operationListener = operationListener;
    }
}
