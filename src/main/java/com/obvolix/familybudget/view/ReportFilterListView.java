/*
 * Extends a list view so it tracks one checked row, both its list position and its row view, and
 * slides an action menu into that row. showItemMenu and hideItemMenu animate the menu, icon,
 * amount and text at the same time. They set busy to true until the menu animation ends, so
 * callers can ignore input while the flag is set. setMenuClickListeners wires the checked row's
 * delete, edit, categorize and split buttons. It must run after setLastCheckedView has stored that
 * row. Delete removes data from the database first, animates the row off-screen, and only then
 * removes it from the adapter, clears the checked state and notifies operationListener. A transfer
 * is deleted together with every operation the report table returns for the same time.
 */
package com.obvolix.familybudget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.ItemMenuClickListener;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.ReportFilterItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.fragment.ReportFragment;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;

import java.util.ArrayList;

public class ReportFilterListView extends ListView {

    /**
     * List position of the checked row, counting header rows; -1 means no row is checked.
     */
    int lastChecked = -1;
    View lastCheckedView = null;
    /**
     * True while a show or hide menu animation is running, cleared in each menu animator's end
     * listener.
     */
    boolean busy = false;

    public final static int MODE_MENU = 0;
    public final static int MODE_NOMENU = 1;

    private int mode = MODE_MENU;

    //слушатель изменений списка операций и начала редактирования
    ReportFragment.OnAccountChangeListener operationListener;

    //слушатель нажатий на кнопки меню строки
    ItemMenuClickListener menuClickListener;

    //ссылка на адаптер
    ReportFilterItemAdapter itemAdapter;

    public ReportFilterListView(Context context) {
        super(context);
    }

