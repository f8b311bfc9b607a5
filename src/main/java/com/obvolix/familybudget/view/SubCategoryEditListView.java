/*
 * A ListView of categories and subcategories that keeps one selected row and slides a menu with
 * delete and edit buttons in from that row's right edge. The host stores the row with
 * setLastChecked and setLastCheckedView, then calls showItemMenu and setMenuClickListeners, and
 * later calls hideItemMenu to slide the menu back. busy is true while an open or close animation
 * runs, so callers can check isBusy before starting another. Delete marks the category as deleted
 * in the database, slides the row off screen, then tells the OnCategoryChangeListener whether a
 * top category or a subcategory went. Edit passes the category to that listener and closes the
 * menu.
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
import com.obvolix.familybudget.adapter.SubCategoryEditItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Category;

/**
 * Кастомизированный список редактирования категорий и подкатегорий с дополнительным меню, открываемым с анимацией на выбранном элементе.
 */
public class SubCategoryEditListView extends ListView {
    public static final int MODE_MENU = 0;          //режим меню, когда меню открывается сбоку от выбранного пункта списка
    public static final int MODE_NOMENU = 1;        //режим обычного списка
    /**
     * This class resets it to INVALID_POSITION only in hideItemMenu(true) and at the end of a
     * delete; otherwise callers set it.
     */
    int lastChecked = INVALID_POSITION;             //индекс последней выбранной записи списка
    /**
     * While this is null, every menu method does nothing; a finished delete sets it back to null.
     */
    View lastCheckedView = null;                    //последний выбранный айтем списка (элемент списка)
    boolean busy = false;                           //признак выполнения анимации по открытию/закрытию меню
    private OnCategoryChangeListener categoryListener; //слушатель изменения списка. Вызывется при начале редактирования и при удалении. При удалении указывает - категория это или подкатегория
    private int mode = MODE_MENU;                   //режим работы списка

    public SubCategoryEditListView(Context context) {
        super(context);
    }

