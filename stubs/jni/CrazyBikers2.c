/*
 * Stand-in for the game's native engine, libCrazyBikers2.so. It implements the native methods
 * that CrazyBikers2Activity and ViewRenderer declare, plays no game and draws nothing: each call
 * is reported with its arguments through android.util.Log under the tag CrazyBikers2.
 * ExistsGame answers whether Init has run.
 */
#include <jni.h>
#include <stdio.h>

static jboolean initialized = JNI_FALSE;

static void report(JNIEnv *env, const char *message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "CrazyBikers2");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_ViewRenderer_Init(JNIEnv *env, jclass cls, jstring path, jint w, jint h)
{
    char message[1024];
    const char *chars = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    snprintf(message, sizeof message, "Init %s %d %d", chars ? chars : "null", w, h);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, path, chars);
    initialized = JNI_TRUE;
    report(env, message);
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_ViewRenderer_Draw(JNIEnv *env, jclass cls)
{
    report(env, "Draw");
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity_Accelerometer(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    char message[128];
    snprintf(message, sizeof message, "Accelerometer %f %f %f", x, y, z);
    report(env, message);
}

JNIEXPORT jboolean JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity_ExistsGame(JNIEnv *env, jclass cls)
{
    report(env, initialized ? "ExistsGame true" : "ExistsGame false");
    return initialized;
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity__1NATIVE_1GamePause(JNIEnv *env, jclass cls)
{
    report(env, "GamePause");
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity__1NATIVE_1GameUnPause(JNIEnv *env, jclass cls)
{
    report(env, "GameUnPause");
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity__1NATIVE_1ResetShowingFullscreenAdsFlag(JNIEnv *env, jclass cls)
{
    report(env, "ResetShowingFullscreenAdsFlag");
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity__1NATIVE_1CallbackForFailedPurchase(JNIEnv *env, jclass cls)
{
    report(env, "CallbackForFailedPurchase");
}

JNIEXPORT void JNICALL Java_com_fentelio_CrazyBikers2_CrazyBikers2Activity__1NATIVE_1CallbackForSuccessfulPurchase(JNIEnv *env, jclass cls, jint index)
{
    char message[64];
    snprintf(message, sizeof message, "CallbackForSuccessfulPurchase %d", index);
    report(env, message);
}
