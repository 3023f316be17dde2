package space.clean.detail;

import com.oh.clean.data.FileTypeInfo;

import java.util.ArrayList;

public final class FileTypeRegistry {

    // 空属性------------------------------------------------------------------------------------------------------------------------------
    public static final FileTypeRegistry EMPTY = null;

    // 公开属性------------------------------------------------------------------------------------------------------------------------------
    public static final ArrayList<FileTypeInfo> imageTypes = new ArrayList<FileTypeInfo>();
    public static final ArrayList<FileTypeInfo> documentTypes = new ArrayList<FileTypeInfo>();

    // The detail screen's names for the same lists: every file the last scan found, and the ones it moved away
    public static final ArrayList<FileTypeInfo> allFiles = imageTypes;
    public static final ArrayList<FileTypeInfo> recycledFiles = documentTypes;

}
