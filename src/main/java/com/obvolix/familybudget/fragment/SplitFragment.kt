/*
 * Lets the user split one stored operation across several categories of the same kind, expense or
 * income. On view creation it reads the operation twice from the database. One copy is a working
 * copy whose sum becomes the unassigned remainder, and the other is an untouched base. It then
 * builds a flat list of empty splits: the operation's top category and its children first, then
 * each other top category followed by its children. Tapping a row opens SplitSumDialog, and its
 * result moves amount between that row and the remainder. The confirm button writes the remainder
 * back, inserts every positive split, notifies the target fragment and closes this fragment.
 */
package com.obvolix.familybudget.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.obvolix.familybudget.FamilyBudget
import com.obvolix.familybudget.R
import com.obvolix.familybudget.adapter.SplitItemAdapter
import com.obvolix.familybudget.database.user.MoneyDatabase
import com.obvolix.familybudget.database.user.table.CategoryTable
import com.obvolix.familybudget.dialog.SplitSumDialog
import com.obvolix.familybudget.`object`.Category
import com.obvolix.familybudget.`object`.OperationSplit
import com.obvolix.familybudget.view.BackgroundIconView
import com.obvolix.familybudget.view.ColoredImageButton
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Collections
import kotlin.math.absoluteValue

class SplitFragment : Fragment() {

    /**
     * Assigned in onCreate, so it is ready before onCreateView runs its database reads.
     */
    private lateinit var moneyDb: MoneyDatabase
    /**
     * Read from the arguments and defaults to 0 when absent. It colours the header line, its icon,
     * the confirm button and the dialog's sum.
     */
    private var accountColor: Int = 0
    /**
     * Set from the expense or income colour resource in loadBaseOperation; the adapter and the
     * dialog both receive it.
     */
    private var remainColor: Int = 0
    private var operationId: Int = 0
    private val decSymbol = DecimalFormatSymbols()
    /**
     * Working copy: its sum is the amount still left on the original operation after the splits
     * are taken off.
     */
    private var operation = OperationSplit()
    /**
     * Kept unchanged and passed to update and delete on confirm. It also supplies the account and
     * the sign given to inserted splits.
     */
    private var baseOperation = OperationSplit()
    /**
     * Every candidate split in display order; the adapter's hiddenPositions holds indices into
     * this list.
     */
    private val operations = ArrayList<OperationSplit>()
    /**
     * The rows the list actually shows, rebuilt from operations by separateVisibleCategories;
     * ListView positions index this list.
     */
    private val visibleOperations = ArrayList<OperationSplit>()
    private lateinit var adapter: SplitItemAdapter
    private var parent = Category()
    private lateinit var sumField: TextView
    /**
     * Always formats with '.' as separator and two decimals, whatever the device locale, e.g. 12.5
     * becomes "12.50".
     */
    private val dec2: DecimalFormat

    init {
        decSymbol.decimalSeparator = '.'
        this.dec2 = DecimalFormat("0.00", decSymbol)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDatabase()
        setHasOptionsMenu(true)
    }

