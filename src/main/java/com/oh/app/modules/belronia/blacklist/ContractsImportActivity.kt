/*
 * Lists the phone numbers from the device's contacts and adds the ones the user selects to the
 * blacklist held by BelroNiaHelper. onCreate wires the list, the tap-to-toggle selection and the
 * OK button, then starts queryContracts either at once or after a permission is granted in
 * onRequestPermissionsResult. queryContracts reads contacts and their numbers on a worker thread
 * and skips numbers already blacklisted. It then posts the results through handler so that
 * contractItems and the adapter change only on the main thread. onOkClicked turns the selected
 * rows into blacklist entries and closes the screen.
 */
package com.oh.app.modules.belronia.blacklist

import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.oh.app.R
import com.oh.app.modules.belronia.data.BlackListData

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager

import app.belronia.util.BelroNiaHelper
import app.belronia.importnumbers.ImportNumberItem
import lib.common.ui.statusbar.StatusBarHelper
import f.n.h.b.a.BaseActivity
import f.n.h.b.a.AppContext
import lib.text.codec.Strings
class ContractsImportActivity : BaseActivity() {
    private lateinit var adapter: FlexibleAdapter<ImportNumberItem>
    private lateinit var okButton: Button
    /**
     * Backing list of the adapter; the click listener indexes it by adapter position, so items are
     * appended only on the main thread.
     */
    private val contractItems = ArrayList<ImportNumberItem>()
    /**
     * Built during construction with no looper argument, so it posts to the thread that creates
     * the activity, which queryContracts relies on to get back to the UI.
     */
    private val handler = Handler()

    private fun updateOkButton() {
        // Reads the adapter's current items, so the button follows what the list shows.
        if (adapter.currentItems.any { it.isSelected }) {
            okButton.isEnabled = true
            okButton.setBackgroundResource(R.drawable.primary_button_green)
            okButton.setTextColor(ContextCompat.getColor(this, R.color.white_color))
        } else {
            okButton.isEnabled = false
            okButton.setBackgroundResource(R.drawable.primary_button_gray)
            okButton.setTextColor(ContextCompat.getColor(this, R.color.black_36_transparent))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_call_assistant_contracts_import)

        StatusBarHelper.create(this).apply {
            init()
            applyStyle()
        }
        // Top padding of the status bar height keeps the content below the status bar.
        findViewById<View>(com.oh.ad.sub.app.R.id.root_view).apply {
            setPadding(0, StatusBarHelper.instance.statusBarHeight, 0, 0)
        }

        setSupportActionBar(findViewById<Toolbar>(com.oh.app.smartnews.R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        okButton = findViewById<Button>(R.id.ok_button)

        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)

        adapter = FlexibleAdapter(contractItems, null)
        adapter.addListener(FlexibleAdapter.OnItemClickListener { _: View?, position: Int ->
            contractItems[position].isSelected = !contractItems[position].isSelected

            adapter.notifyItemChanged(position)

            updateOkButton()
            true
        })
        recyclerView.adapter = adapter

        okButton.setOnClickListener({ _: View? ->
            onOkClicked(this)
        })

        // Runtime permission requests exist only from API 23; on older versions the query runs
        // directly.
        if (ContextCompat.checkSelfPermission(this, Strings.decode("")) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= 23) {
            val perssions = arrayOf(Strings.decode(""))

            // The request code is not checked later; the result is matched by permission name
            // instead.
            requestPermissions(perssions, 0)
        } else {
            queryContracts()
        }

        // The list is still empty here, so this starts the button in its disabled gray state.
        updateOkButton()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, perssions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, perssions, grantResults)
        // Walks the permissions by index so that grantResults[i] belongs to s; if the permission
        // is denied, the list stays empty.
        for ((i, s) in perssions.withIndex()) {
            if (Strings.decode("") == s && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                queryContracts()
                break
            }
        }
    }

    private fun queryContracts() {
        val curItems = ArrayList<ImportNumberItem>()

        // A snapshot of the blacklisted numbers is taken on the main thread before the worker
        // starts.
        val blackList = ArrayList<String>().apply {
            for (blackItem in BelroNiaHelper.instance.blackList) {
                add(blackItem.number)
            }
        }

        Thread(Runnable {
            // Columns are read back by position, the first as a long id and the second as a name,
            // so the projection order matters.
            val contracts: Cursor? = AppContext.getContext().contentResolver.query(ContactsContract.Contacts.CONTENT_URI, arrayOf(
                    Strings.decode(""),
                    Strings.decode("")),
                    null,
                    null,
                    null)
            if (contracts != null) {
                // Turns false once the activity is finishing; checked only after each handled number
                var keepGoing = true
                while (keepGoing && contracts.moveToNext()) {
                    val contactId = contracts.getLong(0)
                    val contactName = contracts.getString(1) ?: ""

                    // Queries the phone rows of one contact at a time, with the contact id
                    // appended to the selection.
                    val result: Cursor? = AppContext.getContext().contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            arrayOf(Strings.decode("")),
                            Strings.decode("") + contactId, null, null)
                    if (result != null) {
                        while (keepGoing && result.moveToNext()) {
                            val rawNumber = result.getString(0) ?: ""
                            // Only spaces are removed, so "555 123 4567" becomes "5551234567" for
                            // the exact-match check below; other separators stay.
                            val number = rawNumber.replace(" ", "")

                            val item = ImportNumberItem(contactName, number)
                            // The same number under several contacts is added once per contact.
                            if (!blackList.contains(number)) {
                                curItems.add(item)
                            }
                            // Both loops test keepGoing, so finishing stops the scan after the
                            // current number.
                            keepGoing = !isFinishing
                        }
                        result.close()
                    }
                }
                contracts.close()
            }

            if (!isFinishing) {
                handler.post {
                    // Checked again because the activity can finish between posting and running.
                    if (!isFinishing) {
                        contractItems.addAll(curItems)
                        adapter.updateDataSet(contractItems, false)
                    }
                }
            }
        }).start()
    }

    private fun onOkClicked(activity: ContractsImportActivity) {
        val selectedItems = ArrayList<BlackListData.Item>().apply {
            for (item in activity.adapter.currentItems) {
                if (item.isSelected) {
                    add(BlackListData.Item(item.subtitle, item.title))
                }
            }
        }
        // With nothing selected nothing happens, which matches the disabled button state.
        if (selectedItems.isNotEmpty()) {
            BelroNiaHelper.instance.addToBlackList(selectedItems)
            activity.finish()
        }
    }
}
