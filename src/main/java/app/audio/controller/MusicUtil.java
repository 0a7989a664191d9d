/*
 * Static helpers for the music player. They cover date, size and time formatting, seek-step
 * preferences and icons, and song identity and list deduplication. They also highlight search
 * matches, write songs and album images into MediaStore, and pick images. Several methods read the
 * "time_forward_backward" preference, stored in seconds with a default of 15. Song identity rests
 * on id plus sequence, and ids -1 and -2 are reserved as non-regular.
 */
package app.audio.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import util.AppConfig;
import util.DateFormatUtil;
import util.IntParser;
import util.IoUtils;
import util.PathUtil;
import util.ToastUtil;

import data.MusicDatabase;

public abstract class MusicUtil {
    /**
     * Lowercase extensions without a dot; the static block below fills the set.
     */
    private static final Set losslessExtensions = new HashSet();
    /**
     * Start of the current year, computed lazily in formatDate; 0 means it has not been computed
     * yet.
     */
    private static long cachedYearStart;

    static {
        losslessExtensions.add("ape");
        losslessExtensions.add("wav");
        losslessExtensions.add("flac");
        losslessExtensions.add("aiff");
    }

    public static String formatDate(long date) {
        // Zero or negative dates give an empty string.
        if (date <= 0) {
            return "";
        }
        if (cachedYearStart == 0) {
            cachedYearStart = DateFormatUtil.getYearStartMillis(Locale.getDefault());
        }
        // Dates before this year include the year. Dates within this year show only month and day.
        if (date < cachedYearStart) {
            return DateFormatUtil.format(date, "yyyy-MM-dd");
        }
        return DateFormatUtil.format(date, "MM-dd");
    }

    public static String formatFileSize(Context context, long size) {
        String fileSize = Formatter.formatFileSize(context, size);
        // Uppercases the unit, so "1.5 kB" becomes "1.5 KB".
        return fileSize != null ? fileSize.toUpperCase() : fileSize;
    }

    public static int getBackwardIcon() {
        // Only 5, 10, 15, 20 and 30 have their own icon. Any other stored value falls through to
        // the 60-second icon.
        int distance = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        if (distance == 5) {
            return R.drawable.vector_backward_5;
        }
        if (distance == 10) {
            return R.drawable.vector_backward_10;
        }
        if (distance == 15) {
            return R.drawable.vector_backward_15;
        }
        if (distance == 20) {
            return R.drawable.vector_backward_20;
        }
        if (distance == 30) {
            return R.drawable.vector_backward_30;
        }
        return R.drawable.vector_backward_60;
    }

    public static int getRewindOffset() {
        // Negates the seek step, so the default 15 s gives -15000 ms.
        return -getSeekStepMillis();
    }

    public static String getSongCountText(Context context, int messageId, int count) {
        String text = context.getResources().getString(messageId, count);
        // For a count of 0 or 1, "songs" is changed to "song". This only affects strings that
        // contain that English word.
        return count <= 1 ? text.replace("songs", "song") : text;
    }

    /**
     * Uses the same value-to-icon mapping as getBackwardIcon, including the 60-second fallback.
     */
    public static int getForwardIcon() {
        int distance = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        if (distance == 5) {
            return R.drawable.vector_forward_5;
        }
        if (distance == 10) {
            return R.drawable.vector_forward_10;
        }
        if (distance == 15) {
            return R.drawable.vector_forward_15;
        }
        if (distance == 20) {
            return R.drawable.vector_forward_20;
        }
        if (distance == 30) {
            return R.drawable.vector_forward_30;
        }
        return R.drawable.vector_forward_60;
    }

    public static int getSeekStepMillis() {
        // Turns the stored seconds into milliseconds, so 15 becomes 15000.
        return MusicPreferences.getInstance().getInt("time_forward_backward", 15) * 1000;
    }

    /**
     * Returns a random order of 1..size, so the values are 1-based. The array only changes through
     * swaps, so each value appears exactly once; size 0 gives an empty array.
     */
    public static int[] shuffleIndices(int size) {
        int[] indexArr = new int[size];
        // 数组内容为 1..size
        for (int i = 0; i < size; i++) {
            indexArr[i] = i + 1;
        }

        final Random random = new Random();
        for (int i = 0; i < size; i++) {
            int idx = random.nextInt(size);
            if (i != idx) {
                int temp = indexArr[i];
                indexArr[i] = indexArr[idx];
                indexArr[idx] = temp;
            }
        }
        return indexArr;
    }

