// Stand-in for the cloud storage SDK's per-upload options (callers pass none).
package com.qiniu.android.storage;

/**
 * Empty here; the Qiniu class carries extra params, a mime type and progress and cancel handlers.
 */
public class UploadOptions {
}
