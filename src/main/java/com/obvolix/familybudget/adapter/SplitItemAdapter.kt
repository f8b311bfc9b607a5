/*
 * Builds one list row per split of an operation, showing a category icon, the category name and
 * the split sum. getView reads the OperationSplit at the given position and inflates a fresh
 * split_item layout. It then looks up the icon drawable by the category's icon name and styles the
 * name by whether the category is top level. When the split is collapsed, it appends the child
 * count to the name. The sum is drawn in the operation colour passed to the constructor, and the
 * currency field is always hidden.
 */
package com.obvolix.familybudget.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.obvolix.familybudget.R
import com.obvolix.familybudget.`object`.OperationSplit
import com.obvolix.familybudget.view.BackgroundIconView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

class SplitItemAdapter(private val context: Context,
                       private val itemList: ArrayList<OperationSplit>,
                       private val operationColor: Int)
    : BaseAdapter()
{
    private val decSymbol = DecimalFormatSymbols()
    private var dec2: DecimalFormat
    private var dateFormat: SimpleDateFormat
    private var dateFormatPattern = "dd MMMM yyyy, EEE"
    private var familyName = "sans-serif-light"
    private var iconColor = 0
    val hiddenPositions = mutableSetOf<Int>()

    init {
        // The separator is fixed to a dot, so "0.00" always yields a form such as 12.50, whatever
        // the device locale.
        decSymbol.decimalSeparator = '.'
        dec2 = DecimalFormat("0.00", decSymbol)
        dateFormat = SimpleDateFormat(dateFormatPattern, Locale.getDefault())
        iconColor = iconColor
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItem(position: Int): Any {
        return itemList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val split = itemList[position]
        val category = split.category
        val view = LayoutInflater.from(context).inflate(R.layout.split_item, parent, false)

        val itemIcon = view.findViewById<BackgroundIconView>(R.id.categoryIcon)
        val itemName = view.findViewById<TextView>(R.id.categoryName)

        // The package and type names are taken from a known drawable so that getIdentifier
        // searches this app's drawables by the category's icon name; an unknown name returns 0 and
        // falls back to ic_cat_other.
        var resPackageName = context.resources.getResourcePackageName(R.drawable.ic_cat_mini_cooper)
        var resType = context.resources.getResourceTypeName(R.drawable.ic_cat_mini_cooper)
        var resId = context.resources.getIdentifier(category.icon, resType, resPackageName)
        if (resId == 0) resId = R.drawable.ic_cat_other
        itemIcon.setImageResource(resId)
        // INVISIBLE rather than GONE keeps the icon's space in the row for non-top categories.
        if (!category.isTop) itemIcon.visibility = View.INVISIBLE
        // An empty colour string falls back to grey; a non-empty string that is not a valid colour
        // makes parseColor throw.
        if (category.colorString != "")
            itemIcon.setColor(Color.parseColor(category.colorString))
        else
            itemIcon.setColor(Color.parseColor("#888888"))

        if (category.isTop) {
            itemName.typeface = Typeface.create(familyName, Typeface.BOLD)
        }
        else
        {
            itemName.typeface = Typeface.create(familyName, Typeface.NORMAL)
        }

        // A collapsed category with children shows its count, so "Food" with 3 children reads
        // "Food (3)"; with no children only the name is shown.
        if (split.isCollapsed) {
            if (category.childCount > 0)
                itemName.text = category.name + " (" + category.childCount + ")"
            else
                itemName.text = category.name
        }
        else {
            itemName.text = category.name
        }

        val itemSum = view.findViewById<TextView>(R.id.sum)
        // The sum is always shown with two decimals, so 1234.5 becomes "1234.50".
        itemSum.text = dec2.format(split.sum)
        itemSum.setTextColor(operationColor)
        itemSum.visibility = if (split.isCollapsed) View.INVISIBLE else View.VISIBLE
        itemSum.visibility = if (split.sum == 0f) View.INVISIBLE else View.VISIBLE
        val itemCurrency = view.findViewById<TextView>(R.id.currency)
        itemCurrency.visibility = View.GONE

        return view
    }

}