    /**
     * Returns the position of the first entry that isSameMusic matches. A null music and a song
     * not in the list both return 0, the same as a hit on the first entry.
     */
    public static int indexOfMusic(List musicList, Music music) {
        if (music != null) {
            for (int i = 0; i < musicList.size(); i++) {
                if (isSameMusic((Music) musicList.get(i), music)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static CharSequence highlightMatch(String text, String keyword, int color) {
        return highlightMatchWithSuffix(text, keyword, color, "");
    }

    /**
     * Only the text is lowercased, so the keyword must already be lowercase for a case-insensitive
     * match. Spans cover only the text part; the suffix is appended without highlight. Each search
     * resumes after the previous match, so "aa" in "aaa" highlights only positions 0..2.
     */
    public static CharSequence highlightMatchWithSuffix(String text, String keyword, int color, String suffix) {
        if (IntParser.isEmpty(keyword)) {
            return text + suffix;
        }
        String lowerText = text.toLowerCase();
        int index = lowerText.indexOf(keyword);
        if (index >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text + suffix);
            int keywordLength = keyword.length();
            do {
                builder.setSpan(new ForegroundColorSpan(color), index, index + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = lowerText.indexOf(keyword, index + keywordLength);
            } while (index >= 0);
            return builder;
        }
        return text + suffix;
    }

    /**
     * Scales a positive value up to 13 digits, for example 1234567890 (10 digits): log10 gives 9,
     * so it is multiplied by 10^3. Values with 13 or more digits, zero and negatives are returned
     * unchanged.
     */
    public static long normalizeTimestamp(long value) {
        if (value > 0) {
            // 放大到 13 位数字
            int digits = 12 - (int) Math.log10(value);
            if (digits > 0) {
                value *= (int) Math.pow(10, digits);
            }
        }
        return value;
    }

    /**
     * Looks up the MediaStore audio row whose DATA equals the song's path. If one exists, it
     * updates that row and takes its id; otherwise it inserts a row and reads the id from the
     * returned uri. It returns false when the insert yields null or any step throws.
     */
    public static boolean getSaveUri(Context context, Music music) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, music.getTitle());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(music.getPath()).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.DATA, music.getPath());
        values.put(MediaStore.MediaColumns.SIZE, music.getSize());
        values.put(MediaStore.MediaColumns.DURATION, music.getDuration());

        values.put(MediaStore.Audio.AudioColumns.ALBUM, music.getAlbum());
        values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, music.getAlbumId());
        values.put(MediaStore.Audio.AudioColumns.ARTIST, music.getArtist());

        values.put(MediaStore.MediaColumns.DATE_ADDED, music.getDateAdded());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, music.getDateModified());
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        Cursor cursor = null;
        Uri uri = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{music.getPath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                contentResolver.update(uri, values, MediaStore.Files.FileColumns._ID + "=?", new String[]{String.valueOf(id)});
                music.setId(id);
                return true;
            }
            uri = contentResolver.insert(uri, values);
            if (uri == null) {
                return false;
            }
            music.setId((int) ContentUris.parseId(uri));
        } catch (Exception e) {
            AppConfig.logError("MusicUtil", e);
            return false;
        } finally {
            // Runs on every exit, including the early return true after an update.
            IoUtils.closeQuietly(cursor);
        }
        return true;
    }

    /**
     * Two entries with the same id but a different sequence count as different, and two nulls
     * count as the same.
     */
    public static boolean isSameMusic(Music m1, Music m2) {
        if (m1 == null) {
            return m2 == null;
        }
        if (m2 == null) {
            return false;
        }
        return m1.getId() == m2.getId() && m1.getSequence() == m2.getSequence();
    }

    /**
     * Id -2 marks the special entry; isValidMusicId and isRegularMusic exclude both -1 and -2.
     */
    public static boolean isSpecialMusic(Music music) {
        return music != null && music.getId() == -2;
    }

    public static boolean isValidMusicId(int id) {
        return id != -1 && id != -2;
    }

    public static boolean isRegularMusic(Music music) {
        return music != null && music.getId() != -1 && music.getId() != -2;
    }

    /**
     * Tries the system photo picker where the R extension level is at least 2, then
     * ACTION_GET_CONTENT, then ACTION_PICK. If all three fail, it shows a failure toast. The
     * choice comes back to the activity under requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                try {
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
                    return;
                } catch (Exception e) {
                    AppConfig.logError("MusicUtil", e);
                }
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppConfig.logError("MusicUtil", e);
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e1) {
                AppConfig.logError("MusicUtil", e1);
                ToastUtil.show(activity, R.string.failed);
            }
        }
    }

    /**
     * Joins the songs of each set in order. With the flag set, later entries equal to one already
     * added are skipped, which keeps the first occurrence.
     */
    public static List getSongsFromSets(List sets, boolean filterSmallSong) {
        List songs = new ArrayList();
        if (filterSmallSong) {
            Set set = new HashSet();
            for (Object obj : sets) {
                List mList = MusicDatabase.getInstance().getMusicList((MusicSet) obj);
                for (Object o : mList) {
                    Music music = (Music) o;
                    if (set.add(music)) {
                        songs.add(music);
                    }
                }
            }
        } else {
            for (Object obj : sets) {
                songs.addAll(MusicDatabase.getInstance().getMusicList((MusicSet) obj));
            }
        }
        return songs;
    }

    /**
     * LinkedHashSet drops duplicates by equals and keeps the order of first occurrence.
     */
    public static List removeDuplicates(List list) {
        Set set = new LinkedHashSet(list);
        return new ArrayList(set);
    }

    /**
     * Copies an image into Pictures/MusicPlayer under a name built from the current time, and
     * returns its absolute path or null. Before Android R it copies the file directly and asks the
     * media scanner to index it. From R on it inserts a pending MediaStore row, streams the bytes
     * into it and then clears the pending flag.
     */
    public static String saveAlbumImage(Context context, File source, boolean isGif) {
        String fileName = "MusicPlayer/Album_" + System.currentTimeMillis() + (isGif ? ".gif" : ".png");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        String path = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PathUtil.ensureParentDir(path, true); // 确保父文件夹存在
            if (IoUtils.copyFile(source, file)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
                return path;
            }
            return null;
        }
        int width = 0, height = 0;

        try {
            // 获取 GIF 的尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the image bounds, so the pixels are not loaded into memory.
            options.inJustDecodeBounds = true; // 只读取尺寸信息，不加载 GIF
            BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            width = options.outWidth;
            height = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to 360x360 when the bounds could not be read.
        if (width == 0 || height == 0) {
            width = 360;
            height = 360;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, PathUtil.getFileName(path, false));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());

        String relativePath = PathUtil.getRelativePath(path);
        // An unchanged path means no relative path could be derived, so no row is inserted.
        if (path.equals(relativePath)) return null;
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, isGif ? "image/gif" : "image/png");
        values.put(MediaStore.MediaColumns.SIZE, source.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, source.lastModified());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, source.lastModified());
        if (width > 0) {
            values.put(MediaStore.Images.Media.WIDTH, width);
        }
        if (height > 0) {
            values.put(MediaStore.Images.Media.HEIGHT, height);
        }

        // 设置文件过期时间
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis() + 86400000);
        // 先将文件标记为“待处理”
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            boolean success = false;
            FileInputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = new FileInputStream(source);
                outputStream = resolver.openOutputStream(uri);
                IoUtils.copyStream(inputStream, outputStream, null, null);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
            if (success) {
                // 成功后，将 IS_PENDING 设置为 0，使文件可见
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES); // 移除过期时间
                // Clears both the pending flag and the expiry, which makes the image visible and
                // keeps it.
                resolver.update(uri, values, null, null);
            } else {
                path = null;
            }
        } else {
            path = null;
        }
        return path;
    }

    public static String formatDuration(long value) {
        return formatTime(value, false);
    }

    /**
     * @格式化音频时间 00:00:00
     */
    public static String formatTime(long time, boolean showTip) {
        // Takes milliseconds. Values up to 1 give "00:00", and 2..999 give "00:01", so any short
        // non-zero time shows one second.
        if (time <= 1) {
            return "00:00";
        }
        if (time < 1000) {
            return "00:01";
        }
        // For 3725000 ms the parts are hour 1, min 2 and se 5, giving "1:02:05", or "1:02\n:05"
        // with showTip. Hours are not zero-padded.
        long se = (time / 1000) % 60;
        long min = (time / (1000 * 60)) % 60;
        long hour = time / (1000 * 60 * 60);
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(hour);
            builder.append(":");
        }
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min);
        if (showTip && hour > 0) {
            builder.append("\n");
        }
        builder.append(":");
        if (se < 10) {
            builder.append("0");
        }
        builder.append(se);
        return builder.toString();
    }
}
