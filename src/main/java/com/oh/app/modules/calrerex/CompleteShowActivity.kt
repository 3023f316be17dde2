/*
 * Shows the photos in CompleteShowLauncher's shared result list full screen, with a horizontal
 * strip of thumbnails below. The ViewPager and the DiscreteScrollView both read resultList and
 * getResultCount(). A selection in either one goes through updatePageInfo, which writes
 * resultPosition and refreshes the toolbar and size label, and then moves the other view to the
 * same index. The bottom button builds a delete dialog; confirming it removes the current item on
 * a pool thread through MediaRemover with a CompleteRefresher. resultList must be filled and
 * resultPosition must be a valid index before onCreate runs, because both are read right away.
 */
package com.oh.app.modules.calrerex

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.common.ThreadPool
import app.mediacache.CompleteRefresher
import app.mediacache.CompleteShowLauncher
import app.media.util.MediaRemover
import app.util.SizeFormatter
import app.core.common.widget.PhotoImageView
import f.n.h.b.a.AppContext
import f.n.h.b.a.BaseActivity
import app.core.ui.screen.ScreenUtils
import lib.common.ui.statusbar.StatusBarHelper
import f.j.b.j.a.DimensionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.oh.app.R
import com.oh.app.view.SafeViewPager
import com.yarolegovich.discretescrollview.DiscreteScrollView

class CompleteShowActivity : BaseActivity() {

    lateinit var pagerAdapter: PhotoPagerAdapter
    lateinit var navigationAdapter: NavigationAdapter
    @JvmField val handler = Handler()