    /**
     * The call order matters: categories are built from the loaded operation, visibility needs the
     * built operations, and the adapter needs remainColor.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = this.arguments
        if (args != null) {
            accountColor = args.getInt(bundleAccountColor, 0)
            operationId = args.getInt(bundleOperationId, 0)
        }
        val view = inflater.inflate(R.layout.split_fragment, null)
        loadBaseOperation()
        loadCategories()
        separateVisibleCategories()
        setCategoriesList(view)
        setSplitOperation(view)
        setConfirmButton(view)
        // The empty listener consumes taps so they do not fall through to views under this
        // fragment.
        view.setOnClickListener {  }
        return view
    }

    private fun setDatabase() {
        this.moneyDb = (activity!!.application as FamilyBudget).moneyDb
    }

    private fun loadBaseOperation() {
        val categories = ArrayList<Category>()
        // Each copy comes from its own read, so changing operation.sum later leaves baseOperation
        // as stored.
        categories.addAll(moneyDb.categoryTable.getAll(false))
        operation = OperationSplit(moneyDb.reportTable.getOperation(operationId, categories))
        baseOperation= OperationSplit(moneyDb.reportTable.getOperation(operationId, categories))
        operation.account = baseOperation.account
        remainColor = if (operation.isExpense) ContextCompat.getColor(context!!, R.color.expense)
        else ContextCompat.getColor(context!!, R.color.income)
    }

    private fun setCategoriesList(view: View) {
        adapter = SplitItemAdapter(context!!, visibleOperations, remainColor)
        val list = view.findViewById<ListView>(R.id.categories)
        list.adapter = adapter
        list.addFooterView(inflateFooterView(), null, false)
        // position indexes visibleOperations. The footer was added as not selectable, so it does
        // not reach this listener.
        list.setOnItemClickListener { parent, view1, position, id ->
            val fragman = fragmentManager
            if (fragman != null) {
                val clickedSplit = visibleOperations[position]
                val fullItemId = clickedSplit.category.fullItemId
                val dialog = SplitSumDialog.newInstance()
                val arguments = dialog.arguments
                if (arguments != null) {
                    arguments.putInt("bundle.sum.color", accountColor)
                }
                val args = dialog.arguments
                if (args != null) {
                    args.putInt("bundle.remain.color", remainColor)
                    args.putDouble("bundle.sum.value", visibleOperations[position].sum.toDouble())
                    // The dialog gets the signed remainder. Its reply comes back through the
                    // target fragment with requestSumDialog.
                    args.putDouble("bundle.remain.value", operation.sum.toDouble())
                    args.putString("bundle.category.full.id", fullItemId)
                }
                dialog.setTargetFragment(this, requestSumDialog)
                dialog.show(fragman, "SplitSumDialog")
            }
        }
        // Only top rows toggle their group. Any long click still rebuilds the visible list and
        // returns true so no item click follows.
        list.setOnItemLongClickListener { parent, view1, position, id ->
            val clickedSplit = visibleOperations[position]
            if (clickedSplit.category.isTop) {
                clickedSplit.isCollapsed = !clickedSplit.isCollapsed
                if (clickedSplit.isCollapsed) {
                    // Matching children are found by their index in operations, the full list, and
                    // those indices are stored as hidden.
                    operations.withIndex().filter {
                        it.value.category.theSameParent(clickedSplit.category) &&
                                !it.value.category.isTop}.forEach {
                        adapter.hiddenPositions.add(it.index)
                        operations[it.index].isCollapsed = true
                    }
                } else {
                    operations.withIndex().filter {
                        it.value.category.theSameParent(clickedSplit.category) &&
                                !it.value.category.isTop}.forEach {
                        adapter.hiddenPositions.remove(it.index)
                        operations[it.index].isCollapsed = false
                    }
                }
            }
            separateVisibleCategories()
            adapter.notifyDataSetChanged()
            true
        }
    }

    private fun loadCategories() {
        // parent ends up as the operation's top category: itself if it is top, otherwise loaded by
        // parent id and database.
        parent = operation.category
        if (!operation.category.isTop) {
            parent = moneyDb.categoryTable.get(operation.category.parentId, operation.category.parentDb)
        }
        val categories = ArrayList<Category>()
        val otherParent = Category.createOther()
        val balanceParent = Category.createBalanceChange()
        // The built-in Other and balance-change categories are never offered as a parent row.
        if (!parent.theSame(otherParent) && !parent.theSame(balanceParent)) categories.add(parent)
        if (operation.isExpense) {
            // The operation's own group comes first, with its children sorted by name.
            var expenseCategories = moneyDb.categoryTable.getChildren(parent, CategoryTable.filterExpense)
            Collections.sort(expenseCategories, Category.nameComparator)
            categories.addAll(expenseCategories)
            expenseCategories = moneyDb.categoryTable.getExpenseTop(true)
            Collections.sort(expenseCategories, Category.nameComparator)
            // Every remaining top category, except the parent and the two built-in ones, is
            // followed by its sorted children.
            expenseCategories
                    .filter {
                        moneyDb.categoryTable.getChildCount(it, CategoryTable.filterExpense)
                        !it.theSame(parent)
                            && !it.theSame(otherParent)
                            && !it.theSame(balanceParent)
                    }
                    .forEach {
                        categories.add(it)
                        val children = moneyDb.categoryTable.getChildren(it, CategoryTable.filterExpense)
                        Collections.sort(children, Category.nameComparator)
                        categories.addAll(children)
                    }
        } else {
            var incomeCategories = moneyDb.categoryTable.getChildren(parent, CategoryTable.filterIncome)
            Collections.sort(incomeCategories, Category.nameComparator)
            categories.addAll(incomeCategories)
            incomeCategories = moneyDb.categoryTable.getIncomeTop(true)
            Collections.sort(incomeCategories, Category.nameComparator)
            incomeCategories
                    .filter {
                        moneyDb.categoryTable.getChildCount(it, CategoryTable.filterIncome)
                        !it.theSame(parent)
                        && !it.theSame(otherParent)
                        && !it.theSame(balanceParent)
                    }
                    .forEach {
                        categories.add(it)
                        val children = moneyDb.categoryTable.getChildren(it, CategoryTable.filterIncome)
                        Collections.sort(children, Category.nameComparator)
                        categories.addAll(children)
                    }
        }
        // Each category becomes an empty split with the operation's account and date. Rows outside
        // the operation's group start collapsed; for an operation in a child of Food, only Food's
        // children start open.
        categories.forEach {
            val item = OperationSplit()
            item.category = it
            item.account = operation.account
            item.date = operation.date
            if (!item.category.theSameParent(operation.category)) item.isCollapsed = true
            operations.add(item)
        }
    }

    /**
     * Top rows are always shown; a child row is shown only while it is not collapsed.
     */
    private fun separateVisibleCategories() {
        visibleOperations.clear()
        for (split in operations) {
            if (split.category.isTop) {
                visibleOperations.add(split)
            } else {
                if (!split.isCollapsed) visibleOperations.add(split)
            }
        }
    }

