/*
 * Sets a done-page parameter's description after checking that content is not null. If content is
 * null, the thrown exception names the expression given in name.
 */
package app.support.outline.generated;

import com.oh.app.modules.donepage.DonePageUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static void configureDonePage(String name, String content, DonePageUtils.DoneParam param, String desc) {
        Intrinsics.checkNotNullExpressionValue(content, name);
        param.setDesc(desc);
    }
}
