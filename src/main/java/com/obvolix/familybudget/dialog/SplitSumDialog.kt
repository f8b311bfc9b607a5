/*
 * Dialog keypad for entering the amount of an operation assigned to one category, capped at the
 * remaining unsplit amount. onCreateDialog inflates the binding first, then unpackArguments reads
 * colours, the starting sum, the remainder and the category id. Only after that are the keypad,
 * buttons and remainder handler set, because they use those colours and the remainder text. Digit
 * keys append to sumInteger, or to sumDecimal after the point key, and setSumValue rebuilds sum
 * from both and clamps it to remain. Save hands sum and categoryFullId back to the target fragment
 * through onActivityResult.
 */
package com.obvolix.familybudget.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.obvolix.familybudget.R
import com.obvolix.familybudget.databinding.SplitSumDialogBinding
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.absoluteValue

// диалог ввода цифровых данных
class SplitSumDialog() : DialogFragment() {

    /**
     * The caller fills the arguments with these keys, and bundleSumValue and bundleCategoryFullId
     * are reused as the extras of the result Intent.
     */
    companion object {
        const val tag = "SplitSumDialog"
        const val bundleRemainColor = "bundle.remain.color"
        const val bundleRemainValue = "bundle.remain.value"
        const val bundleSumColor = "bundle.sum.color"
        const val bundleSumValue = "bundle.sum.value"
        const val bundleSumHint = "bundle.sum.hint"
        const val bundleCategoryFullId = "bundle.category.full.id"

        /**
         * Starts with an empty bundle, so every value falls back to its default unless the caller
         * adds it.
         */
        fun newInstance() =
            SplitSumDialog()
                .apply { arguments = Bundle() }
    }

