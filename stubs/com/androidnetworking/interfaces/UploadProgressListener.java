// Stand-in for Fast Android Networking's UploadProgressListener (library not on Maven Central).
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
