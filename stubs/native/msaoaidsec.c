/*
 * Stand-in for the MSA OAID SDK's native library msaoaidsec (not available), which MiitHelper loads
 * before it calls the SDK. The SDK's work is done by the Java stand-in in stubs/com/bun/miitmdid; this
 * library only has to load. Built with gcc by app/pom.xml into target/native (-Djava.library.path).
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
