package encoder;

import android.location.Location;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes a captured JPEG with its EXIF: the orientation of the capture, the time it was taken and
 * where, when known.
 */
public class PhotoEncoder {
    private final int orientation;
    private final long dateTaken;
    private final Location location;

    /**
     * @param orientation clockwise rotation of the picture in degrees (0, 90, 180 or 270)
     */
    public PhotoEncoder(int orientation, long dateTaken, Location location) {
        this.orientation = orientation;
        this.dateTaken = dateTaken;
        this.location = location;
    }

    static int toExifOrientation(int degrees) {
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * @return the length of the written file
     */
    public int encodeToFile(byte[] jpeg, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(toExifOrientation(orientation)));
        exif.setDateTime(dateTaken);
        if (location != null) {
            exif.setGpsInfo(location);
        }
        exif.saveAttributes();
        return (int) new File(path).length();
    }

    /**
     * Encodes through a temporary file, then copies it to the descriptor (which need not seek).
     */
    public int encodeToDescriptor(byte[] jpeg, FileDescriptor fd) throws IOException {
        File temp = File.createTempFile("photo", ".jpg");
        try {
            encodeToFile(jpeg, temp.getPath());
            byte[] bytes = Files.readAllBytes(temp.toPath());
            FileOutputStream out = new FileOutputStream(fd);
            out.write(bytes);
            out.flush();
            return bytes.length;
        } finally {
            temp.delete();
        }
    }
}
