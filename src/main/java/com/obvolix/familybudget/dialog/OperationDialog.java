/*
 * Builds a dialog from the operation layout on a transparent window and sets up its category
 * button. The button shows the icon of the other category, read from the working database and
 * matched by name to a drawable resource.
 */
package com.obvolix.familybudget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.view.ColoredImageButton;

public class OperationDialog extends DialogFragment
{
    public static final String tag = "operation.dialog";

    /**
     * Taken from the FamilyBudget application in onCreateDialog.
     */
    private MoneyDatabase moneyDb;

    public static OperationDialog newInstance()
    {
        OperationDialog dialog = new OperationDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.operation_fragment_solid, null);
        builder.setView(view);

        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();

        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The window belongs to the dialog just created, so the background is set before it is
        // ever shown.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        //Заполняем иконку
        Category category = moneyDb.getCategoryTable().get(Category.otherCategoryId, "Info.db");

        Context context = getActivity();
        // The package and type names come from a known drawable, so getIdentifier looks up the
        // category's icon name in that same package and type. It returns 0 if no resource has that
        // name.
        String packageName = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String defType = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        int resId = context.getResources().getIdentifier(category.getIcon(), defType, packageName);



        ColoredImageButton categoryIcon = (ColoredImageButton) view.findViewById(R.id.categoryIcon);
        // The same color is given for both button colors.
        final int color = ContextCompat.getColor(getContext(), R.color.account_main);
        categoryIcon.setImageResource(resId);
        categoryIcon.setImageColor(Color.WHITE);
        categoryIcon.setButtonColors(color, color, 1f);
        categoryIcon.setDrawCircleBorder(true);
        categoryIcon.setCircleColor(Color.WHITE);

        return dialog;
    }
}