    /**
     * Makes position the shared current index, then shows it 1-based against the total, so
     * position 2 of 5 items reads "3/5". The size label comes from that item's fileSize. An index
     * outside resultList throws here.
     */
    private fun updatePageInfo(position: Int) {
        CompleteShowLauncher.resultPosition = position
        findViewById<Toolbar>(R.id.toolbar).title = (CompleteShowLauncher.resultPosition + 1).toString() + "/" + CompleteShowLauncher.getResultCount()

        val sizeTitle = findViewById<TextView>(R.id.photoSizeTitleView)
        val item = CompleteShowLauncher.resultList[CompleteShowLauncher.resultPosition]
        sizeTitle.text = SizeFormatter.format(item.fileSize, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_complete_show)
        setSupportActionBar(findViewById(R.id.toolbar))
        val statusBarHelper = StatusBarHelper.with(this)
        statusBarHelper.makeTransparent()
        statusBarHelper.commit()
        // Keep the content below the status bar
        findViewById<ConstraintLayout>(R.id.root_view).run {
            // The status bar was made transparent above, so without this top padding the toolbar
            // would be drawn under it.
            setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        }

        pagerAdapter = PhotoPagerAdapter()
        findViewById<SafeViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Keeps up to three pages alive on each side of the current one, so up to seven full-size
        // images can be held at once.
        findViewById<SafeViewPager>(R.id.viewPager).offscreenPageLimit = 3
        // The page is set before the listener is added, so this first move does not call
        // onPageSelected.
        findViewById<SafeViewPager>(R.id.viewPager).currentItem = CompleteShowLauncher.resultPosition
        findViewById<SafeViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A swipe updates the shared index first, and then the thumbnail strip follows that
            // stored value.
            override fun onPageSelected(position: Int) {
                onPageChanged(position)
                findViewById<DiscreteScrollView>(R.id.discreteScrollView).layoutManager?.scrollToPosition(CompleteShowLauncher.resultPosition)
            }
        })

        // A thumbnail tap moves both views. The pager change then fires onPageSelected, which
        // updates the title and the strip.
        navigationAdapter = NavigationAdapter(
                onPositionSelected = { index ->
                    findViewById<DiscreteScrollView>(R.id.discreteScrollView)?.layoutManager?.scrollToPosition(index)
                    findViewById<SafeViewPager>(R.id.viewPager)?.currentItem = index
                }
        )
        findViewById<DiscreteScrollView>(R.id.discreteScrollView).setItemTransitionTimeMillis(150)
        findViewById<DiscreteScrollView>(R.id.discreteScrollView).setSlideOnFling(true)
        findViewById<DiscreteScrollView>(R.id.discreteScrollView).adapter = navigationAdapter
        findViewById<DiscreteScrollView>(R.id.discreteScrollView).layoutManager?.scrollToPosition(CompleteShowLauncher.resultPosition)

        // Fires when the centred thumbnail changes, for example after a fling. The page info and
        // the pager follow it.
        findViewById<DiscreteScrollView>(R.id.discreteScrollView).addOnItemChangedListener({ holder, position -> onItemClicked(holder, position) })
        findViewById<TextView>(R.id.bottomButton).setOnClickListener { view -> showDeleteDialog(view) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the home button is handled here; the event still passes to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onPageChanged(position: Int) {
        updatePageInfo(position)
    }

    fun onDeleteCancelClick(view: View) {
        dismissDialog()
    }

    /**
     * Deletes only the item at the current shared index, wrapped in a one-element list. The
     * removal runs on the shared executor, off the main thread.
     */
    private fun deletePhotos(view: View) {
        dismissDialog()
        val item = CompleteShowLauncher.resultList[CompleteShowLauncher.resultPosition]
        val items = arrayListOf(item)

        val logic = CompleteRefresher(this)
        ThreadPool.executor.execute { MediaRemover.removeItems(items, logic) }
    }

    private fun showDeleteDialog(view: View) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_photos, null)
        dialogView.findViewById<View>(com.clean.iandroidh.scts.banana.R.id.fu).setOnClickListener { view -> onDeleteCancelClick(view) }
        dialogView.findViewById<View>(com.clean.iandroidh.scts.banana.R.id.yc).setOnClickListener { view -> deletePhotos(view) }
        val dialog = AlertDialog.Builder(this, R.style.custom_dialog)
                .setView(dialogView)
                .setCancelable(true)
                .create()
        trackDialog(dialog)
        // Sizes the dialog window to the screen width minus 48dp and a fixed height of 216dp.
        dialog.window?.setLayout(ScreenUtils.getScreenWidth() - DimensionUtils.dpToPx(48), DimensionUtils.dpToPx(216))
    }

    private fun onItemClicked(holder: RecyclerView.ViewHolder?, position: Int) {
        updatePageInfo(position)
        findViewById<SafeViewPager>(R.id.viewPager).currentItem = CompleteShowLauncher.resultPosition
    }

    inner class PhotoPagerAdapter : PagerAdapter() {

        /**
         * A position outside the list, or an item with an empty path, still gets an empty
         * FrameLayout added to the container. This way every position has a key view that
         * destroyItem can remove.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (position < 0 || position >= CompleteShowLauncher.getResultCount()) {
                return FrameLayout(container.context).apply { container.addView(this) }
            }

            // Indexes a snapshot copy of the shared list rather than the list itself.
            val path = (ArrayList(CompleteShowLauncher.resultList))[position].path

            if (TextUtils.isEmpty(path)) {
                return FrameLayout(container.context).apply {
                    container.addView(this)
                }
            }
            return PhotoImageView(container.context).apply {
                // Bounds the decode to a square the width of the screen, and skips the disk cache
                // so every page load reads the file again.
                val screenWidth = ScreenUtils.getScreenWidth() / 1
                Glide
                        .with(container.context)
                        .load(path)
                        .override(screenWidth, screenWidth)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(this)

                container.addView(this)
            }
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so no stale image
         * stays after the list changes.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * instantiateItem returns the added view itself as the page key, so a page matches only
         * its own view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return CompleteShowLauncher.getResultCount()
        }
    }

    inner class NavigationAdapter(val onPositionSelected: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as NavigationViewHolder).run {
                // Thumbnails are decoded at a quarter of the screen width. They are loaded with
                // the application context, so a load is not tied to this activity.
                val screenWidth = ScreenUtils.getScreenWidth() / 4
                Glide
                        .with(AppContext.getContext())
                        .load((ArrayList(CompleteShowLauncher.resultList))[position].path)
                        .override(screenWidth, screenWidth)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView)

                // The click listener is set again on each bind, so a recycled holder reports the
                // position it was last bound to.
                imageView.setOnClickListener {
                    onPositionSelected.invoke(position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return NavigationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_complete_show_navigation, parent, false))
        }

        /**
         * Uses the same count as the pager, so the strip and the pages line up index for index.
         */
        override fun getItemCount(): Int {
            return CompleteShowLauncher.getResultCount()
        }

        inner class NavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.navigationImageView)
        }
    }
}
