/*
 * Loads a whole MP3 or WAV file into memory and splits it into frames, recording each frame's byte
 * offset, length and loudness in three parallel arrays. For MP3 the scan skips any ID3v2 tag and
 * walks layer III frame headers, taking each frame's global gain from its side information. For
 * WAV it finds the PCM data chunk, cuts it into 1024-sample blocks and takes each block's RMS
 * level. Parsing fills the format fields that the getters and save rely on, and save copies a
 * range of frames back out.
 */
package app.audio;

import android.content.ContentUris;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

import app.export.OutputTarget;
import util.AppConfig;
import util.AppContext;
import util.IoUtils;
import util.PathUtil;

/**
 * An audio file cut into frames (MP3 frames, or blocks of PCM samples for WAV): the gain of each frame
 * draws the wave, and a range of frames is written out as a new file of the same format.
 */
public class AudioClip {
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_SAMPLE_RATES = {44100, 48000, 32000};
    /**
     * WAV frames are fixed blocks of this many samples per channel; the last block of a file may
     * be shorter.
     */
    private static final int WAV_SAMPLES_PER_FRAME = 1024;

    private final String path;
    private final String fileType;
    private final byte[] data;
    private int sampleRate;
    private int samplesPerFrame;
    private int channels;
    private int bitsPerSample;
    private int frameCount;
    /**
     * Parallel arrays indexed by frame number and grown by doubling in addFrame. Only the first
     * frameCount entries hold frames.
     */
    private int[] frameOffsets = new int[64];
    private int[] frameLengths = new int[64];
    private int[] frameGains = new int[64];

    private AudioClip(String path, String fileType, byte[] data) {
        this.path = path;
        this.fileType = fileType;
        this.data = data;
    }

    /** Whether clips can be made from files with this extension. */
    public static boolean isSupported(String extension) {
        String type = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        return "mp3".equals(type) || "wav".equals(type);
    }

