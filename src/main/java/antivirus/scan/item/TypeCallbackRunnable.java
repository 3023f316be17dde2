/*
 * Final step of a DangerTypeItem exit: hands the item to its own onComplete function after the
 * slide-out ends.
 */
package antivirus.scan.item;

public final class TypeCallbackRunnable implements Runnable {
    public  final DangerTypeItem item;

    @Override
    public final void run() {

        DangerTypeItem typeItem = this.item;
        typeItem.onComplete.invoke(typeItem);
    }

     public TypeCallbackRunnable(DangerTypeItem item) {
        this.item = item;
    }
}
