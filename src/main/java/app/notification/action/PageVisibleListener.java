/*
 * Lets a pager fragment react when TabPageChangeListener selects its page.
 */
package app.notification.action;

public interface PageVisibleListener {
    /** 页面被选中时回调 */
    void onPageShown();
}
