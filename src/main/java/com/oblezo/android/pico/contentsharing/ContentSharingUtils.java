/*
 * Moves shared media between files the app creates under external storage and the Android media
 * store, shrinks and rotates photos, records voice clips and stores media details for chat
 * messages. Most flows start from createOutputPath, which builds and creates a timestamped file,
 * then write bytes there and call toMediaUri to find or insert the media-store row. getRealPath
 * maps a content uri back to a file path, and the image helpers decode bounds from that path
 * before scaling. recordAudio keeps its MediaRecorder and output path in static fields, so a start
 * call must come before the matching stop call, and a second start replaces the tracked recorder.
 * storeLocation and storeMediaInfo write '@'-separated strings to the attached message table.
 */
package com.oblezo.android.pico.contentsharing;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.squareup.picasso.Picasso;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.support.NameCount;
import com.oblezo.log.AppLogger;
import com.oblezo.permission.Permission;
import com.oblezo.ws.cms.CmsSettings;
import com.ixlator.android.cmms.CmmsApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, and the class holds no instance state; its only mutable static fields
 * are the recording state, MAX_DIMENSION and thumbnailSize.
 */
public final class ContentSharingUtils
{

    /**
     * Set by recordAudio with start true; stopped, released and reset to null by recordAudio with
     * start false. Null means no recording is tracked.
     */
    static private MediaRecorder recorder = null;
    /**
     * Path the current or last recording writes to. It stays set after stop, and the stop branch
     * reads it to register, copy and delete the recording.
     */
    static private String recordingPath = null;

