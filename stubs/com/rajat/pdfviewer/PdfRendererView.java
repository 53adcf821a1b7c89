package com.rajat.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

/**
 * Stand-in for PdfRendererView of Pdf-Viewer 1.x (com.github.afreakyelf:Pdf-Viewer), which is not
 * served by Maven Central in the version the app calls. The renderer is not rebuilt: the view is a
 * plain FrameLayout for layouts, and initWithFile does nothing with the file and quality it is
 * given (the app renders the pages itself with the platform PdfRenderer).
 */
public class PdfRendererView extends FrameLayout {

    public PdfRendererView(Context context) {
        super(context);
    }

    public PdfRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWithFile(File file, PdfQuality quality) {
    }
}
