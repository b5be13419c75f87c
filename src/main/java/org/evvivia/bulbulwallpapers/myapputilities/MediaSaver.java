/*
 * Adds a row with title, display name, description and JPEG type to the external images table,
 * opens that row's output stream, and compresses the bitmap into it at quality 90. The stream is
 * closed in every case, and the row's URI comes back as a string.
 */
package org.evvivia.bulbulwallpapers.myapputilities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class MediaSaver {

    /**
     * Stores the bitmap as a JPEG in MediaStore.Images and returns its content URI; a failure is
     * thrown to the caller.
     */
    public static String insertImage(ContentResolver contentResolver, Bitmap source, String title, String description) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // The insert creates the row and gives the URI to write to; a null result is turned into
        // an IOException.
        Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (url == null)
            throw new IOException("MediaStore refused " + title);

        OutputStream imageOut = contentResolver.openOutputStream(url);
        if (imageOut == null)
            throw new IOException("No stream for " + url);
        try {
            // A false return from compress is turned into an IOException. An IOException from the
            // stream itself, such as a write failing, passes straight out.
            if (!source.compress(Bitmap.CompressFormat.JPEG, 90, imageOut))
                throw new IOException("Could not write " + url);
        } finally {
            // Runs whether or not compress succeeded, so the stream is closed before any exception
            // reaches the caller.
            imageOut.close();
        }
        return url.toString();
    }
}
