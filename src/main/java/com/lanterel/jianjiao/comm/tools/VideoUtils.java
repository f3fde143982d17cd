/*
 * Concatenates MP4 clips without re-encoding by reading compressed samples with MediaExtractor and
 * writing them into one MediaMuxer. The muxer accepts tracks only before start(), so the first
 * clip's tracks are added and the muxer is then started. Later clips map their video and audio
 * tracks onto those same muxer tracks. A running microsecond offset shifts each clip's timestamps
 * so they follow the previous clip.
 */
package com.lanterel.jianjiao.comm.tools;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频工具
 */
public class VideoUtils {

    /**
     * 把多个 mp4 片段按顺序拼接成 outPath。每个片段的音、视频轨道依次写入同一 muxer，
     * 时间戳接在上一段之后；轨道格式取第一个片段的。
     */
    public static void appendVideo(Context context, String outPath, String[] videos) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // -1 means the output has no track of that kind yet. Once the muxer has started, a later
        // clip's track of a missing kind keeps -1 and its samples are dropped.
        int videoTrack = -1, audioTrack = -1;
        boolean started = false;
        long offsetUs = 0;
        // A single reusable buffer that holds every sample read from every clip.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (String video : videos) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(video);
                    // Maps each extractor track index to a muxer track index; -1 marks skipped
                    // tracks, such as ones without a MIME type or ones that are neither audio nor
                    // video.
                    int[] outTracks = new int[extractor.getTrackCount()];
                    for (int i = 0; i < outTracks.length; i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        outTracks[i] = -1;
                        if (mime == null) continue;
                        if (mime.startsWith("video/")) {
                            // Only the first video format seen is added. Later clips' video
                            // samples go to the same track whatever their own format.
                            if (videoTrack < 0 && !started) videoTrack = muxer.addTrack(format);
                            outTracks[i] = videoTrack;
                        } else if (mime.startsWith("audio/")) {
                            if (audioTrack < 0 && !started) audioTrack = muxer.addTrack(format);
                            outTracks[i] = audioTrack;
                        }
                        // readSampleData returns samples only from selected tracks, so the
                        // unmapped ones are never read.
                        if (outTracks[i] >= 0) extractor.selectTrack(i);
                    }
                    // Started exactly once, after the first clip's tracks are added; the !started
                    // guards above keep addTrack from being called after start.
                    if (!started) {
                        muxer.start();
                        started = true;
                    }
                    long lastUs = offsetUs;
                    int size;
                    // A negative size means every selected track of this clip is exhausted.
                    while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                        int track = outTracks[extractor.getSampleTrackIndex()];
                        if (track >= 0) {
                            info.offset = 0;
                            info.size = size;
                            // If the first clip's last sample is at 4,966,000 µs, offsetUs becomes
                            // 4,999,000, and the second clip's sample at 0 is written at
                            // 4,999,000.
                            info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                            // Only the sync flag is carried over, turned into the codec key-frame
                            // flag; any other sample flags are dropped.
                            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                            muxer.writeSampleData(track, buffer, info);
                            // Uses max because audio and video samples are interleaved and are not
                            // strictly in time order.
                            lastUs = Math.max(lastUs, info.presentationTimeUs);
                        }
                        extractor.advance();
                    }
                    // 下一段从本段最后一帧之后约一帧（1/30 秒）开始
                    offsetUs = lastUs + 33000;
                } finally {
                    extractor.release();
                }
            }
        } finally {
            // stop() is called only if start() ran; with no clips the muxer is only released.
            if (started)
                muxer.stop();
            muxer.release();
        }
    }
}
