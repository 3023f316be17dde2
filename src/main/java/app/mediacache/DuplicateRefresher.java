package app.mediacache;

import com.oh.app.modules.calrerex.DuplicatePhotosActivity;

import lib.text.codec.Strings;
import app.media.util.MediaRemover;

import g.a.b.e;

import kotlin.jvm.internal.Intrinsics;

public final class DuplicateRefresher implements MediaRemover.Callback {
  public final DuplicatePhotosActivity activity;
  
  public DuplicateRefresher(DuplicatePhotosActivity activity) {
    this.activity = activity;
  }
  
  public static final void refreshSelection(DuplicatePhotosActivity activity) {
    Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
    e adapter = activity.adapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
      throw null;
    } 
    adapter.M(PhotoSelection.INSTANCE.getItems(), false);
  }
  
  @Override
  public void onComplete() {
    DuplicatePhotosActivity activity = this.activity;
    activity.handler.post(() -> refreshSelection(activity));
  }
}
