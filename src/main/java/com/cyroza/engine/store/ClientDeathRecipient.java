package com.cyroza.engine.store;

// A where clause with its arguments for a record query.
public final class ClientDeathRecipient {
    public String selection;
    public String[] selectionArgs;

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
