package home;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

public final class MainConstants {
   public static final String TAG;
   public static final MainConstants INSTANCE;
   public static final PrefsStore prefs;

   static {
      Strings.decode("");
      TAG = Strings.decode("");
      INSTANCE = new MainConstants();
      prefs = PrefsStore.Companion.getPrefs(Strings.decode(""));
   }
}
