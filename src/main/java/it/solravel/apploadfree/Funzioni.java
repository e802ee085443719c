/*
 * Shared helpers, plus the debug switch that the other classes check before printing.
 */
package it.solravel.apploadfree;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

// Funzioni di uso comune
public class Funzioni {

    // stampe di debug
    public static final boolean DEBUGGING = false;

    // percorso del file indicato dall'uri: "file" dà il suo percorso, "content" la colonna DATA di
    // MediaStore; "" quando non c'è un file
    public static String uriToPath(Uri uri, Context context) {
        String percorso = "";
        if ("file".equals(uri.getScheme())) {
            percorso = uri.getPath();
        } else if ("content".equals(uri.getScheme())) {
            // Asks the provider for the DATA column only. A provider with no file behind the Uri
            // gives no row or a null value, and the result stays empty.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    percorso = cursor.getString(0);
                }
                // Closed whether or not a row was read.
                cursor.close();
            }
        }
        return percorso;
    }
}
