package home;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

public final class MainConstants {
   public static final String TAG;
   public static final MainConstants INSTANCE;
   public static final PrefsStore prefs;
   public static final PrefsStore preferences;
   /** Flags by tag that the bee home screen keeps across restarts (read with [key, default], written with [key] = value). */
   public static final PrefsStore panelFragment;
   public static final String upArrowHintShownKey = "up_arrow_hint_shown";

   static {
      Strings.decode("");
      TAG = Strings.decode("");
      INSTANCE = new MainConstants();
      prefs = PrefsStore.Companion.getPrefs(Strings.decode(""));
      preferences = prefs;
      panelFragment = prefs;
   }
}