    private fun setSplitOperation(view: View) {
        val line = view.findViewById<View>(R.id.operationLine)
        line.setBackgroundColor(accountColor)
        sumField = line.findViewById<TextView>(R.id.sum)
        // The remainder is shown without sign.
        sumField.text = dec2.format(operation.sum.absoluteValue)
        val icon = line.findViewById<BackgroundIconView>(R.id.operationIcon)
        icon.setColor(accountColor)
        icon.setDrawCircleBorder(true)
        // Package and type names come from a known drawable, so getIdentifier can find the
        // category icon by its stored name. A result of 0 means no match and falls back to the
        // Other icon.
        val str1 = resources.getResourcePackageName(R.drawable.ic_cat_mini_cooper)
        val str2 = resources.getResourceTypeName(R.drawable.ic_cat_mini_cooper)
        var res = resources.getIdentifier(operation.category.icon, str2, str1)
        if (res == 0) res = R.drawable.ic_cat_other
        icon.setImageResource(res)
        icon.visibility = View.GONE
        val parent = line.findViewById<TextView>(R.id.parent)
        // For a child category, the parent label shows the top category's name.
        if (operation.category.isTop) parent.visibility = View.GONE else parent.text = this.parent.name
        val category = line.findViewById<TextView>(R.id.category)
        category.text = operation.category.name
    }

