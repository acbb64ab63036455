// Stand-in for android-pdf-viewer (com.github.barteksc:android-pdf-viewer): PDFView, a view that
// shows the pages of a PDF one under the other. The library draws with pdfium (JNI); this one draws
// each page with the platform's android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";

    private final ScrollView scrollView;
    private final LinearLayout pages;
    private boolean swipeEnabled = true;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        scrollView = new ScrollView(context) {
            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
                return swipeEnabled && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(android.view.MotionEvent ev) {
                return swipeEnabled && super.onTouchEvent(ev);
            }
        };
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Opens the file, renders every page to the view width (or height) and shows them. */
    private void show(File file, Configurator c) throws IOException {
        pages.removeAllViews();
        pageCount = 0;
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // Every page is rendered at once to a full bitmap on the UI thread, with no zoom, whereas
        // the library decodes on a background task and renders only the visible parts in tiles, so
        // long documents take far more memory here.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    float scale;
                    if (c.fitPolicy == FitPolicy.HEIGHT) {
                        scale = viewHeight / (float) page.getHeight();
                    } else if (c.fitPolicy == FitPolicy.BOTH) {
                        scale = Math.min(viewWidth / (float) page.getWidth(), viewHeight / (float) page.getHeight());
                    } else {
                        scale = viewWidth / (float) page.getWidth();
                    }
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                            Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image, new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                }
            }
            pageCount = renderer.getPageCount();
        }
    }

    public class Configurator {
        private final File file;
        private final InputStream stream;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private int defaultPage = 0;
        private boolean enableSwipe = true;
        private OnErrorListener onErrorListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.fitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Accepted for the library's API; the platform renderer has no switch for annotations. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /** Renders after the view has been laid out, so the pages take its final size. */
        public void load() {
            swipeEnabled = enableSwipe;
            // The whole load runs in this posted task on the UI thread, while the library opens
            // the document on a background task before it calls the listeners.
            post(() -> {
                try {
                    File source = file != null ? file : copyToCache(stream);
                    show(source, this);
                    if (defaultPage > 0 && defaultPage < pages.getChildCount()) {
                        int top = 0;
                        for (int i = 0; i < defaultPage; i++) {
                            top += pages.getChildAt(i).getLayoutParams().height;
                        }
                        scrollView.scrollTo(0, top);
                    }
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(pageCount);
                    }
                } catch (Throwable t) {
                    // An unreadable file, a non-PDF or a platform without a PDF renderer.
                    if (onErrorListener != null) {
                        onErrorListener.onError(t);
                    } else {
                        Log.e(TAG, "load pdf error", t);
                    }
                }
            });
        }
    }

    private File copyToCache(InputStream in) throws IOException {
        File out = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
        out.deleteOnExit();
        // A stream is copied whole into a temporary cache file because the platform renderer needs
        // a file descriptor, while the library reads the stream's bytes into memory instead.
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        }
        return out;
    }
}
