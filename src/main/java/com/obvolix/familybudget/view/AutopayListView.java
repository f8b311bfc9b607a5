/*
 * A ListView of Autopay rows whose selected row shows a sliding action menu. List positions
 * include header rows, while the AutopayItemAdapter kept in itemAdapter counts only items, so
 * setLastChecked and getItemView subtract the header count. The delete button removes the autopay
 * from the database at once, slides its row out, then drops it from the adapter and reports its id
 * with R.id.delete. The edit button reports the id with R.id.edit and hides the menu with
 * deselection. setAdapter must run before setLastChecked or getItemView, and each getAdapter()
 * cast needs headers or footers on the list, because only then does ListView wrap the adapter in a
 * HeaderViewListAdapter.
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
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.AutopayItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Autopay;

public class AutopayListView extends ListView {

    public static final int MODE_MENU = 0;
    public static final int MODE_NOMENU = 1;

    /**
     * List position including headers, or -1 when nothing is selected.
     */
    int lastChecked = -1;
    View lastCheckedView = null;
    View checkedView = null;
    boolean busy = false;
    private int mode = MODE_MENU;
    /**
     * The adapter exactly as passed to setAdapter, before ListView wraps it.
     */
    AutopayItemAdapter itemAdapter;
    /**
     * Set by setMenuClickListeners and called from the delete animation's end and from the edit
     * click, so it must be non-null before either button is clicked.
     */
    private OnItemMenuClickListener itemMenuClickListener;

    public AutopayListView(Context context) {
        super(context);
    }

    public AutopayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutopayListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutopayListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

        // the item adapter does not count the list headers
        int headerCount = ((HeaderViewListAdapter)getAdapter()).getHeadersCount();
        // Negative values stay negative: with two headers, -1 is passed on as -3, while list
        // position 3 becomes adapter position 1.
        itemAdapter.setLastChecked(lastChecked - headerCount);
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

        if(lastCheckedView != null){
            final View rowView = lastCheckedView;
            // Transient state makes the ListView keep this view for its position instead of
            // recycling it while the menu animates; it is cleared in the end callback.
            rowView.setHasTransientState(true);
            setBusy(true);

            View menuLayout = lastCheckedView.findViewById(R.id.menu);
            menuLayout.setVisibility(View.VISIBLE);

            int width = menuLayout.getWidth();

            // The menu starts shifted right by its own width and slides back to its laid-out
            // place; e.g. a width of 240 animates translationX from 240 to 0 over 450 ms.
            float from = width;
            float to = 0;

            ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, TRANSLATION_X, from, to);
            animator.setDuration(450);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBusy(false);
                    rowView.setHasTransientState(false);
                }
            });
            animator.start();
        }
    }

    /**
     * The given view replaces lastCheckedView, so passing null hides nothing and leaves
     * lastCheckedView null; with deselect, lastChecked becomes -1 and the checked item is cleared
     * before the animation starts.
     */
    public void hideItemMenu(View view, boolean deselect) {
        lastCheckedView = view;
        if(lastCheckedView != null){
            setBusy(true);
            if(deselect){
                setLastChecked(-1);
                setItemChecked(getCheckedItemPosition(),false);
            }

            View menuLayout = lastCheckedView.findViewById(R.id.menu);
            float from = 0;
            float to = menuLayout.getWidth();

            // Reverse of showItemMenu: translationX goes from 0 to the width over 200 ms, and the
            // end callback hides the view it takes from the animator.
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, TRANSLATION_X, from, to);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    View target = (View) ((ObjectAnimator)animation).getTarget();
                    if(target != null) {
                        target.setVisibility(View.INVISIBLE);
                    }
                    setBusy(false);
                }
            });
            animator.start();
        }
    }

    /**
     * The listener is stored even when no row is selected; button listeners are attached only to
     * the current lastCheckedView's menu.
     */
    public void setMenuClickListeners(OnItemMenuClickListener itemMenuClickListener) {
        this.itemMenuClickListener = itemMenuClickListener;

        if(lastCheckedView != null){

            View menuLayout = lastCheckedView.findViewById(R.id.menu);

            ImageView deleteView = menuLayout.findViewById(R.id.delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A later setMenuClickListeners makes the button clickable again.
                    view.setClickable(false);

                    // The record is deleted from the database at click time, before the row
                    // animation starts; the adapter entry is removed only when the animation ends.
                    MoneyDatabase moneyDb = ((FamilyBudget)getContext().getApplicationContext()).getMoneyDb();
                    // HeaderViewListAdapter.getItem takes a list position including headers, so
                    // the checked position is used as it is.
                    Autopay autopay = (Autopay) ((HeaderViewListAdapter)getAdapter()).getItem(getCheckedItemPosition());
                    moneyDb.getAutopayTable().delete(autopay);

                    View transactionView = autopay.getConvertView();

                    // slide the row out, then drop it from the adapter
                    ObjectAnimator animator = ObjectAnimator.ofFloat(transactionView, TRANSLATION_X,transactionView.getRight() + 20);
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            HeaderViewListAdapter adapterWrapper = (HeaderViewListAdapter) getAdapter();
                            AutopayItemAdapter autopayAdapter = (AutopayItemAdapter) adapterWrapper.getWrappedAdapter();
                            // The checked position is read again here, 300 ms after the click, and
                            // converted to an adapter position; that position decides which item
                            // is removed, so the checked item must not change during the
                            // animation.
                            int realPosition = getCheckedItemPosition() - adapterWrapper.getHeadersCount();

                            Autopay autopay = (Autopay) autopayAdapter.getItem(realPosition);

                            autopayAdapter.removeItem(autopay);
                            autopayAdapter.notifyDataSetChanged();

                            // The check, lastChecked and lastCheckedView are all cleared before
                            // the listener runs, so the listener sees no selected row.
                            setItemChecked(getCheckedItemPosition(), false);

                            setLastChecked(-1);
                            setLastCheckedView(null);

                            AutopayListView.this.itemMenuClickListener.onMenuClick(autopay.getId(),R.id.delete);
                        }
                    });
                    animator.start();


                }
            });

            View editView = menuLayout.findViewById(R.id.edit);
            editView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The id is reported before hiding; hideItemMenu with deselect then sets
                    // lastChecked to -1 and clears the checked item.
                    Autopay autopay = (Autopay) ((HeaderViewListAdapter)getAdapter()).getItem(getCheckedItemPosition());
                    View rowView = autopay.getConvertView();
                    AutopayListView.this.itemMenuClickListener.onMenuClick(autopay.getId(),R.id.edit);

                    hideItemMenu(rowView,true);
                }
            });
        }
    }

    /**
     * Only makes the two buttons unclickable; their click listeners stay attached.
     */
    public void unsetMenuClickListeners(){
        if(lastCheckedView != null){

            View menuLayout = lastCheckedView.findViewById(R.id.menu);

            ImageView deleteView = menuLayout.findViewById(R.id.delete);
            deleteView.setClickable(false);

            View editView = menuLayout.findViewById(R.id.edit);
            editView.setClickable(false);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // Throws ClassCastException unless the given adapter is an AutopayItemAdapter; the wrapper
        // that getAdapter() later returns is not what is stored.
        itemAdapter = (AutopayItemAdapter) adapter;
    }

    /**
     * Returns the row view stored on the Autopay at a list position, or null for a header or an
     * out-of-range position; e.g. with one header, position 0 gives null and position 1 gives item
     * 0's view.
     */
    public View getItemView(int position) {

        View view = null;
        int headerCount = ((HeaderViewListAdapter)getAdapter()).getHeadersCount();
        position -= headerCount;
        if(position >= 0 && position < itemAdapter.getCount()) {
            Autopay transaction = (Autopay) itemAdapter.getItem(position);
            view = transaction.getConvertView();
        }

        return view;
    }

    public interface OnItemMenuClickListener{
        void onMenuClick(int id,int actionId);
    }
}
