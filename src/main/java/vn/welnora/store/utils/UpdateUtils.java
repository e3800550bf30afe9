/*
 * Runs the app's self-update flow. check() starts CheckUpdateTask, which sends the partner name
 * and installed version code to the version endpoint; on status 1 it shows the stored alert
 * dialog, whose OK button starts DownloadTask. DownloadTask streams the APK into the public
 * Downloads folder while updating the progress dialog, then opens the file with the
 * package-archive MIME type. The singleton holds the context, builder and dialogs, so
 * setAlertDialog and setProgressDialog should come before check(); both tasks skip UI that was
 * never set.
 */
package vn.welnora.store.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.welnora.bj.apkstoregp.R;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import vn.welnora.store.handlers.APKTracker;

public class UpdateUtils {

    private Context mContext;
    private AlertDialog.Builder mDialog;
    private AlertDialog alertDialog;
    private ProgressDialog mProgressDialog;
    private static UpdateUtils instance;

    private UpdateUtils(Context context) {
        mContext = context;
        // Creates Downloads up front; mkdirs does nothing if the folder already exists.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString());
        file.mkdirs();
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed later are
     * ignored.
     */
    public static UpdateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateUtils(context);
        }
        return instance;
    }

    public void check() {
        new CheckUpdateTask(mContext).execute("http://store-service.example/api-backend/api/store/check-version");
    }

    public UpdateUtils setAlertDialog(AlertDialog.Builder dialog) {
        // The title and non-cancelable state are reapplied to the builder on every call.
        dialog.setTitle(mContext.getString(R.string.update));
        dialog.setCancelable(false);
        // A builder from another screen replaces the dialog built on the earlier one.
        if (mDialog != null && screenOf(mDialog) != screenOf(dialog)) {
            alertDialog = null;
        }
        mDialog = dialog;
        return this;
    }

    private static Context screenOf(AlertDialog.Builder dialog) {
        // Expects the builder's context to be a ContextWrapper; any other context makes the cast
        // throw.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    public UpdateUtils setProgressDialog(ProgressDialog progressDialog) {
        progressDialog.setTitle(mContext.getString(R.string.updating));
        // Starts indeterminate; onProgressUpdate switches it to determinate once a size is known.
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        this.mProgressDialog = progressDialog;
        return this;
    }

    private class CheckUpdateTask extends AsyncTask<String, Void, Boolean> {
        private String mMessage;
        private String mUpdateURL;
        private Context mContext;

        public CheckUpdateTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpRequest response;
            String partner = APKStoreUtils.getInstance(this.mContext).getInfos().get("partner");
            int version = DeviceUtils.getVersionCode(this.mContext);
            boolean status = false;
            String url = "";
            try {
                // Builds "<endpoint>?<partner param><version param>", with each part formatted by
                // Utils.genParam.
                url = String.format(
                        "%s?%s%s",
                        "http://store-service.example/api-backend/api/store/check-version",
                        Utils.genParam("partner", partner),
                        Utils.genParam("version", String.valueOf(version))
                );
                response = HttpRequest.get(url).readTimeout(30 * 1000).connectTimeout(30 * 1000);
                String result = response.body();
                APKLog.i("CheckUpdateTask Response: " + result);
                JSONObject jsonObject = new JSONObject(result);
                int status_check = jsonObject.getInt("status");
                // An update is offered only when the server returns status 1 and the version code
                // was read (not -1); any other status, a JSON error or a request failure returns
                // false and nothing is shown.
                if (status_check == 1 && version != -1) {
                    // Turns literal backslash-n sequences from the server into real line breaks.
                    mMessage = jsonObject.getString("message").replace("\\n", "\n");
                    mUpdateURL = jsonObject.getString("link");
                    status = true;
                }

            } catch (JSONException | HttpRequest.HttpRequestException e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            if (status) {
                // The dialog is built once per screen, so a later check there reshows it with the
                // message and link captured at that first build.
                if (mDialog != null && alertDialog == null) {
                    mDialog.setMessage(mMessage);
                    mDialog.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    APKTracker.getInstance(mContext).storeUpdate();
                                    new DownloadTask(mContext).execute(mUpdateURL);
                                }
                            }
                    );
                    alertDialog = mDialog.create();
                }
                // The isShowing check avoids calling show on a dialog that is already visible.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        }
    }


    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private int fileLength;
        private File updatedFile;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        /**
         * Downloads the update into Downloads, publishing progress in KB. Returns null on
         * success, else the reason it failed.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                HttpRequest request = HttpRequest.get(sUrl[0]).readTimeout(30 * 1000).connectTimeout(30 * 1000);
                // Any status other than 200 ends early with text such as " (HTTP 404)", which
                // onPostExecute appends to the failure toast.
                if (!request.ok()) {
                    return " (HTTP " + request.code() + ")";
                }
                // With no Content-Length header this is -1, so no progress is published and the
                // dialog stays indeterminate.
                fileLength = request.contentLength();
                updatedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        Utils.getFilenameFromDownloadURL(sUrl[0]));
                InputStream input = request.stream();
                OutputStream output = new FileOutputStream(updatedFile);
                try {
                    byte[] buffer = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        total += count;
                        if (fileLength > 0) {
                            // Progress is the running total in KB: after ten full 4096-byte reads
                            // the total is 40960, published as 40.
                            publishProgress((int) (total / 1024));
                        }
                    }
                } finally {
                    // Both streams are closed even when a read or write fails; that exception then
                    // reaches the catch below.
                    input.close();
                    output.close();
                }
            } catch (IOException | HttpRequest.HttpRequestException e) {
                APKLog.e(e);
                return " (" + e.getMessage() + ")";
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (mProgressDialog != null) {
                mProgressDialog.setProgressNumberFormat("%1d/%2d KB");
                mProgressDialog.setIndeterminate(false);
                // The max uses the same KB units as the progress: a 5242880-byte file gives a max
                // of 5120 and a label such as "40/5120 KB".
                mProgressDialog.setMax(fileLength / 1024);
                mProgressDialog.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // null means success; any other value is the reason suffix built in doInBackground.
            if (result != null) {
                Toast.makeText(context, context.getResources().getString(R.string.update_failed) + result, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(updatedFile), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }
}