    public SubCategoryEditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCategoryEditListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubCategoryEditListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Only delegates to ListView; the menu logic never relies on it doing more.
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
     * Открывает меню на последнем выбранном айтеме списка
     */
    public void showItemMenu() {
        if(lastCheckedView != null) {
            // Transient state stops the ListView from recycling this row view while its menu is
            // animated and open, so the animated views stay on the row shown.
            lastCheckedView.setHasTransientState(true);
            setBusy(true);
            View menu = lastCheckedView.findViewById(R.id.menu);
            // Needed because hideItemMenu leaves the menu INVISIBLE.
            menu.setVisibility(View.VISIBLE);
            // The menu's X moves from the row's right edge to that edge minus the menu width, so
            // it ends flush on the right, e.g. right 1080 and width 240 animate X from 1080 to 840
            // over 450 ms.
            int left = lastCheckedView.getRight();
            int right = lastCheckedView.getRight() - menu.getWidth();
            ObjectAnimator  menuAnimator = ObjectAnimator.ofFloat(menu, View.X, left, right);
            menuAnimator.setDuration(450);
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // busy is cleared only here, once the opening animation has ended.
                    setBusy(false);
                }
            });
            menuAnimator.start();
        }
    }

    /**
     * Закрывает меню текущего отображаемого айтема списка
     * @param doClear надо ли убрать выбор айтема списка, или нет
     */
    public void hideItemMenu(final boolean doClear) {
        if(lastCheckedView != null) {
            setBusy(true);
            final View menu = lastCheckedView.findViewById(R.id.menu);
            // The start is the menu's layout left (getLeft), not its current X; the end is the
            // row's right edge, which moves it out of the row.
            int left = menu.getLeft();
            int right = lastCheckedView.getRight();
            ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(menu, View.X, left, right);
            menuAnimator.setDuration(200);
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE rather than GONE keeps the menu laid out, so showItemMenu can
                    // still read its width next time.
                    menu.setVisibility(View.INVISIBLE);
                    setBusy(false);
                    // With doClear the stored index is reset and the list's checked row is
                    // unchecked; lastCheckedView is kept.
                    if(doClear) {
                        setLastChecked(INVALID_POSITION);
                        setItemChecked(getCheckedItemPosition(), false);
                    }
                }
            });
            menuAnimator.start();
            // Transient state is released as soon as the close animation starts, not when it ends.
            lastCheckedView.setHasTransientState(false);
        }
    }

    /**
     * Устанавливает слушатели на кнопки меню. Нанимаются на последний открытый айтем.
     */
    public void setMenuClickListeners() {
        if(lastCheckedView != null) {
            final View menu = lastCheckedView.findViewById(R.id.menu);
            ImageView deleteView = (ImageView) menu.findViewById(R.id.delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks a second delete during the 300 ms slide-out; a later
                    // setOnClickListener call makes the button clickable again.
                    v.setClickable(false);
                    // HeaderViewListAdapter.getItem takes list positions that include header rows,
                    // so the checked position is used without adjustment.
                    HeaderViewListAdapter hlvAdapter = (HeaderViewListAdapter) getAdapter();
                    final Category item = (Category) hlvAdapter.getItem(getCheckedItemPosition());
                    // A soft delete: the deleted flag is saved with update, then action code 2 is
                    // saved in a separate updateAction call.
                    item.setDeleted(true);
                    MoneyDatabase db = ((FamilyBudget) getContext().getApplicationContext()).getMoneyDb();
                    db.getCategoryTable().update(item);
                    item.setAction(2);
                    db.getCategoryTable().updateAction(item);
                    //удаляем строку из листа
                    View lastCheckedView = getLastCheckedView();
                    // Slides the row right by its right edge plus 20 px so it fully leaves the
                    // view; the row's data is not removed from the adapter here.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(lastCheckedView, View.TRANSLATION_X, (lastCheckedView.getRight() + 20));
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            HeaderViewListAdapter hlvAdapter = (HeaderViewListAdapter) getAdapter();
                            // The item is read again here; the checked position still points at
                            // the deleted row because unchecking happens only below.
                            Category item = (Category)hlvAdapter.getItem(getCheckedItemPosition());
                            // Uses the field, not the local variable of the same name in the click
                            // handler.
                            SubCategoryEditListView.this.lastCheckedView.setHasTransientState(false);
                            setItemChecked(getCheckedItemPosition(), false);
                            setLastChecked(INVALID_POSITION);
                            setLastCheckedView(null);
                            // isTop decides which deletion callback the listener receives.
                            if(item.isTop()) {
                                categoryListener.onCategoryDeleted();
                            } else {
                                categoryListener.onSubcategoryDeleted();
                            }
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
                    SubCategoryEditItemAdapter adapter = (SubCategoryEditItemAdapter) hlvAdapter.getWrappedAdapter();
                    final Category item = (Category) hlvAdapter.getItem(getCheckedItemPosition());
                    // The listener gets the category first; hideItemMenu(true) then clears the
                    // selection after its 200 ms animation.
                    categoryListener.onCategoryEditStart(item);
                    hideItemMenu(true);
                }
            });
        }
    }

    /**
     * Убирает слушатели с меню
     */
    public void unsetMenuClickListeners() {
        // Makes both buttons unclickable but leaves their listeners attached; calling
        // setMenuClickListeners again re-enables them.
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
     * Must be set before a delete or edit tap, since those handlers call it without a null check.
     */
    public void setOnCategoryChangeListener(OnCategoryChangeListener changeListener) {
        this.categoryListener = changeListener;
    }

    /**
     * Интерфейс для обработки изменения списка категорий
     */
    public interface OnCategoryChangeListener {
        /**
         * Вызывается при удалении категории
         */
        void onCategoryDeleted();

        /**
         * Вызывается при удалении подкатегории
         */
        void onSubcategoryDeleted();

        /**
         * Вызывается при начале редактировании категории/подкатегории
         * @param category объект категории, которая будет редактироваться
         */
        void onCategoryEditStart(Category category);
    }
}
