/*
 * Collects static helpers used by screens: a network check forwarded to NetworkStateUtil, hiding
 * the soft keyboard, loading asset images, converting Serializable objects to Base64 text and
 * back, and short number formatting. serializeToString and deserializeFromString are inverses and
 * must use the same NO_WRAP flag.
 */
package ru.talvonor.tubeplast.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;

import ru.mellelor.android.support.NetworkStateUtil;

public class Helper {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkStateUtil.isNetworkConnected(context);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup may yield null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Null when the asset can't be read.
     */
    public static Drawable loadDrawableFromAssets(Context context, String name) {
        // The stream is closed on both the return path and the error path.
        try (InputStream stream = context.getAssets().open(name)) {
            return Drawable.createFromStream(stream, name);
        } catch (IOException e) {
            Log.e(Helper.class.getSimpleName(), "Asset read error: " + name, e);
            return null;
        }
    }

    public static String serializeToString(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // A non-Serializable argument fails here with a ClassCastException.
            out.writeObject((Serializable) object);
        }
        // Encoding after the block means the closed stream has flushed every byte, and NO_WRAP
        // keeps the text on one line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserializeFromString(String value) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return in.readObject();
        }
    }

    public static String toString(double value) {
        // Keeps at most two decimals and drops trailing zeros, so 3.0 gives "3" and 2.456 gives
        // "2.46".
        return new DecimalFormat("0.##").format(value);
    }
}
