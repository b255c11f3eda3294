package droidninja.filepicker;

/**
 * Stand-in for the FilePicker library: only the members this app calls.
 */
public class FilePickerConst {

    /** request code of a document pick */
    public static final int REQUEST_CODE_DOC = 234;
    /** result extra: ArrayList<Uri> of the picked documents */
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
}