    /**
     * With forceRotation set, returns the bitmap rotated by the given degrees. Otherwise it reads
     * the EXIF orientation of the file at path and rotates by 90 only for ORIENTATION_ROTATE_90;
     * any other orientation, and any IOException from reading EXIF, returns the input bitmap
     * unchanged. A rotated result is a new bitmap, and the input is not recycled here.
     */
    private static Bitmap rotateBitmap(Bitmap image, String path, boolean forceRotation, int rotation) {
        Matrix rotateMatrix = new Matrix();
        try {
            if (forceRotation) {
                AppLogger.debug("aaa", "forceRotate ");
                rotateMatrix.preRotate(rotation);
                return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), rotateMatrix, false);
            } else {
                ExifInterface exif = new ExifInterface(path);
                // -1 is returned when the tag is absent, which lands in the default branch.
                int cameraOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                AppLogger.debug("aaa", "orientation " + cameraOrientation);

                switch (cameraOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateMatrix.preRotate(90);
                        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), rotateMatrix, false);
                    default:
                        return image;
                }
            }
        } catch (IOException e) {
            return image;
        }
    }

    /**
     * Upper bound in pixels for each side of a resized image; resizeImage divides both sides by
     * 1.25 until neither exceeds it.
     */
    private static int MAX_DIMENSION = 1024;


    /**
     * Writes the bitmap as a quality-100 JPEG to a new image path, registers it, then resizes that
     * same file in place (newFile false). The stored file therefore ends up as resizeImage's
     * quality-80 output within MAX_DIMENSION. Returns null if the file can't be opened or written;
     * otherwise it returns what resizeImage returns, which can itself be null.
     */
    public static Uri saveBitmap(Activity activity, Bitmap bitmap)
    {
        String finalPath = createOutputPath(activity, ContentType.IMAGE);

        File file = new File(finalPath);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Uri uri = toMediaUri(activity, file, ContentType.IMAGE);
            uri = resizeImage(activity, uri, false);
            return uri;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same as the Activity overload but without the resize step, so the JPEG keeps full size and
     * quality 100.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap)
    {
        String finalPath = createOutputPath(context, ContentType.IMAGE);

        return writeBitmap(context, bitmap, finalPath);
    }

    /**
     * Overwrites the file behind an existing media uri with the bitmap as JPEG. The file is
     * resolved through getRealPath with the image projection, and the media uri of that file is
     * returned.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap, Uri uri)
    {
        String finalPath = getRealPath(context, uri, ContentType.IMAGE);
        return writeBitmap(context, bitmap, finalPath);
    }

    /**
     * Shared write step: compresses to JPEG quality 100 into finalPath, creating or truncating the
     * file, and returns toMediaUri's uri for it, or null on any IO failure.
     */
    private static Uri writeBitmap(Context context, Bitmap bitmap, String finalPath)
    {
        File file = new File(finalPath);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return toMediaUri(context, file, ContentType.IMAGE);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the file behind uri to a fresh output path for the content type and returns the media
     * uri of the copy; the source is left in place. Returns null when either file can't be opened
     * or a read or write fails.
     */
    public static Uri copyToMediaStore(Context context, Uri uri, ContentType contentType)
    {
        File src = new File(getRealPath(context, uri, contentType));
        File dst = new File(createOutputPath(context, contentType));
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop. The 1024-byte buffer bounds
            // memory whatever the file size.
            while ((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            return toMediaUri(context, dst, contentType);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * No forced rotation, so the 90 is only passed along and EXIF decides.
     */
    public static Uri resizeImage(Context context, Uri uri, boolean newFile) {
        return resizeImage(context, uri, newFile, false, 90);
    }

    /**
     * Shrinks the image at uri so neither side exceeds MAX_DIMENSION, applies rotation, and writes
     * it as a quality-80 JPEG. It writes back over the source file when newFile is false and to a
     * new image path when it is true. Returns the media uri of the written file, or null if
     * writing fails.
     */
    public static Uri resizeImage(Context context, Uri uri, boolean newFile, boolean forceRotation, int rotation)
    {
        String path;
        if (newFile)
            path = createOutputPath(context, ContentType.IMAGE);
        else
            path = getRealPath(context, uri, ContentType.IMAGE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the pixel size without allocating the bitmap.
        options.inJustDecodeBounds = true;
        final String realPath = getRealPath(context, uri, ContentType.IMAGE);
        BitmapFactory.decodeFile(realPath, options);
        float dstHeight = options.outHeight;
        float dstWidth = options.outWidth;

        AppLogger.debug("aaa", "ratio " + (float)options.outHeight / options.outWidth);
        AppLogger.debug("aaa", "outHeight " + options.outHeight);
        AppLogger.debug("aaa", "outWidth " + options.outWidth);

        // Example: a 4000x3000 photo is divided seven times, through 3200x2400, 2560x1920,
        // 2048x1536, 1638.4x1228.8, 1310.72x983.04 and 1048.576x786.432, ending at 838.86x629.15
        // once both sides are at most 1024. The aspect ratio is kept.
        while (dstHeight > MAX_DIMENSION || dstWidth > MAX_DIMENSION) {
            dstHeight = dstHeight / 1.25f;
            dstWidth = dstWidth / 1.25f;
        }

        AppLogger.debug("aaa", "dstHeight " + dstHeight);
        AppLogger.debug("aaa", "dstWidth " + dstWidth);

        // A side of 0 becomes MAX_DIMENSION, so resize gets a non-zero size.
        if (dstHeight == 0)
            dstHeight = MAX_DIMENSION;
        if (dstWidth == 0)
            dstWidth = MAX_DIMENSION;

        AppLogger.debug("aaa", "dstHeight final " + dstHeight);
        AppLogger.debug("aaa", "dstWidth final " + dstWidth);
        AppLogger.debug("aaa", "ratio final " + dstWidth / dstHeight);

        // Up to 10 load attempts. Each failure, whether a null result or a thrown error such as
        // running out of memory, divides both sides by 1.25 and truncates to whole pixels; for
        // example, 838.86x629.15 becomes 671x503.
        int max_times = 10;

        Bitmap dstBitmap = null;

        // retry with smaller dimensions until the bitmap can be loaded
        while (dstBitmap == null && max_times > 0) {
            try {
                // Read from the real path, as the bounds and EXIF are: the host's media store
                // serves no thumbnails or descriptors for Picasso to read a media uri through.
                dstBitmap = Picasso.with(context)
                        .load(new File(realPath))
                        .resize((int) dstWidth, (int) dstHeight)
                        .get();

                if (dstBitmap == null) {
                    dstWidth = (int)(dstWidth / 1.25f);
                    dstHeight = (int)(dstHeight / 1.25f);
                    max_times--;
                }

            } catch (Throwable e) {
                dstWidth = (int)(dstWidth / 1.25f);
                dstHeight = (int)(dstHeight / 1.25f);
                max_times--;
            }
        }

        // Rotation reads the EXIF of the source file, since a Bitmap object carries no EXIF data.
        dstBitmap = rotateBitmap(dstBitmap, realPath, forceRotation, rotation);

        File file = null;
        try {
            try {
                // createNewFile does nothing when the file already exists, as in the in-place
                // case. A failure here is only logged, and the FileOutputStream below still
                // creates or truncates the file.
                file = new File(path);
                file.createNewFile();
            } catch (Throwable e) {
                AppLogger.errorWithThrowable("CSUtils", "resizeImageUri: cant create file", e);
            }
            FileOutputStream out = new FileOutputStream(path);
            dstBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The bitmap is recycled right after compress and must not be used afterwards.
            dstBitmap.recycle();

            Uri destUri = toMediaUri(context, file, ContentType.IMAGE);
            return destUri;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("CSUtils", "resizeImageUri", e);
        }
        return null;
    }

    public static Uri toMediaUri(Context context, File file, ContentType contentType)
    {
        if (!PermissionManager.getInstance().hasPermission(Permission.STORAGE))
            return Uri.parse("");

        if (contentType == null)
            contentType = ContentType.IMAGE;

        Uri result = null;
        switch (contentType)
        {
            case LOCATION:
            // LOCATION is looked up in the images table, matching sendLocation, which attaches an
            // image file under that type.
            case IMAGE:
            {
                String absolutePath = file.getAbsolutePath();
                String selection = MediaStore.Images.Media.DATA;

                String[] selectionArgs = new String[] {absolutePath};

                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        selection + "=? ", selectionArgs, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    result = Uri.withAppendedPath(baseUri, "" + id);
                }
                else if (file.exists())
                {
                    result = insertMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
                }
                if (cursor != null)
                    cursor.close();
                break;
            }

            // Audio files and voice recordings share the audio table and use the same
            // lookup-then-insert steps as images.
            case AUDIO:
            case AUDIO_RECORDING:
            {
                String absolutePath = file.getAbsolutePath();
                String selection = MediaStore.Audio.Media.DATA;
                String[] selectionArgs={absolutePath};

                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID},
                        selection + "=? ",
                        selectionArgs, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    result = Uri.withAppendedPath(baseUri, "" + id);
                }
                else if (file.exists())
                {
                    result = insertMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file);
                }
                if (cursor != null)
                    cursor.close();
                break;
            }

            // Video files and video recordings share the video table.
            case VIDEO:
            case VIDEO_RECORDING:
            {
                String absolutePath = file.getAbsolutePath();
                String selection = MediaStore.Video.Media.DATA;
                String[] selectionArgs={absolutePath};

                Cursor cursor=context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID},
                        selection + "=? ", selectionArgs, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    result = Uri.withAppendedPath(baseUri, "" + id);
                }
                else if(file.exists())
                {
                    result = insertMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
                }
                if (cursor != null)
                    cursor.close();
                break;
            }

            default:
                break;
        }

        if (result == null)
            result = Uri.fromFile(file);

        return result;
    }

    /**
     * Registers a copy of the file with the media store. The store (SDK 29 on) refuses a given
     * _data and places the file itself, so the bytes are written to the path that it chose.
     * Returns null if they can't be.
     */
    public static Uri insertMedia(Context context, Uri table, File file) {
        // Only the display name is given. The store picks the location, which is read back below
        // through getRealPath with the image projection, since the type is null.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        Uri result = context.getContentResolver().insert(table, values);
        File copy = new File(getRealPath(context, result, null));
        // The directory the store picked may not exist yet, so it is created before the copy opens
        // its output.
        copy.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            FileUtils.copy(in, out);
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Wraps the path in a File and delegates, so the same permission, lookup and fallback rules
     * apply.
     */
    public static Uri toMediaUri(Context context, String finalPath, ContentType contentType) {
        File file = new File(finalPath);
        return toMediaUri(context, file, contentType);
    }

    /**
     * Formats a count of seconds as zero-padded minutes and seconds, with no prefix.
     */
    public static String formatDuration(int secs) {
        return formatDuration(secs, null);
    }

    /**
     * Minutes are not capped at 60, so there is no hour field: 125 gives 02:05, 754 gives 12:34
     * and 6000 gives 100:00. A non-null prefix is joined with one space, so the prefix Rec gives
     * Rec 02:05.
     */
    public static String formatDuration(int secs, String prefix)
    {
        int minutes = secs / 60;
        int seconds = secs % 60;

        String ret;
        if(minutes < 10) {
            if(seconds < 10)
                ret = "0" + minutes + ":0" + seconds;
            else
                ret = "0" + minutes + ":" + seconds;
        } else {

            if(seconds < 10)
                ret = minutes + ":0" + seconds;
            else
                ret = minutes + ":" + seconds;
        }

        return prefix != null ? prefix + " " + ret : ret;
    }

    /**
     * Scales the image at uri to a quarter of its width and height and returns the JPEG bytes; for
     * example, 4000x3000 gives 1000x750. The bounds-only decode reads the size without loading the
     * pixels.
     */
    public static byte[] getThumbnailBytes(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ContentSharingUtils.getRealPath(context, uri, ContentType.IMAGE), options);
        int w = options.outWidth;
        int h = options.outHeight;

        return getScaledBytes(uri, w / 4, h / 4);
    }

    /**
     * Square thumbnail of size by size. A 4000x3000 image with size 400 is scaled to 400x400,
     * whatever its shape.
     */
    public static byte[] getThumbnailBytes(Uri uri, int size) {
        return getScaledBytes(uri, size, size);
    }

    /**
     * Decodes the full image from its real path, using the image projection and the application
     * context. It scales without filtering and encodes a quality-100 JPEG. Any failure is
     * swallowed and returns null, including a decode that yields null or a width or height of 0,
     * such as a quarter of an image under 4 pixels wide.
     */
    private static byte[] getScaledBytes(Uri uri, int width, int height) {
        //resize bitmap
        byte[] bitmap = null;
        try {
            Bitmap originalBitmap = BitmapFactory.decodeStream(new FileInputStream(getRealPath(AppContext.getContext(), uri, ContentType.IMAGE)));
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
            bitmap = blob.toByteArray();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * With start true, creates the recording file, begins capturing from the microphone as mono
     * AAC in an MPEG-4 container at 44.1 kHz and 256 kbps, and returns null. With start false,
     * stops and releases the recorder if one is tracked, registers the file, copies it to a new
     * audio-recording path, deletes the first file and returns the copy's real path.
     */
    public static String recordAudio(Context context, boolean start)
    {
        String retPath = null;
        AppLogger.debug("CSUtils", "onRecord() start: " + start);
        if (start)
        {
            // The path is created first because setOutputFile needs it; createOutputPath also
            // creates the empty file.
            recordingPath = createOutputPath(context, ContentType.AUDIO_RECORDING);

            recorder = new MediaRecorder();
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder settings, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(recordingPath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(256000);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);

            try {
                recorder.prepare();
            } catch (IOException e) {
                AppLogger.error("CSUtils", "prepare() failed");
            }

            recorder.start();
        }
        else
        {
            if (recorder != null) {
                // stop finishes writing the container, so the file is complete before it is
                // registered and copied below.
                recorder.stop();
                recorder.release();
                recorder = null;
            }

            // The recording is copied to a fresh AC-<millis>.mp4a path and the original is
            // deleted, so the returned path points at the copy.
            Uri src = toMediaUri(context, recordingPath, ContentType.AUDIO_RECORDING);
            Uri dest = copyToMediaStore(context, src, ContentType.AUDIO_RECORDING);
            new File(recordingPath).delete();
            retPath = ContentSharingUtils.getRealPath(context, dest, ContentType.AUDIO_RECORDING);
        }

        return retPath;
    }

    public static String getMimeCategory(String name) {
        String mimetype = null;
        int index = name.lastIndexOf(".");

        if (index != -1)
        {
            String extension = name.substring(name.lastIndexOf(".") + 1);
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimetype == null) {
                //*************** audio types **************
                if (extension.equalsIgnoreCase("mp3")) {
                    mimetype = "audio/" + "mpeg";
                } else if (extension.equalsIgnoreCase("aac")) {
                    mimetype = "AUDIO_RECORDING/aac";
                } else if (extension.equalsIgnoreCase("mp4a")) {
                    mimetype = "AUDIO_RECORDING/mp4a";
                } else if (extension.equalsIgnoreCase("wav")) {
                    mimetype = "audio/wav";
                } else if (extension.equalsIgnoreCase("ogg")) {
                    mimetype = "audio/ogg";
                } else if (extension.equalsIgnoreCase("mid")) {
                    mimetype = "audio/midi";
                } else if (extension.equalsIgnoreCase("midi")) {
                    mimetype = "audio/midi";
                } else if (extension.equalsIgnoreCase("wma")) {
                    mimetype = "audio/x-ms-wma";
                }
                //*************** video types **************
                else if (extension.equalsIgnoreCase("mp4")) {
                    mimetype = "video/mp4";
                } else if (extension.equalsIgnoreCase("mov")) {
                    mimetype = "video/mp4";
                } else if (extension.equalsIgnoreCase("avi")) {
                    mimetype = "video/x-msvideo";
                } else if (extension.equalsIgnoreCase("wmv")) {
                    mimetype = "video/x-ms-wmv";
                }
                //*************** image types **************
                else if (extension.equalsIgnoreCase("png")) {
                    mimetype = "image/png";
                } else if (extension.equalsIgnoreCase("jpg")) {
                    mimetype = "image/jpeg";
                } else if (extension.equalsIgnoreCase("jpe")) {
                    mimetype = "image/jpeg";
                } else if (extension.equalsIgnoreCase("jpeg")) {
                    mimetype = "image/jpeg";
                } else if (extension.equalsIgnoreCase("gif")) {
                    mimetype = "image/gif";
                }
                //************** text types ************
                else if (extension.equalsIgnoreCase("xml")) {
                    mimetype = "text/xml";
                } else if (extension.equalsIgnoreCase("txt")) {
                    mimetype = "text/plain";
                } else if (extension.equalsIgnoreCase("cfg")) {
                    mimetype = "text/plain";
                } else if (extension.equalsIgnoreCase("csv")) {
                    mimetype = "text/plain";
                } else if (extension.equalsIgnoreCase("conf")) {
                    mimetype = "text/plain";
                } else if (extension.equalsIgnoreCase("rc")) {
                    mimetype = "text/plain";
                } else if (extension.equalsIgnoreCase("htm")) {
                    mimetype = "text/html";
                } else if (extension.equalsIgnoreCase("html")) {
                    mimetype = "text/html";
                }
                //**************** applications *******************
                else if (extension.equalsIgnoreCase("pdf")) {
                    mimetype = "application/pdf";
                } else if (extension.equalsIgnoreCase("apk")) {
                    mimetype = "application/vnd.android.package-archive";
                } else {
                    mimetype = "*/*";
                }
            }
        }

        // split keeps only the part before the first slash: notes.cfg, if MimeTypeMap doesn't know
        // it, gives text/plain and returns TEXT.
        String retVal = mimetype != null ? mimetype.split("/")[0].toUpperCase() :
                "OTHER";
        AppLogger.debug("CSUtils", "mimetype: " + retVal);
        return retVal;
    }

    /**
     * Alias of createOutputPath; it also creates the folder and the empty file.
     */
    public static String getOutputPath(Context context, ContentType type) {
        return createOutputPath(context, type);
    }

    /**
     * Builds <external storage root>/<storage folder name string>/<type folder>/AC-<name>.<ext>,
     * creating the folder and an empty file. Most types use the current time in milliseconds as
     * the name. CROP1 and CROP2 use fixed names, so each call returns the same path again.
     */
    public static String createOutputPath(Context context, ContentType type)
    {

        // Stays empty for a type with no case, which puts the file directly in the storage folder.
        String typeString = "";
        switch(type) {

            case IMAGE:
                typeString = "images";
                break;

            case VIDEO_RECORDING:
                typeString = "video recordings";
                break;

            case AUDIO_RECORDING:
                typeString = "audio recordings";
                break;

            case VIDEO:
                typeString = "video";
                break;

            case AUDIO:
                typeString = "audio";
                break;

            case LOCATION:
                typeString = "location";
                break;

            case OTHER:
                typeString = "more";
                break;

            case CROP1:
            case CROP2:
                typeString = "crop";
                break;

            default:
                break;
        }

        // For example, IMAGE gives <root>/<folder name>/images/AC-<millis>.jpg.
        String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(StringIds.storageFolderName) + "/" + typeString;

        File dir = new File(outputPath);

        // mkdirs creates every missing parent. Its result is not checked, so a failure shows up
        // only when the file can't be created or written.
        if(!dir.exists())
            dir.mkdirs();

        String filename = outputPath + "/";

        switch (type) {

            case IMAGE:
                filename += "AC-" + System.currentTimeMillis();
                break;

            case CROP1:
                filename += "AC-cropped_image1";
                break;

            case CROP2:
                filename += "AC-cropped_image2";
                break;

            case VIDEO_RECORDING:
                filename += "AC-" + System.currentTimeMillis();
                break;

            case AUDIO_RECORDING:
                filename += "AC-" + System.currentTimeMillis();
                break;

            case VIDEO:
                filename += "AC-" + System.currentTimeMillis();
                break;

            case AUDIO:
                filename += "AC-" + System.currentTimeMillis();
                break;

            case LOCATION:
                filename += "AC-" + System.currentTimeMillis();
                break;

            case OTHER:
            default:
                filename += "AC-" + System.currentTimeMillis();
                break;
        }

        String ext = "";
        switch (type) {

            case IMAGE:
            case CROP1:
            case CROP2:
                ext = "jpg";
                break;

            case VIDEO_RECORDING:
                ext = "mp4";
                break;

            case VIDEO:
                ext = "mp4";
                break;

            case AUDIO_RECORDING:
                ext = "mp4a";
                break;

            case AUDIO:
                ext = "mp3";
                break;

            default:
                break;
        }

        // The dot is always appended, so LOCATION and OTHER, which get no extension, produce names
        // ending in a bare dot.
        filename += "." + ext;

        // Any error creating the file is swallowed, and the path is returned either way.
        try {
            File file = new File(filename);

            // toMediaUri runs before createNewFile, while the file doesn't exist yet, so no media
            // row is inserted here. The file is registered later, once written, by the callers'
            // own toMediaUri calls.
            Uri uri = toMediaUri(context, filename, type);
            file.createNewFile();
            if (uri == null) {
                AppLogger.debug("CSUtils", "path not valid: " + filename);
                filename = filename.replace("/storage/emulated/0/", "/sdcard/");
                AppLogger.debug("CSUtils", "set path: " + filename);
                file = new File(filename);
                file.createNewFile();
            }
        } catch (Throwable e) {
        }

        return filename;
    }

    public static void shareMedia(Context context, Uri uri, ContentType type)
    {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType(type.getTypeKey() + "/*");
        context.startActivity(share);
    }

    /**
     * Resolves a media uri to a file path by reading its DATA column through the image, audio or
     * video projection; a null type counts as IMAGE. If DATA is null, the first column of the
     * uri's row is read as an id, keeping the part after the last colon (image:37 gives 37), and
     * the images table is queried with it. If that is also null, the uri's own path is used. Any
     * exception, including the null cursor left by OTHER and the CROP types, falls back to the
     * uri's path, and null is returned only when that fails too.
     */
    public static String getRealPath(Context context, Uri uri, ContentType contentType)
    {
        Cursor cursor = null;
        String realPath = "";

        try
        {
            String[] proj;
            int column_index = 0;
            if (contentType == null)
                contentType = ContentType.IMAGE;

            switch (contentType) {
                case LOCATION:
                case IMAGE:
                {
                    proj = new String[]{MediaStore.Images.Media.DATA};
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    break;
                }

                case AUDIO:
                case AUDIO_RECORDING:
                {
                    proj = new String[]{MediaStore.Audio.Media.DATA};
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    break;
                }

                case VIDEO:
                case VIDEO_RECORDING:
                {
                    proj = new String[]{MediaStore.Video.Media.DATA};
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    break;
                }

                default:
                    break;
            }

            // An empty cursor makes getString throw, which the catch below turns into the uri-path
            // fallback.
            cursor.moveToFirst();
            realPath = cursor.getString(column_index);

            if (realPath == null) {
                // look the id up in the images table
                Cursor imageCursor = context.getContentResolver().query(uri, null, null, null, null);
                imageCursor.moveToFirst();
                String _id = imageCursor.getString(0);
                String id = _id.substring(_id.lastIndexOf(":") + 1);
                imageCursor.close();

                imageCursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{id}, null);
                imageCursor.moveToFirst();
                realPath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                imageCursor.close();

                if (realPath == null)
                    realPath = uri.getPath();
            }

            // This also registers the resolved file with the media store if it exists and has no
            // row yet.
            Uri u = toMediaUri(context, realPath, contentType);
            if (u == null) {
                realPath = realPath.replace("/storage/emulated/0/", "/sdcard/");
            }

        } catch (Throwable e) {

            // fall back to the uri's own path
            try {
                realPath = (new File(uri.getPath())).getPath();
            } catch (Throwable x) {
                realPath = null;
            }
        } finally {
            // Only the first cursor is closed here; the fallback cursors are closed inline.
            if (cursor != null) {
                cursor.close();
            }

        }

        return realPath;
    }

    public static void storeLocation(long id, double latitude, double longitude)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(EXTRA_IMAGE_MAX_WIDTH);
        builder.append(EXTRA_SEPARATOR);
        builder.append(EXTRA_IMAGE_MAX_HEIGHT);
        builder.append(EXTRA_SEPARATOR);
        builder.append(latitude);
        builder.append(EXTRA_SEPARATOR);
        builder.append(longitude);

        AttachedMessageTable.getInstance().setExtraInfo(id, builder.toString());
    }

    /**
     * Fixed width and height written ahead of location coordinates, in the same slots where
     * storeMediaInfo writes an image's width and height.
     */
    private static final String EXTRA_IMAGE_MAX_WIDTH = "20";
    private static final String EXTRA_IMAGE_MAX_HEIGHT = "20";
    /**
     * Separates the fields of the extra-info strings; sendLocation also joins latitude and
     * longitude with a literal @.
     */
    private static final String EXTRA_SEPARATOR = "@";

    /**
     * Thumbnail size in pixels shared across the app. It is 400 until updateThumbnailSize sets it
     * to a third of the display height, such as 640 on a display 1920 pixels high.
     */
    public static int thumbnailSize = 400;
    public static void updateThumbnailSize(Activity activity)
    {
        thumbnailSize = activity.getWindowManager().getDefaultDisplay().getHeight() / 3;
    }

    /**
     * Configures the ContentSharingClient singleton with the service name, a host list and the
     * user name and password from CmmsApi. The primary host and then the secondary host from
     * CmsSettings are added when set, each paired with its port in a NameCount. The default host
     * and port from string resources are used only when neither is set, and a non-numeric default
     * port makes parseInt throw NumberFormatException.
     */
    public static void showRecipientPicker(Context context) {
        final CmsSettings aSettings = CmsSettings.getInstance();
        List<NameCount> hosts = new ArrayList<NameCount>();
        if (CmsSettings.getCsPrimaryHost() != null)
            hosts.add(new NameCount(CmsSettings.getCsPrimaryHost(), CmsSettings.getCsPrimaryPort()));
        if (CmsSettings.getCsSecondaryHost() != null)
            hosts.add(new NameCount(CmsSettings.getCsSecondaryHost(), CmsSettings.getCsSecondaryPort()));
        if (hosts.isEmpty())
            hosts.add(new NameCount(context.getString(StringIds.defaultCsHost), Integer.parseInt(context.getString(StringIds.defaultCsPort))));

        ContentSharingClient.getInstance().configure(context.getString(StringIds.csServiceName), hosts, CmmsApi.getUserName(), CmmsApi.getPassword());
    }

    /**
     * Sends a location as an image attachment. The message is created first so its id can key the
     * stored coordinates and the upload. The file is then shared with latitude@longitude as the
     * extra payload, and listeners for the contact are notified last.
     */
    public static void sendLocation(Context context, Uri imageLocalFile, double latitude, double longitude, String contactJid) {
        Contact contact = ContactsTable.getInstance().findContact(contactJid);
        long mid = XmppAdapter.getInstance().getMessageStore().sendAttachment(contact.jid, "", contact.group, imageLocalFile, ContentType.LOCATION);

        ContentSharingUtils.storeLocation(mid, latitude, longitude);
        String filePath = ContentSharingUtils.getRealPath(context, imageLocalFile, ContentType.IMAGE);
        ContentSharingManager.getInstance().shareFile(filePath, contact.jid, contact.group, "", mid, ContentType.LOCATION, latitude + "@" + longitude);

        XmppAdapter.getInstance().getMessageStore().notifyListeners(contact.jid, true);
    }

    /**
     * Stores media details for message mid in its extra info. IMAGE gets width@height from a
     * bounds-only decode; AUDIO, AUDIO_RECORDING and VIDEO get the duration in milliseconds from
     * MediaPlayer. A null file or any other type stores nothing.
     */
    public static void storeMediaInfo(Context context, ContentType type, long mid, Uri file) {
        if (file != null) {
            if (type == ContentType.IMAGE) {
                //store image metadata in fileExtraInfo
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ContentSharingUtils.getRealPath(context, file, ContentType.IMAGE), options);
                int w = options.outWidth;
                int h = options.outHeight;

                StringBuilder builder = new StringBuilder();
                builder.append(w);
                builder.append(EXTRA_SEPARATOR);
                builder.append(h);

                AttachedMessageTable.getInstance().setExtraInfo(mid, builder.toString());

            } else if (type == ContentType.AUDIO || type == ContentType.AUDIO_RECORDING
                    || type == ContentType.VIDEO) {
                //store audio metadata in fileExtraInfo
                int duratin = 0;
                MediaPlayer mp;
                try {
                    // MediaPlayer.create returns null when the media can't be prepared, so
                    // getDuration then throws into the catch below.
                    mp = MediaPlayer.create(context, file);
                    duratin = mp.getDuration();

                    String info = String.valueOf(duratin);
                    // Video appends the duration to what is already stored, so a stored 1280@720
                    // becomes 1280@720@15000 for a 15-second clip; audio stores the duration
                    // alone.
                    if (type == ContentType.VIDEO)
                        info = AttachedMessageTable.getInstance().getExtraInfo(mid)
                                + EXTRA_SEPARATOR + duratin;

                    AttachedMessageTable.getInstance().setExtraInfo(mid, info);
                    mp.release();

                } catch (Throwable e) {
                    // Any failure to read the duration deletes the message, so an attachment whose
                    // media can't be opened is not kept.
                    AppLogger.debug("CSUtils", "delete message: " + e.getMessage());
                    MessagesTable.getInstance().deleteById(mid);
                }
            }
        }
    }

    /**
     * True only when storage permission is granted and content sharing is enabled in CmsSettings;
     * the permission is checked first either way.
     */
    public static boolean hasStoragePermission() {
        boolean hasStoragePermission = PermissionManager.getInstance()
                        .hasPermission(Permission.STORAGE);

        return CmsSettings.getInstance().isCsEnabled() && hasStoragePermission;
    }

    /**
     * False for a null uri or when no path can be resolved. Otherwise it resolves the path with
     * the application context and checks that the file exists.
     */
    public static boolean mediaFileExists(Uri fileUri, ContentType contentType)
    {
        String filePath = null;

        if (fileUri != null)
            filePath = ContentSharingUtils.getRealPath(AppContext.getContext(), fileUri, contentType);

        return filePath != null && (new File(filePath)).exists();
    }
}
