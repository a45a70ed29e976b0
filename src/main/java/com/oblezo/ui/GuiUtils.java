/*
 * Static Android UI helpers: building and showing alert and confirm dialogs, converting, scaling
 * and circle-cropping bitmaps, downloading an image into app-private storage, shortening text, and
 * switching vibration and the keyguard. The vibration and keyguard helpers keep the current
 * Vibrator and KeyguardLock in static fields and change them only inside synchronized methods, so
 * each start and cancel, or disable and enable, pair acts on the same object. The dialog helpers
 * call show themselves and return an already visible dialog.
 */
package com.oblezo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.oblezo.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public abstract class GuiUtils {


    public static Dialog showAlertDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener yesListener, String yesBtnText,
                                         DialogInterface.OnClickListener noListener, String noBtnText, int logoId) {
        // Passes no key listener to the full overload.
        return showAlertDialog(context, title, message, yesListener, yesBtnText, noListener, noBtnText, logoId, null);
    }

    public static Dialog showAlertDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener yesListener, String yesBtnText,
                                         DialogInterface.OnClickListener noListener, String noBtnText, int logoId, DialogInterface.OnKeyListener onKeyListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        if (title!=null) {
            dialogBuilder.setTitle(title);
        }
        // -1 means no icon; any other value goes to setIcon as a resource id.
        if (logoId!=-1) {
            dialogBuilder.setIcon(logoId);
        }
        dialogBuilder.setMessage(message);

        // A null listener leaves that button out entirely, even when its text is given.
        if (yesListener!=null) {
            dialogBuilder.setPositiveButton(yesBtnText, yesListener);
        }
        if (noListener!=null) {
            dialogBuilder.setNegativeButton(noBtnText, noListener);
        }

        Dialog resultDialog = dialogBuilder.create();
        if (onKeyListener!=null) {
            resultDialog.setOnKeyListener(onKeyListener);
        }
        // Shown before returning, so callers get a visible dialog they can dismiss later.
        resultDialog.show();

        return resultDialog;
    }

    public static Bitmap loadBitmapResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    public static Bitmap drawableToRoundBitmap(Drawable drawable) {
        Bitmap result = null;
        if (drawable != null){
            // The cast expects a BitmapDrawable, and other Drawable types throw
            // ClassCastException; null input returns null.
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            result = toRoundBitmap(bitmapDrawable.getBitmap());
        }

        return result;
    }

    public static BitmapDrawable decodeScaledDrawable(byte[] bytes, int w, int h) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // The first pass with inJustDecodeBounds reads only outWidth and outHeight without
        // allocating pixels; the second pass decodes at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateSampleSize(options, w, h);
        options.inJustDecodeBounds = false;

        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return new BitmapDrawable(b);
    }

    public static Drawable bitmapToDrawable(Context c, Bitmap b){
        return new BitmapDrawable(c.getResources(), b);
    }

    public static Drawable recompressDrawable(Context c, Drawable d){
        // get bitmap image
        Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
        //for JPG
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Goes through JPEG at quality 100, which drops any alpha channel, then decodes as
        // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] array = stream.toByteArray();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // inScaled false keeps the decoded bitmap at its pixel size instead of scaling it for
        // screen density.
        opt.inScaled = false;
        Bitmap b = BitmapFactory.decodeByteArray(array, 0, array.length, opt);
        return new BitmapDrawable(c.getResources(), b);
    }

    /**
     * Returns a power of two chosen so that both decoded sides stay at least the requested size;
     * an image already within w by h returns 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int w, int h) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > h || width > w) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > h
                    && (halfWidth / inSampleSize) > w) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Copies the image into a mutable ARGB_8888 bitmap, crops a centred square of the shorter
     * side, scales it to that side if needed, then masks it to a circle with transparent corners.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {

        Bitmap roundMask;
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        int x = 0, y = 0;
        int sampleWidth = bitmap.getWidth();
        int sampleHeight = bitmap.getHeight();

        // sampleWidth becomes the shorter side and sets the final square size.
        if (sampleHeight < sampleWidth) {
            sampleWidth = sampleHeight;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();

        int cropW = width;
        int cropH = width;

        // Both branches end with a square of the shorter side: for a 300-wide, 400-high image,
        // cropW = cropH = 300 and y = 50, cutting 50 rows from the top and from the bottom.
        if (height > width) {
            cropW = width;
            cropH = width;
            cropH = height - (height - width);
        } else {
            cropW = height;
            cropH = height;
            cropW = width - (width - height);
        }

        x = (width - cropW) / 2;
        if (x < 0) {
            x = 0;
        }
        y = (height - cropH) / 2;
        if (y < 0) {
            y = 0;
        }

        copy = Bitmap.createBitmap(copy, x, y, cropW, cropH);
        if (copy.getWidth() != sampleWidth || copy.getHeight() != sampleWidth) {
            copy = Bitmap.createScaledBitmap(copy, sampleWidth, sampleWidth,
                    false);
        }

        roundMask = Bitmap.createBitmap(copy.getWidth(), copy.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundMask);
        final Paint maskPaint = new Paint();
        final Rect originRect = new Rect(0, 0, copy.getWidth(), copy.getHeight());

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);
        // Clears the mask to fully transparent, so pixels outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        maskPaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(copy.getWidth() / 2, copy.getHeight() / 2, copy.getWidth() / 2, maskPaint);

        // SRC_IN keeps source pixels only where the destination, the white circle, is opaque, so
        // the image takes the circle's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(copy, originRect, originRect, maskPaint);

        return roundMask;

    }


    /**
     * Does blocking network and file I/O, which Android forbids on the main thread; returns null
     * on any IOException.
     */
    public static Drawable downloadDrawable(Context context, final String src, String avatarFileName){
        Drawable d = null;
        final String IMAGE_PATH = src;

        try {
        URL url = new URL(IMAGE_PATH);
        long startTime = System.currentTimeMillis();
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            // Reads one byte at a time into a buffer that grows as needed from 50 bytes, so the
            // whole image is held in memory.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }

            //Save the raw image
            FileOutputStream fos = context.openFileOutput(avatarFileName, Context.MODE_PRIVATE);
            fos.write(baf.toByteArray());
            fos.close();

            long endTime = System.currentTimeMillis();
            new StringBuilder("download ready in")
                    .append((endTime - startTime) / 1000)
                    .append(" sec");
            // Decodes from the saved file rather than from the bytes in memory, passing the file
            // name as the drawable's source name.
            FileInputStream fis = context.openFileInput(avatarFileName);
            d = Drawable.createFromStream(fis, avatarFileName);
        } catch (IOException e) {
            new StringBuilder("Error: ").append(e);
        }
        return d;
    }
    /**
     * Replaces each newline with a space, then cuts to length characters plus "..." once the text
     * reaches length, so "abcdef" with 4 gives "abcd..."; null comes back as null.
     */
    public static String truncateText(final String text, final int length) {
        String result = text;
        if (text != null) {
            result = result.replaceAll("\\n", " ");
            try {
                // Text exactly length long still gets "..." added, so "abcd" with 4 gives
                // "abcd...".
                if (result.length() > 0 && result.length() >= length) {
                    result = result.substring(0, length);
                    result = result+"...";
                }
            } catch (Exception e) {
                // Reached when length is negative and substring throws; the text comes back with
                // its newlines already replaced.
                AppLogger.debug("GUIUtils", result);
                AppLogger.debug("GUIUtils", "length"+result.length());
                AppLogger.debug("GUIUtils", "maxLength" + length);
            }
        }
        return result;
    }

    private static Vibrator vibrator;
    /**
     * Delay and on/off times in milliseconds: no delay, 350 on, 1200 off; repeat index 0 in
     * vibrate loops it until cancel.
     */
    private static final long[] vibratePattern = {0, 350, 1200};

    public static synchronized void startVibration(final Context context) {
        // A non-null vibrator means vibration is running, so repeated calls do not restart it;
        // cancelVibration clears the field so that the next start works.
        if (vibrator==null) {
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibratePattern, 0);
        }
    }

    public static synchronized void cancelVibration() {
        if (vibrator!=null) {
            vibrator.cancel();
            vibrator = null;
        }
    }




    /**
     * The callback runs only for the positive button; the negative button's listener takes no
     * action.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, ConfirmCallback callback, String positive, String negative) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new ConfirmListener(callback))
                .setNegativeButton(negative, new CancelListener(callback)).show();
    }


    /**
     * Created on first use by either keyguard method and reused afterwards, so disable and
     * reenable act on one lock.
     */
    public static KeyguardManager.KeyguardLock keyguardLock;
    public static KeyguardManager keyguardManager;
    /**
     * Records whether the keyguard was showing just before the last disable; enableKeyguard sets
     * it back to false.
     */
    public static boolean wasLocked = false;

    public static synchronized void enableKeyguard(Context context) {
        if (keyguardLock==null) {
            keyguardLock = getKeyguardLock(context);
        }
        if (keyguardLock!=null) {
            AppLogger.info("GUIUtils", "enable KeyguardLock");
            wasLocked = false;
            keyguardLock.reenableKeyguard();
        }
    }

    public static synchronized void disableKeyguard(Context context) {
        if (keyguardLock==null) {
            keyguardLock = getKeyguardLock(context);
        }
        if (keyguardLock!=null) {
            AppLogger.info("GUIUtils", "disable KeyguardLock");
            // Read before disableKeyguard, so it holds the lock state from before this call.
            wasLocked = keyguardManager.inKeyguardRestrictedInputMode();
            AppLogger.info("GUIUtils", "Was locked = " + wasLocked);
            keyguardLock.disableKeyguard();
        }
    }

    private static KeyguardManager.KeyguardLock getKeyguardLock(Context context) {
        // Also stores the manager in the static field that disableKeyguard reads; because both
        // keyguard methods create the lock first, a non-null lock always comes with a non-null
        // manager.
        keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.newKeyguardLock("KeyguardLock");
    }

    public static void hideKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        // Any exception while creating or showing the toast, such as a call from a thread without
        // a Looper, is logged as a warning and not rethrown.
        try {
            Toast toast = Toast.makeText(context, message , Toast.LENGTH_LONG);
            // Places the toast in the centre of the screen with no offset instead of its default
            // position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            AppLogger.warningWithThrowable("GUIUtils", "can't create toast", e);
        }
    }
}
