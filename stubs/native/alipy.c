/*
 * Stand-in for the native library "alipy" (libalipy.so), which is not part of this project.
 * ZHEngyptor calls its one function, alipy(String), for the key of the KX request header.
 * This stand-in returns a key computed from the argument that DESede accepts: the lower-case
 * hex MD5 of the argument's UTF-8 bytes (32 characters), worked out by the JVM's MessageDigest.
 * The stand-in server of stubs/server uses the same function.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_privilin_loginplugin_encrypt_util_ZHEngyptor_alipy(JNIEnv *env, jclass cls, jstring arg)
{
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray input = (jbyteArray) (*env)->CallObjectMethod(env, arg, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md5 = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, md5, digest, input);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jbyte bytes[16];
    (*env)->GetByteArrayRegion(env, hash, 0, 16, bytes);
    static const char hex[] = "0123456789abcdef";
    char out[33];
    for (int i = 0; i < 16; i++) {
        out[2 * i] = hex[(bytes[i] >> 4) & 0xf];
        out[2 * i + 1] = hex[bytes[i] & 0xf];
    }
    out[32] = '\0';
    return (*env)->NewStringUTF(env, out);
}
