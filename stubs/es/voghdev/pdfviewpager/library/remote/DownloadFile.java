package es.voghdev.pdfviewpager.library.remote;

/**
 * Stand-in for the PdfViewPager library: only the members this app calls.
 * The download of a remote PDF and the listener that hears how it goes.
 */
public interface DownloadFile {

    interface Listener {

        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** progress and total in bytes (total -1 when the server does not say) */
        void onProgressUpdate(int progress, int total);
    }
}
