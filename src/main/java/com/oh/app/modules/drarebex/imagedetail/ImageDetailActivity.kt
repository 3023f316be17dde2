/*
 * Shows the junk items selected in JunkInfoCache across up to three PreviewFragment tabs. A bottom
 * delete button shows the total size of the checked items on the current tab. onCreate copies the
 * selection and sorts each item by type into allFiles, similarFiles or otherFiles. Each list goes
 * to one fragment, which is stored by page index in fragments and served by the pager adapter.
 * Page changes and the fragments' OnChangeListener callbacks both call updateDeleteButton, which
 * reads the current page's groups. The companion's delete dialog forwards its clicks to
 * PreviewFragment's handlers, passing updateDeleteButton as the after-delete callback.
 */
package com.oh.app.modules.drarebex.imagedetail

import android.app.Dialog
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.oh.app.R
import com.oh.app.view.BottomButtonLayout
import com.oh.clean.data.AppJunkInfo
import lib.text.codec.Strings
import app.util.SizeFormatter
import app.drarebex.detail.model.JunkInfoCache
import app.drarebex.detail.model.OnChangeListener
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
class ImageDetailActivity : BaseActivity(), OnChangeListener {

    private lateinit var bottomLayout: BottomButtonLayout
    /**
     * -1 means the position extra was missing, and onCreate then finishes. Categories 1, 3, 5, 6
     * and 7 get tab titles, 6 drops the third tab, and 7 changes where one item type is filed.
     */
    private var category: Int = 0
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Keyed by page index 0 to 2, and the adapter's count is its size: two pages when category is
     * 6, three otherwise.
     */
    private val fragments = SparseArray<PreviewFragment>()
    /**
     * Each item goes into at most one of these three lists, and items whose type matches no case
     * are dropped.
     */
    private val allFiles = mutableListOf<AppJunkInfo>()
    private val similarFiles = mutableListOf<AppJunkInfo>()
    private val otherFiles = mutableListOf<AppJunkInfo>()

    /**
     * Prefix for analytics event names; it is empty when the intent has no source extra.
     */
    private var source = ""

