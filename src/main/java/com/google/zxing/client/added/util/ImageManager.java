/*
 * Downloads an image from a URL, decodes it into a Bitmap and writes it as a JPEG into a fixed
 * folder under external storage, and can read such files back. The folder path is computed once
 * per instance, and the constructor creates the folder if it is missing, so later saves write into
 * an existing directory. saveBitmap drives the flow: it builds a timestamped name, fetches and
 * decodes through getBitmapFromServer, and hands a non-null result to saveMyBitmap. getInstance
 * hands out one shared instance that keeps the first Context it was given.
 */
package com.google.zxing.client.added.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

public class ImageManager {
    public static final String IMAGE_FILE_HEAD = "dolphin_qr_barcode";
    public static final int FILE_EXIST = 1;
    public static final int CREATE_FILE = 2;
    public static final String IMAGE_SAVED_PATH = "/Dolphin QR Barcode/";
    public String mUserSavedPath;
    /**
     * Field initializers run before the constructor body, so the folder path is ready when the
     * constructor checks it; a storage root R yields "R/Dolphin QR Barcode/", ending in a slash.
     */
    public final String mFilePath = getFilePath();

    private static ImageManager sManager;
    private final Context mContext;

    public ImageManager(Context context) {
        mContext = context;
        File file = new File(mFilePath);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is ignored.
            file.mkdirs();
        }
    }

    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static ImageManager getInstance(Context context) {
        if (sManager == null) {
            synchronized (ImageManager.class) {
                if (sManager == null) {
                    sManager = new ImageManager(context);
                }
            }
        }
        return sManager;
    }

    public String getFilePath() {
        StringBuilder sb = new StringBuilder(StorageHelper.getExternalStorageDirectory().toString());
        sb.append(IMAGE_SAVED_PATH);
        return sb.toString();
    }

    /**
     * Description: get image file from Internet
     *
     * @return the decoded bitmap, or null on failure
     */
    private Bitmap getBitmapFromServer(String url) {
        InputStream input = null;
        Bitmap decode = null;
        try {
            // The whole response is read into memory in 4096-byte chunks, because decodeByteArray
            // needs the complete byte array.
            input = new URL(url).openStream();
            byte[] buffer = new byte[4096];
            int n = -1;

            ByteArrayOutputStream output = new ByteArrayOutputStream(4096);

            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            byte[] data = output.toByteArray();
            decode = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray returns null when the bytes are not a decodable image; the user then
            // sees a short toast and null is returned.
            if (decode == null) {
                Toast.makeText(mContext, "Time out", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            decode = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                }
            }
        }

        return decode;

    }

    /**
     * Description: Save Image file
     */
    public void saveBitmap(String imgUrl) {
        Date date = new Date();
        long currentTime = date.getTime();
        StringBuilder sb = new StringBuilder();
        // For example, time 1700000000000 gives "dolphin_qr_barcode1700000000000", and
        // saveMyBitmap appends ".jpeg".
        sb.append(IMAGE_FILE_HEAD).append(currentTime);
        String fileName = sb.toString();
        try {
            Bitmap downloadedImage = getBitmapFromServer(imgUrl);
            // Null means the download or decode failed, so nothing is written.
            if (downloadedImage != null) {
                saveMyBitmap(downloadedImage, fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Description: Save bitmap as a JPEG file
     *
     * @return FILE_EXIST if the file already exists, otherwise CREATE_FILE
     */
    public int saveMyBitmap(Bitmap mBitmap, String bitName) throws IOException {
        // The name is appended directly to the folder path, which relies on mFilePath ending in a
        // slash.
        File f = new File(mFilePath + bitName + ".jpeg");
        int type;
        // An existing file is left untouched and reported as FILE_EXIST.
        if (f.exists()) {// file exist
            type = FILE_EXIST;
        } else {
            f.createNewFile();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Quality 50 on JPEG's 0 to 100 scale.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            type = CREATE_FILE;
        }
        return type;
    }

    /**
     * Description: to get bitmap from sdcard
     */
    public Bitmap getlocalBitmap(File file) {

        // decodeFile returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(file.toString());
    }

}
