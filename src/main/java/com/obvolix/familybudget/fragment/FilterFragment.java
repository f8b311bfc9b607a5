/*
 * Edits a ReportFilter that the caller puts in the arguments under BUNDLE_FILTER. The user picks a
 * range from a context menu on the range line and toggles the category display mode with an
 * animation. Both choices are written into the fragment's own arguments bundle and not into the
 * filter. Only the confirm toolbar item copies the range into the filter, passes it to the host's
 * OnFilterChangeListener and pops the back stack. newInstance gives an empty bundle, so
 * BUNDLE_FILTER must be added before onCreateView runs.
 */
package com.obvolix.familybudget.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.ReportFilter;

public class FilterFragment extends Fragment  {


    public static final String TAG = "filter.fragment";

    public static final String BUNDLE_FILTER = "filter.instance";
    /**
     * Holds a range index picked in this fragment; it is absent until the user chooses one.
     */
    public static final String BUNDLE_FILTER_RANGE = "filter.range";
    /**
     * Holds the category mode, 0 or 1 as in the constants below; the click handler also writes it
     * with the literals 0 and 1.
     */
    public static final String BUNDLE_CATEGORY_MODE = "category.mode";

    /**
     * Indexed by range index 0 to 4, in the same order as the values written in
     * onContextItemSelected.
     */
    public String [] rangeNames;
    private OnFilterChangeListener listener;

    public static final int CATEGORY_MODE_SHOW = 0;
    public static final int CATEGORY_MODE_HIDE = 1;


    /**
     * The bundle starts empty; the caller adds BUNDLE_FILTER, and may add BUNDLE_CATEGORY_MODE.
     */
    public static FilterFragment newInstance() {
        Bundle arg = new Bundle();
        FilterFragment instance = new FilterFragment();
        instance.setArguments(arg);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Every host must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the host.
            listener = (OnFilterChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFilterChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar gets the confirm item from onCreateOptionsMenu.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);

        // диапазон
        rangeNames = new String [] {getResources().getString(R.string.month),
                getResources().getString(R.string.weeks4),
                getResources().getString(R.string.weeks3),
                getResources().getString(R.string.weeks2),
                getResources().getString(R.string.week)};

        // rangeNames must be filled first, because setRangeLine indexes it.
        setRangeLine(view);
        setModeLine(view);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes the filter and graphic items so they are not offered while the filter is being
        // edited.
        menu.removeItem(R.id.filter_m);
        menu.removeItem(R.id.graphic_m);
    }