    private var _binding: SplitSumDialogBinding? = null
    /**
     * Throws if used before onCreateDialog sets _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private var remainColor = 0
    private var sumColor = 0
    private var sum = 0.0
    private var remain = 0.0
    private var isDecimalInput = false      // true - ввод дробной части числа, false - целой
    private val decSymbol = DecimalFormatSymbols()
    private var dec2: DecimalFormat
    private var sumText = "0"
    private var remainText = "0"
    private var sumInteger = "0"
    private var sumDecimal = ""
    private var valueSize = 30.0     // размер шрифта значений
    private var categoryFullId = ""   // полный ID категории для которой выполняется разбивка

    init {
        decSymbol.decimalSeparator = '.'
        dec2 = DecimalFormat("0.00", decSymbol)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = SplitSumDialogBinding.inflate(LayoutInflater.from(context), null, false)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setView(binding.root)
        unpackArguments()
        setKeyboard()
        setDialogButtons()
        setRemainValue()
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // распаковка параметров, переданных в диалог
    private fun unpackArguments() {
        arguments?.let {
            remainColor = it.getInt(bundleRemainColor, ContextCompat.getColor(context!!, R.color.expense))
            binding.remainHint.setTextColor(remainColor)
            binding.remainValue.setTextColor(remainColor)

            sumColor = it.getInt(bundleSumColor, ContextCompat.getColor(context!!, R.color.action_bar_indigo))
            binding.sumHint.setTextColor(sumColor)
            binding.sumValue.setTextColor(sumColor)

            // Absolute values keep the dialog working with non-negative amounts. Dropping ".00"
            // turns 150.0 into "150", while 150.5 stays "150.50".
            sum = it.getDouble(bundleSumValue, 0.0).absoluteValue
            sumText = dec2.format(sum.absoluteValue).replace(".00", "")
            binding.sumValue.text = sumText

            remain = it.getDouble(bundleRemainValue, 0.0).absoluteValue
            remainText = dec2.format(remain).replace(".00", "")
            binding.remainValue.text = remainText

            // A missing id gives an empty string, which is still sent back on save.
            categoryFullId = it.getString(bundleCategoryFullId, "")
        }
    }

    // быстрое задание суммы при клике
    private fun setRemainValue() {
        // уменьшаем размер шрифта для больших чисел
        if (7 <= remainText.length && 19 >= remainText.length)
        {
            // The shrink grows with length: 8 characters give 30 + (6 - 10) = 26sp, and 19
            // characters give 12.25sp. Both value fields get the same size.
            valueSize += (6.0 - remainText.length * 1.25)
            binding.remainValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize.toFloat())
            binding.sumValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize.toFloat())
        }
        binding.remainValue.setOnClickListener {
            isDecimalInput = false
            // For remain 45.5 this sets sumInteger to "55", so setSumValue sees 55.0 ≥ 45.5 and
            // sets sum to exactly 45.5, fraction included, shown as "45.50".
            sumInteger = (remain + 10).toLong().toString()       // заведомо больше остатка, сумма станет равна остатку
            setSumValue()
        }
    }

    // обработчики кнопок панели
    private fun setKeyboard() {
        binding.zero.setOnClickListener { inputDigit("0") }
        binding.one.setOnClickListener { inputDigit("1") }
        binding.two.setOnClickListener { inputDigit("2") }
        binding.three.setOnClickListener { inputDigit("3") }
        binding.four.setOnClickListener { inputDigit("4") }
        binding.five.setOnClickListener { inputDigit("5") }
        binding.six.setOnClickListener { inputDigit("6") }
        binding.seven.setOnClickListener { inputDigit("7") }
        binding.eight.setOnClickListener { inputDigit("8") }
        binding.nine.setOnClickListener { inputDigit("9") }

        binding.point.setOnClickListener {
            // The point adds no character; it only switches further digits into sumDecimal.
            isDecimalInput = true
            setSumValue()
        }
        binding.clear.setOnClickListener {
            isDecimalInput = false
            sumInteger = "0"
            sumDecimal = ""
            setSumValue()
        }
    }

    // ввод следующей цифры
    private fun inputDigit(digit: String){
        // sumInteger starts as "0". Leading zeros are dropped when it is shown through toBigInteger.
        if (isDecimalInput) {
            if (sumDecimal.length < 2) sumDecimal += digit      // дробная часть не более 2х знаков
        }
        else sumInteger += digit
        setSumValue()
    }

    // устанавливаем обработчики на кнопки
    private fun setDialogButtons() {

        // The icons take the sum colour, so this must run after unpackArguments has read it.
        val accentColor = sumColor
        val cancelButtonColor = ContextCompat.getColor(context!!, R.color.almost_white)
        val disabledColor = ContextCompat.getColor(context!!, R.color.grey8)

        with(binding.cancelButton) {
            // Отмена
            setImageColor(accentColor)
            setButtonColors(cancelButtonColor, disabledColor, 0.4f)
            setOnClickListener {
                dismiss()
            }
        }

        with(binding.saveButton) {
            // Сохранить
            setImageColor(accentColor)
            setButtonColors(cancelButtonColor, disabledColor, 0.4f)
            setOnClickListener {
                // Sends the value left by the last setSumValue, or the starting argument if no key
                // was pressed.
                val intent = Intent().apply {
                    putExtra(bundleSumValue, sum)
                    putExtra(bundleCategoryFullId, categoryFullId)
                }
                // Without a target fragment the result is dropped and the dialog just closes.
                targetFragment?.let { fragment ->
                    fragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                }
                dismiss()
            }
        }
    }

    // генерация текстового представления суммы (вместе с дробной частью)
    private fun setSumValue(){
        // sumInteger keeps its leading "0", so typing 1 and 2 gives "012" + "." + "" = "012.",
        // parsed as 12.0.
        sum = (sumInteger + "." + sumDecimal).toDouble()
        // sumInteger is not trimmed when clamped. With remain 150, typing 2, 0, 0 gives "0200",
        // and sum and the display become 150; more digits stay clamped until Clear.
        if (sum >= remain) {
            sum = remain
            binding.sumValue.text = dec2.format(sum).replace(".00", "")
        }
        else
        {
            if (isDecimalInput){
                // toBigInteger drops the leading zero, "012" → "12", and the fraction is shown as
                // typed, so "12." or "12.5".
                val sumText = sumInteger.toBigInteger().toString() + "." + sumDecimal
                binding.sumValue.text = sumText
            }
            else
            {
                binding.sumValue.text = sumInteger.toBigInteger().toString()
            }
        }

    }
}
