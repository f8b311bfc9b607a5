/*
 * Shows a pie chart and an expandable legend of expense and income totals per top-level category
 * for one account over a report date range, and switches between the two with an animated header.
 * onCreateView reads the account and filter from the arguments, resets the category table, then
 * runs setDateFilter, both diagram builders and setMode in that order. setDateFilter must come
 * first because it fills the SQL date strings the report queries use. Each builder loads
 * operations, attaches exchange rates, sums operations into categories, adds those sums into top
 * categories, drops empty tops, and feeds the result to a CircleDiagramView and to legend rows
 * from setLegendLine. The current mode is kept in the arguments bundle under BUNDLE_MODE; the
 * toggle rewrites it there and reports each switch to the host through OnDiagramListener.
 */
package com.obvolix.familybudget.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.object.ReportFilter;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.CircleDiagramView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class DiagramFragment extends Fragment {
	public static final String TAG = "reportFilterFragment";

	/**
	 * Argument keys. BUNDLE_MODE is read at view creation and rewritten by the mode toggle, so the
	 * arguments bundle holds the live mode.
	 */
	public static final String BUNDLE_ACCOUNT = "account";
	public static final String BUNDLE_MODE = "mode";
	private static final String BUNDLE_REPORT_FILTER = "report.filter";
	/**
	 * Keys under which onSaveInstanceState stores the range bounds in milliseconds.
	 */
	private static final String BUNDLE_START_DATE = "start.date";
	private static final String BUNDLE_END_DATE = "end.date";

	public static final int REQUEST_DATE = 10;

	/**
	 * Mode values. They are also passed to CircleDiagramView.setMode and, as 0 or 1, to
	 * onDiagramModeChanged.
	 */
	public static final int MODE_EXPENSE = 0;
	public static final int MODE_INCOME = 1;

	private CircleDiagramView circleDiagram;

	private Account account;

	/**
	 * Operations of the diagram built last. Each builder replaces this list, so after onCreateView
	 * it holds the income query result.
	 */
	private ArrayList<Operation> items = null;
	/**
	 * Range bounds in milliseconds, copied from the report filter by setDateFilter.
	 */
	private long startMillis;
	private long endMillis;
	/**
	 * The same bounds as SQL date strings from ReportFilter.getDateSql. Both builders pass them to
	 * the report query, so setDateFilter must have run first.
	 */
	private String startDate, endDate;
	private MoneyDatabase moneyDb;
	/**
	 * Two-decimal formatter with '.' as the separator in every locale, built in onCreateView
	 * before any legend row is made. For example, 1234.5f formats as 1234.50.
	 */
	private DecimalFormat dec2;
	/**
	 * Cached copy of BUNDLE_MODE. It is reread from the arguments before each use rather than
	 * trusted on its own.
	 */
	private int mode = MODE_EXPENSE;


	/**
	 * Host activity, set in onAttach. The mode toggle calls it after every switch.
	 */
	OnDiagramListener listener;

	/**
	 * Packs the filter and account as Serializable arguments and always sets the starting mode to
	 * expense.
	 */
	public static DiagramFragment newInstance(ReportFilter filter, Account account) {

		DiagramFragment fragment = new DiagramFragment();
		Bundle args = new Bundle();
		args.putSerializable(BUNDLE_REPORT_FILTER, filter);
		args.putSerializable(BUNDLE_ACCOUNT, account);
		args.putInt(BUNDLE_MODE, MODE_EXPENSE);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Requires the host context to implement OnDiagramListener. Any other context makes attaching
	 * fail with a ClassCastException.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (OnDiagramListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnButtonClickListener");
		}
	}

	/**
	 * Public no-argument constructor that the framework uses to recreate the fragment; newInstance
	 * supplies the arguments.
	 */
	public DiagramFragment() {

	}

	/**
	 * Takes the account from the arguments and falls back to a new empty Account when no arguments
	 * were set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			ReportFilter reportFilter = (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);
			if (reportFilter == null) {
				reportFilter = new ReportFilter();
				reportFilter.setMonthRange(Calendar.getInstance().getTimeInMillis());
			}
			account = (Account) getArguments().getSerializable(BUNDLE_ACCOUNT);
		} else {
			account = new Account();
		}
	}

	/**
	 * Colors the toolbar with the account color and titles the activity with the account name,
	 * then builds the whole screen. The builders depend on dec2 and moneyDb, which are set up just
	 * before them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The toolbar lives in the activity layout, so the fragment must already be attached.
		// Color.parseColor throws if the account color is not a valid color string.
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(Color.parseColor(account.getColor()));
		mode = getArguments().getInt(BUNDLE_MODE, MODE_EXPENSE);
		getActivity().setTitle(account.getName());

        // A fixed '.' separator keeps legend numbers alike whatever the device locale's decimal
        // mark.
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", s);

		View view = inflater.inflate(R.layout.diagram_fragment, container, false);

		// The money database comes from the application object and is shared by the date filter,
		// both builders and setOperationsRate.
		moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
		moneyDb.getCategoryTable().reset();

		setDateFilter(view);
		setExpenseDiagram(view);
		setIncomeDiagram(view);
		setMode(view);


		return view;
	}

	/**
	 * Callback to the host, given MODE_INCOME (1) or MODE_EXPENSE (0) after the user taps the mode
	 * header.
	 */
	public interface OnDiagramListener {
		void onDiagramModeChanged(int mode);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(BUNDLE_START_DATE, startMillis);
		outState.putLong(BUNDLE_END_DATE, endMillis);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returns false for the filter item, which reports it as unhandled. Returns true for the
	 * graphic item without any action. Any other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.filter_m:
				return false;
			case R.id.graphic_m:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Derives the range from the report filter argument, defaulting to the current month when it
	 * is absent, and writes the header text.
	 */
	private void setDateFilter(View view) {
		ReportFilter reportFilter = (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);
		if (reportFilter == null) {
			reportFilter = new ReportFilter();
			reportFilter.setMonthRange(Calendar.getInstance().getTimeInMillis());
		}
		startMillis = reportFilter.getStartTime();
		endMillis = reportFilter.getEndTime();

		startDate = reportFilter.getDateSql(reportFilter.getStartTime());
		endDate = reportFilter.getDateSql(reportFilter.getEndTime());

		// Range index 0 shows one month: the standalone full month name ("LLLL") and four-digit
		// year of the start time, in the default locale. Any other index shows the filter's own
		// start and end date strings joined by a long dash.
		if (reportFilter.getRangeIndex() == 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(startMillis);
			String text = dateFormat.format(calendar.getTime());
			((TextView) view.findViewById(R.id.startDate)).setText(text);
		} else {
			String longDash = getString(R.string.longDash);

			String text = reportFilter.getStartDate() + " " + longDash + " " + reportFilter.getEndDate();
			((TextView) view.findViewById(R.id.startDate)).setText(text);
		}
		// The filter band takes the account color, like the toolbar and the mode header.
		view.findViewById(R.id.filterLayout).setBackgroundColor(Color.parseColor(account.getColor()));
	}

	/**
	 * Applies the stored mode to the header labels and the two diagram scrolls at once, without
	 * animation. It then installs the click handler that animates later switches.
	 */
	public void setMode(View view) {
		mode = getArguments().getInt(BUNDLE_MODE, MODE_EXPENSE);

		View modeLine = view.findViewById(R.id.modeLine);
		modeLine.setBackgroundColor(Color.parseColor(account.getColor()));

		final TextView income = modeLine.findViewById(R.id.income);
		// Measures the income label (width at most 200 px, height unbounded) before layout, so its
		// measured size can serve as the pivot. Income scales around its right edge and expense
		// around its left edge, so each label shrinks toward its pivot side.
		income.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.UNSPECIFIED));
		income.setPivotX(income.getMeasuredWidth());
		income.setPivotY(income.getMeasuredHeight() / 2);

		final TextView expense = modeLine.findViewById(R.id.expense);
		expense.setPivotX(0);
		// Expense is not measured here, so it borrows the income label's measured height for its
		// vertical pivot.
		expense.setPivotY(income.getMeasuredHeight() / 2);
		ScrollView incomeDiagramLayout = (ScrollView) view.findViewById(R.id.incomeDiagramScroll);
		ScrollView expenseDiagramLayout = (ScrollView) view.findViewById(R.id.expenseDiagramScroll);

		// The inactive label is drawn at 60% scale and 60% alpha. In expense mode the income
		// scroll is made INVISIBLE as well as transparent, so it neither draws nor receives
		// touches.
		if (mode == MODE_EXPENSE) {
			income.setScaleX(0.6f);
			income.setScaleY(0.6f);
			income.setAlpha(0.6f);

			income.setPivotY(income.getMeasuredHeight() / 2);
			expense.setScaleX(1f);
			expense.setScaleY(1f);
			expense.setAlpha(1f);

			expenseDiagramLayout.setAlpha(1f);
			incomeDiagramLayout.setAlpha(0f);

			incomeDiagramLayout.setVisibility(View.INVISIBLE);
		} else if (mode == MODE_INCOME) {
			income.setScaleX(1f);
			income.setScaleY(1f);
			income.setAlpha(1f);
			income.setPivotY(income.getMeasuredHeight() / 2);
			expense.setScaleX(0.6f);
			expense.setScaleY(0.6f);
			expense.setAlpha(0.6f);

			expenseDiagramLayout.setAlpha(0f);

			incomeDiagramLayout.setVisibility(View.VISIBLE);
			incomeDiagramLayout.setAlpha(1f);
		}

		// Toggle handler: reads the mode from the arguments, writes the opposite mode back,
		// animates labels and scrolls for 400 ms, then notifies the host. Each tap flips expense
		// to income or income to expense.
		modeLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle args = getArguments();
				mode = args.getInt(BUNDLE_MODE, MODE_EXPENSE);

				final TextView income = v.findViewById(R.id.income);
				// Uses the laid-out width here rather than a measured one, since the header is on
				// screen by the time it is tapped.
				income.setPivotX(income.getWidth());
				income.setPivotY(income.getMeasuredHeight() / 2);
				final TextView expense = v.findViewById(R.id.expense);
				expense.setPivotX(0);
				expense.setPivotY(income.getMeasuredHeight() / 2);

				if (mode == MODE_EXPENSE) {
					args.putInt(BUNDLE_MODE, MODE_INCOME);
					ObjectAnimator expenseXanim = ObjectAnimator.ofFloat(expense, View.SCALE_X, (float) 0.6);
					ObjectAnimator expenseYanim = ObjectAnimator.ofFloat(expense, View.SCALE_Y, (float) 0.6);
					ObjectAnimator expenseAanim = ObjectAnimator.ofFloat(expense, View.ALPHA, (float) 0.6);

					// The two scrolls cross-fade. The income scroll is made VISIBLE as its fade
					// starts, so it can be seen while fading in.
					ObjectAnimator incomeScrollAnim = ObjectAnimator.ofFloat(incomeDiagramLayout, View.ALPHA, (float) 1);
					ObjectAnimator expenseScrollAnim = ObjectAnimator.ofFloat(expenseDiagramLayout, View.ALPHA, (float) 0);

					incomeScrollAnim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							incomeDiagramLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							incomeDiagramLayout.setVisibility(View.VISIBLE);
							// After the switch both scrolls return to the top, so the next switch
							// also starts from the top.
							incomeDiagramLayout.smoothScrollTo(0, 0);
							expenseDiagramLayout.smoothScrollTo(0, 0);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});

					AnimatorSet animExp = new AnimatorSet();
					animExp.setDuration(400);
					// Chaining play().with() starts all five animators together. setDuration on
					// the set applies 400 ms to each of them.
					animExp.play(expenseXanim).with(expenseYanim).with(expenseAanim).with(incomeScrollAnim).with(expenseScrollAnim);
					animExp.start();

					ObjectAnimator incomeXanim = ObjectAnimator.ofFloat(income, View.SCALE_X, (float) 1);
					ObjectAnimator incomeYanim = ObjectAnimator.ofFloat(income, View.SCALE_Y, (float) 1);
					ObjectAnimator incomeAanim = ObjectAnimator.ofFloat(income, View.ALPHA, (float) 1);


					// A second set grows the newly active label back to full size and opacity over
					// the same 400 ms.
					AnimatorSet a1 = new AnimatorSet();
					a1.setDuration(400);
					a1.play(incomeXanim).with(incomeYanim).with(incomeAanim);
					a1.start();

					// 1 is the value of MODE_INCOME.
					listener.onDiagramModeChanged(1);

				} else if (mode == MODE_INCOME) {
					// Reverse switch: the income label and income scroll fade down while the
					// expense label and expense scroll return to full.
					args.putInt(BUNDLE_MODE, MODE_EXPENSE);
					ObjectAnimator incomeXanim = ObjectAnimator.ofFloat(income, View.SCALE_X, (float) 0.6);
					ObjectAnimator incomeYanim = ObjectAnimator.ofFloat(income, View.SCALE_Y, (float) 0.6);
					ObjectAnimator incomeAanim = ObjectAnimator.ofFloat(income, View.ALPHA, (float) 0.6);

					ObjectAnimator incomeScrollAnim = ObjectAnimator.ofFloat(incomeDiagramLayout, View.ALPHA, (float) 0);
					ObjectAnimator expenseScrollAnim = ObjectAnimator.ofFloat(expenseDiagramLayout, View.ALPHA, (float) 1);

					incomeScrollAnim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							incomeDiagramLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Once its fade-out ends, the income scroll is hidden again. This
							// matches the expense-mode state that setMode sets up.
							incomeDiagramLayout.setVisibility(View.INVISIBLE);
							incomeDiagramLayout.smoothScrollTo(0, 0);
							expenseDiagramLayout.smoothScrollTo(0, 0);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});

					AnimatorSet animExp = new AnimatorSet();
					animExp.setDuration(400);
					animExp.play(incomeXanim).with(incomeYanim).with(incomeAanim).with(incomeScrollAnim).with(expenseScrollAnim);
					animExp.start();

					// The int target 1 widens to 1f for ofFloat, so these animators match their
					// float counterparts above.
					ObjectAnimator expenseXanim = ObjectAnimator.ofFloat(expense, View.SCALE_X, 1);
					ObjectAnimator expenseYanim = ObjectAnimator.ofFloat(expense, View.SCALE_Y, 1);
					ObjectAnimator expenseAanim = ObjectAnimator.ofFloat(expense, View.ALPHA, 1);

					AnimatorSet a1 = new AnimatorSet();
					a1.setDuration(400);
					a1.play(expenseXanim).with(expenseYanim).with(expenseAanim);
					a1.start();

					// 0 is the value of MODE_EXPENSE.
					listener.onDiagramModeChanged(0);

				}
			}
		});
	}

	/**
	 * Builds the expense pie and legend. Sums are added to the copy() result of each category, not
	 * to the objects in the lists the category table returned.
	 */
	private void setExpenseDiagram(View view) {
		ArrayList<Category> categoriesTop = new ArrayList<>(moneyDb.getCategoryTable().getExpenseTop(false));

		ArrayList<Category> categoriesTop2 = new ArrayList<>();
		for (Category category : categoriesTop) {
			categoriesTop2.add(category.copy());
		}
		ArrayList<Category> categories = new ArrayList<>(moneyDb.getCategoryTable().getAll(false));

		ArrayList<Category> categories2 = new ArrayList<>();
		for (Category category : categories) {
			categories2.add(category.copy());
		}
		items = new ArrayList<>();
		items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, categories2));

		// Reverses the order the query returned. The summing below does not depend on order.
		Collections.reverse(items);

		// Exchange rates must be attached before summing, because the all-accounts view reads
		// getConvertSum.
		setOperationsRate(items);

		ArrayList<Operation> itemsExp = new ArrayList<>(items);

		// Adds every expense operation matching a category (by theSame) to that category's sum.
		// When account id is 0, the converted sum is used instead of the raw one. For example,
		// operations of 10 and 5 in one category give a sum of 15. Income operations are skipped.
		for (int i = 0; i < categories2.size(); i++) {
			Category category1 = categories2.get(i);
			for (int j = 0; j < itemsExp.size(); j++) {
				Operation operation = itemsExp.get(j);
				if (!operation.isExpense()) {
					continue;
				}
				if (category1.theSame(operation.getCategory())) {
					float sum = operation.getSum();
					if (account.getId() == 0) {
						sum = operation.getConvertSum();
					}
					category1.addSum(sum);

				}
			}
		}
		// Each top category then adds the sum of every category for which theSameParent holds.
		// Whether a top also matches itself depends on theSameParent.
		for (int k = 0; k < categoriesTop2.size(); k++) {
			Category categoryTop = categoriesTop2.get(k);
			for (int i = 0; i < categories2.size(); i++) {
				Category category1 = categories2.get(i);

				if (category1.theSameParent(categoryTop)) {
					categoryTop.addSum(category1.getSum());
				}
			}
		}
		// Drops top categories whose total is exactly 0f. The index steps back after each removal
		// so the element shifted into slot i is still checked; for example, removing at i=2 moves
		// the old element 3 into slot 2.
		for (int i = 0; i < categoriesTop2.size(); i++) {
			Category category = categoriesTop2.get(i);
			if (category.getSum() == 0f) {
				categoriesTop2.remove(i);
				i--;
			}
		}
		CircleDiagramView circleDiagramView = (CircleDiagramView) view.findViewById(R.id.expenseCircleDiagram);
		circleDiagramView.setCategories(categoriesTop2);
		circleDiagramView.setCurrency(account.getCurrency());
		circleDiagramView.setMode(MODE_EXPENSE);

		LinearLayout legendLayout = (LinearLayout) view.findViewById(R.id.expenseDiagram);

		// One legend row per remaining top category, in the same list order that was given to the
		// diagram.
		for (int i = 0; i < categoriesTop2.size(); i++) {
			View l = setLegendLine(categoriesTop2.get(i), categories2, legendLayout);
			legendLayout.addView(l);

		}

	}

	/**
	 * Inflates one legend row for a top category with its total, currency code and percent. Under
	 * it sits a hidden list of matching categories that expands or collapses when the row is
	 * tapped.
	 */
	private View setLegendLine(final Category category, ArrayList<Category> categories, LinearLayout layout) {
		LinearLayout legendLine = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.circle_diagram_legend_item, layout, false);
		TextView textView = (TextView) legendLine.findViewById(R.id.category);
		textView.setText(category.getName());

		textView = (TextView) legendLine.findViewById(R.id.sum);
		textView.setText(dec2.format(category.getSum()));
		textView.setTextColor(ContextCompat.getColor(getContext(), R.color.almost_black));

		textView = (TextView) legendLine.findViewById(R.id.currency);
		textView.setText(account.getCurrencyCode());
		textView.setTextColor(ContextCompat.getColor(getContext(), R.color.almost_black));

		textView = (TextView) legendLine.findViewById(R.id.percent);
		textView.setText(dec2.format(category.getPercent()) + " %");
		textView.setTextColor(ContextCompat.getColor(getContext(), R.color.almost_black));


		BackgroundIconView backgroundIconView = (BackgroundIconView) legendLine.findViewById(R.id.backgroundIconView1);


		// Resolves the icon by resource name, using the package and type of a known drawable.
		// getIdentifier returns 0 for an unknown name, which falls back to ic_cat_other.
		String packageName = getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
		String resTypeName = getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
		int resId = getResources().getIdentifier(category.getIcon(), resTypeName, packageName);
		if (resId == 0)
			resId = R.drawable.ic_cat_other;
		backgroundIconView.setImageResource(resId);

		// An empty color string gets a neutral grey. A non-empty string must be a valid color for
		// parseColor.
		if (!category.getColorString().equals(""))
			backgroundIconView.setColor(Color.parseColor(category.getColorString()));
		else {
			backgroundIconView.setColor(Color.parseColor("#888888"));
		}

		// First collects the non-top categories sharing this parent with a nonzero sum, sorted by
		// name. Top categories that match are then inserted at index 0, so they come before the
		// children; several such tops would end up in reverse scan order.
		ArrayList<Category> categories2 = new ArrayList<>();

		for (int i = 0; i < categories.size(); i++) {
			Category cat = categories.get(i);
			if (!cat.isTop() && cat.theSameParent(category)) {
				if (cat.getSum() != 0) {
					// setPercent is given the absolute value of the parent's total. Math.abs keeps
					// that base positive whatever the sign of the sums.
					cat.setPercent(Math.abs(category.getSum()));
					categories2.add(cat);
				}
			}
		}

		Collections.sort(categories2, Category.nameComparator);

		for (int i = 0; i < categories.size(); i++) {
			Category cat = categories.get(i);
			if (cat.isTop() && cat.theSameParent(category)) {
				if (cat.getSum() != 0) {
					cat.setPercent(Math.abs(category.getSum()));
					categories2.add(0, cat);
				}

			}
		}

		LinearLayout children = (LinearLayout) legendLine.findViewById(R.id.children);
		for (int i = 0; i < categories2.size(); i++) {
			final Category fCat = categories2.get(i);
			LinearLayout legendSubLine = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.circle_diagram_legend_subitem, layout, false);
			textView = (TextView) legendSubLine.findViewById(R.id.category);
			textView.setText(fCat.getName());
			// Top-level entries are shown in bold and the children in light type, so they stand
			// apart in the sub-list.
			if (fCat.isTop())
				textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
			else
				textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
			textView.setText(fCat.getName());

			textView = (TextView) legendSubLine.findViewById(R.id.sum);
			textView.setText(dec2.format(fCat.getSum()));
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey5));

			textView = (TextView) legendSubLine.findViewById(R.id.currency);
			textView.setText(account.getCurrencyCode());
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey5));

			textView = (TextView) legendSubLine.findViewById(R.id.percent);
			textView.setText(dec2.format(fCat.getPercent()) + " %");
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey5));

			children.addView(legendSubLine);

			// Tapping a sub-line opens the category report for this filter, account and category.
			// It is added on top of this fragment and put on the back stack, so Back returns here.
			legendSubLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReportFilter reportFilter = (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);
					ReportCategoryFilterFragment reportCategoryFilterFragment = ReportCategoryFilterFragment.newInstance(reportFilter, account, fCat);
					Bundle args = reportCategoryFilterFragment.getArguments();


					// The operation type follows the mode at tap time, read from the arguments
					// rather than the field.
					mode = getArguments().getInt(BUNDLE_MODE, MODE_EXPENSE);
					// operation type: 1 for income, 0 for expense
					args.putInt("bundle.operation.type", mode == MODE_INCOME ? 1 : 0);

					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
					transaction.addToBackStack("reportCategoryFilterFragment");
					transaction.add(R.id.container, reportCategoryFilterFragment, "reportCategoryFilterFragment");
					transaction.commit();
				}
			});

		}

		// The empty listener makes the children container clickable, so taps on sub-list gaps stop
		// here instead of reaching the row's expand/collapse listener.
		children.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Rows start collapsed. GONE is the state the row listener tests to decide between
		// expanding and collapsing.
		children.setVisibility(View.GONE);

		legendLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View childrenLayout = v.findViewById(R.id.children);

				if (childrenLayout.getVisibility() == View.GONE) {
					expandLegend(v);
				} else {
					collapseLegend(v);
				}

			}
		});

		return legendLine;
	}

	/**
	 * Measures the children unconstrained to get their full height, then grows the layout height
	 * from 0 to that value over 300 ms, and only afterwards fades them in over 100 ms. For
	 * example, a measured 240 px passes through heights 0 to 240. The parent row's category text
	 * is hidden while the row is expanded.
	 */
	public void expandLegend(View legendLine) {
		final View childrenLayout = legendLine.findViewById(R.id.children);
		final View textView = legendLine.findViewById(R.id.parent).findViewById(R.id.category);
		childrenLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));



		// Alpha starts at 0 because the fade only begins once the height animation ends; without
		// this the children would show fully opaque while growing.
		childrenLayout.setAlpha(0);
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(childrenLayout, View.ALPHA, ((float) 0), (float)1).setDuration(100);

		ValueAnimator va = ValueAnimator.ofInt(0, childrenLayout.getMeasuredHeight()).setDuration(300);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int val1=(Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams p = childrenLayout.getLayoutParams();
				// The height is set explicitly on each frame and stays at the final measured value
				// after the animation.
				p.height = val1;
				childrenLayout.requestLayout();
			}
		});

		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Visibility changes when the growth starts, so the first visible frame has height
				// 0.
				childrenLayout.setVisibility(View.VISIBLE);
				textView.setAlpha(0);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.playSequentially(va, alphaInAnim);
		animatorSet.start();
	}

	/**
	 * Reverse of expandLegend: fades the children out over 100 ms, then shrinks their height to 0
	 * over 400 ms. At the end it marks them GONE and shows the parent's category text again.
	 */
	public void collapseLegend(View legendLine) {
		final View childrenLayout = legendLine.findViewById(R.id.children);
		final View textView = legendLine.findViewById(R.id.parent).findViewById(R.id.category);
		childrenLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator alphaOutAnim = ObjectAnimator.ofFloat(childrenLayout, View.ALPHA, ((float) 1), (float)0).setDuration(100);

		ValueAnimator va = ValueAnimator.ofInt(childrenLayout.getMeasuredHeight(), 0).setDuration(400);
		va.setTarget(childrenLayout);

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int val1=(Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams p = childrenLayout.getLayoutParams();
				p.height = val1;
				childrenLayout.requestLayout();
			}
		});

		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting GONE here is what makes the next tap on the row expand it again.
				childrenLayout.setVisibility(View.GONE);
				textView.setAlpha(1);

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		animatorSet.playSequentially(alphaOutAnim, va);
		animatorSet.start();
	}

	/**
	 * Builds the income pie and legend with the same steps as setExpenseDiagram, but counts only
	 * non-expense operations and uses the income top categories.
	 */
	private void setIncomeDiagram(View view) {
		ArrayList<Category> categoriesTop = new ArrayList<>(moneyDb.getCategoryTable().getIncomeTop(false));

		ArrayList<Category> categoriesTop2 = new ArrayList<>();
		for (Category category : categoriesTop) {
			categoriesTop2.add(category.copy());
		}
		ArrayList<Category> categories = new ArrayList<>(moneyDb.getCategoryTable().getAll(false));

		ArrayList<Category> categories2 = new ArrayList<>();
		for (Category category : categories) {
			categories2.add(category.copy());
		}

		items = new ArrayList<>();
		items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, categories));

		Collections.reverse(items);

		setOperationsRate(items);

		ArrayList<Operation> itemsInc = new ArrayList<>(items);
		for (int i = 0; i < categories2.size(); i++) {
			Category category1 = categories2.get(i);
			for (int j = 0; j < itemsInc.size(); j++) {
				Operation operation = itemsInc.get(j);
				if (operation.isExpense()) {
					continue;
				}
				if (category1.theSame(operation.getCategory())) {
					float sum = operation.getSum();
					if (account.getId() == 0) {
						sum = operation.getConvertSum();
					}
					category1.addSum(sum);
					// Here each matched operation is removed from the working copy and j steps
					// back. Later categories therefore never see it, and each operation counts
					// toward at most one category.
					itemsInc.remove(j);
					j--;
				}
			}
		}
		for (int k = 0; k < categoriesTop2.size(); k++) {
			Category categoryTop = categoriesTop2.get(k);
			for (int i = 0; i < categories2.size(); i++) {
				Category category1 = categories2.get(i);

				if (category1.theSameParent(categoryTop)) {
					categoryTop.addSum(category1.getSum());
				}
			}
		}
		for (int i = 0; i < categoriesTop2.size(); i++) {
			Category category = categoriesTop2.get(i);
			if (category.getSum() == 0f) {
				categoriesTop2.remove(i);
				i--;
			}
		}

		// Income has its own diagram view and legend layout, which live in the scroll that the
		// mode toggle fades in and out.
		CircleDiagramView circleDiagramView = (CircleDiagramView) view.findViewById(R.id.incomeCircleDiagram);
		circleDiagramView.setCategories(categoriesTop2);
		circleDiagramView.setCurrency(account.getCurrency());
		circleDiagramView.setMode(MODE_INCOME);

		LinearLayout legendLayout = (LinearLayout) view.findViewById(R.id.incomeDiagram);

		for (int i = 0; i < categoriesTop2.size(); i++) {
			View l = setLegendLine(categoriesTop2.get(i), categories2, legendLayout);
			legendLayout.addView(l);

		}

	}

	/**
	 * For each operation, looks up the rate between the shown account's currency and the currency
	 * of the operation's account, and stores it on that account. This costs one table lookup per
	 * operation and runs before the summing loops read getConvertSum.
	 */
	private void setOperationsRate(ArrayList<Operation> items) {
		for (int i = 0; i < items.size(); i++) {
			final Operation operation = items.get(i);
			ExchangeRate exchangeRate = moneyDb.getExchangeRateTable().getExchangeRate(account.getCurrency(), operation.getAccount().getCurrency());
			operation.getAccount().setRate(exchangeRate);
		}
	}


}
