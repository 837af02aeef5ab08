/*
 * A stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer). The published
 * viewers render pages through pdfium's native code, which cannot run here, so this is a plain
 * view with the configurator chain PolicyActivity calls (fromFile ... load). On load() it reads
 * the file, checks that it is a PDF (it starts with "%PDF-"), counts its pages by a plain reading
 * of the file (each "/Type /Page" not followed by "s"; pages kept inside compressed object
 * streams are not seen) and shows "<n> pages" as its text. It renders no page images; the swipe,
 * zoom, spacing and similar options are accepted and have no effect. A file that cannot be read or
 * is not a PDF is logged and leaves the view empty (the chain here sets no error listener).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?!s)");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(File file) {
        try {
            byte[] bytes = readAll(file);
            String content = new String(bytes, StandardCharsets.ISO_8859_1);
            if (!content.startsWith("%PDF-")) {
                throw new IOException("Not a PDF file: " + file);
            }
            Matcher matcher = PAGE_OBJECT.matcher(content);
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            setText(count + " pages");
        } catch (IOException e) {
            Log.e(TAG, "load pdf error", e);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        }
    }

    /**
     * A scroll handle beside the pages; none is drawn here, callers pass null.
     */
    public interface ScrollHandle {
    }

    /**
     * The options of one load. Only the file is used; the other options return the chain unchanged.
     */
    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            // Reads and scans the whole file on the calling thread; the library decodes in a
            // background task.
            PDFView.this.load(file);
        }
    }
}
