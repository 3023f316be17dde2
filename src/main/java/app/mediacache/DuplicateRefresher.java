package app.mediacache;

import com.oh.app.modules.calrerex.DuplicatePhotosActivity;

import app.main.core.Strings;
import app.media.util.MediaRemover;

import g.a.b.e;

import h.r.b.o;

public final class DuplicateRefresher implements MediaRemover.Callback {
  public final DuplicatePhotosActivity activity;
  
  public DuplicateRefresher(DuplicatePhotosActivity activity) {
    this.activity = activity;
  }
  
  public static final void refreshSelection(DuplicatePhotosActivity activity) {
    o.o00(activity, Strings.decode(""));
    e adapter = activity.adapter;
    if (adapter == null) {
      o.OOO(Strings.decode(""));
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
