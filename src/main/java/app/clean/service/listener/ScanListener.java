package app.clean.service.listener;

import app.clean.service.FileTypeCallback;

/** A listener for a volume scan: the files of the storage volume as the file-type scan finds them. */
public abstract class ScanListener extends FileTypeCallback.FileTypeCallbackStub {
}
