/*
 * Shows a sleep card: a list of people, each with a name, an age and the time left until 22:30,
 * plus a row of seven check-in icons and a button. People and check-in times are kept in
 * SharedPreferences as joined strings; they are parsed in init and rewritten on save and on
 * check-in. Click handlers live in the companion and receive the view as thiz. startEdit and save
 * swap the edit, save and add buttons and call toggleEditMode, which switches llPerson between
 * editable rows and read-only rows built by renderPersons.
 */
package com.oh.minitools.sleepwell

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import lib.text.codec.Strings.decode
import com.oh.minitools.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class SleepWellView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    companion object {
        /**
         * Enters edit mode by showing save and add and hiding edit. It relies on editMode being
         * false here, because toggleEditMode flips the flag rather than setting it.
         */
        fun startEdit(thiz: SleepWellView, v: View) {
            thiz.tvEdit.visibility = View.GONE
            thiz.tvSave.visibility = View.VISIBLE
            thiz.tvAdd.visibility = View.VISIBLE
            thiz.toggleEditMode()
        }

        fun save(thiz: SleepWellView, v: View) {
            var validateFlag = thiz.validateInputs()
            if (!validateFlag) {
                Toast.makeText(thiz.context, decode(""), Toast.LENGTH_SHORT).show()
            } else {
                // persons is rebuilt from the edit rows in on-screen order, so rows added or
                // deleted while editing count before toggleEditMode re-renders from it.
                thiz.persons.clear()
                for (i in 0 until thiz.llPerson.childCount) {
                    val view = thiz.llPerson.getChildAt(i)
                    val etName = view.findViewById<EditText>(R.id.et_name)
                    val etBirth = view.findViewById<EditText>(R.id.et_birth)
                    thiz.persons.add(
                        Pair(
                            etName.editableText.toString().trim(),
                            etBirth.editableText.toString().trim())
                    )
                }
                // Each person becomes name-birth, joined with the default comma-space separator;
                // for example, people A/1990 and B/1985 give "A-1990, B-1985".
                val str = thiz.persons.joinToString { it ->
                    "${it.first.trim()}-${it.second.trim()}"
                }
                thiz.preferences.edit().putString(decode(""), str).apply()
            }
            // Only a successful save leaves edit mode; on failure the rows stay editable and the
            // error stays on the field.
            if (validateFlag) {
                thiz.tvEdit.visibility = View.VISIBLE
                thiz.tvSave.visibility = View.GONE
                thiz.tvAdd.visibility = View.GONE

                thiz.toggleEditMode()
            }
        }

        fun addPerson(thiz: SleepWellView, v: View) {
            val validateFlag = thiz.validateInputs()
            if (validateFlag) {
                // A new empty row is added only when every current row validates, and never beyond
                // three rows.
                if (thiz.llPerson.childCount == 3) {
                    Toast.makeText(thiz.context, decode(""), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    val view =
                        LayoutInflater.from(thiz.context)
                            .inflate(R.layout.layout_sleep_item_edit, null, false)
                    // Deleting removes only the view; persons is unchanged until save rebuilds it.
                    view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                        removePersonView(thiz, view, it)
                    }
                    thiz.llPerson.addView(view)
                }
            }
        }

        fun removePersonView(thiz: SleepWellView, view: View, v: View) {
            thiz.llPerson.removeView(view)
        }

        /**
         * Records one check-in. It bumps the counter shared with init, redraws the icons, appends
         * the current time to the stored list and disables the button for the rest of this view's
         * life.
         */
        fun checkIn(userCount: Ref.IntRef, thiz: SleepWellView, it: View) {
            userCount.element++
            thiz.updateCheckInIcons(userCount.element)
            val sdf = SimpleDateFormat(decode(""), Locale.getDefault())
            // A blank stored string means no check-ins yet, so it becomes an empty list instead of
            // a list holding one empty entry.
            val checkedTimes = thiz.preferences.getString(decode(""), "")!!
                .let { if (it.isBlank()) listOf<String>() else it.split(decode("")) }
            val newCheckedTimes = checkedTimes.toMutableList()
            newCheckedTimes.add(sdf.format(Calendar.getInstance().time))
            val newCheckedTimesStr = newCheckedTimes.joinToString(separator = decode(""))
            thiz.preferences.edit().putString(decode(""), newCheckedTimesStr).apply()

            thiz.btnCheckIn.isEnabled = false
            // The lowered alpha makes the disabled button look inactive.
            thiz.btnCheckIn.alpha = 0.56f
            thiz.btnCheckIn.text = "${decode("")}${userCount.element}${""}"
        }

        /**
         * Does the same as removePersonView, for the rows built by toggleEditMode.
         */
        fun removePersonRow(thiz: SleepWellView, view: View, it: View) {
            thiz.llPerson.removeView(view)
        }
    }

    val preferences: SharedPreferences =
        context.getSharedPreferences(decode(""), Context.MODE_PRIVATE)

    /**
     * Each pair holds a name and the birth text as typed; renderPersons and the edit rows both
     * read from this list.
     */
    val persons = ArrayList<Pair<String, String>>()

    /**
     * Only toggleEditMode flips this flag; it is true while llPerson holds editable rows.
     */
    var editMode = false

    var tvEdit: TextView

    var tvSave: TextView
    var tvAdd: TextView

    var llCheckIn: LinearLayout

    var btnCheckIn: TextView

    var llPerson: LinearLayout

    /**
     * Inflates the layout into this view, wires the buttons, loads people and check-ins from
     * preferences and sets the button state.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_sleep_well, this, true)

        tvEdit = findViewById(R.id.tv_edit)
        tvSave = findViewById(R.id.tv_save)
        tvAdd = findViewById(R.id.tv_add)
        btnCheckIn = findViewById(R.id.btn_check_in)

        tvEdit.setOnClickListener { startEdit(this, it) }
        tvSave.setOnClickListener { save(this, it) }

        tvAdd.setOnClickListener { addPerson(this, it) }

        //日期
        val tvDateTime = findViewById<TextView>(R.id.tv_datetime)
        // The date is formatted once at construction, so it does not change while the view stays
        // on screen.
        tvDateTime.text = SimpleDateFormat(decode(""), Locale.CHINA).format(Date())

        //人
        llPerson = findViewById(R.id.ll_persons)


        // On first run a default person is stored and shown; otherwise each stored entry is split
        // into a name and a birth part.
        if (!preferences.contains(decode(""))) {
            preferences.edit().putString(decode(""), decode("")).commit()
            persons.add(Pair(decode(""), decode("")))
        } else {
            preferences.getString(decode(""), "")!!.let { if (it.isBlank()) listOf<String>() else it.split(decode("")) }
                .forEach {
                    persons.add(Pair(it.split(decode(""))[0], it.split(decode(""))[1]))
                }
        }

        renderPersons()

        llCheckIn = findViewById(R.id.ll_check_in)
        // The counter is boxed so the click listener and checkIn share and update the same count.
        val userCount = Ref.IntRef()
        // The stored check-ins decide the button state: their count seeds userCount, and the date
        // of the last entry is compared with today.
        if (preferences.contains(decode(""))) {
            val checkedTimes = preferences.getString(decode(""), "")!!
                .let { if (it.isBlank()) listOf<String>() else it.split(decode("")) }
                .toMutableList()
            userCount.element = checkedTimes.size

            val sdf = SimpleDateFormat(decode(""), Locale.getDefault())
            val lastDate = Calendar.getInstance().also {
                // The last entry is taken as the latest check-in because checkIn only ever
                // appends.
                it.time = sdf.parse(checkedTimes.last())!!
            }
            val nowDate = Calendar.getInstance()

            // A matching year, month and day means a check-in already happened today, so the
            // button starts disabled.
            if (lastDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR) && lastDate.get(
                    Calendar.MONTH
                ) == nowDate.get(Calendar.MONTH) && lastDate.get(Calendar.DAY_OF_MONTH) == nowDate.get(
                    Calendar.DAY_OF_MONTH
                )
            ) {
                btnCheckIn.isEnabled = false
                btnCheckIn.text = "${decode("")}${userCount.element}${"\u5929"}"
                btnCheckIn.alpha = 0.56f
            } else {
                // On a later day the button stays enabled unless all seven check-ins are already
                // used.
                if (userCount.element == 7) {
                    btnCheckIn.isEnabled = false
                    btnCheckIn.text = "${decode("")}${userCount.element}${"\u5929"}"
                    btnCheckIn.alpha = 0.56f
                }
            }
        }

        // This runs even with no stored check-ins, which gives seven empty icons.
        updateCheckInIcons(userCount.element)


        btnCheckIn.setOnClickListener {
            checkIn(userCount, this, it)
        }
    }

    /**
     * Checks the rows in order and returns false at the first bad field, setting an error only on
     * that field. The birth text must be four characters long, contain one of two strings, and,
     * parsed as a number, not exceed the current year.
     */
    private fun validateInputs(): Boolean {
        for (i in 0 until llPerson.childCount) {
            val view = llPerson.getChildAt(i)
            val etName = view.findViewById<EditText>(R.id.et_name)
            val etBirth = view.findViewById<EditText>(R.id.et_birth)

            val valueName = etName.editableText
            if (valueName.isBlank()) {
                etName.error = decode("")
                return false
            }
            val valueBirth = etBirth.editableText
            if (valueBirth.isBlank()) {
                etBirth.error = decode("")
                return false
            }
            val valueBirthC = etBirth.editableText
            if (valueBirthC.length != 4 || (!valueBirthC.contains(decode("")) && !valueBirthC.contains(decode(""))) || Integer.parseInt(
                    valueBirthC.toString()
                ) > Calendar.getInstance().get(Calendar.YEAR)
            ) {
                etBirth.error = decode("")
                return false
            }
        }
        return true
    }

    /**
     * Rebuilds the row as seven icons with lines between them, where the first userCount icons use
     * the checked image; for example, userCount 3 gives three checked icons and four unchecked.
     */
    internal fun updateCheckInIcons(userCount: Int) {
        llCheckIn.removeAllViews()
        for (i in 0 until 7) {
            val img = ImageView(context)
            img.setImageResource(if (i < userCount) R.mipmap.ic_sleep_checkedin else R.mipmap.ic_sleep_checkin)
            llCheckIn.addView(img)

            val line = View(context)
            line.setBackgroundColor(Color.parseColor(decode("")))
            // A width of 0 with weight 1 makes the 2-pixel-tall lines share the leftover width
            // equally.
            val lineParam = LinearLayout.LayoutParams(0, 2)
            lineParam.weight = 1.0f
            line.layoutParams = lineParam
            llCheckIn.addView(line)
        }

        // The loop adds a line after every icon, so the trailing one is removed, leaving 7 icons
        // and 6 lines.
        llCheckIn.removeViewAt(llCheckIn.childCount - 1)
    }

    /**
     * Flips editMode and refills llPerson from persons: editable rows with delete buttons when
     * entering, or read-only rows via renderPersons when leaving.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        if (editMode) {
            llPerson.removeAllViews()
            for (person in persons) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.layout_sleep_item_edit, null, false)
                view.findViewById<EditText>(R.id.et_name).setText(person.first)
                view.findViewById<EditText>(R.id.et_birth).setText(person.second)
                val ivDelete = view.findViewById<ImageView>(R.id.iv_delete)
                ivDelete.setOnClickListener {
                    removePersonRow(this, view, it)
                }
                llPerson.addView(view)
            }
        } else {
            renderPersons()
        }
    }

    /**
     * Builds one read-only row per person. The countdown to 22:30 today is computed once and
     * shared by all rows.
     */
    private fun renderPersons() {
        llPerson.removeAllViews()
        val nowDate = Calendar.getInstance()
        val curYear = nowDate.get(Calendar.YEAR)

        val bedTime = Calendar.getInstance()
        bedTime.set(Calendar.HOUR_OF_DAY, 22)
        bedTime.set(Calendar.MINUTE, 30)
        //距离今天22:30的分钟数
        val minutes = kotlin.math.round((bedTime.timeInMillis - nowDate.timeInMillis) / 1000 / 60.0)
        val hour = kotlin.math.floor(minutes / 60).toInt()
        val minute = (minutes - hour * 60).toInt()
        for (it in persons) {
            val v =
                LayoutInflater.from(context).inflate(R.layout.layout_sleep_item, null, false)
            v.findViewById<TextView>(R.id.tv_name).text = it.first
            // The age is the current year minus the birth text read as a number; birth text that
            // is not a number shows an empty age.
            v.findViewById<TextView>(R.id.tv_age).text = "${it.second.toIntOrNull()?.let { year -> curYear - year } ?: ""}${""}"

            //时间
            v.findViewById<TextView>(R.id.tv_hour).text = hour.toString()
            v.findViewById<TextView>(R.id.tv_minute).text = minute.toString()

            llPerson.addView(v)
        }
    }

}
