/*
 * Shows a grid of every icon named in the categoryIconNames resource array so the user can pick
 * one for a category, tinted with the color passed in the arguments. onCreateView builds one
 * Category per name into iconList, sizes the columns and attaches the adapter. The confirm item of
 * the toolbar menu then reads the grid's checked position, sends that icon name back to the target
 * fragment through onActivityResult and removes this fragment. The activity title is replaced in
 * onCreateView and restored in onDestroy, so those two calls must stay paired.
 */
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.IconItemAdapter;
import com.obvolix.familybudget.object.Category;

import java.util.ArrayList;

public class IconGridExtendedFragment extends Fragment {
    public final static String TAG = "iconExtendedFragment";
    public final static String EXTRA_CATEGORY_ICON = "extra.category.icon";
    public static final String BUNDLE_CATEGORY_COLOR = "bundle.category.mainColor";
    public static final String BUNDLE_CATEGORY_ICON = "bundle.category.icon";
    /**
     * Holds one Category per icon name in resource order; a checked grid position indexes straight
     * into it when the choice is confirmed.
     */
    private ArrayList<Category> iconList;
    private GridView gridView = null;
    private IconItemAdapter itemAdapter;
    private String oldTitle = "";
    private int color = -1;
    private String iconName = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public static IconGridExtendedFragment newInstance(){
        IconGridExtendedFragment fragment = new IconGridExtendedFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current title is saved before it is replaced, so onDestroy can put it back.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle("Иконка");

        final Context context = getActivity();
        View v = inflater.inflate(R.layout.category_icon_grid_fragment, null);

        //--Filling grid view with categories in it
        gridView = (GridView) v.findViewById(R.id.gridView);
        int defColor = Color.parseColor("#777777");
        // Without a color in the arguments the icons are tinted gray.
        color = getArguments().getInt(BUNDLE_CATEGORY_COLOR, defColor);
        iconName = getArguments().getString(BUNDLE_CATEGORY_ICON, "");
        iconList = new ArrayList<>();
        String[] categoryIconNames = getResources().getStringArray(R.array.categoryIconNames);
        for (int i=0;i<categoryIconNames.length;i++) {
            Category icon = new Category();
            icon.setIcon(categoryIconNames[i]);
            iconList.add(icon);
        }
        // The adapter receives the tint color along with iconList, so every icon is drawn in the
        // category's color.
        itemAdapter = new IconItemAdapter(context, iconList, color);
        //--Calculating and setting number of columns IN GRID VIEW
        calculateColumnCount(gridView);
        gridView.setAdapter(itemAdapter);

        // The empty listener makes the root view clickable, so taps on blank areas stop here
        // instead of reaching views underneath it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(oldTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Calculates the number of columns from the screen width and
     * the width of a sample text in the grid item text size.
     * @param view - icon GridView
     */
    private void calculateColumnCount(GridView view) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        float fontHeight = getResources().getDimension(R.dimen.grid_item_text_size);
        p.setTextSize(fontHeight);
        String test = "123456789";
        float textWidth = p.measureText(test);
        float dpWidth = getResources().getDisplayMetrics().widthPixels; // in pixels
        // Each column is as wide as the nine-digit sample text measured at the grid text size, and
        // the count is floored. Example: a 1080px screen and 200px text gives 5 columns.
        int columnCount = (int) (dpWidth/textWidth);
        float marginSize = 0;
        getResources().getDimension(R.dimen.grid_view_icon_padding);
        // With marginSize at zero, required is just columnCount times textWidth. It cannot exceed
        // the width because the count was floored, so only an exact fit drops a column. Example:
        // 216px text gives 5 columns needing exactly 1080, which is not below 1080, so 4 are used.
        float required = (columnCount*textWidth + (columnCount-1)*marginSize + marginSize);
        if(required < dpWidth) {
            view.setNumColumns(columnCount);
        }else {
            view.setNumColumns((columnCount-1));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The activity's toolbar menu is cleared and refilled directly, replacing whatever the
        // previous screen had put there with the icon confirm action.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_select_icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.icon_confirm_m) {
            // getCheckedItemPosition returns -1 when nothing is checked; then nothing is sent and
            // the fragment stays open, though the menu event is still consumed.
            int pos = gridView.getCheckedItemPosition();
            if(pos>=0) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CATEGORY_ICON, iconList.get(pos).getIcon());
                // The icon name goes under EXTRA_CATEGORY_ICON to the fragment set with
                // setTargetFragment, with its request code and RESULT_OK, so a target must be set
                // before this fragment is shown.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                // The fragment is removed and the back stack popped so the screen returns to the
                // caller.
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
