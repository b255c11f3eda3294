package es.voghdev.pdfviewpager.library.util;

/**
 * Stand-in for the PdfViewPager library: only the members this app calls.
 */
public class FileUtil {

    /** The last path segment of the URL, e.g. "http://host/docs/a.pdf" gives "a.pdf". */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