    public ReportFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportFilterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportFilterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
     * Stores the list position and passes the adapter its own index, which does not count headers.
     * getAdapter() must be the header wrapper that ListView creates when header or footer views
     * exist, or the cast fails.
     */
    public void setLastChecked(int lastChecked) {
        this.lastChecked = lastChecked;

        // Example: with 2 headers, list position 5 becomes adapter index 3. Clearing with -1 and 1
        // header passes -2.
        int headersCount = ((HeaderViewListAdapter)getAdapter()).getHeadersCount();
        itemAdapter.setLastChecked(lastChecked-headersCount);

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
     * Does nothing when no row is stored. The menu slides in from the right by its own width. The
     * icon shrinks and fades, the amount and currency fade, and the text moves left by the icon's
     * width to fill the space.
     */
    public void showItemMenu()
    {
        if(lastCheckedView != null) {
            // Captured in a final local so the end listener clears transient state on this same
            // row even if lastCheckedView is changed while the animation runs.
            final View rowView = lastCheckedView;
            // Transient state keeps the ListView from recycling this row view while its children
            // are animating.
            rowView.setHasTransientState(true);
            setBusy(true);
            BackgroundIconView icon = lastCheckedView.findViewById(R.id.backgroundIconView1);

            // Shift distance for the text. Example: a 48 px wide icon moves the text from 0 to
            // -48.
            final int iconWidth = icon.getWidth();
            View textLayout = lastCheckedView.findViewById(R.id.textLayout);
            View menu = lastCheckedView.findViewById(R.id.menu);
            // Made visible before the slide so it is seen coming in from off the right edge.
            menu.setVisibility(View.VISIBLE);
            View sum = lastCheckedView.findViewById(R.id.sum);
            View currency = lastCheckedView.findViewById(R.id.currency);


            ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, menu.getWidth(), 0);
            menuAnimator.setDuration(400);
            // The menu animator runs longest (400 ms), so its end is when the whole set has
            // finished and busy can be cleared.
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBusy(false);
                    rowView.setHasTransientState(false);
                }
            });

            //примерить анимацию для иконки
            icon.setPivotX(0);
            icon.setPivotY(0);


            // With both pivots at 0 the icon scales down toward its top-left corner instead of its
            // centre.
            ObjectAnimator iconXAnimator = ObjectAnimator.ofFloat(icon, SCALE_X,1f, 0);
            iconXAnimator.setDuration(280);

            ObjectAnimator iconYAnimator = ObjectAnimator.ofFloat(icon, SCALE_Y,1f, 0);
            iconYAnimator.setDuration(280);

            ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(icon, ALPHA,1f,0);
            iconAlphaAnimator.setDuration(220);

            ObjectAnimator sumAlphaAnimator = ObjectAnimator.ofFloat(sum, ALPHA,1f,0);
            sumAlphaAnimator.setDuration(120);

            ObjectAnimator currencyAlphaAnimator = ObjectAnimator.ofFloat(currency, ALPHA,1f,0);
            currencyAlphaAnimator.setDuration(120);


            ObjectAnimator textLayoutAnimator = ObjectAnimator.ofFloat(textLayout, TRANSLATION_X, 0, -iconWidth);
            textLayoutAnimator.setDuration(280);

            AnimatorSet set = new AnimatorSet();
            // All seven animators start at once. Fades of 120 to 280 ms finish before the 400 ms
            // menu slide.
            set.playTogether(menuAnimator, iconXAnimator,iconYAnimator, iconAlphaAnimator, textLayoutAnimator, sumAlphaAnimator, currencyAlphaAnimator);
            set.start();

        }
    }

    /**
     * Reverses showItemMenu on the given row, which becomes lastCheckedView. Passing null stores
     * null and starts nothing. delay is in milliseconds before the whole set starts. With
     * nullCheck set, the checked position is cleared once the menu is gone.
     */
    public void hideItemMenu(final View item, final boolean nullCheck, int delay)
    {
        lastCheckedView = item;
        if(lastCheckedView != null) {
            setBusy(true);
            lastCheckedView.setHasTransientState(true);
            BackgroundIconView icon = lastCheckedView.findViewById(R.id.backgroundIconView1);

            final int iconWidth = icon.getWidth();
            View textLayout = lastCheckedView.findViewById(R.id.textLayout);
            final View menu = lastCheckedView.findViewById(R.id.menu);
            // Forced visible so the slide-out is seen even if the menu had been hidden.
            menu.setVisibility(View.VISIBLE);
            View sum = lastCheckedView.findViewById(R.id.sum);
            View currency = lastCheckedView.findViewById(R.id.currency);


            // Slides from its resting place to its own width, moving it fully past the row's right
            // edge.
            ObjectAnimator menuAnimator = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, 0, menu.getWidth());
            menuAnimator.setDuration(300);

            // 300 ms is the longest child here, so this end marks the end of the set; the menu is
            // then hidden so it cannot be clicked.
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menu.setVisibility(View.INVISIBLE);
                    setBusy(false);
                    // Resets this view's and the adapter's checked index to -1 and unchecks the
                    // list's current checked position.
                    if(nullCheck)
                    {
                        setLastChecked(-1);
                        setItemChecked(getCheckedItemPosition(), false);
                    }
                    // Uses the captured item, not lastCheckedView, since the field may point to
                    // another row by the time the delayed animation ends.
                    item.setHasTransientState(false);
                }
            });

            //примерить анимацию для иконки
            icon.setPivotX(0);
            icon.setPivotY(0);

            ObjectAnimator iconXAnimator = ObjectAnimator.ofFloat(icon, SCALE_X,0f, 1f);
            iconXAnimator.setDuration(280);

            ObjectAnimator iconYAnimator = ObjectAnimator.ofFloat(icon, SCALE_Y,0f, 1f);
            iconYAnimator.setDuration(280);

            ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(icon, ALPHA,0f,1f);
            iconAlphaAnimator.setDuration(220);

            ObjectAnimator sumAlphaAnimator = ObjectAnimator.ofFloat(sum, ALPHA,0f,1f);
            sumAlphaAnimator.setDuration(120);

            ObjectAnimator currencyAlphaAnimator = ObjectAnimator.ofFloat(currency, ALPHA,0f,1f);
            currencyAlphaAnimator.setDuration(120);


            ObjectAnimator textLayoutAnimator = ObjectAnimator.ofFloat(textLayout, TRANSLATION_X, -iconWidth, 0);
            textLayoutAnimator.setDuration(280);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(menuAnimator, iconXAnimator,iconYAnimator, iconAlphaAnimator, textLayoutAnimator, sumAlphaAnimator, currencyAlphaAnimator);

            set.setStartDelay(delay);
            set.start();
        }
    }

    /**
     * Each call installs new listeners on the stored row's menu buttons. It does nothing when no
     * row is stored. operationListener and menuClickListener are called without null checks, so
     * both must be set before a button is pressed.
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
                    // The database is reached through the application object, which must be a
                    // FamilyBudget.
                    MoneyDatabase db = ((FamilyBudget) getContext().getApplicationContext()).getMoneyDb();
                    //если разворачиваются трансферы,здесь может быть ошибка. Нужно обратиться к адаптеру слушателя
                    HeaderViewListAdapter headersAdapter = ((HeaderViewListAdapter) getAdapter());
                    // Looked up through the header wrapper, so the checked list position, headers
                    // included, maps straight to the item.
                    final Operation operation = (Operation)headersAdapter.getItem(getCheckedItemPosition());

                    if(!operation.isTransferCategory()) {
                        // The database row goes first; the list entry is removed only after the
                        // slide-out ends.
                        db.getReportTable().delete(operation);
                        //если не трансфер - анимируем удаление простой операции
                        View item = operation.getOperationView();
                        // With one value the animator starts from the current translation and ends
                        // 20 px past the row's right edge, so the row leaves the screen fully.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, item.getRight() + 20);
                        animator.setDuration(300);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                //удаляем элемент из списка
                                ReportFilterItemAdapter adapter = (ReportFilterItemAdapter) (((HeaderViewListAdapter) getAdapter())).getWrappedAdapter();
                                adapter.removeItem(operation);
                                adapter.notifyDataSetChanged();

                                // Check state is cleared only after the item has left the adapter.
                                // The listener is then told the list changed.
                                setItemChecked(getCheckedItemPosition(), false);
                                setLastChecked(-1);
                                setLastCheckedView(null);

                                operationListener.onOperationListChanged();

                            }
                        });
                        animator.start();
                    }else {
                        //если трансфер
                        //узнать количество заголовков
                        int headersCount = headersAdapter.getHeadersCount();
                        int footersCount = headersAdapter.getFootersCount();

                        //получить список текущих категорий
                        ArrayList<Category> categoryList = db.getCategoryTable().getAll(false);
                        //получить все операции по трансферу
                        final ArrayList<Operation> operationList = db.getReportTable().getTransferOperations(operation.getTime(), categoryList);

                        AnimatorSet set = new AnimatorSet();
                        ArrayList<Animator> itemAnimators = new ArrayList<>();

                        //удалить из списка
                        for(int i=0;i<operationList.size();i++)
                        {
                            Operation op = operationList.get(i);
                            db.getReportTable().delete(op);

                            for(int j=headersCount;j<getChildCount()-footersCount;j++)
                            {
                                View item = getChildAt(j);
                                // Every scanned child must carry a
                                // ReportFilterItemAdapter.ViewHolder as its tag, or the cast
                                // fails.
                                if(((ReportFilterItemAdapter.ViewHolder)item.getTag()).id == op.getId())
                                {
                                    // Held in transient state so the ListView does not recycle the
                                    // row mid-slide; this is released for all children when the
                                    // set ends.
                                    item.setHasTransientState(true);
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, item.getRight() + 20);
                                    animator.setDuration(300);
                                    itemAnimators.add(animator);
                                }
                            }
                        }

                        // After every slide finishes, each operation is removed from the adapter
                        // by id. Transient state is cleared on all children, the check state is
                        // reset and the listener is notified.
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ReportFilterItemAdapter adapter = (ReportFilterItemAdapter)(((HeaderViewListAdapter)getAdapter())).getWrappedAdapter();
                                for(int i=0;i<operationList.size();i++) {
                                    adapter.removeItem(operationList.get(i).getId());
                                    adapter.notifyDataSetChanged();
                                }

                                for(int i=0;i<getChildCount();i++)
                                {
                                    View item = getChildAt(i);
                                    item.setHasTransientState(false);
                                }

                                setItemChecked(getCheckedItemPosition(), false);
                                setLastChecked(-1);
                                setLastCheckedView(null);

                                operationListener.onOperationListChanged();

                            }
                        });
                        set.playTogether(itemAnimators);
                        set.start();
                    }
                }
            });

            // Edit tells the listener which operation id to edit. It then hides the menu after 400
            // ms and clears the checked row.
            View editButton = menu.findViewById(R.id.edit);
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Operation operation = (Operation)((HeaderViewListAdapter)getAdapter()).getItem(getCheckedItemPosition());

                    operationListener.onOperationEditStart(operation.getId());

                    hideItemMenu(getLastCheckedView(), true, 400);

                }
            });

            //кнопка категоризации
            View categorizationButton = menu.findViewById(R.id.category_m);
            // Passes the pressed button's own id so one listener can tell categorize and split
            // apart, then hides the menu as edit does.
            categorizationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuClickListener.onMenuButtonClick(v.getId());
                    hideItemMenu(getLastCheckedView(), true, 400);
                }
            });

            //кнопка разделить
            View splitButton = menu.findViewById(R.id.split_m);
            // Same flow as categorize; only the button id reported differs.
            splitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuClickListener.onMenuButtonClick(v.getId());
                    hideItemMenu(getLastCheckedView(), true, 400);

                }
            });
        }
    }

    /**
     * Disables clicks on all four menu buttons but leaves their listeners attached. Setting a
     * click listener again in setMenuClickListeners turns clickability back on.
     */
    public void unsetMenuClickListeners()
    {
        if(lastCheckedView != null) {
            final View menu = lastCheckedView.findViewById(R.id.menu);
            View deleteButton = menu.findViewById(R.id.delete);
            deleteButton.setClickable(false);
            View editButton = menu.findViewById(R.id.edit);
            editButton.setClickable(false);
            View addCategoryButton = menu.findViewById(R.id.category_m);
            addCategoryButton.setClickable(false);
            View splitButton = menu.findViewById(R.id.split_m);
            splitButton.setClickable(false);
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
     * This listener is told when the operation list changes after a delete and when editing
     * starts.
     */
    public void setOnOperationListChangeListener(ReportFragment.OnAccountChangeListener listener)
    {
        operationListener = listener;
    }

    public void setItemMenuClickListener(ItemMenuClickListener listener)
    {
        menuClickListener = listener;
    }

    /**
     * The adapter passed in must be a ReportFilterItemAdapter, or this cast throws. getAdapter()
     * still returns the ListView's header wrapper when headers or footers were added.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        itemAdapter = (ReportFilterItemAdapter) adapter;
    }
}
