// Replacement of the maker's uploader library (the answer of one upload), written from the app's calls.
package dev.calnotia.android.uploader;

/** The HTTP status and body the server answered (on an error: the status, or -1, and the error text). */
public class UploadResponse {
    private final int code;
    private final String body;

    public UploadResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
