/*
 * Downloads a PDF from a URL given in the launching Intent and shows it in a page-swiping viewer
 * under a toolbar with the given title. startActivity packs the title and URL as extras; onCreate
 * binds views, sets the toolbar and loading text, then creates a RemotePDFViewPager whose listener
 * drives the rest. Progress updates rewrite the loading text, success hides the loading view and
 * places the pager in the container, and failure shows a toast and closes the activity. The
 * adapter made on success is closed in onDestroy.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.text.DecimalFormat;

public class PdfViewerActivity extends BaseActivity {
    /**
     * Extra keys shared by startActivity and the reads in iniView and initData, so they must stay
     * identical.
     */
    private static final String KEY_PDF_URL = "KEY_PDF_URL";
    private static final String KEY_ACTIVITY_TITLE = "KEY_ACTIVITY_TITLE";

    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.rl_pdf)
    RelativeLayout mRlPdf;
    private RemotePDFViewPager mVpNetPdf;

    /**
     * Entry point for callers, so the extras always use the keys this activity reads.
     */
    public static void startActivity(Context context, String activityTitle,
                                     String pdfUrl) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra(KEY_ACTIVITY_TITLE, activityTitle);
        intent.putExtra(KEY_PDF_URL, pdfUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        ButterKnife.bind(this);
        iniView();
        initData();
    }

    private void iniView() {
        Intent intent = getIntent();
        String mActivityTitle = intent.getStringExtra(KEY_ACTIVITY_TITLE);
        ToolbarUtil.setToolbar(this, mActivityTitle, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        mTvLoading.setText(getString(R.string.loading));
    }

    private void initData() {
        Intent intent = getIntent();
        String pdfUrl = intent.getStringExtra(KEY_PDF_URL);
        mVpNetPdf = new RemotePDFViewPager(this, pdfUrl, new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                mLlLoading.setVisibility(View.GONE);
                // The adapter is given the file name extracted from the URL rather than the
                // reported destinationPath.
                mNetAdapter = new PDFPagerAdapter(PdfViewerActivity.this,
                        FileUtil.extractFileNameFromURL(url));
                mVpNetPdf.setAdapter(mNetAdapter);
                // The pager joins the layout only here, so until a download succeeds only the
                // loading view is visible.
                updateLayout(mVpNetPdf);
            }

            @Override
            public void onFailure(Exception e) {
                mLlLoading.setVisibility(View.GONE);
                pdfLoadFailure();
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
                mTvLoading.setText(getProgressStr(progress, total));
            }
        });
        mVpNetPdf.setId(R.id.vp_pdf_from_net);
    }

    private void updateLayout(View view) {
        // Empties the container before adding the pager, so a repeated success does not stack
        // several pagers.
        mRlPdf.removeAllViewsInLayout();
        mRlPdf.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void pdfLoadFailure() {
        Toast.makeText(this, "文件加载失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Formats the loaded share as a percentage with two decimals: progress 512 of total 2048 gives
     * 25.00 and "已加载25.00%"; "#.00" drops a leading zero, so 0.5 shows as ".50". Double division
     * means a total of 0 raises no exception.
     */
    private String getProgressStr(int progress, int total) {
        return "已加载" + new DecimalFormat("#.00").format((double)
                progress / (double) total * 100) + "%";
    }

    /**
     * Stays null when the download never succeeded, hence the null check in onDestroy.
     */
    private PDFPagerAdapter mNetAdapter;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetAdapter != null) {
            // Releases what the adapter holds for the opened PDF file.
            mNetAdapter.close();
        }
    }
}
