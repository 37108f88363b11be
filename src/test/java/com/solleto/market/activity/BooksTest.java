/*
 * Exercises the book rows of the essence tab and the book detail screen. The tests download a
 * package into the download folder and open the installer, resume a truncated file, and retry
 * after a failed download. They also open an installed reader, follow package add and remove
 * broadcasts, and move between related books. The helpers reach the tab's adapter through
 * MainActivity and build a new view for a row on each call, so every check reads the button as the
 * adapter renders it at that moment.
 */
package com.solleto.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solleto.market.AppTestBase;
import com.solleto.market.R;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.config.MarketConstants;
import com.solleto.market.service.PackageService;
import com.solleto.market.vo.BookInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class BooksTest extends AppTestBase {
    /**
     * Installing a package under this name is what switches the first row from the download label
     * to the read label.
     */
    private static final String READER = "com.solleto.client.reader.qingchengzhilian"; // 倾城之恋, the first row

    private MainActivity main;

    /**
     * The adapter is null until the tab has filled it, so this waits first and then returns it.
     */
    private BookListAdapter essenceRows() throws Exception {
        EssenceActivity tab = (EssenceActivity) main.essenceActivity;
        waitFor(() -> tab.listAdapter != null);
        return tab.listAdapter;
    }

    /**
     * Builds row 0 without a recycled view or a parent, so its label shows the row's current state
     * rather than a view the list drew earlier.
     */
    private Button firstRowButton() {
        BookListAdapter rows = ((EssenceActivity) main.essenceActivity).listAdapter;
        return (Button) rows.getView(0, null, null).findViewById(R.id.btn_download);
    }

    private void launchToRows() throws Exception {
        main = launch();
        essenceRows();
    }

    /**
     * Carries the package name as a package: URI, the form in which the app's receiver gets
     * package broadcasts.
     */
    private static void broadcastPackage(String action, String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
    }

    /**
     * Only registers the package with Robolectric's package manager and sends no broadcast.
     */
    private static void installReader(String packageName) {
        PackageInfo reader = new PackageInfo();
        reader.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(reader);
    }

    /**
     * The installer must get a view intent with the apk MIME type for "910000.<book id>.apk" in
     * the download folder. The file's length must equal the book's apk size, which shows that the
     * whole package was written.
     */
    private static void assertInstallerOpened(Intent intent, BookInfo book) {
        File apk = new File(intent.getData().getPath());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(new File(MarketConstants.downloadDir, "910000." + book.getBook_id() + ".apk"), apk);
        assertEquals(book.getApk_size(), apk.length());
    }

    @Test
    public void rowDownloadsThePackageThenOpensTheInstaller() throws Exception {
        launchToRows();
        Button button = firstRowButton();
        assertEquals("免费下载", button.getText().toString());
        button.performClick();

        Intent installer = nextStarted(main);
        BookInfo book = (BookInfo) essenceRows().getItem(0);
        assertInstallerOpened(installer, book);
        // The first /fk_apk/ request must name the same file and carry the channel and comfrom
        // parameters.
        assertTrue(server.requestsTo("/fk_apk/").get(0).endsWith(
                "/910000." + book.getBook_id() + ".apk?channel=solleto&comfrom=1"));
        // Once the file is complete, the row shows the install label.
        assertEquals("安装", firstRowButton().getText().toString());
    }

    @Test
    public void aWholeFileShowsInstallAndAPartOneIsResumedByTheButton() throws Exception {
        launchToRows();
        BookInfo book = (BookInfo) essenceRows().getItem(0);
        File apk = new File(MarketConstants.downloadDir, "910000." + book.getBook_id() + ".apk");
        // A zero-filled file of the full apk size is enough for the row to show the install label.
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[(int) book.getApk_size()]);
        out.close();
        assertEquals("安装", firstRowButton().getText().toString());

        // Truncating the file to zero bytes makes it a partial download. The row goes back to the
        // download label, and the click must fetch the whole package again.
        new FileOutputStream(apk).close();
        Button button = firstRowButton();
        assertEquals("免费下载", button.getText().toString());
        button.performClick();
        assertInstallerOpened(nextStarted(main), book);
    }

    @Test
    public void aFailedDownloadSaysSoAndItsButtonTriesAgain() throws Exception {
        // With packagesMissing set, package downloads fail, so the first click must end in the
        // failure toast.
        server.packagesMissing = true;
        launchToRows();
        firstRowButton().performClick();
        waitFor(() -> "下载失败,请检查网络。".equals(ShadowToast.getTextOfLatestToast()));
        Button button = firstRowButton();
        // After a failure, the button is visible again with the download label, so a click can
        // retry.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("免费下载", button.getText().toString());
        server.packagesMissing = false;
        button.performClick();
        assertInstallerOpened(nextStarted(main), (BookInfo) essenceRows().getItem(0));

        server.packagesMissing = true;
        // Row 1 opens the detail screen, where a failed download must show the same toast and
        // reset the views: the not-installed group visible and the downloading group gone.
        essenceRows().getView(1, null, null).performClick();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, nextStarted(main)).setup().get();
        // The same message was toasted earlier, so the toasts are cleared for the wait below to
        // see only the detail screen's toast.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "下载失败,请检查网络。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_uninstall).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_downloading).getVisibility());
    }

    @Test
    public void anInstalledReaderIsOpenedFromItsRow() throws Exception {
        installReader(READER);
        // The installed list is filled when the service is created. The tab is launched only after
        // loaded turns true, so the row can already see the reader.
        Robolectric.buildService(PackageService.class).create();
        waitFor(() -> PackageService.loaded);
        launchToRows();
        Button button = firstRowButton();
        assertEquals("阅读", button.getText().toString());
        button.performClick();

        Intent reader = nextStarted(main);
        assertEquals(READER, reader.getComponent().getPackageName());
        // The reader is started at its own splash activity, inside the reader's package.
        assertEquals("com.solleto.client.reader.activity.SplashActivity", reader.getComponent().getClassName());
    }

    @Test
    public void aPackageAddedAndRemovedChangesTheRow() throws Exception {
        Robolectric.buildService(PackageService.class).create();
        launchToRows();
        assertEquals("免费下载", firstRowButton().getText().toString());

        // Installs the package and announces it; the row must switch to the read label once the
        // broadcast is handled.
        installReader(READER);
        broadcastPackage(Intent.ACTION_PACKAGE_ADDED, READER);
        waitFor(() -> "阅读".contentEquals(firstRowButton().getText()));

        // Only the removal is broadcast, and the package stays registered in the package manager,
        // so the row's change back can come only from the broadcast.
        broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, READER);
        waitFor(() -> "免费下载".contentEquals(firstRowButton().getText()));
    }

    @Test
    public void detailListsRelatedBooksOpensOneAndDownloadsItsPackage() throws Exception {
        launchToRows();
        View row = essenceRows().getView(0, null, null);
        row.performClick();
        Intent opened = nextStarted(main);
        // A detail screen opened from the essence tab is tagged "hotbook".
        assertEquals("hotbook", opened.getStringExtra("comfromid"));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, opened).setup().get();
        assertEquals("倾城之恋", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("分类：女生言情", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());

        ListView related = (ListView) detail.findViewById(R.id.lv_related);
        // Related books load separately from the detail itself, so the test waits for their
        // adapter; three come back, and the first is in category 37.
        waitFor(() -> related.getAdapter() != null);
        assertEquals(3, related.getAdapter().getCount());
        BookInfo other = (BookInfo) related.getAdapter().getItem(0);
        assertEquals("37", other.getCategory_id());
        // Opening a related book starts a detail screen for it and finishes the current one.
        related.performItemClick(null, 0, 0);
        Intent next = nextStarted(detail);
        assertEquals(other.getBook_id(), ((BookInfo) next.getSerializableExtra("bookinfo")).getBook_id());
        assertTrue(detail.isFinishing());

        BookDetailActivity otherDetail = Robolectric.buildActivity(BookDetailActivity.class, next).setup().get();
        otherDetail.findViewById(R.id.btn_download).performClick();
        // The downloading group shows right after the click. Once the installer opens, the install
        // group is visible and the progress text reads 100%.
        assertEquals(View.VISIBLE, otherDetail.findViewById(R.id.ll_downloading).getVisibility());
        assertInstallerOpened(nextStarted(otherDetail), other);
        assertEquals(View.VISIBLE, otherDetail.findViewById(R.id.ll_install).getVisibility());
        assertEquals("玩命下载中……100%", ((TextView) otherDetail.findViewById(R.id.tv_progress)).getText().toString());
    }
}
