/*
 * Stand-in for the app's native video decoder, libffmpegutils, which can't be had here.
 * It holds only the natives of VirtualGirlView that the app calls, and hands the decoding to
 * FFmpeg's libraries. Like the natives, it keeps one video open at a time.
 */
#include <jni.h>
#include <stdint.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libswscale/swscale.h>

#define NATIVE(name) Java_pb_netm_screensaver_features_virtualgirl_VirtualGirlView_##name

static AVFormatContext *format;
static AVCodecContext *codec;
static struct SwsContext *scaler;
static AVPacket *packet;
static AVFrame *frame;
static int stream;

/* Closes the open video, if any. */
JNIEXPORT void JNICALL NATIVE(free)(JNIEnv *env, jclass cls)
{
    sws_freeContext(scaler);
    scaler = NULL;
    av_frame_free(&frame);
    av_packet_free(&packet);
    avcodec_free_context(&codec);
    avformat_close_input(&format);
}

/* Opens the video at url and returns its frame rate, or 0 when it can't be opened. */
JNIEXPORT jint JNICALL NATIVE(openFile)(JNIEnv *env, jclass cls, jstring url)
{
    const char *path = (*env)->GetStringUTFChars(env, url, NULL);
    const AVCodec *decoder = NULL;
    int opened;

    NATIVE(free)(env, cls);
    opened = avformat_open_input(&format, path, NULL, NULL) == 0;
    (*env)->ReleaseStringUTFChars(env, url, path);
    if (!opened || avformat_find_stream_info(format, NULL) < 0
            || (stream = av_find_best_stream(format, AVMEDIA_TYPE_VIDEO, -1, -1, &decoder, 0)) < 0
            || !(codec = avcodec_alloc_context3(decoder))
            || avcodec_parameters_to_context(codec, format->streams[stream]->codecpar) < 0
            || avcodec_open2(codec, decoder, NULL) < 0) {
        NATIVE(free)(env, cls);
        return 0;
    }
    packet = av_packet_alloc();
    frame = av_frame_alloc();
    return (jint) (av_q2d(av_guess_frame_rate(format, format->streams[stream], NULL)) + 0.5);
}

JNIEXPORT jint JNICALL NATIVE(getFileWSize)(JNIEnv *env, jclass cls)
{
    return codec ? codec->width : 0;
}

JNIEXPORT jint JNICALL NATIVE(getFileHSize)(JNIEnv *env, jclass cls)
{
    return codec ? codec->height : 0;
}

/* Decodes the next frame of the video into frame; 0 once it has none left. */
static int decodeNextFrame(void)
{
    int ret;

    while ((ret = avcodec_receive_frame(codec, frame)) == AVERROR(EAGAIN)) {
        if (av_read_frame(format, packet) < 0) {
            avcodec_send_packet(codec, NULL);
        } else {
            if (packet->stream_index == stream)
                avcodec_send_packet(codec, packet);
            av_packet_unref(packet);
        }
    }
    return ret == 0;
}

/*
 * Draws the next frame into bitmap at width x height, each pixel's alpha taken from the alpha
 * frame at frames[pos...] (opaque where frames is null). Returns true when the video has no
 * more frames.
 */
JNIEXPORT jboolean JNICALL NATIVE(drawFrameBytes)(JNIEnv *env, jclass cls, jobject bitmap,
        jint width, jint height, jshortArray frames, jint pos)
{
    jintArray pixels;
    jint *argb;
    jshort *alpha = NULL;
    uint8_t *planes[1];
    int strides[1] = { width * 4 };
    int i;

    if (!codec || !decodeNextFrame())
        return JNI_TRUE;
    scaler = sws_getCachedContext(scaler, frame->width, frame->height, frame->format,
            width, height, AV_PIX_FMT_RGB32, SWS_BILINEAR, NULL, NULL, NULL);
    pixels = (*env)->NewIntArray(env, width * height);
    argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    planes[0] = (uint8_t *) argb;
    sws_scale(scaler, (const uint8_t * const *) frame->data, frame->linesize, 0, frame->height,
            planes, strides);
    if (frames)
        alpha = (*env)->GetShortArrayElements(env, frames, NULL);
    for (i = 0; i < width * height; i++)
        argb[i] = (jint) (((uint32_t) argb[i] & 0xffffff) | (uint32_t) (alpha ? alpha[pos + i] & 0xff : 0xff) << 24);
    if (alpha)
        (*env)->ReleaseShortArrayElements(env, frames, alpha, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, argb, 0);
    (*env)->CallVoidMethod(env, bitmap,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "setPixels", "([IIIIIII)V"),
            pixels, 0, width, 0, 0, width, height);
    (*env)->DeleteLocalRef(env, pixels);
    return JNI_FALSE;
}