    /** Reads and parses the music's file; null when it can't be read or holds no frames. */
    public static AudioClip createFromMusic(Music music) {
        // A readable file path is opened directly; otherwise the song is read through the media
        // store by its id. Any failure is logged and yields null.
        InputStream in = null;
        try {
            File file = new File(music.getPath());
            if (file.canRead()) {
                in = new FileInputStream(file);
            } else {
                in = AppContext.getInstance().getContext().getContentResolver().openInputStream(
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
            }
            return create(music.getPath(), in);
        } catch (Exception e) {
            AppConfig.logError("AudioClip", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Parses the stream as the format of the path's extension; null when it holds no frames. */
    public static AudioClip create(String path, InputStream in) throws IOException {
        String type = PathUtil.getExtension(path, false).toLowerCase(Locale.ROOT);
        if (!isSupported(type)) {
            return null;
        }
        // The whole stream is buffered in memory, because frames are later addressed by their byte
        // offset in data.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        AudioClip clip = new AudioClip(path, type, out.toByteArray());
        boolean parsed = "mp3".equals(type) ? clip.parseMp3() : clip.parseWav();
        // parseMp3 returns true for any input, so for MP3 a null result here means no frame header
        // was found.
        return parsed && clip.frameCount > 0 ? clip : null;
    }

    private void addFrame(int offset, int length, int gain) {
        // Capacity doubles when the arrays are full; for example, the 65th frame grows them from
        // 64 to 128 entries.
        if (frameCount == frameOffsets.length) {
            frameOffsets = Arrays.copyOf(frameOffsets, frameCount * 2);
            frameLengths = Arrays.copyOf(frameLengths, frameCount * 2);
            frameGains = Arrays.copyOf(frameGains, frameCount * 2);
        }
        frameOffsets[frameCount] = offset;
        frameLengths[frameCount] = length;
        frameGains[frameCount] = gain;
        frameCount++;
    }

    private boolean parseMp3() {
        int pos = 0;
        // skip an ID3v2 tag
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is four 7-bit bytes and excludes the 10-byte header. Bytes 00 00 02
            // 01 give (2<<7)|1 = 257, so the frame search starts at offset 267.
            pos = 10 + (((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f));
        }
        while (pos + 4 <= data.length) {
            int length = mp3FrameLength(pos);
            // Where no valid frame starts, or a frame would run past the end, the scan moves one
            // byte on to look for the next sync word.
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            addFrame(pos, length, mp3GlobalGain(pos));
            pos += length;
        }
        return true;
    }

    /** Length in bytes of the layer III frame whose header starts at pos, or 0 if there is none. */
    private int mp3FrameLength(int pos) {
        // A header starts with eleven set bits: 0xFF, then the top three bits of the next byte.
        if ((data[pos] & 0xff) != 0xff || (data[pos + 1] & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (data[pos + 1] >> 3) & 3; // 3: MPEG1, 2: MPEG2, 0: MPEG2.5
        int layer = (data[pos + 1] >> 1) & 3; // 1: layer III
        int bitrateIndex = (data[pos + 2] >> 4) & 15;
        int rateIndex = (data[pos + 2] >> 2) & 3;
        // Version 1 is reserved, and bitrate indexes 0 (free format) and 15 and rate index 3 are
        // invalid, so such bytes are not taken as a header.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        // MPEG2 halves and MPEG2.5 quarters the MPEG1 rates; for example, index 0 gives 44100,
        // 22050 or 11025 Hz.
        int rate = MPEG1_SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : (version == 2 ? 1 : 2));
        int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex];
        int padding = (data[pos + 2] >> 1) & 1;
        // The first frame fixes the clip's format. A later header with a different sample rate is
        // rejected as if no frame were there.
        if (frameCount == 0) {
            sampleRate = rate;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            // Channel mode 3 is single channel; every other mode has two channels.
            channels = ((data[pos + 3] >> 6) & 3) == 3 ? 1 : 2;
        } else if (rate != sampleRate) {
            return 0;
        }
        // Layer III frame size is 144 (MPEG1) or 72 times the bitrate, over the sample rate, plus
        // padding. For example, 128 kbps at 44100 Hz gives 144000*128/44100 = 417 bytes, or 418
        // with padding.
        return (mpeg1 ? 144000 : 72000) * bitrate / rate + padding;
    }

    /** The largest global gain of the first granule's channels, read from the side information. */
    private int mp3GlobalGain(int pos) {
        boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
        boolean mono = ((data[pos + 3] >> 6) & 3) == 3;
        // The side information follows the 4-byte header, plus a 2-byte CRC when the protection
        // bit is 0; the value is a bit offset.
        int sideInfo = (pos + 4 + ((data[pos + 1] & 1) == 0 ? 2 : 0)) * 8;
        int first;
        // Each channel's granule info is 59 bits in MPEG1 and 63 in MPEG2, so the second channel's
        // gain lies that many bits past the first's.
        int channelBits = mpeg1 ? 59 : 63;
        if (mpeg1) {
            // Skips main_data_begin, the private bits and (in MPEG1) scfsi, then part2_3_length
            // and big_values (12 + 9 = 21 bits), to reach the 8-bit global_gain.
            first = sideInfo + (mono ? 18 : 20) + 21;
        } else {
            first = sideInfo + (mono ? 9 : 10) + 21;
        }
        int gain = readBits(first, 8);
        if (!mono) {
            gain = Math.max(gain, readBits(first + channelBits, 8));
        }
        return gain;
    }

    /**
     * Reads count bits, most significant first; bits past the end of data read as 0.
     */
    private int readBits(int bitOffset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = bitOffset + i;
            int index = bit >> 3;
            int b = index < data.length ? (data[index] >> (7 - (bit & 7))) & 1 : 0;
            value = (value << 1) | b;
        }
        return value;
    }

    private boolean parseWav() {
        // Only a RIFF container of type WAVE is accepted.
        if (data.length < 12 || !"RIFF".equals(new String(data, 0, 4)) || !"WAVE".equals(new String(data, 8, 4))) {
            return false;
        }
        int pos = 12;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4);
            int size = readLittleEndian(pos + 4, 4);
            int body = pos + 8;
            if ("fmt ".equals(id)) {
                if (readLittleEndian(body, 2) != 1) {
                    return false; // only PCM
                }
                channels = readLittleEndian(body + 2, 2);
                sampleRate = readLittleEndian(body + 4, 4);
                bitsPerSample = readLittleEndian(body + 14, 2);
            } else if ("data".equals(id)) {
                // A data chunk that comes before any fmt chunk leaves channels and bitsPerSample
                // at 0, so the file is rejected.
                if (channels <= 0 || bitsPerSample <= 0) {
                    return false;
                }
                samplesPerFrame = WAV_SAMPLES_PER_FRAME;
                int bytesPerSample = channels * bitsPerSample / 8;
                // For example, stereo 16-bit audio has 4 bytes per sample, which gives 4096-byte
                // frames.
                int frameBytes = bytesPerSample * WAV_SAMPLES_PER_FRAME;
                // A chunk whose declared size runs past the file is cut short at the file's end.
                int end = Math.min(data.length, body + size);
                for (int offset = body; offset < end; offset += frameBytes) {
                    int length = Math.min(frameBytes, end - offset);
                    addFrame(offset, length, wavGain(offset, length, bytesPerSample));
                }
                return true;
            }
            // Chunks are padded to an even length, so an odd size skips one extra byte.
            pos = body + size + (size & 1);
        }
        return false;
    }

    /** Root mean square of the first channel's samples, scaled to 8 bits. */
    private int wavGain(int offset, int length, int bytesPerSample) {
        int bytes = bitsPerSample / 8;
        double sum = 0;
        int count = 0;
        // Steps one whole multi-channel sample at a time, so only the first channel is read.
        for (int i = offset; i + bytes <= offset + length; i += bytesPerSample) {
            int sample;
            if (bytes == 1) {
                // 8-bit samples are unsigned around 128 and are moved to the 16-bit scale. Wider
                // samples use their top two bytes, with the last one signed.
                sample = ((data[i] & 0xff) - 128) << 8;
            } else {
                sample = data[i + bytes - 1] << 8 | (data[i + bytes - 2] & 0xff);
            }
            sum += (double) sample * sample;
            count++;
        }
        // Shifting the RMS right by 7 maps 16-bit levels to about 0–256; for example, a steady
        // level of 12800 gives 100.
        return count == 0 ? 0 : (int) Math.sqrt(sum / count) >> 7;
    }

    private int readLittleEndian(int pos, int bytes) {
        int value = 0;
        for (int i = bytes - 1; i >= 0; i--) {
            // Bytes are read from the last down, so the first byte ends up least significant;
            // bytes past the end count as 0.
            value = (value << 8) | (pos + i < data.length ? data[pos + i] & 0xff : 0);
        }
        return value;
    }

    private static void writeLittleEndian(OutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /**
     * Writes numFrames frames from startFrame (bounded to the clip) to the target, and commits it.
     *
     * @return true if the frames were written
     */
    public boolean save(OutputTarget target, int startFrame, int numFrames) throws IOException {
        // Bounds the range so that start stays inside the clip and at least one frame is written.
        // For example, with 100 frames, start 150 and count 10 write only frame 99.
        int start = Math.max(0, Math.min(startFrame, frameCount - 1));
        int end = Math.min(frameCount, start + Math.max(1, numFrames));
        OutputStream out = target.open();
        // When the target can't be opened, nothing is written and commit is not called.
        if (out == null) {
            return false;
        }
        boolean success = false;
        try {
            if ("wav".equals(fileType)) {
                // WAV frames are contiguous, so the range is a single block from the first frame's
                // offset to the last frame's end.
                int size = frameOffsets[end - 1] + frameLengths[end - 1] - frameOffsets[start];
                int blockAlign = channels * bitsPerSample / 8;
                // Writes a 44-byte PCM header; the RIFF size counts the 36 header bytes after it
                // plus the data.
                out.write("RIFF".getBytes());
                writeLittleEndian(out, 36 + size, 4);
                out.write("WAVEfmt ".getBytes());
                writeLittleEndian(out, 16, 4);
                writeLittleEndian(out, 1, 2);
                writeLittleEndian(out, channels, 2);
                writeLittleEndian(out, sampleRate, 4);
                writeLittleEndian(out, sampleRate * blockAlign, 4);
                writeLittleEndian(out, blockAlign, 2);
                writeLittleEndian(out, bitsPerSample, 2);
                out.write("data".getBytes());
                writeLittleEndian(out, size, 4);
                out.write(data, frameOffsets[start], size);
            } else {
                // MP3 frames are written back to back, so any ID3 tag and any bytes between frames
                // are left out.
                for (int i = start; i < end; i++) {
                    out.write(data, frameOffsets[i], frameLengths[i]);
                }
            }
            out.flush();
            success = true;
        } finally {
            // commit runs even when writing throws, in which case success is still false.
            target.commit(out, success);
        }
        return success;
    }

    public String getPath() {
        return path;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMimeType() {
        return "wav".equals(fileType) ? "audio/x-wav" : "audio/mpeg";
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * This is the backing array, which may be longer than getFrameCount; entries past that count
     * are unused.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Average bitrate in kbps. */
    public int getBitrate() {
        if ("wav".equals(fileType)) {
            // PCM bitrate is rate times channels times bits; for example, 44100 * 2 * 16 / 1000 =
            // 1411 kbps.
            return sampleRate * channels * bitsPerSample / 1000;
        }
        long bytes = 0;
        for (int i = 0; i < frameCount; i++) {
            bytes += frameLengths[i];
        }
        // Divides total bits by total duration. For example, 100 frames of 418 bytes at 44100 Hz
        // with 1152 samples per frame give 334400 * 44100 / 115200000 = 128 kbps.
        return frameCount == 0 ? 0 : (int) (bytes * 8L * sampleRate / ((long) samplesPerFrame * frameCount * 1000));
    }

    /** Format, sample rate, bitrate and length, for the editor's info line. */
    public String getDescription() {
        // For example, 100 frames of 1152 samples at 44100 Hz last 2.61 s.
        float seconds = frameCount * (float) samplesPerFrame / sampleRate;
        return String.format(Locale.getDefault(), "%s, %d Hz, %d kbps, %.2f s",
                fileType.toUpperCase(Locale.ROOT), sampleRate, getBitrate(), seconds);
    }
}
