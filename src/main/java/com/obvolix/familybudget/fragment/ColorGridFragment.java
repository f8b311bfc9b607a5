package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.ColorItemAdapter;
import com.obvolix.familybudget.dialog.DatePickerDF;

import java.util.ArrayList;

/**
 * Grid of the preset colors from R.array.colors. Confirming sends the chosen entry back to the
 * target fragment as a String.
 */
public class ColorGridFragment extends Fragment	{

	public static final String EXTRA_COLOR =  "color";
    public static final String TAG = "colorGridFragment";
    private ColorItemAdapter itemAdapter;
    private ArrayList<String> list;
    private GridView gridView = null;
    private DatePickerDF.OnButtonClickListener listener;
    private String oldTitle = "";

	// NewInstance constructor for creating fragment with arguments
	public static ColorGridFragment newInstance() {
		ColorGridFragment colorGridFragment = new ColorGridFragment();
		Bundle args = new Bundle();
        colorGridFragment.setArguments(args);
	    return colorGridFragment;
	}

//	The hosting activity must implement DatePickerDF.OnButtonClickListener.

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (DatePickerDF.OnButtonClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
				+ " must implement DatePickerDF.OnButtonClickListener");
		}
	}

//	onCreate of the fragment is called after the parent activity's onCreate() has executed and
//	before that activity's onStart() has been reached. This method can find
//	and retrieve saved data, perform background calculations, prepare an adapter, etc.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

//	onCreateView is called when the fragment needs to draw its user interface for the first time.
//	To draw a UI for your fragment, you must return a View from this method. You can
//	return null if the fragment does not provide a UI.

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	    // Construct the data source
	    list = new ArrayList<String>();
        // Grid positions index into this list in the resource order, and onOptionsItemSelected
        // relies on that.
        String[] arr = getResources().getStringArray(R.array.colors);
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }
        // The title is saved here and put back in onDestroy.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle("Цвет");

        final FragmentActivity     activity = getActivity();

	    // Inflate layout for the color grid
	    View v = inflater.inflate(R.layout.color_sample_grid_fragment, null);

        gridView = (GridView)v.findViewById(R.id.gridView);

        itemAdapter = new ColorItemAdapter(activity,list);

        // View Calc.
        calculateColumnCount(gridView);

        gridView.setAdapter(itemAdapter);

	    return v;
	}

//	onStart is called once the fragment is ready to be displayed on screen.
	
	@Override
	public void onStart() {
		super.onStart();
	}

//	onDestroy is called when the fragment is being destroyed; the previous title is restored.

	@Override
	public void onDestroy() {
		super.onDestroy();
        getActivity().setTitle(oldTitle);
	}

//	This method is called when the parent Activity's state is being saved.(user navigates away)
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);								
	}

    /**
     * Columns equal screen width divided by the width of a nine-digit sample text. For example
     * 1080 px / 200 px gives 5. One column is dropped only when the text exactly fills the width.
     */
    private void calculateColumnCount(GridView gridView) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(this.getResources().getDimension(R.dimen.grid_item_text_size));
        float textWidth = paint.measureText("123456789");

        float viewportWidth = this.getResources().getDisplayMetrics().widthPixels;

        // Количество колонок в GridView
        int colCount = (int) (viewportWidth / textWidth);

        // Ширина стороны иконки в GridView не учитывается
        float iconSideLength = 0;

        // Ширина промежутка между иконками в GridView не учитывается
        this.getResources().getDimension(R.dimen.grid_view_icon_padding);
        float iconSpacing = 0;

        float totalWidth = (colCount*textWidth+(colCount-1)*iconSideLength+iconSpacing);
        if (totalWidth < viewportWidth) {
            gridView.setNumColumns(colCount);
        }
        else {
            gridView.setNumColumns(colCount-1);
        }
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
		// The toolbar is shared with the activity, so earlier menu items are removed before the
		// color menu is inflated.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_select_color);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.color_confirm_m) {
			// Получаем выбранный цвет
			int pos = gridView.getCheckedItemPosition();
			// -1 means nothing is checked. The confirm item is still consumed and the grid stays
			// open.
			if (pos >= 0) {
				// Create intent to deliver some kind of result data
                Intent data = new Intent();
				// The array entry is sent unchanged as a String. CreateAccountFragment reads it
				// with getStringExtra and passes it to Color.parseColor.
				data.putExtra(EXTRA_COLOR, list.get(pos));
				// The caller must set a target fragment, because the result is delivered by a
				// direct call on it.
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data );

                // Close this fragment
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();

			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    public int getSelectedColor() {
        return 0;
    }

}
