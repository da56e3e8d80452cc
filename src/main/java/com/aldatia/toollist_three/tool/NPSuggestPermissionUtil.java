/*
 * Shows a permission rationale dialog, opens the app's settings page, resolves content and
 * document URIs to file paths, and picks a bitmap downsampling factor. The instance methods share
 * one dialog field: showPrePermissionDialog builds a one-button dialog through
 * showPermissionDialog, which closes any dialog still showing before it shows the new one. The
 * button's click handler asks the fragment passed to the constructor for read-storage permission,
 * so the result arrives in that fragment under REQUEST_CODE_ASK_PERMISSIONS. The static path
 * helpers query the content resolver for the data column, and calculateInSampleSize works on
 * bounds already read into BitmapFactory.Options.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.auth.util.NPUtil;

public class NPSuggestPermissionUtil {

    private NPPermissionDialog npPermissionDialog = null;
    private Activity mAct;
    private Fragment mFragment;
    /**
     * The fragment's permission result callback must match on this code to recognize the answer to
     * the storage request.
     */
    public final static int REQUEST_CODE_ASK_PERMISSIONS = 599;

    public NPSuggestPermissionUtil(Activity act)
    {
        mAct = act;
    }

    public NPSuggestPermissionUtil(Activity act,Fragment fm)
    {
        mAct = act;
        mFragment = fm;
    }

    /**
     * This shows one button, labeled from the np_permission_next string resource, with no negative
     * listener and a height value of 120.
     */
    public void showPrePermissionDialog(String message)
    {
        showPermissionDialog(
                1,
                message,
                NPUtil.getStringFromXml(mAct, "np_permission_next"),
                "",
                new NPPermissionDialog.onPositiveButtonListener(){
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        int SDK_INT = Build.VERSION.SDK_INT;
                        // Runtime permission requests exist only from API 23 on. If the
                        // one-argument constructor was used, mFragment is null, and only the log
                        // line runs.
                        if (SDK_INT > 22 && mFragment != null){
                            mFragment.requestPermissions(
                                    new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_CODE_ASK_PERMISSIONS);
                        }
                        NPGameLog.d("QR_PERMISSION_CODE  = " + REQUEST_CODE_ASK_PERMISSIONS );
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                },
                null,
                120);
    }

    public void showPermissionDialog(int buttonCount
            , final String message
            , final String positiveButtonTxt
            , String negativeButtonTxt
            , NPPermissionDialog.onPositiveButtonListener positiveButtonListener
            , NPPermissionDialog.onNegativeButtonListener negativeButtonListener, int dpHeight)
    {
        // Any dialog still on screen is dismissed first, so at most one dialog from this instance
        // is visible.
        if( npPermissionDialog != null && npPermissionDialog.getDialog() != null && npPermissionDialog.getDialog().isShowing())
            npPermissionDialog.getDialog().dismiss();
        npPermissionDialog  = null;
        npPermissionDialog = NPPermissionDialog.newInstance();
        npPermissionDialog.setDpHeight(dpHeight);
        npPermissionDialog.setButtonCount(buttonCount);
        npPermissionDialog.setMessage(message);
        npPermissionDialog.setPositiveButtonTxt(positiveButtonTxt);
        npPermissionDialog.setNegativeButtonTxt(negativeButtonTxt);
        // Null listeners are skipped, which leaves the dialog's own defaults in place.
        if(positiveButtonListener != null) {
            npPermissionDialog.setPositiveButtonListener(positiveButtonListener);
        }
        if(negativeButtonListener != null) {
            npPermissionDialog.setNegativeButtonListener(negativeButtonListener);
        }
        npPermissionDialog.show(mAct.getFragmentManager(), "dialog");
    }

    /**
     * This opens the system details page for this package, where the user can grant a permission
     * by hand.
     */
    public static void startAppSettings(Activity act){
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + NPUtil.getPackgetName(act)));
        act.startActivity(intent);
    }

    public static String getPathFromUri(Context ctx, Uri uri) {
        return getPathFromUriAboveApi19(ctx, uri);
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * This resolves three cases. For a document URI, a media id is looked up in the external
     * images table, and a downloads id goes through the downloads provider. A plain content URI is
     * queried directly, and a file URI yields its path. Any other document authority or scheme
     * returns null.
     */
    public static String getPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的uri，则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                // For a media document id such as image:42, the part after the colon, 42, is
                // matched against the image _ID.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = { id };
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,
                        selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // A numeric downloads document id is looked up in public downloads; any other id
                // is queried through the document uri itself.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    filePath = getDataColumn(context, uri, null, null);
                }
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A content URI that is not a document is queried directly for its data column.
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * This returns the data column of the first row. It returns null when the query gives no
     * cursor, no rows, or throws any exception.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;

        String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            // The finally block closes the cursor even when the try block has already returned a
            // value.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * This expects outHeight and outWidth to be filled already, for example by a decode with
     * inJustDecodeBounds set.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {


        final int height = options.outHeight;
        final int width = options.outWidth;
        NPGameLog.d("height = " + height + " " + ", width = " + width);
        int inSampleSize = 1;
        // An image no larger than the request in both dimensions keeps a factor of 1.
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The factor doubles while both halved dimensions still reach the request. For
            // example, height 3000, width 4000 and a request of 1000 x 1000 give halves of 1500
            // and 2000. A factor of 1 passes and becomes 2, then 1500 / 2 = 750 fails, so the
            // result is 2 and the image decodes at 1500 x 2000, still at least the requested size.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        NPGameLog.d("inSampleSize = " + inSampleSize);
        return inSampleSize;
    }
}