    override fun onBackPressed() {
        super.onBackPressed()

        // The back press and the toolbar home button both log an event made of source plus a fixed
        // suffix.
        Analytics.logEvent("$source${Strings.decode("")}", null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                Analytics.logEvent("$source${Strings.decode("")}", null)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy also runs when the activity is recreated, so the selection is cleared only on
        // a real finish; a recreated activity can still copy it again in onCreate.
        if (isFinishing) {
            JunkInfoCache.selectedJunkItems.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_special_clean_image_detail)

        StatusBarHelper.of(this).run {
            prepare()
            setColor(ContextCompat.getColor(this@ImageDetailActivity, R.color.primary_green))
            commit()
        }
        // Pads the root by the status bar height so content starts below the colored status bar.
        findViewById<View>(com.oh.ad.sub.app.R.id.root_view).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        val toolbar: Toolbar = findViewById(com.oh.app.smartnews.R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.title = intent?.getStringExtra(EXTRA_TITLE)

        bottomLayout = findViewById(R.id.bottom_button_layout)
        source = intent?.getStringExtra(EXTRA_SOURCE_KEY) ?: ""
        // The elvis covers a null intent; both a missing extra and a null intent give -1.
        category = intent?.getIntExtra(EXTRA_POSITION, -1)
                ?: -1
        if (category == -1) {
            finish()
            return
        }
        // The scanned items are cleared only on a fresh start and kept when state is being
        // restored.
        if (savedInstanceState == null) {
            JunkInfoCache.scannedJunkItems.clear()
        }
        // The loop walks a snapshot, so it is not affected by later changes to the cache list.
        val selectedItems = ArrayList(JunkInfoCache.selectedJunkItems)
        loop@ for (item in ArrayList(selectedItems)) {
            // An item that is not an AppJunkInfo makes this cast throw.
            val file = item as AppJunkInfo
            val type = file.type
            // Sort each item into a tab's list: match the type's hash, then confirm the exact value
            val target: MutableList<AppJunkInfo> = when (type.hashCode()) {
                -2115508002 -> if (type == Strings.decode("")) similarFiles else continue@loop
                -2083081217 -> if (type == Strings.decode("")) otherFiles else continue@loop
                -2008381255 -> if (type == Strings.decode("")) similarFiles else continue@loop
                -1688539568 -> if (type == Strings.decode("")) otherFiles else continue@loop
                -1234168218 -> if (type == Strings.decode("")) allFiles else continue@loop
                -1202749732 -> if (type == Strings.decode("")) allFiles else continue@loop
                -679540765 -> if (type == Strings.decode("")) allFiles else continue@loop
                -435987745 -> if (type == Strings.decode("")) similarFiles else continue@loop
                -262550850 ->
                    if (type != Strings.decode("")) {
                        // For this one type, category 7 files the item under otherFiles (third
                        // tab) and any other category under similarFiles (second tab).
                        continue@loop
                    } else if (category == 7) {
                        otherFiles
                    } else {
                        similarFiles
                    }
                689461592 -> if (type == Strings.decode("")) allFiles else continue@loop
                888289212 -> if (type == Strings.decode("")) otherFiles else continue@loop
                1477720034 -> if (type == Strings.decode("")) similarFiles else continue@loop
                1780786337 -> if (type == Strings.decode("")) similarFiles else continue@loop
                1794956104 -> if (type == Strings.decode("")) similarFiles else continue@loop
                1854748366 -> if (type == Strings.decode("")) allFiles else continue@loop
                else -> continue@loop
            }
            target.add(file)
        }

        // After recreation the FragmentManager may already hold this fragment under its tag.
        // Reusing it and reassigning listener and data keeps the restored page in sync with the
        // new lists.
        var firstFragment = supportFragmentManager.findFragmentByTag(Strings.decode("")) as PreviewFragment?
        if (firstFragment == null) {
            firstFragment = PreviewFragment()
        }
        firstFragment.listener = this
        firstFragment.setData(category, items = allFiles)
        fragments.put(0, firstFragment)

        var secondFragment = supportFragmentManager.findFragmentByTag(Strings.decode("")) as PreviewFragment?
        if (secondFragment == null) {
            secondFragment = PreviewFragment()
        }
        secondFragment.listener = this
        secondFragment.setData(category, items = similarFiles)
        fragments.put(1, secondFragment)

        // Category 6 builds no third fragment, so otherFiles is handed to no page.
        if (category != 6) {
            var thirdFragment = supportFragmentManager.findFragmentByTag(Strings.decode("")) as PreviewFragment?
            if (thirdFragment == null) {
                thirdFragment = PreviewFragment()
            }
            thirdFragment.listener = this
            thirdFragment.setData(category, items = otherFiles)
            fragments.put(2, thirdFragment)
        }

        viewPager = findViewById(com.oh.minitools.R.id.view_pager)
        // Only the visible page is resumed; getItem reads straight from fragments by position.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragments.size()
            }

            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // This fires repeatedly during a swipe, so the button follows currentItem as soon
                // as it changes.
                updateDeleteButton()
            }

            override fun onPageSelected(position: Int) {
                updateDeleteButton()
            }
        })
        // A limit of 2 keeps every page alive at once, so no fragment is torn down when switching
        // tabs.
        viewPager.offscreenPageLimit = 2

        tabLayout = findViewById(com.oh.minitools.R.id.tab_layout)
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.white_72_transparent),
                ContextCompat.getColor(this, R.color.white_color))
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white_color))
        tabLayout.setupWithViewPager(viewPager)

        // Replaces tab titles by category and index. For example, category 6 at tab 1 gets the
        // video_3 string. An unlisted category or index skips setText and keeps the text from
        // setupWithViewPager.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            val titleId = when (category) {
                1 -> when (i) {
                    0 -> R.string.wx_clean_detail_tab_title_chat_video_1
                    1 -> R.string.wx_clean_detail_tab_title_chat_video_2
                    2 -> R.string.wx_clean_detail_tab_title_chat_video_3
                    else -> null
                }
                3 -> when (i) {
                    0 -> R.string.wx_clean_detail_tab_title_chat_picture_1
                    1 -> R.string.wx_clean_detail_tab_title_chat_picture_2
                    2 -> R.string.wx_clean_detail_tab_title_chat_picture_3
                    else -> null
                }
                5 -> when (i) {
                    0 -> R.string.wx_clean_detail_tab_title_chat_emoji_download
                    1 -> R.string.wx_clean_detail_tab_title_chat_emoji_collect
                    2 -> R.string.wx_clean_detail_tab_title_chat_emoji_browse
                    else -> null
                }
                6 -> when (i) {
                    0 -> R.string.wx_clean_detail_tab_title_chat_video_2
                    1 -> R.string.wx_clean_detail_tab_title_chat_video_3
                    2 -> R.string.wx_clean_detail_tab_title_chat_video_4
                    else -> null
                }
                7 -> when (i) {
                    0 -> R.string.wx_clean_detail_tab_title_chat_video_2
                    1 -> R.string.wx_clean_detail_tab_title_chat_video_4
                    2 -> R.string.wx_clean_detail_tab_title_chat_video_3
                    else -> null
                }
                else -> null
            } ?: continue
            tab.setText(titleId)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }
                // Tapping a tab moves the pager to that tab's index.
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Sets the button state once before any page or change callback has fired.
        updateDeleteButton()

        bottomLayout.flashButton.setOnClickListener {
            showDeleteDialog(this, it)
        }
    }

    private fun updateDeleteButton() {
        // The SparseArray returns null for an index with no fragment, which leaves the button
        // unchanged.
        val fragment = fragments[viewPager.currentItem] ?: return

        // Only items whose check state is 0 (checked) count toward the size
        val selectedFlashSize = fragment.groups.sumOf { group ->
            group.children.filter {
                it.checkState == 0
            }.sumOf {
                it.junkInfo.size
            }
        }

        // The button is positive only when something is checked. For example, checked children of
        // 1 MB and 2 MB give 3 MB, which is formatted into the button title.
        bottomLayout.setPositive(selectedFlashSize > 0)

        bottomLayout.flashButton.text = getString(R.string.wx_clean_detail_delete_size_button_title, SizeFormatter.format(selectedFlashSize, true))
    }

    /**
     * Fragments whose listener is this activity call here, so each change inside a page refreshes
     * the size on the button.
     */
    override fun onChanged() {
        updateDeleteButton()
    }

    companion object {

        /**
         * Intent keys: callers pass the toolbar title, the analytics source and the category,
         * which is needed or the activity closes.
         */
        @JvmField
        val EXTRA_TITLE = Strings.decode("")

        @JvmField
        val EXTRA_SOURCE_KEY = Strings.decode("")

        @JvmField
        val EXTRA_POSITION = Strings.decode("")

        /**
         * Acts on the current page's fragment, or does nothing if there is none. One dialog view
         * opens PreviewFragment's detail handling. The other confirms through onConfirmClick with
         * updateDeleteButton as the callback, so the size refreshes after a delete.
         */
        private fun showDeleteDialog(activity: ImageDetailActivity, view: View) {
            val fragment = activity.fragments[activity.viewPager.currentItem] ?: return

            val onDeleted: () -> Unit = activity::updateDeleteButton
            val contentView = LayoutInflater.from(fragment.hostActivity).inflate(R.layout.dialog_delete_photos, null).apply {
                findViewById<View>(com.clean.iandroidh.scts.banana.R.id.fu).setOnClickListener { PreviewFragment.onDetailClick(fragment, it) }
                findViewById<View>(com.clean.iandroidh.scts.banana.R.id.yc).setOnClickListener {
                    PreviewFragment.onConfirmClick(fragment, onDeleted, it)
                }
            }
            val dialog: Dialog = AlertDialog.Builder(fragment.hostActivity, R.style.custom_dialog).setView(contentView).setCancelable(true).create()

            fragment.hostActivity.showDialog(dialog)

            // Sized after showing so the fixed size replaces the window's default. On a
            // 1080px-wide screen where 48dp is 144px, the dialog is 936px wide.
            dialog.window?.setLayout(ScreenUtils.getScreenWidth() - DimensionUtils.dpToPx(48), DimensionUtils.dpToPx(216))
        }
    }
}
