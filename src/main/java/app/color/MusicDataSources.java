/*
 * Points a MediaExtractor, MediaMetadataRetriever or MediaPlayer at a song. Under scoped storage,
 * when the song is valid but its file path cannot be read, each setter first tries the MediaStore
 * content URI built from the song id. If that throws, the error is logged and the plain path is
 * used instead.
 */
package app.color;

import android.content.ContentUris;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import app.audio.controller.MusicUtil;
import com.prisario.music.entity.Music;
import util.AppConfig;
import util.AppContext;
import util.SdkVersion;

import java.io.File;
import java.io.IOException;

public abstract class MusicDataSources {
    /**
     * 为 MediaExtractor 设置数据源，文件不可读时使用 content URI。
     *
     * @param mediaExtractor 要设置数据源的提取器
     * @param music          目标音乐
     * @throws IOException 设置数据源失败时抛出
     */
    public static void setExtractorSource(MediaExtractor mediaExtractor, Music music) throws IOException {
        // Scoped Storage 环境下确保访问 content URI
        if (SdkVersion.isScopedStorage() && music.isValid() && !new File(music.getPath()).canRead()) {
            // Example: song id 42 becomes the external audio content URI with /42 appended.
            try {
                mediaExtractor.setDataSource(AppContext.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()), null);
                return;
            } catch (Exception e) {
                // The exception is swallowed so the path attempt below still runs; if that also
                // fails, its exception reaches the caller.
                AppConfig.logError("SoundPlayer", e);
            }
        }
        // 其他环境 / 默认提取方案
        mediaExtractor.setDataSource(music.getPath());
    }

    // 为 MediaMetadataRetriever 设置数据源（同样在文件不可读时使用 content URI 以兼容 Scoped Storage）
    public static void setRetrieverSource(MediaMetadataRetriever retriever, Music music) {
        // The condition matches the extractor's, so the three setters choose the same source for a
        // given song.
        if (SdkVersion.isScopedStorage() && music.isValid() && !new File(music.getPath()).canRead()) {
            try {
                retriever.setDataSource(AppContext.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                AppConfig.logError("SoundPlayer", e);
            }
        }
        retriever.setDataSource(music.getPath());
    }

    // 为 MediaPlayer 设置数据源，特殊音乐直接把路径解析为 URI，不可读文件使用 content URI
    public static void setPlayerSource(MediaPlayer mediaPlayer, Music music) throws IOException {
        // Special music is checked first, so its path is parsed as a URI and is never opened as a
        // file or looked up by id.
        if (MusicUtil.isSpecialMusic(music)) {
            mediaPlayer.setDataSource(AppContext.getInstance().getContext(), Uri.parse(music.getPath()));
            return;
        }
        if (SdkVersion.isScopedStorage() && music.isValid() && !new File(music.getPath()).canRead()) {
            try {
                mediaPlayer.setDataSource(AppContext.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                AppConfig.logError("SoundPlayer", e);
            }
        }
        // Also reached when scoped storage is off, when the file is readable, or when the song is
        // not valid.
        mediaPlayer.setDataSource(music.getPath());
    }
}