    private fun setConfirmButton(view: View) {
        val button = view.findViewById<ColoredImageButton>(R.id.confirmSplit)
        val colorNo = ContextCompat.getColor(context!!, R.color.white)
        val colorYes = accountColor
        val colorHint = ContextCompat.getColor(context!!, R.color.light_grey)
        button.setImageColor(colorNo)
        button.setButtonColors(colorYes, colorHint, 0.4f)
        button.setOnClickListener {
            // Below 0.001 the remainder counts as zero, so the original operation is deleted
            // rather than kept with a float residue.
            if (operation.sum.absoluteValue < 0.001) {
                moneyDb.reportTable.delete(baseOperation)
            } else {
                moneyDb.reportTable.update(baseOperation, operation)
            }
            for (split in operations) {
                // The currency id is read from preferences and falls back to 5 when unset.
                val currency = moneyDb.preferenceTable.getInt("main.currency.id", 5)
                // Only splits given a positive sum are stored. Expense splits are stored negative,
                // so a 20 split of an expense is inserted as -20, and each gets the current time.
                if (split.sum > 0) {
                    split.account = baseOperation.account
                    split.sum = if (baseOperation.isExpense) -split.sum.absoluteValue else split.sum.absoluteValue
                    split.time = Calendar.getInstance().timeInMillis
                    moneyDb.reportTable.insert(split, currency)
                }
            }
            val target = targetFragment
            if (target != null) {
                // The target's onActivityResult is called directly with RESULT_OK and an empty
                // Intent.
                target.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
            }
            val manager = fragmentManager ?: return@setOnClickListener
            // The fragment is removed, then the back stack is popped, which returns to the
            // previous screen.
            manager.beginTransaction().remove(this).commit()
            manager.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears every menu item while this fragment is shown.
        menu.clear()
    }

    override fun onResume() {
        super.onResume()
        // The title and up arrow are applied on every resume, since another screen may have
        // changed the shared toolbar.
        setToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the title passed in bundleOldTitle, or an empty title when none was given.
        resetToolbar()
    }

    private fun setToolbar() {
        val toolbar = activity!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.titleSplitFragment)
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(toolbar)
        var supportActionBar = appCompatActivity.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
        }
        toolbar.setNavigationIcon(R.drawable.ic_anim_arrow6)
    }

    private fun resetToolbar() {
        val args = this.arguments
        val oldTitle = args?.getString(bundleOldTitle, "") ?: ""
        val toolbar = activity!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = oldTitle
    }

    /**
     * Blank 70dp square footer, e.g. 140 px at density 2.0, keeping the last row clear of the
     * list's bottom edge.
     */
    private fun inflateFooterView(): View {
        val scale = resources.displayMetrics.density
        val view = View(activity)
        view.setBackgroundColor(ContextCompat.getColor(context!!, R.color.almost_white))
        val size = (70 * scale).toInt()
        view.minimumHeight = size
        view.minimumWidth = size
        return view
    }

    /**
     * Only successful replies to the sum dialog are handled. The row is matched by fullItemId
     * across the visible rows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == requestSumDialog) {
            val fullItemId = data?.getStringExtra("bundle.category.full.id")
            // A null Intent gives a null sum, which becomes 0 for the row.
            val sum = data?.getDoubleExtra("bundle.sum.value", 0.00)
            visibleOperations.forEach {
                if (it.category.fullItemId == fullItemId) {
                    // The row's old amount is first returned to the remainder and then the new one
                    // is taken off. For income: remainder 100, row 0, reply 30 gives 100, then 70.
                    // For an expense stored as -100 the same reply gives -100, then -70, shown as
                    // 70.
                    operation.sum = if (!operation.isExpense) operation.sum + it.sum else operation.sum - it.sum
                    it.sum = sum?.toFloat() ?: 0.00f
                    adapter.notifyDataSetChanged()
                    operation.sum = if (!operation.isExpense) operation.sum - it.sum else operation.sum + it.sum
                    sumField.text = dec2.format(operation.sum.absoluteValue)
                }
            }
        }
    }

    companion object {

        const val tag = "SplitFragment"
        /**
         * Argument keys the caller fills into the Bundle created by newInstance; the operation id
         * and account colour are read in onCreateView.
         */
        const val bundleOperationId = "bundle.operation.id"
        const val bundleAccountColor = "bundle.account.color"
        const val bundleOldTitle = "bundle.old.title"
        const val requestSumDialog = 1

        /**
         * Starts with an empty arguments Bundle, so callers can add the keys above before showing
         * the fragment.
         */
        fun newInstance(): SplitFragment {
            return SplitFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
