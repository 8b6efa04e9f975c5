/*
 * Wraps an Apache HttpMime multipart entity so that writing its body reports upload progress.
 * writeTo gives the superclass a CountingOutputStream around the real stream. Each write through
 * that stream adds to a running byte total, which is passed to the ProgressListener. The total is
 * a cumulative count of the encoded body bytes, not a fraction.
 */
package com.galrarel.epapers.Utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is made for each call, so every writeTo restarts the total at zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * The length is added only after the delegate write returns, so a write that throws is not
         * counted. The listener is called on every write, so a null listener throws here.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }

    }

}
