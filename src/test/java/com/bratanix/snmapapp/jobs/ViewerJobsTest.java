/*
 * Tests the app's viewer screens: each test starts the app at MapMainActivity, opens a viewer by
 * the app's own starters or through its menus, drives the views and asserts what they show, return
 * or toast. Activities started from a viewer are not run by Robolectric, so the tests take the
 * started intent from the application's shadow and build the editor from it themselves. The
 * editor's result is then handed back with receiveResult, the way onActivityResult would reach the
 * caller. The helpers below write a small JPEG into the app's files, draw one stroke in the doodle
 * editor and find the WebView of a web page screen.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bratanix.imageedit.IMGEditActivity;
import com.bratanix.imagevideopreview.acitivty.ImageVideoPreviewActivity;
import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.activity.ImgViewerActivity;
import com.bratanix.snmapapp.ui.activity.LoginActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.PdfViewerActivity;
import com.bratanix.snmapapp.ui.activity.RegisterActivity;
import com.bratanix.snmapapp.ui.activity.UseHelpActivity;
import com.bratanix.snmapapp.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewers (jobs.md N1-N4): image/video preview with the doodle editor, the image viewer, the
 * terms PDF from the server, web pages and H5 help texts.
 */
public class ViewerJobsTest extends AppTestBase {