    private void setRangeLine(View rootView) {
        ReportFilter filter = (ReportFilter) getArguments().getSerializable(BUNDLE_FILTER);
        // The index goes straight into rangeNames, so only values 0 to 4 avoid an
        // ArrayIndexOutOfBoundsException.
        int index = filter.getRangeIndex();
        View view = rootView.findViewById(R.id.rangeLine);
        ((TextView) view.findViewById(R.id.rangeValue)).setText(rangeNames[index]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain click opens the context menu registered below, so a long press is not
                // needed.
                v.showContextMenu();
            }
        });

        registerForContextMenu(view);
    }


    private void setModeLine(View rootView) {
        // получить режим отображения категорий
        final View view = rootView.findViewById(R.id.modeLine);
        // Defaults to 0, show mode, when the caller gave no mode.
        int index = getArguments().getInt(BUNDLE_CATEGORY_MODE, 0);
        // точки масштабирования надписей
        final TextView hide = view.findViewById(R.id.hide);
        // Measured by hand because the view has no size before layout; a pivot on hide's right
        // edge and one on show's left edge make both labels shrink toward the gap between them.
        hide.measure(View.MeasureSpec.makeMeasureSpec(200,  View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        hide.setPivotX(hide.getMeasuredWidth());
        hide.setPivotY(hide.getMeasuredHeight()/2);
        final TextView show = view.findViewById(R.id.show);
        show.setPivotX(0F);
        show.setPivotY(hide.getMeasuredHeight()/2);

        // The label for the inactive mode is dimmed to 0.6 scale and alpha, so the full-size label
        // marks the current mode: mode 0 dims hide, mode 1 dims show.
        if (index==0) {
            hide.setScaleX(0.6F);
            hide.setScaleY(0.6F);
            hide.setAlpha((float) 0.6);
        } else if (index==1) {
            show.setScaleX(0.6F);
            show.setScaleY(0.6F);
            show.setAlpha((float) 0.6);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the arguments on each click, so repeated clicks switch
                // back and forth.
                final int index = getArguments().getInt(BUNDLE_CATEGORY_MODE, 0);
                final TextView hide = view.findViewById(R.id.hide);
                // By click time the view has been laid out, so its real width and height are used
                // for the pivots.
                hide.setPivotX(hide.getWidth());
                hide.setPivotY(hide.getHeight()/2);
                final TextView show = view.findViewById(R.id.show);
                show.setPivotX(0F);
                show.setPivotY(hide.getHeight()/2);
                // анимация нажатия
                if (index==0) {
                    // Switching 0 to 1 shrinks and dims show while hide grows back to full, both
                    // over 400 ms at the same time.
                    getArguments().putInt(BUNDLE_CATEGORY_MODE, 1);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(show, View.SCALE_X, 0.6F);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(show, View.SCALE_Y, 0.6F);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(show, View.ALPHA, 0.6F);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(400);
                    animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
                    animatorSet.start();

                    ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(hide, View.SCALE_X, 1F);
                    ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(hide, View.SCALE_Y, 1F);
                    ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(hide, View.ALPHA, 1F);
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.setDuration(400);
                    animatorSet1.play(scaleXAnimator1).with(scaleYAnimator1).with(alphaAnimator1);
                    animatorSet1.start();
                } else if (index==1) {
                    // Switching 1 to 0 runs the reverse: hide shrinks and show returns to full
                    // size.
                    getArguments().putInt(BUNDLE_CATEGORY_MODE, 0);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(hide, View.SCALE_X, 0.6F);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(hide, View.SCALE_Y, 0.6F);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(hide, View.ALPHA, 0.6F);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(400);
                    animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
                    animatorSet.start();

                    ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(show, View.SCALE_X, 1F);
                    ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(show, View.SCALE_Y, 1F);
                    ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(show, View.ALPHA, 1F);
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.setDuration(400);
                    animatorSet1.play(scaleXAnimator1).with(scaleYAnimator1).with(alphaAnimator1);
                    animatorSet1.start();
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Adds the menu that holds the confirm item handled below.
        toolbar.inflateMenu(R.menu.menu_operation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.operation_confirm_m) {
            // When no range was picked in this fragment, the filter keeps its current index.
            ReportFilter filter = (ReportFilter) getArguments().getSerializable(BUNDLE_FILTER);
            // For example, with a filter index of 2 and the month item picked, 0 is stored under
            // BUNDLE_FILTER_RANGE and becomes the new index; with nothing picked, 2 stays.
            int rangeIndex = getArguments().getInt(BUNDLE_FILTER_RANGE, filter.getRangeIndex());
            filter.setRangeIndex(rangeIndex);
            listener.onFilterChange(filter);
            // Closes this fragment and returns to the screen below it on the back stack.
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // обработчики контекстного меню
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Only the range line is registered for a context menu, so only it gets one.
        if (v.getId()==R.id.rangeLine) {
            getActivity().getMenuInflater().inflate(R.menu.context_menu_range, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Each branch shows the picked label and stores its index from 0 to 4; if the view is
        // already gone, nothing is stored.
        if(id == R.id.month_m) {
            View rootView =  getView();
            if (rootView != null) {
                View view = rootView.findViewById(R.id.rangeLine);
                ((TextView) view.findViewById(R.id.rangeValue)).setText(getString(R.string.month));
                getArguments().putInt(BUNDLE_FILTER_RANGE, 0);
            }
            // get TextView Range and set text
        } else if(id == R.id.weeks4_m) {
            View rootView =  getView();
            if (rootView != null) {
                View view = rootView.findViewById(R.id.rangeLine);
                ((TextView) view.findViewById(R.id.rangeValue)).setText(getString(R.string.weeks4));
                getArguments().putInt(BUNDLE_FILTER_RANGE, 1);
            }
        } else if(id == R.id.weeks3_m) {
            View rootView =  getView();
            if (rootView != null) {
            View view = rootView.findViewById(R.id.rangeLine);
            ((TextView) view.findViewById(R.id.rangeValue)).setText(getString(R.string.weeks3));
            getArguments().putInt(BUNDLE_FILTER_RANGE, 2);
            }
        } else if(id == R.id.weeks2_m) {
            View rootView =  getView();
            if (rootView != null) {
                View view = rootView.findViewById(R.id.rangeLine);
                ((TextView) view.findViewById(R.id.rangeValue)).setText(getString(R.string.weeks2));
                getArguments().putInt(BUNDLE_FILTER_RANGE, 3);
            }
        } else if(id == R.id.week_m) {
            View rootView =  getView();
            if (rootView != null) {
                View view = rootView.findViewById(R.id.rangeLine);
                ((TextView) view.findViewById(R.id.rangeValue)).setText(getString(R.string.week));
                getArguments().putInt(BUNDLE_FILTER_RANGE, 4);
            }
        }
        // Returns the superclass result even for items handled above.
        return super.onContextItemSelected(item);
    }


    /**
     * The host activity implements this to receive the confirmed filter.
     */
    public interface OnFilterChangeListener {
        void onFilterChange(ReportFilter filter);
    }


}
