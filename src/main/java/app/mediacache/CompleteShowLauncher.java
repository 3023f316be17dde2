/*
 * Hands a photo list and a start position to CompleteShowActivity through static fields instead of
 * intent extras. start fills resultList and resultPosition first and only then launches the
 * activity, so the new screen can read them.
 */
package app.mediacache;

import android.content.Intent;

import lib.text.codec.Strings;
import photo.clean.model.PhotoItem;
import f.n.h.b.a.BaseActivity;

import com.oh.app.modules.calrerex.CompleteShowActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CompleteShowLauncher {
  public static final CompleteShowLauncher INSTANCE = null;
  
  public static int resultPosition;
  
  public static final CopyOnWriteArrayList<PhotoItem> resultList = new CopyOnWriteArrayList<>();
  
  /**
   * Counts the photos stored by the latest start call.
   */
  public static final int getResultCount() {
    return resultList.size();
  }
  
  public static final void start(BaseActivity activity, List<PhotoItem> list, int position) {
    Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
    Intrinsics.checkNotNullParameter(list, Strings.decode(""));
    // Clearing first replaces, rather than appends to, the previous call's photos.
    resultList.clear();
    resultList.addAll(list);
    resultPosition = position;
    Intent intent = new Intent(activity, CompleteShowActivity.class);
    intent.addFlags(603979776);
    activity.startActivity(intent);
  }
}
