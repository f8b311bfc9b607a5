package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.HsvColorItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;

import java.util.ArrayList;

/**
 * Shows 36 hues at the saturation and value of the color passed in the arguments. Two seek bars
 * rebuild the grid, and confirming sends the checked color to the target fragment as an int.
 */
public class ColorGridExtendedFragment extends Fragment	{

	public static final String EXTRA_COLOR =  "color";
    public static final String TAG = "colorGridExtendedFragment";
    private GridView gridView = null;
    private ArrayList<Integer> colorList;
    private String oldTitle = "";
    private HsvColorItemAdapter itemAdapter;

    private TextView  tvSaturation;
    private TextView  tvValue;
    private int color = Color.WHITE;
    private float hue = 0.0f;
    private float saturation = 0.0f;
    private float value = 0.0f;
    private int maxSeekBar = 80;
    private int minSeekBar = 20;

    private MoneyDatabase moneyDb;

    public static final String BUNDLE_COLOR = "color";

//	Create a new instance of the fragment with empty arguments.

    public static ColorGridExtendedFragment newInstance() {
        ColorGridExtendedFragment fragment = new ColorGridExtendedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The current title is kept so that onDestroy can put it back.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle("Цвет");

        setDatabase();

        final FragmentActivity activity = getActivity();

	    // Inflate layout for hsv
	    View v = inflater.inflate(R.layout.category_color_grid_fragment, null);

        gridView = (GridView)v.findViewById(R.id.gridView);

        Bundle bundle = getArguments();
        // newInstance puts nothing in the arguments, so the color is white unless the caller adds
        // BUNDLE_COLOR. White gives saturation 0 and value 1, so the grid starts all white, the
        // saturation bar at 0 and the value bar at 100.
        color = bundle.getInt(BUNDLE_COLOR, Color.WHITE);

        float hsv[];
        hsv = new float[3];
        // Only saturation and value are taken from the color. Its hue is dropped, because the grid
        // covers every hue.
        Color.colorToHSV(color,hsv);

        saturation = hsv[1];
        value = hsv[2];

        colorList = new ArrayList<Integer>();
        int intColor;
        // Hues run from 0 to 350 in 10 degree steps, so i = 12 gives 120. A 37th step would reach
        // 360 and repeat the hue at 0.
        for (int i = 0; i < 36; i++) {
            intColor = Color.HSVToColor(new float[] {i*10,saturation,value});
            colorList.add(intColor);
        }
        // The listeners clear and refill this same list and then notify the adapter, so colorList
        // must not be replaced by a new list.
        itemAdapter = new HsvColorItemAdapter(activity, colorList);

        calculateColumnCount(gridView);

        gridView.setAdapter(itemAdapter);

        // Обработчики SeekBar'ов
        SeekBar sb;
        sb = (SeekBar)v.findViewById(R.id.saturationSeekBar);
        sb.setMax(100);
        // Saturation from 0 to 1 becomes progress from 0 to 100, with truncation: 0.456 gives 45.
        int startValue = (int)(saturation * 100);
        sb.setProgress( startValue );
        // The progress is set before this listener is registered. Setting it afterwards would run
        // onProgressChanged while tvSaturation is still null.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorList.clear();
                tvSaturation.setText(Integer.toString( progress ));
                int intColor;
                for (int i = 0; i < 36; i++) {
                    // Progress 45 gives saturation 0.45. Value keeps whatever the other bar last
                    // set.
                    saturation = (float)progress/(float)100;
                    intColor = Color.HSVToColor(new float[] {i*10,saturation,value});
                    colorList.add(intColor);
                }
                itemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvSaturation = (TextView)v.findViewById(R.id.saturationText);
        tvSaturation.setText(Integer.toString( startValue ));

        sb = (SeekBar)v.findViewById(R.id.valueSeekBar);
        sb.setMax(100);
        // This uses the same 0 to 100 mapping as saturation: 0.8 gives 80.
        startValue = (int)(value * 100);
        sb.setProgress( startValue );
        // As above, the listener comes after setProgress, because tvValue is assigned only further
        // down.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorList.clear();
                tvValue.setText(Integer.toString( progress ));
                int intColor;
                for (int i = 0; i < 36; i++) {
                    value = (float)progress/(float)100;
                    intColor = Color.HSVToColor(new float[] {i*10,saturation,value});
                    colorList.add(intColor);
                }
                itemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvValue = (TextView)v.findViewById(R.id.valueText);
        tvValue.setText(Integer.toString( startValue ));

        // Without a stored "main.color", the R.string.mainColor default is used. Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        String mainColor = moneyDb.getPreferenceTable().getString("main.color", this.getString(R.string.mainColor));
        v.findViewById(R.id.seekBarLayout).setBackgroundColor(Color.parseColor(mainColor));

        // A clickable root takes the taps on empty areas, so they are not passed on to views
        // behind this fragment.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

	    return v;
	}

    private void setDatabase(){
        //получаем ссылку на БД через приложение
        moneyDb = ((FamilyBudget)getActivity().getApplication()).getMoneyDb();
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
        // Puts back the title saved in onCreateView. The fragment is still attached here, so
        // getActivity() is available.
        getActivity().setTitle(oldTitle);
	}

//	This method is called when the parent Activity's state is being saved.(user navigates away)
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);								
	}

    /**
     * Columns are the number of widths of a nine-digit sample text that fit across the screen.
     * With 1080 px and 200 px text that is 5, and 5 * 200 = 1000 < 1080 keeps 5. Icon size and
     * spacing are 0, so one column is dropped only when the text exactly fills the width.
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
		// The toolbar belongs to the activity, so the menu of the previous screen is cleared
		// before the color menu is inflated.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_select_color);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.color_confirm_m) {
			// Получаем выбранный цвет
			int pos = gridView.getCheckedItemPosition();
			// getCheckedItemPosition returns -1 when nothing is checked. Then nothing is sent, the
			// fragment stays open and the item still counts as handled.
			if (pos >= 0) {
				// Create intent to deliver some kind of result data
                Intent data = new Intent();
				// The color is sent as an int ARGB value, so the receiver has to read it with
				// getIntExtra.
				data.putExtra(EXTRA_COLOR, colorList.get(pos).intValue());
				// The result is handed straight to the target fragment. The caller must call
				// setTargetFragment before showing this fragment.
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
