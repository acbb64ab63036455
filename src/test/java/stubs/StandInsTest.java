package stubs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.onbarcode.barcode.android.AndroidColor;
import com.onbarcode.barcode.android.AndroidFont;
import com.onbarcode.barcode.android.Code128;
import com.onbarcode.barcode.android.EAN13;
import com.snatik.storage.Storage;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.*;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2core.DownloadBlock;
import io.github.mthli.knife.KnifeText;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-ins of stubs/java that do real work: downloads, in-memory database, barcodes, spans, files, menu. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StandInsTest {

    public static class Item {
        public String taskId;
        public String status;
    }

    @Test
    public void firebaseDatabaseKeepsAndQueries() {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        String key = root.child("executions").push().getKey();
        Item item = new Item();
        item.taskId = "t1";
        item.status = "In Progress";
        Map<String, Object> update = new HashMap<>();
        update.put("/executions/" + key, item);
        root.updateChildren(update);
        Item other = new Item();
        other.taskId = "t2";
        root.child("executions").push().setValue(other);
        final String[] seen = new String[2];
        root.child("executions").orderByChild("taskId").equalTo("t1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    seen[0] = child.getKey();
                    seen[1] = child.getValue(Item.class).status;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(key, seen[0]);
        assertEquals("In Progress", seen[1]);
    }

    @Test
    public void fetchDownloadsToFile() throws Exception {
        byte[] body = new byte[100_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/f.bin", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.start();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Fetch fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(ctx).setDownloadConcurrentLimit(1)
                    .setNamespace("t").enableAutoStart(false).enableFileExistChecks(false).build());
            File target = new File(ctx.getFilesDir(), "dl/sub/f.bin");
            final Download[] done = new Download[1];
            final Error[] failed = new Error[1];
            fetch.addListener(new FetchListener() {
                public void onAdded(Download d) {}
                public void onQueued(Download d, boolean w) {}
                public void onWaitingNetwork(Download d) {}
                public void onCompleted(Download d) { done[0] = d; }
                public void onError(Download d, Error e, Throwable t) { failed[0] = e; }
                public void onDownloadBlockUpdated(Download d, DownloadBlock b, int n) {}
                public void onStarted(Download d, List<DownloadBlock> b, int n) {}
                public void onProgress(Download d, long eta, long bps) {}
                public void onPaused(Download d) {}
                public void onResumed(Download d) {}
                public void onCancelled(Download d) {}
                public void onRemoved(Download d) {}
                public void onDeleted(Download d) {}
            });
            int port = server.getAddress().getPort();
            Request request = new Request("http://localhost:" + port + "/f.bin", target.getPath());
            request.setPriority(Priority.HIGH);
            request.setEnqueueAction(EnqueueAction.REPLACE_EXISTING);
            final List<?>[] results = new List<?>[1];
            fetch.enqueue(Collections.singletonList(request), r -> results[0] = r);
            long end = System.currentTimeMillis() + 10_000;
            while (done[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull(results[0]);
            assertNotNull(done[0]);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            fetch.enqueue(new Request("http://localhost:" + port + "/missing", new File(ctx.getFilesDir(), "m").getPath()), null, null);
            end = System.currentTimeMillis() + 10_000;
            while (failed[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Error.REQUEST_NOT_SUCCESSFUL, failed[0]);
            fetch.deleteAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(target.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barcodesDrawnAreReadBack() throws Exception {
        EAN13 ean = new EAN13();
        ean.setAutoResize(true);
        ean.setData("590123412345");
        ean.setAddCheckSum(true);
        ean.setBarcodeWidth(400);
        ean.setBarcodeHeight(200);
        ean.setUom(0);
        ean.setX(1f);
        ean.setY(200);
        ean.setBottomMargin(8f);
        ean.setShowText(true);
        ean.setTextFont(new AndroidFont("", 0, 18));
        ean.setTextMargin(6f);
        ean.setTextColor(AndroidColor.black);
        ean.setForeColor(AndroidColor.black);
        ean.setBackColor(AndroidColor.white);
        assertEquals("5901234123457", decode(ean, 400, 200, 20));

        Code128 code = new Code128();
        code.setData("ABC-123");
        code.setX(2f);
        code.setY(100);
        code.setBarcodeWidth(400);
        code.setBarcodeHeight(140);
        assertEquals("ABC-123", decode(code, 400, 140, 20));
    }

    private String decode(com.onbarcode.barcode.android.LinearBarcode barcode, int w, int h, int margin) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w + 2 * margin, h + 2 * margin, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        barcode.drawBarcode(new Canvas(bmp), new RectF(margin, margin, 0, 0));
        FirebaseVisionBarcodeDetectorOptions options = new FirebaseVisionBarcodeDetectorOptions.Builder()
                .setBarcodeFormats(FirebaseVisionBarcode.FORMAT_EAN_13, FirebaseVisionBarcode.FORMAT_CODE_128).build();
        Task<List<FirebaseVisionBarcode>> task = FirebaseVision.getInstance().getVisionBarcodeDetector(options)
                .detectInImage(FirebaseVisionImage.fromBitmap(bmp));
        long end = System.currentTimeMillis() + 10_000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<FirebaseVisionBarcode> found = task.getResult();
        assertEquals(1, found.size());
        return found.get(0).getRawValue();
    }

    @Test
    public void knifeTogglesBold() {
        KnifeText k = new KnifeText(RuntimeEnvironment.getApplication());
        k.setText("hello");
        k.setSelection(0, 5);
        assertFalse(k.contains(KnifeText.FORMAT_BOLD));
        k.bold(true);
        assertTrue(k.contains(KnifeText.FORMAT_BOLD));
        k.bold(false);
        assertFalse(k.contains(KnifeText.FORMAT_BOLD));
        k.underline(true);
        assertTrue(k.contains(KnifeText.FORMAT_UNDERLINED));
    }

    @Test
    public void storageWritesReadsDeletes() {
        Storage s = new Storage(RuntimeEnvironment.getApplication());
        String dir = s.getInternalFilesDirectory() + "/a/b";
        assertTrue(s.createDirectory(dir));
        assertTrue(s.createFile(dir + "/x.json", "{\"k\":1}"));
        assertEquals("{\"k\":1}", s.readTextFile(dir + "/x.json"));
        assertTrue(s.createDirectory(dir, true));
        assertFalse(s.isFileExist(dir + "/x.json"));
        assertTrue(s.deleteDirectory(s.getInternalFilesDirectory() + "/a"));
    }

    @Test
    public void slidingMenuWrapsContentAndToggles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        activity.setContentView(content);
        SlidingMenu menu = new SlidingMenu(activity);
        menu.setBehindOffset(100);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(new FrameLayout(activity));
        final boolean[] opened = {false};
        menu.setOnOpenedListener(() -> opened[0] = true);
        assertSame(menu, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(menu, content.getParent().getParent());
        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(menu.isMenuShowing());
        assertTrue(opened[0]);
    }
}
