/*
 * Shows spending limits as list rows: the plan, actual and balance amounts with the currency, the
 * period, and an "account -> category" title, and it animates row removal. Each bound row view is
 * stored on its Limit, so removeItem can fade out that row. animateRemoval then records the tops
 * of the other visible rows by their stable item id and removes the limit from the list. On the
 * next pre-draw it slides each row from its old top to its new one. A menu button in each row
 * reports clicks to an OnItemInnerClickListener. setDatabase must be called before any subcategory
 * row is bound, because its title reads the parent category name from the database.
 */
package com.obvolix.familybudget.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Limit;
import com.obvolix.familybudget.object.ReportFilter;
import com.obvolix.familybudget.view.ColoredMenuButton;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class LimitItemAdapter extends BaseAdapter {
    /**
     * Duration in milliseconds of the slide that follows a removal.
     */
    private static final int MOVE_DURATION = 300;
    private ArrayList<Limit> limits;
    private Context context;
    private MoneyDatabase moneyDb;
    private ListView listView;
    private String plus="";
    private String minus="";
    private int menuColor=0;
    private String shadowColorString="#00000000";
    private int shadowColor=0;
    private SimpleDateFormat dateFormat=null;
    /**
     * "EEE" is the short day-of-week name.
     */
    private String datePattern="dd MMMM yyyy, EEE";
    private Calendar today;
    /**
     * Top of each visible row, keyed by item id, captured before a removal; it is read and then
     * cleared in the pre-draw listener.
     */
    private HashMap<Long, Integer> mItemIdTopMap=new HashMap<Long, Integer>();
    private HashMap<Integer, Integer> mIdMap=new HashMap<Integer, Integer>();
    private DecimalFormatSymbols decSymbol;
    private OnItemInnerClickListener innerClickListener;
    private DecimalFormat dec2;


    /**
     * color tints the menu button image and the plan and actual amounts; listView is the list
     * whose rows animateRemoval moves.
     */
    public LimitItemAdapter(Context context, ArrayList<Limit> limits, int color, ListView listView) {
        this.context=context;
        this.limits=limits;
        this.plus=context.getResources().getString(R.string.symbolPlus);
        this.minus=context.getResources().getString(R.string.symbolMinus);
        this.decSymbol=new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2=new DecimalFormat("0.00", decSymbol);
        today=Calendar.getInstance();
        dateFormat=new SimpleDateFormat(datePattern, Locale.getDefault());
        menuColor=color;
        shadowColor= Color.parseColor(shadowColorString);
        this.listView=listView;
        for (int i=0; i<limits.size(); ++i) mIdMap.put(limits.get(i).getId(), i);
    }

    @Override
    public int getCount() {
        return limits.size();
    }

    @Override
    public Object getItem(int position) {
        return limits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The limit's own id; with hasStableIds, this id matches rows before and after a removal.
        return limits.get(position).getId();
    }

    /**
     * True, so ids must be unique per limit; animateRemoval pairs old and new row positions by
     * them.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Removal runs only through the row's view: a limit whose getItemView is null is neither
     * animated nor removed from the list.
     */
    public void removeItem(Object item) {
        View deletedView=((Limit) item).getItemView();
        if (deletedView != null) {
            // Transient state keeps the ListView from recycling this view while it fades.
            deletedView.setHasTransientState(true);
            // Fades the row to alpha 0 over 100 ms; the list is changed only in onAnimationEnd.
            ObjectAnimator animatorAlpha= ObjectAnimator.ofFloat(deletedView, View.ALPHA, 1f, 0f).setDuration(100);
            animatorAlpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    View deletedView=(View) ((ObjectAnimator) animation).getTarget();
                    animateRemoval(deletedView);
                    // Called after animateRemoval has taken the limit out of the list, so the
                    // relayout triggers the pre-draw listener that runs the slide.
                    notifyDataSetChanged();
                    if (deletedView != null) {
                        // Clears transient state so the faded view can be recycled again.
                        deletedView.setHasTransientState(false);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorAlpha.start();
        }
}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=convertView;
        if(v==null) {
            v=vi.inflate(R.layout.limit_item, parent, false);
        } else {
            // A recycled view may be one that was faded to 0 during a removal, so its alpha is
            // restored.
            v.setAlpha(1f);
        }

        Limit limit=limits.get(position);
        ColoredMenuButton menuButton= (ColoredMenuButton) v.findViewById(R.id.moreButton);
        // The position is stored on the button at every bind, because reused rows change position.
        menuButton.setIndex(position);
        menuButton.setButtonColors(ContextCompat.getColor(context, R.color.transparent1), ContextCompat.getColor(context, R.color.divider_grey), 0.3f);
        menuButton.setImageColor(menuColor);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoredMenuButton cb=(ColoredMenuButton) v;
                // This is the button's own view id, the same in every row, so the listener tells
                // rows apart only by index.
                int id=cb.getId();
                int pos=cb.getIndex();
                if(innerClickListener!=null) {
                    innerClickListener.onInnerClick(pos, id);
                }
            }
        });

        setBalanceView(limit, v);
        setDateView(limit, v);
        setBalanceInfo(limit, v);
        // Stored so removeItem can later find the row on screen for this limit.
        limit.setItemView(v);
        return v;
    }

    public void setInnerClickListener(OnItemInnerClickListener listener) {
        innerClickListener=listener;
    }

    private void setMenuButton(Limit limit, View v) {


    }

    private void setStableIds() {

    }

    private void setDateView(Limit limit, View v) {
        TextView header=(TextView) v.findViewById(R.id.dateHeader);
        // Period type 0 (monthly) hides the header and shows the month and year; any other type
        // shows a start-to-end range.
        if(limit.getPeriodType()==0) { //monthly
            header.setVisibility(View.INVISIBLE);
        } else {
            header.setVisibility(View.VISIBLE);
        }

       TextView value=(TextView) v.findViewById(R.id.dateValue);
        if(limit.getPeriodType()==0) { //monthly
            // "LLLL" is the standalone full month name, followed by the four-digit year.
            SimpleDateFormat df=new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
            value.setText(df.format(limit.getPeriodStartDate().getTime()));
        } else {
            String period=context.getString(R.string.longDash);
            Date startDate=limit.getPeriodStartDate();
            Date endDate=limit.getPeriodEndDate();
            // A ReportFilter is used only to format the start and end times as text, in its own
            // date format.
            ReportFilter rp=new ReportFilter();
            rp.setStartTime(startDate.getTime());
            rp.setEndTime(endDate.getTime());

            value.setText(rp.getStartDate() + " " + period + " " + rp.getEndDate());

        }
    }

    private void setBalanceView(Limit limit, View v) {
        boolean collected=limit.isCollected();
        TextView planValue=(TextView) v.findViewById(R.id.planValue);
        // Amounts are shown without sign; the sign of the balance appears instead through the
        // header text and color chosen by isPositive.
        planValue.setText(dec2.format(Math.abs(limit.getPlanSum())));
        planValue.setTextColor(this.menuColor);
        TextView factValue=(TextView) v.findViewById(R.id.factValue);
        factValue.setText(dec2.format(Math.abs(limit.getFactSum())));
        factValue.setTextColor(this.menuColor);
        float balance= limit.getBalance();
        TextView balanceHeader=(TextView) v.findViewById(R.id.balanceHeader);
        TextView balanceValue=(TextView) v.findViewById(R.id.balanceValue);
        balanceValue.setText(dec2.format(Math.abs(balance)));

        final int color1=ContextCompat.getColor(context, R.color.expense);
        final int color2=ContextCompat.getColor(context, R.color.income);

        if(limit.isPositive()) {
            balanceHeader.setText(context.getString(R.string.limitPositive));
            balanceHeader.setTextColor(color2);
            balanceValue.setTextColor(color2);
        } else {
            balanceHeader.setText(context.getString(R.string.limitNegative));
            balanceHeader.setTextColor(color1);
            balanceValue.setTextColor(color1);
        }

        String currency=(limit.getAccount()).getCurrencyCode();
        TextView currencyCode=(TextView) v.findViewById(R.id.currencyCode);
        currencyCode.setText(currency);

        // Until the limit is collected, the actual amount and the balance are hidden; INVISIBLE
        // keeps their space so the row layout does not shift.
        if(!collected) {
            factValue.setVisibility(View.INVISIBLE);
            balanceHeader.setVisibility(View.INVISIBLE);
            balanceValue.setVisibility(View.INVISIBLE);
        }
        else {
            factValue.setVisibility(View.VISIBLE);
            balanceHeader.setVisibility(View.VISIBLE);
            balanceValue.setVisibility(View.VISIBLE);
       }

    }

    private void setBalanceInfo(Limit limit, View v) {
        Account acc=limit.getAccount();
        Category category=limit.getCategory();
        TextView limitInfo=(TextView) v.findViewById(R.id.limitInfo);
        // Title rules: category id 0 gives a fixed string; a top category gives its name and child
        // count, e.g. "Cash -> Food (3)"; a subcategory gives "parent / name" with the parent read
        // from moneyDb; a null category with a non-zero id gives an empty name.
        String limitTitle=acc.getName() + " -> ";
        String fullName=(limit.getCategoryId()==0) ? context.getString(R.string.CategoryHeaderLimit): ((category!=null) ? ((category.isTop()) ? category.getName() + " (" + Integer.toString(category.getChildCount()) + ")" :
                moneyDb.getCategoryTable().get(category.getFullParentId()).getName() + " / " + category.getName()) : "");
        limitTitle=limitTitle + fullName;
        limitInfo.setText(limitTitle );
    }

    public void setDatabase(MoneyDatabase moneyDb) {
        this.moneyDb=moneyDb;
    }

    /**
     * Runs after the fade: it records the old tops, removes the limit, then animates the remaining
     * rows on the next pre-draw.
     */
    private void animateRemoval(final View viewToRemove) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int headerViewsCount=listView.getHeaderViewsCount();
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            int position=firstVisiblePosition+i;
            // The removed row is skipped, so it has no start top and is not treated as a moving
            // row.
            if (child==viewToRemove) continue;
            long itemId = listView.getAdapter().getItemId(position);
            mItemIdTopMap.put(itemId, child.getTop());
        }
        // Delete the item from the adapter
        int position = listView.getPositionForView(viewToRemove);
        // ListView positions count header views, so they are subtracted: with one header, a view
        // at position 3 is limits index 2.
        int posInList=position-headerViewsCount;
        limits.remove(posInList);

        final android.view.ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removed first so the listener runs only once per removal.
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int headerViewsCount=listView.getHeaderViewsCount();
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    View child = listView.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = listView.getAdapter().getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();
                    if (startTop != null) {
                        if (startTop != top) {
                            // E.g. startTop 240 and new top 120 give a translation of 120, which
                            // then animates to 0, so the row seems to slide up from where it was.
                            int delta = startTop - top;
                            child.setTranslationY(delta);
                            child.animate().setDuration(MOVE_DURATION).translationY(0);

                        }
                    } else {
                        // Animate new views along with the others. The catch is that they did not
                        // exist in the start state, so we must calculate their starting position
                        // based on neighboring views.
                        int childHeight = child.getHeight() + listView.getDividerHeight();
                        // A row that has just scrolled into view starts one row height plus the
                        // divider above when i <= headerViewsCount, otherwise below; e.g. height
                        // 100 and divider 2 start it 102 px below.
                        startTop = top + ((i <=headerViewsCount ) ? -childHeight : childHeight);
                        int delta = Integer.valueOf(startTop) - top;
                        child.setTranslationY(delta);
                        child.animate().setDuration(MOVE_DURATION).translationY(0);

                    }
                }
                // Cleared so the next removal starts from an empty map.
                mItemIdTopMap.clear();
                // Returning true lets this frame draw with the starting translations already
                // applied.
                return true;
            }
        });
    }

    /**
     * index is the row position; viewId is the view id of the clicked control.
     */
    public interface OnItemInnerClickListener {
        /**
         * Called with the row position taken from the button and the button's view id.
         */
        void onInnerClick(int index, int viewId);
    }

 }
