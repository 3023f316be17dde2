package space.clean.detail;

public interface SelectionListener {

    /**
     * Called when the selection changed
     */
    void onChanged();
}