    @Test
    public void n1_previewAndEditImage() throws IOException {
        MapMainActivity main = startApp();
        File photo = image(main, "photo.jpg");
        // The clip only needs a path ending in .mp4; the checks below read the type label, the
        // indicator and the play icon, never its content.
        File clip = new File(main.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        // the edit mode of the preview has no caller in the app: its own starter
        ImageVideoPreviewActivity.openPreviewAndEditActivityForResult(main, 0,
                new ArrayList<>(Arrays.asList(photo.getPath(), clip.getPath())), 7);
        // The starter opened index 0, the photo, so the indicator reads 1/2 and the edit button
        // shows.
        ImageVideoPreviewActivity preview = next(main, ImageVideoPreviewActivity.class);
        assertEquals("图片", text(preview, R.id.tv_media_type));
        assertEquals("1/2", text(preview, R.id.tv_indicator));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.fl_start_edit).getVisibility());
        ViewPager pager = preview.findViewById(R.id.vp_image);
        // Turning to the video page hides the edit button and shows the centre play icon.
        pager.setCurrentItem(1);
        idle();
        assertEquals("视频", text(preview, R.id.tv_media_type));
        assertEquals("2/2", text(preview, R.id.tv_indicator));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_center_start).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.fl_start_edit).getVisibility());
        // Back on the photo, so the edit button tapped next acts on photo.jpg.
        pager.setCurrentItem(0);
        idle();

        click(preview, R.id.fl_start_edit);
        // The editor is started but not run; its intent carries the save path, here the photo
        // itself, so editing overwrites the original.
        Intent editing = shadowOf(app).getNextStartedActivity();
        assertEquals(photo.getPath(), editing.getStringExtra("IMAGE_SAVE_PATH"));
        // Bytes read before the stroke show that the editor rewrote the same file rather than
        // writing a new one.
        byte[] before = Files.readAllBytes(photo.toPath());
        IMGEditActivity edit = doodle(editing);
        assertFalse(Arrays.equals(before, Files.readAllBytes(photo.toPath())));
        // Robolectric does not route the editor's result to the caller, so it is passed in by
        // hand; the preview then finishes with RESULT_OK and the has-edited flag.
        shadowOf(preview).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(ImageVideoPreviewActivity.obtainResultIsHasImageEdit(shadowOf(preview).getResultIntent()));
    }

    @Test
    public void n2_imageViewer() throws IOException {
        MapMainActivity main = startApp();
        String a = image(main, "a.jpg").getPath();
        String b = image(main, "b.jpg").getPath();
        // Opens on index 1, so b is the current image and the delete below removes it.
        ImgViewerActivity.startActivityForResult(main, new String[]{a, b}, 1, true, 9);
        ImgViewerActivity viewer = next(main, ImgViewerActivity.class);
        ViewPager album = viewer.findViewById(R.id.album_view_pager);
        assertEquals(1, album.getCurrentItem());
        click(viewer, R.id.iv_delete);   // b goes
        assertEquals(1, album.getAdapter().getCount());

        click(viewer, R.id.iv_graffiti);
        // Here the source image comes as a URI and the save path is a separate copy, so the
        // original a stays as it was.
        Intent editing = shadowOf(app).getNextStartedActivity();
        String copy = editing.getStringExtra("IMAGE_SAVE_PATH");
        assertEquals(a, ((android.net.Uri) editing.getParcelableExtra("IMAGE_URI")).getPath());
        IMGEditActivity edit = doodle(editing);
        // The copy exists and is non-empty only once the editor has saved the stroke.
        assertTrue(new File(copy).length() > 0);
        shadowOf(viewer).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        click(viewer, R.id.iv_close);
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // After the delete and the edit, the result list holds just the edited copy, not a or b.
        assertEquals(Arrays.asList(copy),
                shadowOf(viewer).getResultIntent().getStringArrayListExtra(ImgViewerActivity.KEY_RESULT_IMAGE_ARRAY));
    }

    @Test
    public void n3_termsPdfFromServer() throws IOException {
        MapMainActivity main = startApp();
        // The terms are reached through login, then register, then the agreement link.
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.tv_use_agreement);
        PdfViewerActivity pdf = next(register, PdfViewerActivity.class);
        // The pager is added only once the download is done, so its attachment marks the end of
        // loading.
        waitUntil("the PDF", () -> pdf.findViewById(R.id.vp_pdf_from_net) != null && pdf.findViewById(R.id.vp_pdf_from_net).isAttachedToWindow());
        // the terms PDF came from the server and is handed to the pager (whose platform renderer,
        // pdfium, does not run under Robolectric: it shows no pages here)
        byte[] saved = Files.readAllBytes(new File(pdf.getCacheDir(), "terms.pdf").toPath());
        // ISO-8859-1 maps each byte to one character, so the first four bytes compare as the PDF
        // magic text.
        assertEquals("%PDF", new String(saved, 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals("已加载100.00%", text(pdf, R.id.tv_loading));
        assertEquals(View.GONE, pdf.findViewById(R.id.ll_loading).getVisibility());
        assertTrue(((ViewPager) pdf.findViewById(R.id.vp_pdf_from_net)).getAdapter() != null);
        assertEquals(register.getString(R.string.use_agreement), text(pdf, R.id.tv_toolbar_title));

        // A path the server does not have makes the viewer toast the failure and finish.
        PdfViewerActivity.startActivity(main, "缺失", HttpHelper.BASE_URL + "js/missing.pdf");
        PdfViewerActivity missing = next(main, PdfViewerActivity.class);
        waitUntil("the failure", missing::isFinishing);
        assertEquals("文件加载失败", latestToast());
    }

    @Test
    public void n4_webPageAndH5Text() {
        MapMainActivity main = startApp();
        MineActivity mine = openMine(main);
        click(item(mine.findViewById(R.id.rv_system), 1));   // 常见问题
        UseHelpActivity help = next(mine, UseHelpActivity.class);
        SwipeRefreshLayout refresh = help.findViewById(R.id.srl_use_help);
        // The list is filled once the refresh indicator stops.
        waitUntil("the help list", () -> !refresh.isRefreshing());
        click(item(help.findViewById(R.id.rv_use_help), 0));
        WebViewActivity page = next(help, WebViewActivity.class);
        assertEquals("如何新建任务", text(page, R.id.tv_toolbar_title));
        // Help texts are loaded as HTML data with a base URL, not by URL, so the shadow's last
        // data load holds the text.
        ShadowWebView.LoadDataWithBaseURL h5 = shadowOf(webView(page)).getLastLoadDataWithBaseURL();
        assertTrue(h5.data.contains("<p>在地图页点击任务名称"));
        assertTrue(h5.data.contains("<img src=\"" + HttpHelper.STATIC_FILE_URL + "/Help/new_project.png\""));
        assertEquals("text/html", h5.mimeType);

        // The URL starter loads the page itself with loadUrl.
        WebViewActivity.startActivityWithUrl(main, "SnMap", HttpHelper.BASE_URL);
        WebViewActivity site = next(main, WebViewActivity.class);
        assertEquals(HttpHelper.BASE_URL, shadowOf(webView(site)).getLastLoadedUrl());

        // An intent with no extras: the screen toasts and finishes during setup.
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).setup().get();
        assertEquals("页面加载失败", latestToast());
        assertTrue(empty.isFinishing());
        // An empty H5 text gives a different toast from a missing one, then finishes.
        WebViewActivity.startActivityWithH5Text(main, "空", "");
        WebViewActivity blank = next(main, WebViewActivity.class);
        assertEquals("暂无需要加载的内容", latestToast());
        assertTrue(blank.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A small white picture in the app's files. */
    private static File image(Activity activity, String name) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        // A 40x40 white bitmap compressed as JPEG at quality 90 gives the viewers and the editor a
        // decodable file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the editor as started, draws one stroke across the picture and taps 完成. */
    private static IMGEditActivity doodle(Intent editing) {
        // setup() runs create, start and resume with the captured intent, so the editor loads the
        // image it was given.
        IMGEditActivity edit = Robolectric.buildActivity(IMGEditActivity.class, editing).setup().get();
        View canvas = edit.findViewById(R.id.img_edit_doodle_view);
        // The view gets a fixed 400x400 size so the stroke's coordinates fall inside it.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        // All three events share one down time, so the view reads them as one gesture: a
        // horizontal line from (50, 200) to (350, 200).
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 200, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 350, 200, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 350, 200, 0));
        // Tapping done saves the drawing and finishes with RESULT_OK, checked next.
        click(edit, R.id.tv_img_edit_done);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        return edit;
    }

    private static WebView webView(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.rl_webview_container);
        // The WebView is taken as the container's first child.
        return (WebView) container.getChildAt(0);
    }
}
