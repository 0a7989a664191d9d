/*
 * Gathers feedback and sends it as an email with attachments. Callers configure it through chained
 * setters, fill the live image and category lists, and feed image-picker results in through
 * handleResult. send() validates the fields, then on a pool thread builds the body from the
 * content, device info and categories. It collects the picked images plus a freshly captured
 * logcat file as attachments, and finally opens a chooser on the UI thread. A sending flag blocks
 * overlapping sends until the chooser is about to open.
 */
package app.color;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import app.audio.controller.MusicUtil;

import executor.ThreadPool;

import picker.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.AppConfig;
import util.BillingEventSink;
import util.PackageUtil;
import util.PathUtil;
import util.PermissionUtil;
import util.ScreenUtil;
import util.SdkVersion;
import util.TaskExecutor;
import util.ToastUtil;

public class FeedbackManager {
    private final Activity activity;
    /**
     * Raw list of category strings; getCategories returns this same list, so callers add to it
     * directly.
     */
    private final List categories;
    /**
     * Raw list copied into the attachment list, so its elements must be Parcelable, for example
     * the URIs delivered by handleResult. validate() rejects more than six.
     */
    private final List images;

    /**
     * Set when a send starts and cleared on the UI thread just before the chooser opens, so
     * repeated taps do not start parallel sends.
     */
    private boolean sending;
    private String email;
    private String appName;
    private String appVersion;
    private String content;
    /**
     * Optional extra text that is added to the system-info section only when it is non-null.
     */
    private String other;
    private String fileProviderAuthority;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
        this.categories = new ArrayList<>();
        this.images = new ArrayList<>();
    }

    /**
     * Creates the log file under the base path, then runs logcat with -d so that it dumps and
     * exits, filtered to this process's pid and written to that file. waitFor blocks, so this is
     * called only from the background work in send(). A logcat failure is logged, and the URI of
     * the possibly empty file is still returned.
     */
    private Uri captureLogFile() {
        String logPath = PathUtil.getBasePath() + "log/recent_app.log";
        PathUtil.createFile(logPath, true);
        try {
            int pid = android.os.Process.myPid();
            Process process = Runtime.getRuntime().exec(
                    "logcat -d -n 200 --pid=" + pid + " -f " + logPath);
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
            AppConfig.logError("FeedbackManager", e);
        }
        return toUri(new File(logPath));
    }

    /**
     * Checks the fields in a fixed order and toasts the first problem found. fileProviderAuthority
     * is required because toUri needs it from Android N onwards.
     */
    private boolean validate() {
        if (email == null) {
            ToastUtil.show(activity, "Error : Feedback email is null");
            return false;
        }
        if (appName == null) {
            ToastUtil.show(activity, "Error : App name is null");
            return false;
        }
        if (appVersion == null) {
            ToastUtil.show(activity, "Error : App version is null");
            return false;
        }
        if (content == null) {
            ToastUtil.show(activity, "Error : Feedback content is null");
            return false;
        }
        if (fileProviderAuthority == null) {
            ToastUtil.show(activity, "Error : FileProviderAuthority content is null");
            return false;
        }
        if (images.size() > 6) {
            ToastUtil.show(activity, "Error : Feedback images is too many");
            return false;
        }
        return true;
    }

    /**
     * Produces text such as "<content>\n\n\n\nSystem info(version <appVersion>, model <MODEL>,
     * android v<RELEASE>, screen <w>x<h>_sw<dp>dp, memory <total>/<available>, language <ISO3>)".
     * A category line follows only when categories exist.
     */
    private String buildBody() {
        StringBuilder stringBuilder = new StringBuilder();
        int[] screenSize = ScreenUtil.getScreenSize(activity, true, false);
        int swDp = activity.getResources().getConfiguration().smallestScreenWidthDp;
        long total = PathUtil.getTotalMemory(activity);
        long avail = PathUtil.getAvailableMemory(activity);

        stringBuilder.append(content);
        stringBuilder.append("\n\n\n\n");
        stringBuilder.append("System info(").append("version ").append(appVersion)
                .append(", ")
                .append("model ").append(Build.MODEL)
                .append(", ")
                .append("android v").append(Build.VERSION.RELEASE)
                .append(", ")
                .append("screen ").append(screenSize[0]).append("x").append(screenSize[1])
                .append("_sw").append(swDp).append("dp")
                .append(", ")
                .append("memory ").append(MusicUtil.formatFileSize(activity, total)).append("/")
                .append(MusicUtil.formatFileSize(activity, avail))
                .append(", ").append("language ").append(Locale.getDefault().getISO3Language());

        if (other != null) {
            stringBuilder.append(", ").append("other ").append(other);
        }
        stringBuilder.append(")");

        if (!categories.isEmpty()) {
            stringBuilder.append("\n\n");
            stringBuilder.append("Category : ");
            for (Object category : categories) {
                stringBuilder.append((String) category);
                stringBuilder.append(",");
            }
            // The list is non-empty here, so a trailing comma always exists to remove. For
            // example, ["Crash","UI"] becomes "Category : Crash,UI".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    private ArrayList collectAttachments() {
        // Copies the images into a new list, so appending the log URI leaves the caller's image
        // list unchanged.
        ArrayList<Parcelable> uris = new ArrayList<>(images);
        Uri logUri = captureLogFile();
        if (logUri != null) uris.add(logUri);
        return uris;
    }

    /**
     * Uses a content URI from the configured authority on Android N and later, and a file URI on
     * earlier versions.
     */
    private Uri toUri(File file) {
        if (SdkVersion.isAtLeastN())
            return FileProvider.getUriForFile(activity, fileProviderAuthority, file);
        return Uri.fromFile(file);
    }

    public List getImages() {
        return images;
    }
    public List getCategories() {
        return categories;
    }

    /**
     * Returns false for any other request code, so the caller can keep dispatching the result. For
     * the picker code it always returns true. On success, the path is parsed off the UI thread and
     * the resulting URI is passed to the callback on the UI thread. The callback does not add the
     * URI to images itself. If parsing fails, nothing is delivered.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data, BillingEventSink.Callback callback) {
        if (requestCode != 12309) return false;
        if (resultCode == Activity.RESULT_OK) {
            ThreadPool.getExecutor().execute(() -> {
                IntentUtil.Result imagePath = IntentUtil.parse(activity, data, null);
                if (imagePath.isSuccess()) {
                    Uri uri = toUri(new File(imagePath.getPath()));
                    TaskExecutor.getInstance().runOnUiThread(() -> callback.onResult(uri));
                }
            });
        }
        return true;
    }

    public boolean isEmailResult(int requestCode, int resultCode, Intent data) {
        // Matches only the request code used when the email chooser is launched; the result code
        // and data are not examined.
        return requestCode == 12310;
    }

    public void requestStoragePermission() {
        // Opens the image picker with the request code that handleResult recognises.
        MusicUtil.pickImage(activity, 12309);
    }

    /**
     * Does nothing while a send is in progress, when PermissionUtil.isAllowed() is false, or when
     * validation fails. The rest runs on the thread pool because log capture blocks.
     */
    public void send() {
        if (sending || !PermissionUtil.isAllowed() || !validate()) return;
        sending = true;
        ThreadPool.getExecutor().execute(() -> {
            final Intent emailIntent = new Intent(
                    Intent.ACTION_SEND_MULTIPLE);
            // message/rfc822 is the conventional type for narrowing the targets to mail clients.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    appName + " Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildBody());
            // When that mail app is installed, the intent is restricted to its package. Otherwise
            // any matching app may handle it.
            if (PackageUtil.isInstalled(activity, "com.google.android.gm")) {
                emailIntent.setPackage("com.google.android.gm");
            }
            ArrayList<Parcelable> uris = collectAttachments();
            if (!uris.isEmpty()) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            TaskExecutor.getInstance().runOnUiThread(() -> {
                sending = false;
                Intent chooserIntent = Intent
                        .createChooser(emailIntent,
                                "Send Email");
                activity.startActivityForResult(chooserIntent,
                        12310);
            });
        });
    }

    /**
     * The setters each return this, so a caller can configure everything in one chain before
     * calling send().
     */
    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public FeedbackManager setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public FeedbackManager setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }
}
