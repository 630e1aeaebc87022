/*
 * Stand-in for the native library tacb_ccdreyfpgth behind com.qualerel.crypto.Crypto (not available):
 * every native method of Crypto, each a keyed RC4 stream over the UTF-8 bytes of the text, one key per
 * kind (general, http, train, track, auth), so each decrypt is the inverse of its encrypt.
 * Built with gcc against the JDK's jni.h by app/pom.xml into target/native (-Djava.library.path).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static void rc4(const char *key, unsigned char *data, jsize len) {
    unsigned char s[256], t;
    size_t klen = strlen(key);
    int i, j = 0;
    for (i = 0; i < 256; i++) s[i] = (unsigned char) i;
    for (i = 0; i < 256; i++) {
        j = (j + s[i] + (unsigned char) key[i % klen]) & 255;
        t = s[i]; s[i] = s[j]; s[j] = t;
    }
    i = j = 0;
    for (jsize n = 0; n < len; n++) {
        i = (i + 1) & 255;
        j = (j + s[i]) & 255;
        t = s[i]; s[i] = s[j]; s[j] = t;
        data[n] ^= s[(s[i] + s[j]) & 255];
    }
}

static jbyteArray crypt_bytes(JNIEnv *env, const char *key, jbyteArray in) {
    if (in == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, in);
    unsigned char *buf = malloc(len > 0 ? len : 1);
    if (buf == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *) buf);
    rc4(key, buf, len);
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) buf);
    free(buf);
    return out;
}

/* The text's UTF-8 bytes through String.getBytes("UTF-8"), then the stream. */
static jbyteArray crypt_text(JNIEnv *env, const char *key, jstring text) {
    if (text == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, text);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray utf8 = (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    return crypt_bytes(env, key, utf8);
}

#define KEY_GENERAL "stand-in:general"
#define KEY_HTTP "stand-in:http"
#define KEY_TRAIN "stand-in:train"
#define KEY_TRACK "stand-in:track"
#define KEY_AUTH "stand-in:auth"

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_encrypt(JNIEnv *env, jclass c, jstring s) {
    return crypt_text(env, KEY_GENERAL, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_decrypt(JNIEnv *env, jclass c, jbyteArray b) {
    return crypt_bytes(env, KEY_GENERAL, b);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_encryptHttp(JNIEnv *env, jclass c, jstring s) {
    return crypt_text(env, KEY_HTTP, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_decryptHttp(JNIEnv *env, jclass c, jbyteArray b) {
    return crypt_bytes(env, KEY_HTTP, b);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_encryptTrainHy(JNIEnv *env, jclass c, jstring s) {
    return crypt_text(env, KEY_TRAIN, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_encryptTrack(JNIEnv *env, jclass c, jstring s) {
    return crypt_text(env, KEY_TRACK, s);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_decryptTrack(JNIEnv *env, jclass c, jbyteArray b) {
    return crypt_bytes(env, KEY_TRACK, b);
}

JNIEXPORT jbyteArray JNICALL Java_com_qualerel_crypto_Crypto_encryptAuth(JNIEnv *env, jclass c, jstring s) {
    return crypt_text(env, KEY_AUTH, s);
}
