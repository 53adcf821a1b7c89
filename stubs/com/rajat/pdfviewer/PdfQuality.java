package com.rajat.pdfviewer;

/**
 * Stand-in for the render quality of Pdf-Viewer 1.x (com.github.afreakyelf:Pdf-Viewer), which is
 * not served by Maven Central in the version the app calls. Only the constants the app picks from.
 */
public enum PdfQuality {
    FAST,
    NORMAL,
    ENHANCED
}
