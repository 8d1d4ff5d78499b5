/*
 * Stand-in for the device library "lightjni" that com.tortavel.light.Light loads. The real one
 * drives the phone's LED hardware, which this host does not have; this one only prints each call
 * and its values to stderr (stdout would corrupt the test runner's channel), so that a run shows
 * what the LED was told.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_tortavel_light_Light_native_1init(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "lightjni: init\n");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tortavel_light_Light_native_1finalize(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "lightjni: finalize\n");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tortavel_light_Light_native_1set_1light(JNIEnv *env, jclass cls,
        jint color, jint on_ms, jint off_ms)
{
    fprintf(stderr, "lightjni: set_light color=%08x on=%d ms off=%d ms\n", (unsigned) color, on_ms, off_ms);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tortavel_light_Light_native_1set_1light_1led_1index(JNIEnv *env, jclass cls,
        jint color, jint on_ms, jint off_ms, jint led_index)
{
    fprintf(stderr, "lightjni: set_light color=%08x on=%d ms off=%d ms led=%d\n",
            (unsigned) color, on_ms, off_ms, led_index);
    return 0;
}
