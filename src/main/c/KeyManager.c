/*
 * The "KeyManager" library that data/KeyManager loads.
 *
 * It holds no key. get and get1 return settings: a Java system property, else an environment
 * variable, else a default on this machine (see the README). get2 signs a request string with
 * HMAC-SHA256 under the XSJ_SIGN_SECRET setting, as lowercase hex.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>

/* Reads System.getProperty(prop), else getenv(env), else def. */
static jstring setting(JNIEnv *env, const char *prop, const char *name, const char *def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, prop));
    if (value != NULL) {
        return value;
    }
    const char *fromEnv = getenv(name);
    return (*env)->NewStringUTF(env, fromEnv != NULL && *fromEnv ? fromEnv : def);
}

/* Base URLs of the backend: 0 = API (isTest picks the test URL). */
JNIEXPORT jstring JNICALL Java_com_sysanex_xiaoshijie_data_KeyManager_get(JNIEnv *env, jclass clazz,
        jint keyType, jboolean isTest) {
    if (keyType == 0 && !isTest) {
        return setting(env, "xsj.api.test.url", "XSJ_API_TEST_URL", "http://127.0.0.1:8080/");
    }
    return setting(env, "xsj.api.url", "XSJ_API_URL", "http://127.0.0.1:8080/");
}

/* App keys: 0 = IM app key, 2 = push app key, 3 = push message secret. */
JNIEXPORT jstring JNICALL Java_com_sysanex_xiaoshijie_data_KeyManager_get1(JNIEnv *env, jclass clazz,
        jint keyType, jboolean isTest) {
    switch (keyType) {
        case 0:
            return setting(env, "xsj.nim.appkey", "XSJ_NIM_APPKEY", "local-im-appkey");
        case 2:
            return setting(env, "xsj.push.appkey", "XSJ_PUSH_APPKEY", "local-push-appkey");
        case 3:
            return setting(env, "xsj.push.secret", "XSJ_PUSH_SECRET", "local-push-secret");
        default:
            return (*env)->NewStringUTF(env, "");
    }
}

/* The request signature: hex(HMAC-SHA256(secret, key)). */
JNIEXPORT jstring JNICALL Java_com_sysanex_xiaoshijie_data_KeyManager_get2(JNIEnv *env, jclass clazz,
        jstring key) {
    jstring secretValue = setting(env, "xsj.sign.secret", "XSJ_SIGN_SECRET", "local-sign-secret");
    const char *secret = (*env)->GetStringUTFChars(env, secretValue, NULL);
    const char *text = key == NULL ? "" : (*env)->GetStringUTFChars(env, key, NULL);
    unsigned char digest[EVP_MAX_MD_SIZE];
    unsigned int length = 0;
    HMAC(EVP_sha256(), secret, (int) strlen(secret), (const unsigned char *) text, strlen(text),
            digest, &length);
    char hex[2 * EVP_MAX_MD_SIZE + 1];
    for (unsigned int i = 0; i < length; i++) {
        sprintf(hex + 2 * i, "%02x", digest[i]);
    }
    hex[2 * length] = '\0';
    if (key != NULL) {
        (*env)->ReleaseStringUTFChars(env, key, text);
    }
    (*env)->ReleaseStringUTFChars(env, secretValue, secret);
    return (*env)->NewStringUTF(env, hex);
}
