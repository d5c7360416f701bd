/*
 * Stand-in for the app's native library "native-lib" (com.talvalia.android.manager.z). The build
 * compiles it with gcc for this machine.
 * dd(arg): the setting IPTV_SOURCE_URL when it names an address on this machine (127.x, localhost,
 *          [::1]), else arg itself ("no address").
 * zz(arg): the setting IPTV_CONFIG_KEY, else this stand-in's own key (the one assets/config.7z is
 *          encoded with).
 * aa, bb, cc: "".
 * A setting is the Java system property of that name, else the environment variable.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* control characters: the encoded text of printable ASCII then holds no line breaks */
#define DEFAULT_KEY "\x03\x11\x07\x1c\x0b\x15\x06\x19"

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL && getenv(name) != NULL) value = (*env)->NewStringUTF(env, getenv(name));
    return value;
}

static int local_host(const char *url) {
    static const char *hosts[] = {"127.", "localhost", "[::1]"};
    const char *host = strstr(url, "://");
    if (host == NULL) return 0;
    host += 3;
    for (size_t i = 0; i < sizeof hosts / sizeof hosts[0]; i++) {
        size_t n = strlen(hosts[i]);
        if (strncmp(host, hosts[i], n) == 0) {
            char next = host[n];
            return hosts[i][n - 1] == '.' || next == '\0' || next == ':' || next == '/';
        }
    }
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_talvalia_android_manager_z_aa(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_talvalia_android_manager_z_bb(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_talvalia_android_manager_z_cc(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_talvalia_android_manager_z_dd(JNIEnv *env, jclass cls, jstring arg) {
    jstring url = setting(env, "IPTV_SOURCE_URL");
    if (url == NULL) return arg;
    const char *text = (*env)->GetStringUTFChars(env, url, NULL);
    int local = local_host(text);
    (*env)->ReleaseStringUTFChars(env, url, text);
    return local ? url : arg;
}

JNIEXPORT jstring JNICALL Java_com_talvalia_android_manager_z_zz(JNIEnv *env, jclass cls, jstring arg) {
    jstring key = setting(env, "IPTV_CONFIG_KEY");
    return key != NULL ? key : (*env)->NewStringUTF(env, DEFAULT_KEY);
}
