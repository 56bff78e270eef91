/*
 * Stand-in for libtowers, the native game engine. Each JNI function logs its name and arguments
 * through android.util.Log (tag "TowersLib"), so runs and tests see what reached the engine.
 * drawReady() answers true, exiting() false, and getBuildType() the Java system property
 * towers.buildType (0 when unset).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define TOWERS(name) JNICALL Java_com_garvitec_seabirds_TowersLib_##name

static void say(JNIEnv *env, const char *format, ...)
{
    char line[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "TowersLib"), (*env)->NewStringUTF(env, line));
}

/* Logs name(a, b, c) for up to three strings; NULL ends the list. */
static void sayStrings(JNIEnv *env, const char *name, jstring a, jstring b, jstring c)
{
    jstring s[3] = { a, b, c };
    const char *t[3] = { "", "", "" };
    for (int i = 0; i < 3 && s[i]; i++)
        t[i] = (*env)->GetStringUTFChars(env, s[i], NULL);
    say(env, "%s(%s%s%s%s%s)", name, t[0], b ? ", " : "", t[1], c ? ", " : "", t[2]);
    for (int i = 0; i < 3 && s[i]; i++)
        (*env)->ReleaseStringUTFChars(env, s[i], t[i]);
}

JNIEXPORT jint TOWERS(getBuildType)(JNIEnv *env, jclass cls)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "towers.buildType"));
    int type = 0;
    if (value) {
        const char *text = (*env)->GetStringUTFChars(env, value, NULL);
        type = atoi(text);
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
    say(env, "getBuildType() = %d", type);
    return type;
}

JNIEXPORT void TOWERS(setInfo)(JNIEnv *env, jclass cls, jstring pkg, jstring version, jstring lang) { sayStrings(env, "setInfo", pkg, version, lang); }
JNIEXPORT void TOWERS(setScreenSize)(JNIEnv *env, jclass cls, jint w, jint h) { say(env, "setScreenSize(%d, %d)", w, h); }
JNIEXPORT void TOWERS(init)(JNIEnv *env, jclass cls, jstring apk, jstring zip, jstring dir) { sayStrings(env, "init", apk, zip, dir); }
JNIEXPORT void TOWERS(paint)(JNIEnv *env, jclass cls) { say(env, "paint()"); }
JNIEXPORT jboolean TOWERS(drawReady)(JNIEnv *env, jclass cls) { say(env, "drawReady() = true"); return JNI_TRUE; }
JNIEXPORT jboolean TOWERS(exiting)(JNIEnv *env, jclass cls) { say(env, "exiting() = false"); return JNI_FALSE; }
JNIEXPORT void TOWERS(pause)(JNIEnv *env, jclass cls) { say(env, "pause()"); }
JNIEXPORT void TOWERS(resume)(JNIEnv *env, jclass cls) { say(env, "resume()"); }
JNIEXPORT void TOWERS(destroy)(JNIEnv *env, jclass cls) { say(env, "destroy()"); }
JNIEXPORT void TOWERS(keyPressed)(JNIEnv *env, jclass cls, jint key) { say(env, "keyPressed(%d)", key); }
JNIEXPORT void TOWERS(keyReleased)(JNIEnv *env, jclass cls, jint key) { say(env, "keyReleased(%d)", key); }
JNIEXPORT void TOWERS(touchEvent)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint action) { say(env, "touchEvent(%.1f, %.1f, %d)", x, y, action); }
JNIEXPORT void TOWERS(chartboostClose)(JNIEnv *env, jclass cls) { say(env, "chartboostClose()"); }
JNIEXPORT void TOWERS(chartboostClick)(JNIEnv *env, jclass cls) { say(env, "chartboostClick()"); }
JNIEXPORT void TOWERS(reloadAPK)(JNIEnv *env, jclass cls, jstring path) { sayStrings(env, "reloadAPK", path, NULL, NULL); }
JNIEXPORT void TOWERS(downloadComplete)(JNIEnv *env, jclass cls) { say(env, "downloadComplete()"); }
