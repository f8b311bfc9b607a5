/*
 * A ListView whose rows each carry an action menu (the R.id.menu child) that slides in and out for
 * the row held in lastCheckedView. The selecting code must set lastCheckedView and lastChecked
 * before calling showItemMenu, hideItemMenu or setMenuClickListeners, since each of them acts only
 * on that stored row and does nothing while it is null. The delete and edit buttons pass
 * lastChecked to an OnMenuClickListener taken from a Fragment, then hide the menu and clear the
 * list's checked item.
 */
package com.obvolix.familybudget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.R;

public class AccountListView extends ListView {

    public static final int MODE_MENU = 0;
    public static final int MODE_NOMENU = 1;

    /**
     * Starts at -1; it is only stored and returned here, and read when a menu button is clicked.
     */
    int lastChecked = -1;
    View lastCheckedView = null;
    /**
     * Set true when a show or hide animation starts and false in its end callback; this class only
     * writes it, and isBusy exposes it.
     */
    boolean busy = false;
    /**
     * Only stored and returned; no code in this class changes behavior by mode.
     */
    private int mode = MODE_MENU;
    /**
     * Must be set through setMenuClickListener before a menu button is clicked, otherwise the
     * click throws NullPointerException.
     */
    OnMenuClickListener menuClickListener;

    public AccountListView(Context context) {
        super(context);
    }

    public AccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

        if(lastCheckedView != null){
            setBusy(true);

            View menuLayout = lastCheckedView.findViewById(R.id.menu);
            menuLayout.setVisibility(View.VISIBLE);

            // slide the menu in from beyond the right edge of the item
            int from = lastCheckedView.getRight() + 20;
            // The menu ends with its right edge on the row's right edge; e.g. a row ending at 1080
            // with a 300-wide menu animates X from 1100 to 780 over 400 ms.
            int to = lastCheckedView.getRight() - menuLayout.getWidth();

            ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, View.X, from, to);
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

    public void hideItemMenu() {
        if(lastCheckedView != null){
            setBusy(true);

            View menuLayout = lastCheckedView.findViewById(R.id.menu);
            int from = menuLayout.getLeft();
            int to = lastCheckedView.getRight() + 20;

            // With a single target value, the animation starts from the menu's current
            // translationX and ends 20 past the row's right edge; the menu is made invisible only
            // once the animation ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuLayout, View.TRANSLATION_X, to);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menuLayout.setVisibility(View.INVISIBLE);
                    setBusy(false);
                }
            });
            animator.start();
        }
    }

    /**
     * The buttons read lastChecked when clicked, not when attached, so a later setLastChecked
     * changes the position they report; only the current lastCheckedView's buttons get listeners,
     * so another row needs a new call.
     */
    public void setMenuClickListeners(AppCompatActivity context) {

        if(lastCheckedView != null){

            View menuLayout = lastCheckedView.findViewById(R.id.menu);

            ImageView deleteView = menuLayout.findViewById(R.id.delete);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    menuClickListener.onMenuDeleteClicked(lastChecked);
                    hideItemMenu();
                    // Unchecks whatever position the list has checked at click time, after the
                    // listener has been called and the hide animation started.
                    setItemChecked(getCheckedItemPosition(),false);

                }
            });

            View editView = menuLayout.findViewById(R.id.edit);
            editView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuClickListener.onMenuEditClicked(lastChecked);
                    hideItemMenu();
                    setItemChecked(getCheckedItemPosition(),false);
                }
            });
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnMenuClickListener(OnClickListener onClickListener) {
    }

    /**
     * Throws ClassCastException unless the fragment implements OnMenuClickListener.
     */
    public void setMenuClickListener(Fragment fragment) {
        this.menuClickListener = (OnMenuClickListener) fragment;
    }

    public interface OnMenuClickListener{
        void onMenuDeleteClicked(int position);
        void onMenuEditClicked(int position);
    }
}
