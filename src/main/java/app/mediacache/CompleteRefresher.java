/*
 * Redraws the complete-show screen when MediaRemover reports completion. onComplete posts to the
 * activity's handler, and refreshAdapters then tells the pager adapter and the navigation adapter
 * that their data changed.
 */
package app.mediacache;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import lib.text.codec.Strings;
import app.media.util.MediaRemover;

import com.oh.app.modules.calrerex.CompleteShowActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CompleteRefresher implements MediaRemover.Callback {
  public final CompleteShowActivity activity;
  
  public CompleteRefresher(CompleteShowActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Both adapters must be set before this runs; an unset pager adapter throws before the
   * navigation adapter is even read.
   */
  public static final void refreshAdapters(CompleteShowActivity activity) {
    Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
    PagerAdapter pagerAdapter = activity.pagerAdapter;
    if (pagerAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
      throw null;
    } 
    pagerAdapter.notifyDataSetChanged();
    RecyclerView.Adapter adapter = activity.navigationAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
      throw null;
    } 
    adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onComplete() {
    CompleteShowActivity activity = this.activity;
    // The activity is copied to a local for the lambda, and the refresh runs later on the
    // handler's looper rather than on the calling thread.
    activity.handler.post(() -> refreshAdapters(activity));
  }
}
