/*
 * When MediaRemover reports completion, posts to the duplicate-photos activity's handler and
 * reloads its FlexibleAdapter with a fresh copy of PhotoSelection's header items.
 */
package app.mediacache;

import com.oh.app.modules.calrerex.DuplicatePhotosActivity;

import lib.text.codec.Strings;
import app.media.util.MediaRemover;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class DuplicateRefresher implements MediaRemover.Callback {
  public final DuplicatePhotosActivity activity;
  
  public DuplicateRefresher(DuplicatePhotosActivity activity) {
    this.activity = activity;
  }
  
  public static final void refreshSelection(DuplicatePhotosActivity activity) {
    Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
    FlexibleAdapter adapter = activity.adapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
      throw null;
    } 
    // getItems builds a new list on each call, so the adapter never holds PhotoSelection's own
    // list; the adapter must be set or this throws.
    adapter.updateDataSet(PhotoSelection.INSTANCE.getItems(), false);
  }
  
  @Override
  public void onComplete() {
    DuplicatePhotosActivity activity = this.activity;
    activity.handler.post(() -> refreshSelection(activity));
  }
}
